/*
 * Lets the user add a new bank account or edit an existing one, then submits it to the
 * cash-account API. When a CashAccountInfo arrives in the "tag_infodata" extra, the form is
 * prefilled and the account type is locked. Otherwise the user picks a type through
 * BankTypeSelector. That choice comes back as a SelBankTypeEvent on the EventBus and passes
 * through confirmTypeChange before applyAccountType reshapes the form. The bank is picked in
 * CashAccountBankActivity and returned through onActivityResult, which sets bankCode.
 * SaveBankCardTask sends the request in the background, and in edit mode a successful save hands
 * the updated accountInfo back to the caller as the activity result.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.model.event.SelBankTypeEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.BankTypeSelector;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 添加/修改银行账户.
 */
public class ModifyBankCardActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult by launchForResult; the caller compares
     * against it in its own onActivityResult. It is public and not final, so any code can reassign
     * it.
     */
    public static int requestCode = 998;

    /**
     * Opens the form in add mode: no extra is passed, so accountInfo stays null.
     */
    public static void launch(Context c) {
        Intent it = new Intent(c, ModifyBankCardActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(it);
    }

    /**
     * Opens the form in edit mode for data and waits for a result. After a successful save the
     * same object, updated in place, comes back under "tag_infodata" with RESULT_OK.
     */
    public static void launchForResult(Activity activity, CashAccountInfo data) {
        Intent it = new Intent(activity, ModifyBankCardActivity.class);
        it.putExtra("tag_infodata", data);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(it, requestCode);
    }

    private CustomButtonTop actionBar;
    /**选择银行*/
    private View selBankLayout;
    /**开户支行*/
    private View bankBranchLayout;
    /**账户类型选择*/
    private View selBankTypeLayout;

    /**开户银行*/
    private TextView bankView;
    /**账号标题*/
    private TextView accountTitleView;
    /**银行账号*/
    private EditText accountNoView;
    /**账户名称*/
    private EditText accountNameView;
    /**支行名称*/
    private EditText bankBranchView;
    /**账户类型*/
    private TextView typeView;

    /**
     * The account being edited, or null in add mode. Whether it is null decides the title, whether
     * the type can be changed, which fields are sent and whether a result is set.
     */
    private CashAccountInfo accountInfo;
    private BankTypeSelector typeSelector;
    /**
     * The last type change the user accepted. It stays null until one is accepted, and onSelEvent
     * treats null as type 2.
     */
    private SelBankTypeEvent selectedTypeEvent;
    /**银行编号*/
    private String bankCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifybankcard);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        selBankLayout = findViewById(R.id.selBankLayout);
        bankBranchLayout = findViewById(R.id.bankBranchLayout);
        selBankTypeLayout = findViewById(R.id.selBankTypeLayout);
        bankView = (TextView) findViewById(R.id.bankView);
        accountTitleView = (TextView) findViewById(R.id.accountTitleView);
        accountNoView = (EditText) findViewById(R.id.accountNoView);
        accountNameView = (EditText) findViewById(R.id.accountNameView);
        bankBranchView = (EditText) findViewById(R.id.bankBranchView);
        typeView = (TextView) findViewById(R.id.typeView);

        this.accountInfo = (CashAccountInfo) getIntent().getSerializableExtra("tag_infodata");
        this.typeSelector = new BankTypeSelector(this);
        setupWindow(false);

        this.actionBar.setMenuBtnVisible(true);
        this.actionBar.setTopButtonText("取消");
        this.actionBar.setMenuButtonText("保存");
        this.actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account number, account name and bank code must all be non-empty. If any check
                // fails, control falls through to the incomplete-data toast at the end.
                if (!accountNoView.getText().toString().equals("")
                        && !accountNameView.getText().toString().equals("")
                        && (bankCode != null && !bankCode.equals(""))) {
                    // The branch name is required only while the branch row is visible, which
                    // applyAccountType does only for type 1.
                    if (bankBranchLayout.getVisibility() != View.VISIBLE
                            || !bankBranchView.getText().toString().equals("")) {
                        ModifyParams params = new ModifyParams();
                        // Spaces are removed before sending, so "6222 0200" typed in the field is
                        // sent as "62220200"; the same stripped value is stored into accountInfo.
                        String cardNo =  accountNoView.getText().toString().replaceAll(" ", "");
                        params.setAccountNo(cardNo);
                        params.setAccountName(accountNameView.getText().toString());
                        params.setBankCode(bankCode);
                        params.setBankName(bankView.getText().toString());
                        // The branch is added only when the row is shown and filled, and the
                        // edit-mode block below copies it only when getBankBranch is non-null.
                        if (bankBranchLayout.getVisibility() == View.VISIBLE
                            && !bankBranchView.getText().toString().equals("")) {
                            params.setBankBranch(bankBranchView.getText().toString());
                        }
                        // Edit mode sends the existing id and type, and updates accountInfo in
                        // place before the request so onResult can return it. These changes remain
                        // on the object even if the save fails.
                        if (accountInfo != null) {
                            params.setAccountId(accountInfo.getAccountId());
                            params.setAccountType("" + accountInfo.getAccountType());
                            accountInfo.setAccountName(accountNameView.getText().toString());
                            accountInfo.setAccountNo(cardNo);
                            accountInfo.setBankCode(bankCode);
                            accountInfo.setBankName(bankView.getText().toString());
                            if (params.getBankBranch() != null) {
                                accountInfo.setBankBranch(params.getBankBranch());
                            }
                        } else {
                            // Add mode derives the type from the branch row: visible sends "1",
                            // hidden sends "2", matching applyAccountType, where only type 1 shows
                            // the row.
                            params.setAccountType(bankBranchLayout.getVisibility() == View.VISIBLE
                                    ? "1" : "2");
                        }

                        SaveBankCardTask saveBankCardTask = new SaveBankCardTask(
                                ModifyBankCardActivity.this,
                                R.string.load_default_msg,
                                R.string.load_default_failed_msg);
                        // doInBackground reads params as the single element modifyParams[0].
                        saveBankCardTask.executeOnExecutor(Executors.newCachedThreadPool(), params);
                        // Returning here skips the toast below, which is reached only when a check
                        // fails.
                        return;
                    }
                }
                ToastUtils.showShortToast(ModifyBankCardActivity.this, "请填写完整数据");
            }
        });

        //控制银行卡号输入
        WebApplication.getInstance().formatCardNumberInput(this.accountNoView);

        // The title depends on accountInfo, so this must run after the extra is read.
        updateTitle();

        if (this.accountInfo != null) {
            bankCode = accountInfo.getBankCode();
            this.accountNameView.setText(this.accountInfo.getAccountName());
            this.accountNoView.setText(this.accountInfo.getAccountNo());
            this.bankView.setText(this.accountInfo.getBankName());
            this.bankView.setTextColor(getResources().getColor(R.color.txt_black));
            // Clears typeView's drawables in edit mode, where the type click handler ignores taps.
            this.typeView.setCompoundDrawables(null, null, null, null);

            // Besides the labels, this copies the stored branch into its field for type 1 and sets
            // the name length limit.
            applyAccountType(this.accountInfo.getAccountType());
        } else {
            // Add mode does not call applyAccountType, so the type labels and branch row
            // visibility come from the layout. Only the 8-character name limit of the non-type-1
            // case is set here.
            this.accountNameView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(8) });
        }

        //选择开户银行
        this.selBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CashAccountBankActivity.launchForResult(ModifyBankCardActivity.this, bankCode);
            }
        });

        //选择账户类型
        this.selBankTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The selector opens only in add mode and only if it is not already showing.
                if (accountInfo == null && !typeSelector.isShowing()) {
                    typeSelector.show();
                }

            }
        });

        // Needed for onSelEvent to receive events; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the same unsaved-data check; backup true means leave the screen
        // instead of switching type.
        confirmTypeChange(null, true);
    }

    /**
     * If all three text fields and bankCode are empty, the action happens at once. Otherwise a
     * dialog asks first: confirming either finishes the activity or stores event and clears the
     * form through resetForm, and cancelling does neither. When backup is false, event must be
     * non-null, since its type is read.
     */
    public void confirmTypeChange(SelBankTypeEvent event, Boolean backup) {
        if (this.accountNoView.getText().toString().equals("") &&
                    this.accountNameView.getText().toString().equals("") &&
                    this.bankBranchView.getText().toString().equals("") &&
                        (bankCode == null || bankCode.equals(""))) {
            if (backup) {
                // Calls the superclass directly, because calling this class's onBackPressed would
                // re-enter this method.
                super.onBackPressed();
            } else {
                this.selectedTypeEvent = event;
                applyAccountType(event.getType());
            }
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("提示", "退出此次编辑？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (backup) {
                                ModifyBankCardActivity.this.finish();
                            } else {
                                ModifyBankCardActivity.this.selectedTypeEvent = event;
                                // resetForm also applies the new type, so the branch row and name
                                // limit follow the choice.
                                ModifyBankCardActivity.this.resetForm(event);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling leaves selectedTypeEvent and the form unchanged.
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Receives selector choices on the main thread and ignores any choice equal to the current
     * type. Before any change is accepted the current type counts as 2, so a first pick of 2 does
     * nothing, while a pick of 1 goes to confirmTypeChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelEvent(SelBankTypeEvent event) {
        if ((selectedTypeEvent != null && selectedTypeEvent.getType() == event.getType())
                || (selectedTypeEvent == null && event.getType() == 2))
            return;

        confirmTypeChange(event, false);
    }
    /**
     * 重置表单
     * */
    private void resetForm(SelBankTypeEvent event) {
        // Clears bankCode and every input, restores the "请选择" placeholder, then applies the chosen
        // type.
        bankCode = null;
        this.bankView.setText("请选择");
        this.accountNoView.setText("");
        this.accountNameView.setText("");
        this.bankBranchView.setText("");
        applyAccountType(event.getType());
    }

    /**
     *  应用银行账户类型.
     *  @param type 1对公，其他对私
     */
    public void applyAccountType(int type) {
        if (type == 1) {
            this.typeView.setText("对公");
            this.accountTitleView.setText("账号");
            this.bankBranchLayout.setVisibility(View.VISIBLE);
            if (accountInfo != null) {
                // Only edit mode copies the stored branch into the field; after resetForm in add
                // mode the field stays empty.
                this.bankBranchView.setText(accountInfo.getBankBranch());
            }
            this.accountNameView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(30) });
        } else {
            this.typeView.setText("对私");
            this.accountTitleView.setText("卡号");
            this.bankBranchLayout.setVisibility(View.GONE);
            this.accountNameView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(8) });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void updateTitle() {
        if (this.accountInfo != null) {
            this.actionBar.setTitle("修改银行账户");
        } else {
            this.actionBar.setTitle("添加银行账户");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bank picker's result is handled. A cancelled pick or a null info leaves the
        // bank label and bankCode unchanged. The bank arrives as a CashAccountBankInfo under
        // Intent.EXTRA_TEMPLATE.
        if (requestCode == CashAccountBankActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                CashAccountBankInfo info = (CashAccountBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
                if (info != null) {
                    this.bankView.setText(info.getBankName());
                    this.bankView.setTextColor(getResources().getColor(R.color.txt_black));
                    bankCode = info.getBankCode();
                }
            }
        }
    }

    /**
     * 描述: 保存银行卡
     */
    private class SaveBankCardTask extends BaseLoadingTask<ModifyParams, BaseEntry> {
        /**
         * The two ints are string resource ids; the call site passes the default loading and
         * failure messages.
         */
        public SaveBankCardTask(Context context, int i, int i1) {
            super(context, i, i1);
        }

        @Override
        public BaseEntry doInBackground(ModifyParams... modifyParams)  {
            // Any exception from the API call is printed and null is returned in place of a
            // response.
            BaseEntry entry = null;
            CashAccountApi accountApi = new CashAccountApiImpl();
            try {
                entry = accountApi.modifyCashAccount(modifyParams[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            // Status "1" means success, and the toast falls back to "操作成功" when the server message
            // is null or empty.
            if (baseEntry.getStatus().equals("1")) {
                String message = baseEntry.getMsg() != null && !baseEntry.getMsg().equals("") ? baseEntry.getMsg() : "操作成功";
                ToastUtils.showShortToast(ModifyBankCardActivity.this, message);

                // Only edit mode sets a result. In add mode the activity finishes without calling
                // setResult, so the caller gets the default cancelled result.
                if (accountInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_infodata", accountInfo);
                    ModifyBankCardActivity.this.setResult(RESULT_OK, intent);
                }

                ModifyBankCardActivity.this.finish();
            } else {
                // On failure the activity stays open and shows the server message.
                ToastUtils.showShortToast(ModifyBankCardActivity.this, baseEntry.getMsg());
            }
        }
    }

}
