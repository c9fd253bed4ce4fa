/*
 * Shows a waiting screen whose tip text depends on one flag: start() stores the flag in the
 * "tag_data" extra, and onCreate replaces the layout's default tip with a staff-has-no-permission
 * message only when the flag is true.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.activity.BaseActivity;

public class DevWaitingActivity extends BaseActivity {

    private TextView tipView;

    public static void start(Context context, Boolean b) {
        Intent starter = new Intent(context, DevWaitingActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", b);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nondev_waiting);
        tipView = (TextView) findViewById(R.id.contentView);
        // A missing extra reads as false, so the layout's own text stays.
        if (getIntent().getBooleanExtra("tag_data", false)) {
            tipView.setText("员工无权限使用");
        }
    }
}
