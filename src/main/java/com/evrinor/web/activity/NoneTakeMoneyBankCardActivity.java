/*
 * Shows a screen whose button opens AddBackCardActivity with request code 501; when that screen
 * returns RESULT_OK, this activity attaches the "tag_data" extra it was started with to the
 * returned intent and passes it to its own caller before closing.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.app.lib.res.AppResources;

public class NoneTakeMoneyBankCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_nonetakemoneybankcard);

        findViewById(AppResources.id.addBankBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBackCardActivity.start(NoneTakeMoneyBankCardActivity.this, 501);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            System.out.println("takemoney!!");
            // The intent from the add screen is reused, so the caller gets that screen's extras
            // plus the original "tag_data" value under Intent.EXTRA_CC.
            data.putExtra(Intent.EXTRA_CC, getIntent().getSerializableExtra("tag_data"));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
