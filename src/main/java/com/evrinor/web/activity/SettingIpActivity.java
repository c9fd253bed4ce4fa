/*
 * Lets the user point the app at another server, taking the address either from the IP and port
 * fields or from one of three preset buttons. Each path writes the URL to UserPrefs and to the
 * WebApplication singleton, then runs ServerConfigTask to fetch the config map from that server.
 * The activity closes and ServiceHub refreshes only when that fetch returns usable settings. On
 * startup the fields are prefilled from the stored URL.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.lib.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.core.ServiceHub;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class SettingIpActivity extends Activity {
    private EditText ipText;
    private EditText portText;
    private Button saveButton;

    private Button set215Button;
    private Button set221Button;
    private Button set80Button;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance in the task instead
     * of stacking a second copy on top.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SettingIpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_settingip);
        ipText = (EditText) findViewById(AppResources.id.iptxt);
        portText = (EditText) findViewById(AppResources.id.porttxt);
        saveButton = (Button) findViewById(AppResources.id.savebtn);
        set215Button = (Button)findViewById(AppResources.id.set215btn);
        set221Button = (Button)findViewById(AppResources.id.set125btn);
        set80Button = (Button)findViewById(AppResources.id.set80btn);

        if (!UserPrefs.getDomainUrl(this).equals("")) {
            String s = UserPrefs.getDomainUrl(this).replace("https://", "");
            String[] h = s.split(":");
            if (!UserPrefs.getDomainUrl(this).startsWith("https://")) {
                s = UserPrefs.getDomainUrl(this).replace("http://", "");
                h = s.split(":");
            }
            ipText.setText(h[0]);
            if (h.length == 2) {
                portText.setText(h[1]);
            }
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required; if either is empty the click does nothing.
                if (portText.getText().toString().equals("") || ipText.getText().toString().equals(""))
                    return;
                String s = "https://" + ipText.getText().toString() + ":" + portText.getText().toString();
                //保存至本地
                UserPrefs.saveDomainUrl(getBaseContext(), s);
                // The URL is stored before the server is checked, so it stays saved even if
                // ServerConfigTask then reports an error.
                WebApplication.getInstance().setDomainUrl(s);
                ServerConfigTask serverConfigTask = new ServerConfigTask();
                serverConfigTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set215Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preset buttons follow the same save-then-verify sequence as the save button,
                // using a fixed URL written exactly as given, scheme and port included.
                UserPrefs.saveDomainUrl(getBaseContext(), "https://203.0.113.10");
                WebApplication.getInstance().setDomainUrl("https://203.0.113.10");
                ServerConfigTask serverConfigTask = new ServerConfigTask();
                serverConfigTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set221Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserPrefs.saveDomainUrl(getBaseContext(), "http://203.0.113.20:3801/");
                WebApplication.getInstance().setDomainUrl("http://203.0.113.20:3801/");
                ServerConfigTask serverConfigTask = new ServerConfigTask();
                serverConfigTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set80Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserPrefs.saveDomainUrl(getBaseContext(), "http://203.0.113.30:801");
                WebApplication.getInstance().setDomainUrl("http://203.0.113.30:801");
                ServerConfigTask serverConfigTask = new ServerConfigTask();
                serverConfigTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }


    private class ServerConfigTask extends AsyncTask<Void, Void, BaseEntry<HashMap<String, String>>> {

        @Override
        protected BaseEntry<HashMap<String, String>> doInBackground(Void... params) {

            MerchantApi merchantApi = new ApiClient();

            try {
                return merchantApi.getConfigMap();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // Success needs a non-null result, status "1" and a non-empty map. A failed request
            // (null from doInBackground) or an empty map shows the error toast and keeps the
            // screen open.
            if (result != null && result.getStatus().equals("1") && result.getData().size() > 0) {
                WebApplication.getInstance().setSettings(result.getData());
                ToastUtils.showShortToast(SettingIpActivity.this, "保存成功");
                // The new settings are already stored on WebApplication before ServiceHub is
                // refreshed.
                finish();
                ServiceHub.getInstance().refresh();
            } else {
                ToastUtils.showShortToast(SettingIpActivity.this, "更新服务端配置异常");
            }
        }
    }
}
