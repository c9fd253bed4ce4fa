/*
 * Shows a success notice under a coloured status bar. The confirm view only finishes the screen,
 * which returns to whatever screen opened it.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.app.common.res.AppResources;

/**
 * 资质认证申请提交成功：网页上的认证申请提交后（JsBridge ToAppPage "CerApplySuccess"）显示的提示，
 * “完成”关闭本页。
 */
public class ApplyAuditCredentialSuccessActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyAuditCredentialSuccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_apply_audit_credential_success);
        setupWindow(false);

        findViewById(AppResources.id.confirmView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
