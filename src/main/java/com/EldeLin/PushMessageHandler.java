package com.EldeLin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.service.RedDotService;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Acts on pushed messages for EldeLinReceiver, one method per message title: "appmenu" reloads
 * the red dots, "credentials" tells the user the shop's new credential status and "user" says the
 * signed-in user's details changed on the server. New user details are kept in WebApplication and
 * posted on EventBus, where the screens that show them listen for a UserDetailInfo.
 */
public class PushMessageHandler {

    private static final String TAG = "PushMessageHandler";

    /** One background thread for the reloads, so two pushes in a row reload in turn. */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushMessageHandler(Context context) {
        this.context = context;
    }

    public static PushMessageHandler create(Context context) {
        return new PushMessageHandler(context.getApplicationContext());
    }

    /**
     * The app menu marks changed on the server; they are shown as red dots, so those are loaded
     * again.
     */
    public void handleAppMenu(String content) {
        Log.i(TAG, "handleAppMenu: " + content);
        RedDotService.getInstance().refresh();
    }

    /**
     * The shop's credential audit has a new status (1 已认证, 0 审核中, -1 未通过, -2 待完善): the
     * user is told in a toast and the user details, which carry the status, are loaded again.
     */
    public void handleCredentials(int status) {
        Log.i(TAG, "handleCredentials: " + status);
        int textId = 0;
        if (status == 1) {
            textId = AppResources.string.push_credentials_passed;
        } else if (status == 0) {
            textId = AppResources.string.push_credentials_reviewing;
        } else if (status == -1) {
            textId = AppResources.string.push_credentials_rejected;
        } else if (status == -2) {
            textId = AppResources.string.push_credentials_incomplete;
        }
        if (textId != 0) {
            Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
        }
        reloadUserDetail();
    }

    /**
     * The signed-in user's details changed on the server; they are loaded again.
     */
    public void handleUser(String content) {
        Log.i(TAG, "handleUser: " + content);
        reloadUserDetail();
    }

    /**
     * Loads the user details off the main thread, then keeps and posts them on it. Nothing is
     * loaded while nobody is signed in, and a failed load leaves the old details in place.
     */
    private void reloadUserDetail() {
        if (WebApplication.getInstance().getUserDetailInfo() == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BaseEntry<UserDetailInfo> entry = null;
                try {
                    AppUserApi api = new UserApiImpl();
                    entry = api.getUserDetail();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entry == null || !"1".equals(entry.getStatus()) || entry.getData() == null) {
                    Log.i(TAG, "reloadUserDetail failed: " + (entry == null ? null : entry.getMsg()));
                    return;
                }
                final UserDetailInfo info = entry.getData();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebApplication.getInstance().setUserDetailInfo(info);
                        EventBus.getDefault().post(info);
                    }
                });
            }
        });
    }
}
