/*
 * Waiting screen that SafeInfoListTask opens when the first insurance record's status is below 2,
 * and that ApplyTask opens after a successful application; its confirm view only closes it.
 */
package com.evrinor.web.activity.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.app.common.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;

public class SafeTakeWatingActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private View confirmView;


    //在队列中放入起始活动入口
    public static void start(Context context) {
        Intent i = new Intent(context, SafeTakeWatingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TOP, any activities above an existing instance of this screen are cleared.
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safetakewating);
        confirmView = findViewById(R.id.confireView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
