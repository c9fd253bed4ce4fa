/*
 * Shows the message of a failed payment response and, when the user confirms or goes back, sets a
 * result from the response status. Status "101001" gives RESULT_CANCELED and any other status
 * gives RESULT_OK. start asks for a result (request code 303) only when the context is an
 * Activity; from other contexts it just opens the screen.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.model.ResponseModel.BaseEntry;

public class PayFailedActivity extends BaseActivity {

    BaseEntry entry;
    private View confirmButton;
    private TextView failedText;

    /**
     * The entry travels as a Serializable extra under EXTRA_TEXT and is read back in onCreate.
     */
    public static void start(Context context,BaseEntry entry){
        Intent intent = new Intent(context,PayFailedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT,entry);
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,303);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_payfailed);
        failedText = (TextView) findViewById(AppResources.id.failedView);
        confirmButton = findViewById(AppResources.id.confireView);
        entry = (BaseEntry)getIntent().getSerializableExtra(Intent.EXTRA_TEXT);
        // entry must be present, because its message fills the text at once.
        failedText.setText(entry.getMsg());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button goes through onBackPressed, so both exits set the same
                // result.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        System.out.println("pay fail status:"+entry.getStatus());
        // The status is compared as text, so only the exact string "101001" cancels.
        if(entry.getStatus().equals("101001")){
            setResult(RESULT_CANCELED);
        }else{
            setResult(RESULT_OK);
        }
        finish();
    }
}
