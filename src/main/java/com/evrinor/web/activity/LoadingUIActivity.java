/*
 * Runs the startup chain: version check, server-time sync, config load, then a token refresh or
 * login, ending on the main tabs or the mobile login screen. Each task starts the next from
 * onPostExecute. VersionCheckTask calls applyServerTime, which schedules ConfigTask after 2000 ms,
 * and ConfigTask starts LoginTask when a saved token exists. A failed step shows errorLayout, and
 * the reload button starts again with the version check. The back key is consumed while this
 * screen is up.
 */
package com.evrinor.web.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.CommonUtils;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.Date;
import java.util.HashMap;

public class LoadingUIActivity extends BaseTranslucentActivity {

    private View errorLayout;
    private View reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, which setContentView does
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);


        // Turns on the application-wide version check flag each time this screen is created.
        WebApplication.getInstance().setVersionCheckEnabled(true);

        System.out.println("test str:\"ddd\"｜pow 2,0 :" + Integer.valueOf("003"));

        // When the task already holds other activities and this launch came from the launcher
        // icon, finishing returns the user to the running task instead of starting the chain
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(AppResources.layout.loadui);
        errorLayout = findViewById(AppResources.id.ErrorLayout);
        reloadButton = findViewById(AppResources.id.ReLoadBtn);
        // Hides the error view and repeats the chain from the version check.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                checkVersion();
            }
        });


        startLoading();

    }


    private void startLoading(){
        checkVersion();
    }





    @Override
    protected void onResume() {
        super.onResume();
    }


    public void checkVersion() {
        new VersionCheckTask().execute();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming back keeps the user on this screen until the chain navigates away. Other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }






    /**
     * Refreshes the saved token and loads the user detail. A refresh failure is turned into an
     * entry that carries the same status and message.
     */
    private class LoginTask extends AsyncTask<String, Void, BaseEntry<UserDetailInfo>> {

        @Override
        protected BaseEntry<UserDetailInfo> doInBackground(String... params) {

            AppUserApi api = new UserApiImpl();
            try {

                BaseEntry<Token> token = api.refreshToken(params[0], 0L);
                // On status "1", the new token is saved before getUserDetail is called.
                if (token.getStatus().equals("1")) {
                    UserPrefs.saveToken(LoadingUIActivity.this, token.getData());
                    return api.getUserDetail();
                }else{
                    // Copies the refresh failure's status and message, so onPostExecute treats it
                    // like a failed detail call.
                    BaseEntry<UserDetailInfo> entry = new BaseEntry<>();
                    entry.setStatus(token.getStatus());
                    entry.setMsg(token.getMsg());
                    return entry;
                }

            }catch(cn.com.johnson.lib.interfaces.ExError ex){
                ex.printStackTrace();
            }catch(Exception ex2){
                ex2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<UserDetailInfo> result) {
            super.onPostExecute(result);
            // A null result (an exception) shows the error view for a retry.
            if(result!=null) {
                // Any status other than "1" clears the saved token and opens the login screen with
                // the server's message.
                if (!result.getStatus().equals("1")) {
                    if(!isFinishedGuard()) {
                        UserPrefs.saveToken(LoadingUIActivity.this, null);
                        LoginByMobileActivity.startWithMessage(LoadingUIActivity.this, result.getMsg());
                        finish();
                    }
                } else {
                    // The user detail is stored application-wide before the main tabs open.
                    WebApplication.getInstance().setUserDetailInfo(result.getData());
                    if(!isFinishedGuard()) {
                        MainTabActivity.start(LoadingUIActivity.this);
                        finish();
                    }
                }
            } else {
                ToastUtils.showMessage(LoadingUIActivity.this.getApplicationContext(), AppResources.string.reload_net_error);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private class ConfigTask extends AsyncTask<Void, Void, BaseEntry<HashMap<String,String>>> {

        @Override
        protected BaseEntry<HashMap<String,String>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getConfigMap();
            } catch (cn.com.johnson.lib.interfaces.ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<HashMap<String,String>> result) {
            super.onPostExecute(result);
            // Success needs a non-null entry, status "1" and at least one setting. An empty map
            // counts as a failure and shows the error view.
            if (result!=null&&result.getStatus().equals("1")&&result.getData().size()>0) {
                WebApplication.getInstance().setSettings(result.getData());
                // A saved token leads to LoginTask with its token string. With no token, the user
                // goes straight to the mobile login screen.
                if(UserPrefs.getToken(LoadingUIActivity.this)!=null){
                    new LoginTask().execute(UserPrefs.getToken(LoadingUIActivity.this).getToken());
                }else{
                    if(!isFinishedGuard()) {
                        LoginByMobileActivity.start(LoadingUIActivity.this);
                        finish();
                    }
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), "获取配置异常");
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }



    private class VersionCheckTask extends AsyncTask<String, Void, BaseEntry<AppVersion>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected BaseEntry<AppVersion> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                    // Sends the installed app's version name, read from its package info.
                    return api.getAppVersion(CommonUtils.getPackageInfo(LoadingUIActivity.this).versionName);

            } catch (cn.com.johnson.lib.interfaces.ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(BaseEntry<AppVersion> result) {
            if (result==null) {
                ToastUtils.showMessage(LoadingUIActivity.this.getApplicationContext(), AppResources.string.reload_net_error);
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                // A non-"1" status shows the server message and the error view. A "1" status with
                // null data stops the chain, showing neither the error view nor loading the
                // config.
                if(!result.getStatus().equals("1")){
                    ToastUtils.showToast(getApplicationContext(),result.getMsg());
                    errorLayout.setVisibility(View.VISIBLE);
                }else {
                    if (result.getData() != null) {
                        applyServerTime(result.getData());
                    }
                }
            }
        }
    }


    /**
     * Returns false, so every guarded navigation step in the tasks runs.
     */
    private Boolean isFinishedGuard(){
        return false;
    }



    /**
     * Stores the server time, records the difference between the device clock and it, then waits
     * 2000 ms before loading the config.
     */
    private void applyServerTime(AppVersion appVersion) {
        UserPrefs.saveSystemTime(this, appVersion.getSystemTime());
        // systemTime is treated as seconds and multiplied into milliseconds, e.g. 60 becomes 60000
        // ms after the epoch.
        Date serverTime = new Date(appVersion.getSystemTime() * 1000);
        WebApplication.getInstance().setTimeDifference(CommonUtils.getTimeDifference(new Date(), serverTime));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new ConfigTask().execute();
            }
        }, 2000);
    }

}
