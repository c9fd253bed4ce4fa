/*
 * Runs the payment screen where the user pays a business shop from one of their bank cards.
 * Tapping the channel row loads the card list. Picking a card fetches that card's quota for the
 * shop, and a card whose quota passes is committed as the selected card and quota pair. On commit,
 * the typed amount is checked against that quota, coupons are looked up and optionally chosen, an
 * order is created, and its pay info is passed to startUnionPay from the base class. Cards under a
 * CVV requirement detour through PayCreditCardActivity, and onActivityResult resumes the flow. The
 * commit button is disabled during each network chain, so a double tap cannot start a second one.
 */
package com.evrinor.web.activity.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseUnionPayActivity;
import com.evrinor.web.activity.PayCreditCardActivity;
import com.evrinor.web.activity.PayMoneyStatusActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.coupon.SelCouponListActivity;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BuyBusinessShopActivity extends BaseUnionPayActivity {
    /**
     * Kept so anonymous listeners and inner tasks can pass the activity as a Context, since `this`
     * inside them is the listener itself.
     */
    private Activity activity = this;
    private CustomButtonTop actionBar;
    private ImageView headImage;
    private TextView usernameText;
    private TextView quotaText;
    private TextView dayLimitText;
    private View channelLayout;
    private TextView channelInfoText;
    private EditText amountInput;
    private Button commitButton;

    private BusinessShopInfo shopInfo;
    private MessageDialog messageDialog;
    private SelectMenuFrgmentDialog cardSelectDialog;

    /**
     * Holds the field's original input type, which setListeners saves before switching the field
     * to TYPE_NULL; applyChosenCard restores it.
     */
    private int inputType = 0;

    /**
     * The committed card and quota pair. checkAmount, createOrder, PayOrderTask and checkCvv all
     * read these, so they must describe the same card.
     */
    private PayQuotaInfo selectedQuota;
    private PayBankCardInfo selectedBankCard;

    /**
     * Card picked in the selection dialog whose quota is still being fetched; it becomes
     * selectedBankCard only in applyChosenCard.
     */
    PayBankCardInfo pendingBankCard;
    private PayQuotaInfo pendingQuota;
    /**
     * Last order created; the commit handler pays it again instead of creating a new one when the
     * typed amount still equals its amount.
     */
    private OrderInfo order;
    private AppPayInfo appPayInfo;
    /**
     * Coupon chosen from the coupon list result, or null for none; sent with the pay request and
     * to the CVV screen.
     */
    private CouponInfo coupon;

    /**
     * The shop travels under the "tag_data" extra and initData reads it back with
     * getSerializableExtra, so both sides must keep that key.
     */
    public static void start(Context context, BusinessShopInfo businessshopInfo) {
        Intent intent = new Intent();
        intent.setClass(context, BuyBusinessShopActivity.class);
        intent.putExtra("tag_data", businessshopInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_buy_businessshop);
        setupWindow(false);
        initViews();

        // Attaches the application-wide custom keyboard to this screen's root layout;
        // focusAmountInput later shows it for the amount field.
        WebApplication keyboard = WebApplication.getInstance();
        LinearLayout keyboardRootView = (LinearLayout) findViewById(AppResources.id.customkeyboard_rootview);
        keyboard.setupKeyboard(this, keyboardRootView, getKeyboardContainer(this));
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when nothing was entered and no card is held; otherwise a confirm
        // dialog appears whose first button finishes and whose second just dismisses.
        if (amountInput.getText().toString().equals("") && selectedBankCard == null) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("提示", "退出此次编辑？", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run after setContentView; initData and setListeners both rely on the views found here.
     */
    private void initViews() {
        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        headImage = (ImageView) findViewById(AppResources.id.img_head_portrait);
        usernameText = (TextView) findViewById(AppResources.id.tv_username);
        quotaText = (TextView) findViewById(AppResources.id.tv_pay_quota);
        dayLimitText = (TextView) findViewById(AppResources.id.tv_channel_day_limit);
        channelInfoText = (TextView) findViewById(AppResources.id.tv_select_channel_info);
        channelLayout = findViewById(AppResources.id.select_channel_layout);
        commitButton = (Button) findViewById(AppResources.id.btn_commit);
        amountInput = (EditText) findViewById(AppResources.id.et_amount);
        initData();
        setListeners();
    }

    private void initData() {
        actionBar.setTopButtonText("取消");
        // A missing extra leaves shopInfo null and only skips the header; later calls to getBCode
        // assume it is set.
        shopInfo = (BusinessShopInfo) getIntent().getSerializableExtra("tag_data");
        messageDialog = new MessageDialog(this);
        if(shopInfo != null) {
            Picasso.get().load(shopInfo.getShopImg())
                    .placeholder(AppResources.drawable.default_logo).into(headImage);
            usernameText.setText(shopInfo.getBusinessName());
        }
    }

    private void setListeners() {
        channelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches a fresh card list; the selection dialog is built only when that
                // request succeeds.
                new BankCardListTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Text is enlarged before every edit; afterTextChanged shrinks it back to 20 when
                // the field becomes empty or a lone dot.
                amountInput.setTextSize(35);
                // The limit is the digit count of the integer part of the single quota: a quota of
                // 5000 allows four characters, so "5000" is saved as the last valid text and
                // "50001" is not.
                if (s.toString().equals("") || s.toString().length() > ("" + (int)selectedQuota.getSingleQuota()).length()) {
                    return;
                }
                try {
                    System.out.println("TextChanged  " + " s:" + s.toString() + "|validMaxValue:" + selectedQuota.getSingleQuota());
                    if (s.toString().length() <= ("" + (int)selectedQuota.getSingleQuota()).length()) {
                        lastValidText = s.toString();
                    }
                } catch (Exception e) {
                }
            }

            // Per-watcher state: the last text within the length limit, and the allowed decimal
            // places, where zero means whole amounts only.
            String lastValidText = "";
            int decimalPlaces = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("TextChanged s:" + s.toString());
                // With zero decimals, any dot after the first character cuts the text at the dot,
                // so "12.5" becomes "12" with the cursor at the end; setText re-enters this
                // watcher, hence the return.
                if (decimalPlaces == 0 && s.toString().indexOf(".") > 0) {
                    CharSequence resultStr = s.toString().subSequence(0, s.toString().indexOf(".") );
                    amountInput.setText(resultStr);
                    amountInput.setSelection(resultStr.length());
                    return;
                } else if (s.toString().equals(".")) {
                    amountInput.setText("");
                } else if (s.toString().length() > 1 && s.toString().contains(".") &&
                        (s.length() - 1 - s.toString().indexOf(".")) > decimalPlaces) {
                    // Catches text that starts with a dot: ".5" has one digit after the dot, more
                    // than zero, so it is cut to "." and the re-entered watcher then clears it.
                    CharSequence resultStr = s.toString().subSequence(0,s.toString().indexOf(".")+decimalPlaces+1);
                    amountInput.setText(resultStr);
                    amountInput.setSelection(resultStr.length());
                } else if (s.toString().startsWith("0") && s.toString().trim().length()>1) {
                    // A leading zero followed by anything but a dot collapses to "0", e.g. "07"
                    // becomes "0".
                    if(!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged s:" + s.toString());
                if (s.toString().equals("") || s.toString().equals(".")) {
                    amountInput.setTextSize(20);
                    return;
                }
                // Over-long text, such as "50001" against a 5000 quota, is replaced with the last
                // valid text saved in beforeTextChanged, and the cursor moves to its end.
                if (s.toString().length() > ("" + (int)selectedQuota.getSingleQuota()).length()) {
                    amountInput.setText(lastValidText);
                    amountInput.setSelection(lastValidText.length());
                }
            }
        });

        // The system keyboard is suppressed by setting TYPE_NULL; until a card is committed, a tap
        // on the field opens card selection instead of editing.
        inputType = amountInput.getInputType();
        amountInput.setInputType(InputType.TYPE_NULL);
        amountInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBankCard == null) {
                    channelLayout.performClick();
                    return;
                }
            }
        });


        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedBankCard == null) {
                    messageDialog.setMessage("提示", "请选择支付卡", new OnClickListener() {
                        public void onClick(View v) {
                            channelLayout.performClick();
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                } else if(checkAmount()) {
                    // The button stays disabled until a task or a dialog path re-enables it. Each
                    // task re-enables it on a null result in onPostExecute, and on a non-success
                    // status in onResult.
                    commitButton.setEnabled(false);
                    // Paying an existing order skips the coupon lookup, so a coupon picked earlier
                    // stays bound to that order.
                    if(order != null && order.getAmount() == Float.valueOf(amountInput.getText().toString())) {
                        payOrder();
                    } else {
                        // The coupon lookup takes the raw amount text; its result either opens the
                        // coupon list or goes straight to createOrder.
                        new CouponTask(BuyBusinessShopActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(
                                Executors.newCachedThreadPool(), amountInput.getText().toString());
                    }
                }
            }
        });
    }

    private void focusAmountInput() {
        // Shows the custom amount keyboard bound to the field.
        WebApplication.getInstance().showAmountKeyboard(amountInput, 9);
    }

    /**
     * Defaults to the day-limit wording and to dialog mode.
     */
    public Boolean validateAmount(final EditText etAmount, String s, float validMinValue,
                                  final float validMaxValue) {
        return validateAmount(etAmount,s,validMinValue,validMaxValue,true);
    }

    /**
     * 金额检查和提示
     */
    public Boolean validateAmount(final EditText etAmount, String s, float validMinValue,
                                  final float validMaxValue, Boolean isDayOrSingle) {
        return validateAmount(etAmount,s,validMinValue,validMaxValue,isDayOrSingle,false);
    }

    /**
     * With noMsgStatus true the check is silent: empty text passes, and an out-of-range amount
     * clears the field but still returns true. Otherwise each failure shows a dialog that
     * refocuses the field and returns false. isDayOrSingle only picks the over-max wording, day
     * remainder versus single payment.
     */
    public Boolean validateAmount(final EditText etAmount, String s, float validMinValue,
                                  final float validMaxValue, Boolean isDayOrSingle , Boolean noMsgStatus) {

        if (noMsgStatus) {
            if (s.equals("")) {
                return true;
            }
        } else
        {
            if(s.equals("")) {
                messageDialog.setMessage("提示","金额不能为空", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        etAmount.requestFocus();
                        focusAmountInput();
                    }
                }, null);
                messageDialog.show();
                return false;
            }
        }
        // Limits appear in messages cast to int, so a minimum of 10.5 is shown as 10.
        if (Float.valueOf(s) < validMinValue) {
            if (noMsgStatus) {
                etAmount.setText("");
                return true;
            } else
            {
            messageDialog.setMessageAndButtons("提示", "金额不能小于" + (int) validMinValue + "元","确定","",new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    etAmount.requestFocus();
                    focusAmountInput();
                }
            }, null);
            messageDialog.show();
            return false;
            }
        }
        else if (Float.valueOf(s) > validMaxValue) {
            // Silent mode clears the field here too, so callers see success with an empty amount.
            if (noMsgStatus) {
                etAmount.setText("");
                return true;
            } else {
                if (isDayOrSingle) messageDialog.setMessageAndButtons("提示", "今日剩余可交易金额为" + (int) validMaxValue + "元","确定","",new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        etAmount.requestFocus();
                        focusAmountInput(); }
                }, null);
                else messageDialog.setMessageAndButtons("提示", "单笔可交易金额为" + (int) validMaxValue + "元", "确定","",new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        etAmount.requestFocus();
                        focusAmountInput(); }
                }, null);
                messageDialog.show();
                return false;
            }
        }
        else
        {
            // This part reads amountInput directly rather than etAmount or s, and it shows its
            // dialog even in silent mode.
            float validateValue =  0;
            if (!amountInput.getText().toString().equals("")) {
                validateValue = Float.valueOf(amountInput.getText().toString());
            }
            //1000以上金额校验：小数点前三位不能为禁用组合
            if (validateValue >= 1000) {
                // Takes the three digits just before the decimal point: "2000.5" gives integer
                // 2000, whose string "2000" has length 4, so substring(1, 4) yields "000", which
                // is compared against each entry of REPEATED_AMOUNT_SUFFIXES.
                String validAmount = amountInput.getText().toString().substring((""+(int)validateValue).length()-3, (""+(int)validateValue).length());
                for (String forbiddenDigits : AppFinalState.REPEATED_AMOUNT_SUFFIXES) {
                    if (validAmount.equals(forbiddenDigits))
                    {
                        messageDialog.setMessage("提示", "为了您的用卡安全，单笔订单金额小数点前三位不允许相同，如20000/19999/6666，最好加上角与分；请修改后提交！", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        }, null);
                        messageDialog.show();
                        focusAmountInput();
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void loadPayQuota() {
        // Every call builds a new task, which snapshots pendingBankCard when it is constructed on
        // the UI thread.
        new PayQuotaTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class PayQuotaTask extends AsyncTask<Void, Void, BaseEntry<PayQuotaInfo>> {
        /**
         * Snapshot used both for the request and to detect a newer card choice when the result
         * returns.
         */
        private final PayBankCardInfo requestCard = pendingBankCard;

        @Override
        protected BaseEntry<PayQuotaInfo> doInBackground(Void... params) {
            BusinessShopApi quotaApi = new BusinessShopApiImpl();
            try {
                // Requires requestCard and shopInfo to be non-null.
                return quotaApi.getShopPayQuota(requestCard.getId()+"", requestCard.getBankCode(), requestCard.getCardType()+"",shopInfo.getBCode());
            } catch (ExError e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<PayQuotaInfo> result) {
            super.onPostExecute(result);
            // A result for a card that is no longer pending is dropped, as is a null result, with
            // no message.
            if (result != null && requestCard == pendingBankCard) {
                if (result.getStatus().equals("1")) {
                    pendingQuota = result.getData();
                    // Both checks are silent, so an out-of-range amount is cleared and the card is
                    // still applied; only a forbidden three-digit ending stops applyChosenCard.
                    if(validateAmount(amountInput,  amountInput.getText().toString(), (float) pendingQuota.getMinAmount(),(float) pendingQuota.getSingleQuota(),false,true)
                            && validateAmount(amountInput, amountInput.getText().toString(), (float) pendingQuota.getMinAmount(),(float) pendingQuota.getSingleQuota(),true,true)
                            ) {
                        applyChosenCard();
                    }
                } else {
                    // On a non-success status, the pending quota and the committed pair stay as
                    // they were.
                    messageDialog.setMessage("提示", result.getMsg(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                }
            }
        }
    }

    private Boolean checkAmount() {
        // Returns false with no dialog when no card has been committed yet.
        if(selectedQuota == null) {
            return false;
        }
        float singleMaxValue ;
        try {
            singleMaxValue = (float) (selectedQuota.getSingleQuota());
        } catch (NumberFormatException e) {
            singleMaxValue = 20000 ;
            e.printStackTrace();
        }
        // A day count of zero blocks the payment before any amount check.
        if(selectedQuota.getDayNumber() == 0) {
            messageDialog.setMessageAndButtons("提示", "\n 该卡今日可交易次数为" + selectedQuota.getDayNumber() + "笔，已用完 \n", "我知道了","",new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            }, null);
            messageDialog.show();
            return false;
        }

        // Both checks use the single quota as the upper bound unless the fallback applied; the
        // first one, with the single-payment wording, reports an over-limit amount.
        if (validateAmount(amountInput,amountInput.getText().toString(),(float) selectedQuota.getMinAmount(),(float) selectedQuota.getSingleQuota(),false)
                && validateAmount(amountInput,amountInput.getText().toString(),(float) selectedQuota.getMinAmount(),singleMaxValue)) {
            return true;
        }
        return false;
    }

    private class CreateOrderTask extends BaseLoadingTask<CreateOrderParameter, BaseEntry<OrderInfo>>  {
        String  text = "";

        public CreateOrderTask(Context context, int loadingMsg,
                               int errorMessageRes) {
            super(context, loadingMsg, errorMessageRes);
            setCancelable(false);
        }

        @Override
        public BaseEntry<OrderInfo> doInBackground(
                CreateOrderParameter... createOrderParameters) {
            MerchantApi api = new ApiClient();
            try {
                // Only the first parameter is sent.
                return api.createOrder(createOrderParameters[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<OrderInfo> result) {
            super.onPostExecute(result);
            // A null result means the request threw. onResult handles non-null results, so only
            // the null case re-enables the button here.
            if (result == null) {
                commitButton.setEnabled(true);
            }
        }

        @Override
        public void onResult(BaseEntry<OrderInfo> result) {
            // On status "1" the order is kept for reuse, and payOrder re-runs checkCvv before the
            // pay request.
            if (result.getStatus().equals("1")) {
                order = result.getData();
                payOrder();
                return ;
            } else {
                if (result.getStatus().equals("12012")) {
                    // For this status the chosen card is dropped and the button re-enabled, so
                    // the user can pick again.
                    ToastUtils.showToast( context, result.getMsg());
                    clearChosenCard();
                } else {
                    messageDialog.setMessage("提示", result.getMsg(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                }
                commitButton.setEnabled(true);
            }
        }
    }


    private class PayOrderTask
            extends BaseLoadingTask<OrderInfo, BaseEntry<AppPayInfo>> {
        public PayOrderTask(Context context, int loadingMsg, int errorMessageRes) {
            super(context, loadingMsg, errorMessageRes);
            setCancelable(false);
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(OrderInfo... orderInfos) {
            MerchantApi api = new ApiClient();
            OrderInfo orderInfo = orderInfos[0];
            try {
                return api.createAppPayWithCoupon(orderInfo.getOrderId(),
                        UserPrefs.getUserInfo(context).getShopId(), "4", selectedQuota.getPayChannelId()
                        , selectedBankCard.getId()+"", "", "", "",coupon != null ? coupon.getId() + "": null,shopInfo.getBCode());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<AppPayInfo> result) {
            super.onPostExecute(result);
            // The button comes back 500 ms after any outcome, success or not, on a Handler bound
            // to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commitButton.setEnabled(true);
                }
            }, 500);
        }

        @Override
        public void onResult(final BaseEntry<AppPayInfo> result) {
            if (result.getStatus().equals("1")) {
                appPayInfo = result.getData();
                // appPayInfo is kept so showPayStatus can pass it to the status screen once the
                // base class reports the payment.
                startUnionPay(appPayInfo, "", "", selectedBankCard, true, shopInfo.getBCode(), null, null);
            } else {
                messageDialog.setMessage("提示", result.getMsg(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        // For this status, closing the dialog resets the card's CVV status to 0
                        // and builds a new order; checkCvv then sends a card of type 2 on a
                        // channel needing CVV2 to PayCreditCardActivity.
                        if (result.getStatus().equals("101001")) {
                            selectedBankCard.setCVVStatus(0);
                            createOrder();
                        }
                    }
                }, null);
                messageDialog.show();
            }
        }
    }

    private class BankCardListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<PayBankCardInfo>>> {
        public BankCardListTask(final Context context, int loadingMsg, int errorMessageRes) {
            super(context, loadingMsg, errorMessageRes);
        }

        @Override
        public BaseEntry<ArrayList<PayBankCardInfo>> doInBackground(final Void... v) {
            BankCardApi bankCardApi = new PayBankCardApiImpl();
            try {
                return bankCardApi.getBankCardList();
            } catch (ExError e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<PayBankCardInfo>> result) {
            // A null result shows nothing here; a non-success status shows its message as a toast.
            if (result != null && result.getStatus().equals("1")) {
                cardSelectDialog = new SelectMenuFrgmentDialog(result.getData());
                cardSelectDialog.setSelectable(true);

                cardSelectDialog.setOnChannelSelectedListener(new SelectMenuFrgmentDialog.OnChannelSelectedListener() {
                    @Override
                    public void onSelected(PayChannelInfo paychannelInfo, PayBankCardInfo bankCardInfo) {
                        // Only the first card picked is committed right away, before its quota
                        // check, so back-press and field taps already treat a card as chosen;
                        // later picks wait in pendingBankCard.
                        if(selectedBankCard == null) {
                            selectedBankCard = bankCardInfo;
                        }
                        pendingBankCard = bankCardInfo;
                        loadPayQuota();
                    }

                });
                // The dialog stays open until applyChosenCard or onActivityResult dismisses it.
                cardSelectDialog.show(getSupportFragmentManager(), "");
            } else if (result != null) {
                ToastUtils.showToast(activity, result.getMsg());
            }
        }
    }

    private void applyQuota(PayQuotaInfo quotaInfo) {
        // Enables the amount field and shows the quota's amount tips as its hint.
        System.out.println("getSingmax validate Length:"+(""+(int)quotaInfo.getSingleQuota()).length());
        amountInput.setEnabled(true);
        amountInput.setHint(quotaInfo.getAmountTips());
    }

    private void applyChosenCard() { //封装函数需要调用：applyQuota，channelInfoText，amountInput填充与关闭窗口
        // Commits the pending pair; each consumer of the selected fields sees the new card only
        // from here on.
        selectedQuota = pendingQuota;
        selectedBankCard = pendingBankCard;
        // The label shows the last three characters of the card number, e.g. "...6789" gives
        // "789", so the number must have at least three characters.
        channelInfoText.setText(
                selectedBankCard.getBankName() + "/尾号"
                        + selectedBankCard.getCardNo().substring(selectedBankCard.getCardNo().length() - 3,
                        selectedBankCard.getCardNo().length()) + "/"
                        + selectedBankCard.getStarLastAccountName() + "\n"
                        + selectedQuota.getChannelTip());
        new CommissionInfo().setCommissionRate("");


        applyQuota(selectedQuota);
        if(cardSelectDialog != null) {
            cardSelectDialog.dismiss();
        }

        // Only when the field is still empty: restores the saved input type, opens the custom
        // keyboard, and adds a touch hook.
        if(amountInput.getText().toString().equals("")) {
            amountInput.findFocus();
            amountInput.setInputType(inputType);
            amountInput.setText("");
            focusAmountInput();
            amountInput.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Re-shows the custom keyboard on each press; returning false lets the
                    // EditText still handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        focusAmountInput();
                    }
                    return false;
                }
            });
        }
    }

    private void clearChosenCard() {
        // selectedQuota is left as it was, so checkAmount still finds a quota after the card is
        // cleared.
        selectedBankCard = null;
        channelInfoText.setText("请选择");
    }

    @Override
    protected void showPayStatus() {
        // Base-class hook; opens the status screen with the pay info from the last PayOrderTask.
        PayMoneyStatusActivity.start(this, appPayInfo, true, true);
    }

    private void payOrder() {
        // checkCvv re-runs checkAmount, so a changed or invalid amount stops the payment here.
        if (checkCvv() ) {
            new PayOrderTask(activity, AppResources.string.load_default_msg,
                    AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                    order);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode:"+requestCode+"|resultCode:"+resultCode);
        // When this request comes back canceled, the card's CVV status is reset to 0 and a new
        // order is built.
        if (requestCode == 303 && resultCode == RESULT_CANCELED) {
            selectedBankCard.setCVVStatus(0);
            createOrder();
            return;
        } else if (requestCode == 502 ) {
            // The coupon is replaced by the result's extra, or cleared when no data returns, and
            // an order is created whatever the result code.
            if (data != null) {
                coupon = (CouponInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            } else
            {
                coupon = null;
            }
            createOrder();
        } else if (requestCode == 301 && resultCode == RESULT_OK) {
            // On success, the card's CVV status is set to 1 and its quota is reloaded;
            // pendingBankCard is snapshotted again for that request.
            selectedBankCard.setCVVStatus(1);
            loadPayQuota();
            cardSelectDialog.dismiss();
            return;
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Closes the open selection dialog and reloads the card list.
            cardSelectDialog.dismiss();
            new BankCardListTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute();
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Drops the committed card and resets its label.
            clearChosenCard();
        }
    }

    private class CouponTask extends BaseLoadingTask<String, BaseEntry<UseCouponInfo>> {
        public CouponTask(Context context, int loadingMsg, int errorMessageRes) {
            super(context, loadingMsg, errorMessageRes);
            setCancelable(false);
        }

        @Override
        public BaseEntry<UseCouponInfo> doInBackground(String... params) {
            CouponApi api = new CouponApiImpl();
            try {
                // The parameter is the amount text passed from the commit handler.
                return api.getCouponUse(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onPostExecute(BaseEntry<UseCouponInfo> result) {
            super.onPostExecute(result);
            if (result == null) {
                commitButton.setEnabled(true);
            }
        }

        @Override
        public void onResult(BaseEntry<UseCouponInfo> result) {
            if (result.getStatus().equals("1")) {
                // With usable coupons the list screen opens and the flow resumes in
                // onActivityResult; with none, the order is created directly without a coupon.
                if (result.getData().getAble().size() > 0) {
                    SelCouponListActivity.launch(BuyBusinessShopActivity.this, result.getData());
                } else {
                    createOrder();
                }
            }
            else
            {
                ToastUtils.showShortToast(context, result.getMsg());
                commitButton.setEnabled(true);
            }
        }
    }

    private void createOrder() {
        if(checkCvv()) {
            // Payer and payee shop are both the user's own shop id; the amount is the raw field
            // text, and the channel comes from the committed quota.
            CreateOrderParameter createOrderParameter = new CreateOrderParameter();
            createOrderParameter.setOrderType("3");
            createOrderParameter.setPayeeShopId(UserPrefs.getUserInfo(getBaseContext()).getShopId());
            createOrderParameter.setPayShopId(UserPrefs.getUserInfo(getBaseContext()).getShopId());
            createOrderParameter.setProduct("");
            createOrderParameter.setAmount(amountInput.getText().toString());
            createOrderParameter.setCommissionScheme("1");
            createOrderParameter.setPayChannelId(selectedQuota.getPayChannelId());
            new CreateOrderTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(createOrderParameter);
        }
    }

    private Boolean checkCvv() {
        if (checkAmount()) {
            // Card type 2 with CVV status 0 on a channel needing CVV2 is sent to
            // PayCreditCardActivity with the amount and coupon. The button is re-enabled and false
            // is returned, so the caller stops and onActivityResult continues the flow.
            if(selectedBankCard.getCVVStatus() == 0 && selectedBankCard.getCardType() == 2 && selectedQuota.getNeedCVV2() == 1) {
                commitButton.setEnabled(true);

                PayChannelInfo payChannelInfo = new PayChannelInfo();
                payChannelInfo.setPayChannelId(selectedQuota.getPayChannelId());
                PayCreditCardActivity.start(activity, selectedBankCard, payChannelInfo,
                        Float.valueOf(amountInput.getText().toString()), null, coupon,
                        shopInfo.getBCode(), true);
                return false;
            }
            return  true;
        } else {
            return false;
        }
    }
}
