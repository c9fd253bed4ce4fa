/*
 * Lets the user enter an amount to withdraw against a balance passed in by start(), checks it, and
 * submits it in a background task. onCreate reads the BalanceInfo back under the same extra key
 * and closes the screen if it is missing. A text watcher cuts the input to two decimals, strips a
 * bad leading zero, and switches between the over-balance notice and the available-balance line.
 * The save button rejects empty or zero input, then runs WithdrawTask. The single MessageDialog
 * field is reused for every prompt and result, with setMessage replacing its content each time.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class TakeProfitMoneyActivity extends BaseActivity {

    private CustomButtonTop titleBar;
    private TextView scopeText;
    private RoundTextView saveButton;
    private EditText applyMoneyInput;
    private TextView allTakeText;
    private TextView poundageText;
    private BalanceInfo balanceInfo;
    private TextView balanceText;
    private MessageDialog dialog;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen.
     * The extra key must match the one read in onCreate.
     */
    public static void start(Context context, BalanceInfo balanceInfo) {
        Intent starter = new Intent(context, TakeProfitMoneyActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data_profitinfo", balanceInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_takeprofitmoney);
        titleBar = (CustomButtonTop) this.findViewById(AppResources.id.actionbar);
        balanceInfo = (BalanceInfo) getIntent().getSerializableExtra("tag_data_profitinfo");
        allTakeText = (TextView) findViewById(AppResources.id.allTakeView);
        poundageText = (TextView) findViewById(AppResources.id.poundageView);
        scopeText = (TextView) findViewById(AppResources.id.scopeTextView);
        balanceText = (TextView) findViewById(AppResources.id.balanceTextView);
        applyMoneyInput = (EditText) findViewById(AppResources.id.applyMoneyView);
        saveButton = (RoundTextView) findViewById(AppResources.id.saveBtn);
        dialog = new MessageDialog(TakeProfitMoneyActivity.this);
        // Without balance data there is nothing to withdraw against, so the screen closes before
        // any listener or label is set up.
        if (balanceInfo == null) {
            finish();
            return;
        }
        poundageText.setText(balanceInfo.getCommissionText());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first so that the Float.valueOf parse in the next branch
                // never receives an empty string; that branch then catches zero values such as
                // "0", "0.0" or "0.00".
                if (applyMoneyInput.getText().toString().equals("")) {
                    dialog.setMessage("提示", "金额不能为空", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    dialog.show();
                    applyMoneyInput.requestFocus();
                } else if (applyMoneyInput.getText().toString().equals("0.") ||
                        Float.valueOf(applyMoneyInput.getText().toString()) == 0){
                    dialog.setMessage("提示", "金额不能为0", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    dialog.show();
                    applyMoneyInput.requestFocus();
                } else {
                    // The amount is sent as the raw text only when the balance is above zero; with
                    // a zero balance the tap does nothing and shows no dialog.
                    if (balanceInfo != null && balanceInfo.getBalance() > 0) {
                        new WithdrawTask(TakeProfitMoneyActivity.this,
                                AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(),
                                new String[]{applyMoneyInput.getText().toString()});
                    }
                }
            }
        });
        // setText here re-enters the text watcher, so the filled-in balance goes through the same
        // trimming and over-balance checks as typed input; the caret is then moved to the end.
        allTakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceInfo !=  null) {
                    applyMoneyInput.setText(balanceInfo.getBalance() + "");
                }
                applyMoneyInput.setSelection(applyMoneyInput.getText().length());
            }
        });
        applyMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText inside this callback re-enters the watcher with the corrected
                // text, and that pass runs the over-balance check. Example of the trim: for
                // "12.345" the point is at index 2 and 6 - 1 - 2 = 3 > 2, so the text becomes
                // subSequence(0, 5) = "12.34".
                if (!s.toString().equals("")) {
                    if (s.toString().length() > 1 && s.toString().contains(".")
                            && s.length() - 1 - s.toString().indexOf(".") > 2) {
                        // keep at most two decimal places
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        applyMoneyInput.setText(s);
                        applyMoneyInput.setSelection(s.length());
                    } else if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        // a leading zero may only be followed by the decimal point
                        applyMoneyInput.setText(s.subSequence(0, 1));
                        // Example: "05" becomes "0", while "0.5" is kept. The caret goes to the
                        // end of what is left.
                        applyMoneyInput.setSelection(applyMoneyInput.getText().length());
                    } else {
                        // Only text that needed no correction is compared with the balance. A
                        // value that fails to parse is ignored, which leaves both labels as they
                        // were. Example: with a balance of 50, "60" shows the scope notice and
                        // hides the balance line.
                        try {
                            if (Float.valueOf(s.toString()) > balanceInfo.getBalance()) {
                                scopeText.setVisibility(View.VISIBLE);
                                balanceText.setVisibility(View.GONE);
                            } else {
                                scopeText.setVisibility(View.GONE);
                                balanceText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is cleared as soon as it appears.
                if (s.toString().equals(".")) {
                    // Setting the text to "" re-enters onTextChanged, where the empty-string check
                    // at the top skips all the rules.
                    applyMoneyInput.setText("");
                } else if (s.toString().equals("")) {

                }
            }
        });
        if (balanceInfo != null) {
        balanceText.setText("可用余额" + balanceInfo.getBalance()+ "元");
        }
        // The menu button labelled "明细" opens the web page keyed "statistics_withdrawdetail"
        // through WebApplication.
        titleBar.setMenuBtnVisible(true);
        titleBar.setMenuButtonText("明细");
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().startWebActivity(TakeProfitMoneyActivity.this, "", "statistics_withdrawdetail");
            }
        });
    }


    /**
     * doInBackground passes the params to submitWithdraw, and onResult passes its return value to
     * showResult. The two message resource ids go to the BaseLoadingTask constructor.
     */
    private class WithdrawTask extends BaseLoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return submitWithdraw((String[])params);
        }

        @Override
        public void onResult(Object result) {
            showResult((BaseEntry) result);
        }

        public WithdrawTask(Context context, int messageResId, int messageError) {
            super(context, messageResId,messageError);
        }

        /**
         * params[0] is the amount text from the input field, and it is sent through
         * api.unbindCard. Any exception is printed and the method returns null.
         */
        public BaseEntry submitWithdraw(String... params) {
            MerchantApi api = new ApiClient();
            BaseEntry response = null;
            try {
                response = api.unbindCard(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * A status of "1" counts as success: the dialog button then dismisses the dialog and also
         * closes the screen. Any other status only dismisses it, so the user stays on the form and
         * can try again. The server's message is shown in both cases.
         */
        public void showResult(BaseEntry response) {
            if (response.getStatus().equals("1")) {
                dialog.setMessage("提示", response.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }, null);
                dialog.show();
            } else {
                dialog.setMessage("提示", response.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, null);
                dialog.show();
            }
        }
    }


}
