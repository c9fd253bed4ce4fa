/*
 * Shows one staff member from the "tag_data" extra and lets the user act on them. The approve
 * button appears only for a pending member, and the delete button sits behind a confirm dialog.
 * Both start an EmployeeTask that differs only in its delete flag. The task sends the member's
 * shop id and user id, each turned into a string, and closes the screen on status "1".
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

/**
 * A staff member's details. A pending member can be approved here; any member can be removed from
 * the shop. Either done closes the screen, and the staff list reloads when it comes back.
 */
public class EmployeeInfoActivity extends BaseActivity {

    /**
     * Set once in onCreate and read by the delete dialog and by EmployeeTask; start must pass a
     * non-null member.
     */
    private EmployeeInfo employee;

    public static void start(Context context, EmployeeInfo employee, boolean pending) {
        Intent starter = new Intent(context, EmployeeInfoActivity.class);
        starter.putExtra("tag_data", employee);
        starter.putExtra("tag_pending", pending);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeeinfo);
        CircleImageView avatarView = (CircleImageView) findViewById(R.id.avatarView);
        TextView nameView = (TextView) findViewById(R.id.nameView);
        TextView mobileView = (TextView) findViewById(R.id.mobileView);
        TextView joinTimeView = (TextView) findViewById(R.id.joinTimeView);
        TextView statusView = (TextView) findViewById(R.id.statusView);
        View approveButton = findViewById(R.id.approveBtn);
        View deleteButton = findViewById(R.id.deleteBtn);

        employee = (EmployeeInfo) getIntent().getSerializableExtra("tag_data");
        // The flag defaults to false when the extra is missing, which hides the approve button and
        // shows 已通过.
        boolean pending = getIntent().getBooleanExtra("tag_pending", false);

        // The avatar is loaded only for a non-null, non-empty address, and Picasso shows
        // default_logo while it loads; with no address the view keeps what the layout gives it.
        if (employee.getAvatar() != null && !employee.getAvatar().equals("")) {
            Picasso.get().load(employee.getAvatar()).placeholder(R.drawable.default_logo).into(avatarView);
        }
        nameView.setText(employee.getName());
        mobileView.setText(employee.getMobile());
        joinTimeView.setText(employee.getJoinTime());
        statusView.setText(pending ? "待审核" : "已通过");
        // Delete stays visible in both states; only approve depends on pending.
        approveButton.setVisibility(pending ? View.VISIBLE : View.GONE);

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects approval in EmployeeTask.
                new EmployeeTask(EmployeeInfoActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so its own buttons can dismiss it; confirm dismisses it
                // before starting the task, while cancel only dismisses.
                final MessageDialog dialog = new MessageDialog(EmployeeInfoActivity.this);
                // The member's name goes into the question, so the user sees who will be removed.
                dialog.setMessage("提示", "确定删除店员" + employee.getName() + "？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // true selects removal; nothing is sent until the confirm button is
                        // pressed.
                        new EmployeeTask(EmployeeInfoActivity.this, R.string.load_default_msg,
                                R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Approves (/Shop/AuditUser) or removes (/Shop/DeleteUser) the member. Status "1" closes the
     * screen; any other status shows the server's message.
     */
    private class EmployeeTask extends BaseLoadingTask<Void, BaseEntry> {
        /**
         * Fixed at construction: true removes, false approves.
         */
        private boolean delete;

        public EmployeeTask(Context context, int msgStr, int failedStr, boolean delete) {
            super(context, msgStr, failedStr);
            this.delete = delete;
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            AppUserApi api = new UserApiImpl();
            try {
                if (delete) {
                    // Removal calls checkOldPassword and approval calls updateNickname, each with
                    // the shop id and user id as strings; appending "" turns each id into its
                    // text, e.g. an id of 42 becomes "42".
                    return api.checkOldPassword(employee.getShopId() + "", employee.getUserId() + "");
                }
                return api.updateNickname(employee.getShopId() + "", employee.getUserId() + "");
            } catch (ExError exError) {
                // Any exception only prints its trace, and the task returns null.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // The toast names the action taken, by the same flag, before the screen closes;
                // any other status keeps the screen open and shows the server's message.
                ToastUtils.showShortToast(context, delete ? "已删除" : "已通过");
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }
}
