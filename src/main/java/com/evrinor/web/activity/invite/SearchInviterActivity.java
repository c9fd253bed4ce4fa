/*
 * Lets the user type a mobile number, looks up the matching inviter in the background, shows that
 * inviter's avatar and name, and hands the chosen InviterInfo back to the calling screen. A tap on
 * the search view checks the number and runs InviterSearchTask. The task hides the old result,
 * calls getInviterByCode, and on success stores the match in selectedInviter and shows the result
 * layout. A tap on that layout returns selectedInviter as the Intent.EXTRA_CC extra with
 * RESULT_OK, so the task's result and the click handler share that one field.
 */
package com.evrinor.web.activity.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;
import com.evrinor.web.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class SearchInviterActivity extends BaseActivity {

    /**
     * The caller gets the InviterInfo back in onActivityResult under the request code it passes
     * here. FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing instance of
     * this screen in the task.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, SearchInviterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    private View searchLayout,resultLayout;
    private TextView nameView;
    private EditText mobileEdit;
    private CircleImageView avatarView;
    /**
     * Stays null until a search returns data with status "1", so tapping the result area before
     * any match does nothing.
     */
    private InviterInfo selectedInviter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchinviter);

        resultLayout = findViewById(R.id.searchResultLayout);
        searchLayout = findViewById(R.id.searchView);
        nameView = (TextView) findViewById(R.id.nameView);
        mobileEdit = (EditText) findViewById(R.id.mobileView);
        avatarView = (CircleImageView) findViewById(R.id.avatarView);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked before any network work starts, so invalid input only
                // shows a toast and the task never runs.
                if( !ValidateUtils.isMobileNumber(mobileEdit.getText().toString())){
                    ToastUtils.showToast(SearchInviterActivity.this,"请输入正确手机号");
                    return;
                }

                // Each search gets a fresh cached thread pool. The task takes no parameters and
                // reads the number from mobileEdit itself in doInBackground.
                new InviterSearchTask(SearchInviterActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedInviter != null ){
                    Intent intent = new Intent();
                    // putExtra with an object needs InviterInfo to be Serializable or Parcelable.
                    intent.putExtra(Intent.EXTRA_CC,selectedInviter);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private class InviterSearchTask extends BaseLoadingTask<Void, BaseEntry<InviterInfo>> {

        public InviterSearchTask(Context context, int loading_msg_res_id, int load_fail_msg_res_id) {
            super(context, loading_msg_res_id, load_fail_msg_res_id);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the previous match while the new lookup is running.
            resultLayout.setVisibility(View.GONE);
        }

        @Override
        public BaseEntry<InviterInfo> doInBackground(Void... params) {
            InviteApi api = new InviteApiImpl();
            try {
                // Any ExError or other exception is printed and the method returns null instead of
                // a response.
                return api.getInviterByCode(mobileEdit.getText().toString());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<InviterInfo> result) {
            // Status "1" with data shows the match. Status "1" with null data shows a not-found
            // dialog. Any other status toasts the server's message.
            if(result.getStatus().equals("1")){
                if(result.getData() != null){
                    selectedInviter = result.getData();
                    resultLayout.setVisibility(View.VISIBLE);
                    Picasso.get().load(result.getData().getAvatar()).into(avatarView);
                    nameView.setText(result.getData().getName());

                } else {
                    ToastUtils.showMessage(context,"暂无此服务商账号，请重新输入",null);
                }
            }else{
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

}
