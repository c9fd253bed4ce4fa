/*
 * Collects credit card details for a payment whose amount, card, channel, order, coupon and
 * merchant number arrive as Intent extras, checks them when Save is tapped, and then drives one of
 * two payment paths. If an order was passed in, SmsCodeTask sends the card details against it and
 * opens TakeMoneyInputDialog on success. Otherwise the channel's flags may first send the user to
 * a category or city picker, whose results land in mccCode and cityCode through onActivityResult.
 * After that, createOrder and then payOrder run CreateOrderTask and PayInfoTask. The background
 * tasks read the input fields and the mccCode and cityCode fields at the moment they run, so these
 * must be set before a task is started.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import cn.com.app.common.res.AppResources;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.CvvDialog;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.dh.dialog.ValidateDialog;
import com.evrinor.web.activity.business.SelBusinessShopTypeActivity;
import com.evrinor.web.activity.ipay.SelChannelCityActivity;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CardExpiryDialog;

import java.util.concurrent.Executors;

/**
 * 信用卡输入界面
 */
public class PayCreditCardActivity extends BaseUnionPayActivity {


    private View saveButton;
    private TextView moneyText;
    private TextView bankTitleView;
    private EditText bankCardNoInput;
    private EditText accountNameInput;
    private EditText idCardNumInput;
    private EditText mobileInput;
    private EditText validateInput;
    private EditText cvvInput;
    private ImageView validateAlertIcon;
    private ImageView cvvAlertIcon;
    private PayChannelInfo payChannel;
    private PayBankCardInfo bankCard;
    /**
     * Order created by CreateOrderTask on this screen; createOrder reuses it when its amount still
     * equals the amount extra, and payOrder always pays this order rather than existingOrder.
     */
    OrderInfo orderInfo;

    CardExpiryDialog expiryPicker;
    private ImageView bankIcon;
    private View hasBankCardLayout;
    private TextView bankNameText;
    private TextView bankCardNoText ;
    private TextView selectBankText ;
    TakeMoneyInputDialog takeMoneyDialog;
    /**
     * Filled only from picker results in onActivityResult and left null otherwise; both codes are
     * forwarded to createAppPayFull and startUnionPay as they stand.
     */
    private String mccCode ;
    private String cityCode ;

    /**
     * Order handed in by the caller; when it is non-null, Save skips order creation and the
     * pickers and runs SmsCodeTask against it.
     */
    private OrderInfo existingOrder = null;
    private CouponInfo coupon;

    /**
     * Each shorter overload forwards with null for the coupon and the merchant number, and false
     * for the business-QR flag.
     */
    public static void start(Activity activity,PayBankCardInfo activeBankCard, PayChannelInfo payChannel,
                             float amount,OrderInfo orderInfo){
        start(activity,activeBankCard,payChannel,amount,orderInfo,null);
    }

    public static void start(Activity activity,PayBankCardInfo activeBankCard, PayChannelInfo payChannel,
                             float amount,OrderInfo orderInfo,CouponInfo coupon){
        start(activity,activeBankCard,payChannel,amount,orderInfo,coupon,null);
    }

    public static void start(Activity activity,PayBankCardInfo activeBankCard, PayChannelInfo payChannel,
                             float amount,OrderInfo orderInfo,CouponInfo coupon,String merchantNo){

        start(activity,activeBankCard,payChannel,amount,orderInfo,coupon,merchantNo,false);
    }

    public static void start(Activity activity,PayBankCardInfo activeBankCard, PayChannelInfo payChannel,
                             float amount,OrderInfo orderInfo,CouponInfo coupon,String merchantNo,Boolean isBusinessQrPay){

        Intent intent = new Intent(activity, PayCreditCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // These extra keys are read back in onCreate and by the tasks through getIntent(), so a
        // key renamed here must be renamed at every read.
        intent.putExtra("tag_data_channelinfo", payChannel);
        intent.putExtra("tag_data_paybankcard", activeBankCard);
        intent.putExtra("tag_data_amount", amount);
        intent.putExtra("tag_data_orderinfo", orderInfo);
        intent.putExtra("tag_data_couponinfo", coupon);
        intent.putExtra("tag_data_merchantno", merchantNo);
        intent.putExtra("tag_data_businesscome",isBusinessQrPay);
        // Request code 603 lets the caller tell this screen's result apart from its other
        // activities.
        activity.startActivityForResult(intent, 603);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_pay_creditcard);
        saveButton = findViewById(AppResources.id.saveBtn);
        moneyText = (TextView)findViewById(AppResources.id.moneyView);
        bankTitleView = (TextView)findViewById(AppResources.id.bankView);
        bankCardNoInput = (EditText)findViewById(AppResources.id.banknoView);
        accountNameInput = (EditText)findViewById(AppResources.id.accountNameView);
        idCardNumInput = (EditText)findViewById(AppResources.id.idCardNumView);
        mobileInput=(EditText)findViewById(AppResources.id.mobileView);
        validateInput = (EditText)findViewById(AppResources.id.validateView);
        cvvInput = (EditText)findViewById(AppResources.id.cvvView);
        validateAlertIcon = (ImageView)findViewById(AppResources.id.validateAlertView);
        cvvAlertIcon = (ImageView)findViewById(AppResources.id.cvvAlertView);
        payChannel = (PayChannelInfo)getIntent().getSerializableExtra("tag_data_channelinfo");
        bankCard = (PayBankCardInfo) getIntent().getSerializableExtra("tag_data_paybankcard");

        // A missing amount extra falls back to 0.0f; createOrder reads the same extra again rather
        // than this local.
        float amount = getIntent().getFloatExtra("tag_data_amount", 0.0f);
        existingOrder = (OrderInfo) getIntent().getSerializableExtra("tag_data_orderinfo");
        coupon = (CouponInfo) getIntent().getSerializableExtra("tag_data_couponinfo");
        bankIcon = (ImageView) findViewById(AppResources.id.bankIconView);
        hasBankCardLayout = findViewById(AppResources.id.hadBankCardLayout);
        bankNameText = (TextView) findViewById(AppResources.id.bankNameView);
        bankCardNoText = (TextView) findViewById(AppResources.id.bankCardNoView);
        selectBankText = (TextView) findViewById(AppResources.id.selBankTxtView);

        // Shows two decimals, e.g. 12.5f is shown as "12.50".
        moneyText.setText(String.format("%.2f", amount));
        // A card with verify status 1 has its number, name, ID and mobile locked, so the values
        // loaded from the card are the ones sent.
        if(null != bankCard && bankCard.getVerifyStatus() == 1){
            bankCardNoInput.setEnabled(false);
            accountNameInput.setEnabled(false);
            idCardNumInput.setEnabled(false);
            mobileInput.setEnabled(false);

            bankCardNoInput.setTextColor(this.getResources().getColor(AppResources.color.txt_black) );
            accountNameInput.setTextColor(this.getResources().getColor(AppResources.color.txt_black) );
            idCardNumInput.setTextColor(this.getResources().getColor(AppResources.color.txt_black) );
            mobileInput.setTextColor(this.getResources().getColor(AppResources.color.txt_black) );
        }
        // the expiry date is picked from a dialog, not typed
        validateInput.setInputType(InputType.TYPE_NULL);
        // The listener uses expiryPicker, which is assigned a few lines below; a click can only
        // come after onCreate returns, so the field is set by then.
        validateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expiryPicker.showPicker();
            }
        });

        expiryPicker = new CardExpiryDialog(this);
        expiryPicker.setMonthYearListener(new CardExpiryDialog.OnMonthYearSelectedListener() {
            @Override
            public void onMonthYearSelected(int month, int year) {
                System.out.println("month:"+month+"|year:"+year+"|"+("" + year).length());
                // Month 3 and year 2027 give "03" and "27", so the field reads "03/27"; those five
                // characters are what the Save check on expiry length needs. The year must have at
                // least two digits for the substring.
                String monthText = month<10?"0"+month:""+month;
                String yearText = ("" + year).substring(("" + year).length()-2,("" + year).length());
                validateInput.setText(monthText+"/"+yearText);
                expiryPicker.dismissPicker();
            }
        });

        showBankCard(bankCard);//显示当前加载进来的银行卡信息

        if(bankCard != null){

            // Set up before the card number is written into the field; the Save check strips
            // spaces from the number before counting its digits.
            WebApplication.getInstance().formatCardNumberInput(bankCardNoInput);
            accountNameInput.setText(bankCard.getAccountName());
            idCardNumInput.setText(bankCard.getIDNumber());
            mobileInput.setText(bankCard.getMobile());

            bankTitleView.setText(bankCard.getBankName()+"信用卡");

            // The card number is written unchanged; the field is left empty when no card was
            // passed in.
            StringBuffer cardno = new StringBuffer(bankCard.getCardNo().toString());
            bankCardNoInput.setText(cardno.toString());
        }

        cvvAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CvvDialog validateDialog = new CvvDialog(PayCreditCardActivity.this);
                validateDialog.show();
            }
        });

        validateAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateDialog validateDialog = new ValidateDialog(PayCreditCardActivity.this);
                validateDialog.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order and stop at the first failure, which shows a toast
                // and focuses the field. A short expiry also opens ValidateDialog by clicking its
                // alert icon.
                if(validateInput.getText().length() < 5){
                    ToastUtils.showToast(PayCreditCardActivity.this, "请输入4位有效期");
                    validateInput.requestFocus();
                    validateAlertIcon.performClick();
                    return ;
                }
                // Only a minimum of three characters is checked here.
                if(cvvInput.getText().length() < 3){
                    ToastUtils.showToast(PayCreditCardActivity.this, "请输入3位安全码");
                    cvvInput.requestFocus();
                    WebApplication.getInstance().showKeyboard(cvvInput);
                    return ;
                }
                // Spaces are removed before counting, so "6225 8812 3456 7890" counts as 16 digits
                // and passes; only the lower bound of 15 is checked.
                if(bankCardNoInput.getText().toString().replace(" ","").length() < 15){
                    ToastUtils.showToast(PayCreditCardActivity.this, "请输入15-19位有效卡号");
                    bankCardNoInput.requestFocus();
                    WebApplication.getInstance().showKeyboard(bankCardNoInput);
                    return ;
                }

                if(accountNameInput.getText().toString().length() < 2){
                    ToastUtils.showToast(PayCreditCardActivity.this, "请输入2-30位姓名");
                    accountNameInput.requestFocus();
                    WebApplication.getInstance().showKeyboard(accountNameInput);
                    return ;
                }

                // Uppercased first, so a lowercase letter in the ID number is checked the same as
                // an uppercase one.
                if(!ValidateUtils.isIdCardNo(idCardNumInput.getText().toString().toUpperCase())){
                    ToastUtils.showToast(PayCreditCardActivity.this, "身份证号码错误");
                    idCardNumInput.requestFocus();
                    WebApplication.getInstance().showKeyboard(idCardNumInput);
                    return ;
                }

                if(!ValidateUtils.isMobileNumber(mobileInput.getText().toString())){
                    ToastUtils.showToast(PayCreditCardActivity.this, "手机号错误");
                    mobileInput.requestFocus();
                    WebApplication.getInstance().showKeyboard(mobileInput);
                    return ;
                }


                if(existingOrder == null){
                    // When a channel needs both values, the category picker wins; the city-only
                    // picker is used only when no MCC is needed.
                    if(payChannel.getNeedMCC()==1){
                        SelBusinessShopTypeActivity.openCategoryPicker(PayCreditCardActivity.this,
                                payChannel.getPayChannelId());
                    }else if(payChannel.getNeedCity()==1){
                        SelChannelCityActivity.start(PayCreditCardActivity.this);
                    }else{
                        createOrder();
                    }
                }
                else{
                    // Each tap on Save starts the task on a new cached thread pool.
                    new SmsCodeTask(PayCreditCardActivity.this, AppResources.string.load_default_msg,
                            AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                            new OrderInfo[]{existingOrder});
                }
            }
        });
    }

    private void createOrder(){

        // The amount is compared by exact float equality. With a matching earlier order the user
        // goes straight to payment; a missing order or a changed amount creates a new one.
        if(null == orderInfo || orderInfo.getAmount() != getIntent().getFloatExtra("tag_data_amount", 0.0f)){

            CreateOrderParameter parameter = new CreateOrderParameter();
            parameter.setOrderType("3");
            // Payer and payee shop are both the logged-in user's shop id.
            parameter.setPayeeShopId(UserPrefs.getUserInfo(getBaseContext()).getShopId());
            parameter.setPayShopId(UserPrefs.getUserInfo(getBaseContext()).getShopId());
            parameter.setProduct("");
            // The float becomes text through string concatenation, e.g. 100.0f is sent as "100.0".
            parameter.setAmount(getIntent().getFloatExtra("tag_data_amount", 0.0f) + "");
            parameter.setCommissionScheme("1");
            parameter.setPayChannelId(payChannel.getPayChannelId());
            parameter.setProductPictures(null);
            // Runs on the task's default executor, unlike PayInfoTask and SmsCodeTask, which each
            // get a new cached pool.
            new CreateOrderTask(PayCreditCardActivity.this,
                    AppResources.string.load_default_msg,
                    AppResources.string.load_default_failed_msg).execute(new CreateOrderParameter[]{parameter});
        }else{
            payOrder();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 515 brings a category under EXTRA_TEMPLATE and a city code under EXTRA_CC. The
        // city code is stored even when there is no category, but an order is created only when a
        // category came back.
        if (requestCode == 515 && resultCode == Activity.RESULT_OK) {
            BusinessCategoryInfo category = (BusinessCategoryInfo) data.getSerializableExtra("android.intent.extra.TEMPLATE");
            cityCode = data.getStringExtra("android.intent.extra.CC");
            if(category!=null){
                mccCode = category.getMCCCode();
                createOrder();
            }
        }
        // Result 615 brings only a city code; mccCode keeps whatever it held before.
        if (requestCode == 615&& resultCode == Activity.RESULT_OK) {

            cityCode = data.getStringExtra("android.intent.extra.CC");
            createOrder();
        }
    }

    /**
     * With no card, the UnionPay icon and the select-bank prompt are shown. Otherwise the icon is
     * the drawable named after the lowercased bank code, and getIdentifier returning 0 (no such
     * drawable) falls back to the generic bank icon.
     */
    private void showBankCard(PayBankCardInfo bankcardInfo) {

        if (bankcardInfo == null) {
            bankIcon.setImageResource(AppResources.drawable.unionpay);
            selectBankText.setVisibility(View.VISIBLE);
            hasBankCardLayout.setVisibility(View.GONE);
        } else {
            int bankIconId = getResources().getIdentifier(bankcardInfo.getBankCode().toLowerCase(),
                    "drawable", getPackageName());
            if (bankIconId != 0) {
                bankIcon.setImageResource(bankIconId);
            }
            else{
                bankIcon.setImageResource(AppResources.drawable.bank);
            }
            // The name line shows the account holder's name, not the bank name.
            bankNameText.setText(bankcardInfo.getAccountName());
            // Card type 2 is labelled as credit and any other value as debit, followed by the last
            // three characters of the number, e.g. "...7890" shows "890"; the number must have at
            // least three characters.
            bankCardNoText.setText((bankcardInfo.getCardType() == 2? "信用卡" : "储蓄卡")
                            + " | 尾号" + bankcardInfo.getCardNo().substring(
                            bankcardInfo.getCardNo().length() - 3, bankcardInfo.getCardNo()
                            .length()));

            hasBankCardLayout.setVisibility(View.VISIBLE);
            selectBankText.setVisibility(View.GONE);
        }
    }

    private void payOrder(){
             new PayInfoTask(PayCreditCardActivity.this,
                        AppResources.string.load_default_msg,
                        AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                        new OrderInfo[]{orderInfo});
    }

    /**
     * Fetches payment info for a newly created order and hands a successful result to
     * startUnionPay; any other status opens PayFailedActivity.
     */
    private class PayInfoTask extends BaseLoadingTask {

        public PayInfoTask(Context context, int messageID, int messageFailedID) {
            super(context, messageID, messageFailedID);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestPayInfo((OrderInfo[])objects);
        }

        public BaseEntry<AppPayInfo> requestPayInfo(OrderInfo... orderInfoParameters){
            MerchantApi api = new ApiClient();
            OrderInfo orderInfo = orderInfoParameters[0];
            try {
                System.out.println("createAppPayLoading cvv : ***");
               // The payment type is sent as "4" and the expiry is sent without its slash, e.g.
               // "03/27" becomes "0327". The coupon id is sent as text when there is a coupon and
               // as null otherwise.
               return api.createAppPayFull(orderInfo.getOrderId(), UserPrefs.getUserInfo(context).getShopId(), "4",
                        payChannel.getPayChannelId(), "" + bankCard.getId(),
                        validateInput.getText().toString().replace("/", ""),
                        cvvInput.getText().toString(),
                        "",coupon!=null?""+coupon.getId():null,
                       getIntent().getStringExtra("tag_data_merchantno"),
                        mccCode,cityCode);
            }catch (ExError ex){
                ex.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Any exception, ExError or otherwise, is printed and the task yields null to
            // onResult.
            return null;
        }

        public void handlePayInfo(BaseEntry<AppPayInfo> result){
            // Status "1" counts as success; every other status passes the whole entry, message
            // included, to PayFailedActivity.
            if (result.getStatus().equals("1")) {
                AppPayInfo payInfo = result.getData();
                startUnionPay(payInfo, cvvInput.getText().toString(),
                        validateInput.getText().toString().replace("/", ""),
                        bankCard,getIntent().getBooleanExtra("tag_data_businesscome",false),
                        getIntent().getStringExtra("tag_data_merchantno"),mccCode,cityCode);
            } else {
                PayFailedActivity.start(context,result);
            }
        }

        @Override
        public void onResult(Object o) {
            handlePayInfo((BaseEntry<AppPayInfo>)o);
        }
    }

    /**
     * Used for an order passed in by the caller. It sends the order, shop, type "4", card id,
     * expiry and CVV without channel, coupon or MCC/city data, and on success shows
     * TakeMoneyInputDialog.
     */
    private class SmsCodeTask extends BaseLoadingTask {

        public SmsCodeTask(Context context, int messageID, int messageFailedID) {
            super(context, messageID, messageFailedID);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestSmsCode((OrderInfo[])objects);
        }

        public BaseEntry<AppPayInfo> requestSmsCode(OrderInfo... orderInfoParameters){
            MerchantApi api = new ApiClient();
            OrderInfo orderInfo = orderInfoParameters[0];
            try {
               return api.createAppPayOffline(orderInfo.getOrderId(),
                        UserPrefs.getUserInfo(context).getShopId(), "4",
                        ""+bankCard.getId(),
                        validateInput.getText().toString().replace("/", ""),
                        cvvInput.getText().toString());
            }catch (ExError ex){
                ex.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        public void handleSmsResult(BaseEntry<AppPayInfo> result){
            if (result.getStatus().equals("1")) {
                takeMoneyDialog = new TakeMoneyInputDialog();
                // The SMS code goes to the card's own mobile. The second flag is true unless the
                // response marks the payer as a different person (isDiffPerson == 1).
                takeMoneyDialog.setupPaymentBrief(result.getData(), bankCard, bankCard.getMobile(),
                        cvvInput.getText().toString(),
                        validateInput.getText().toString().replace("/", ""), true,
                        result.getData().getIsDiffPerson() != 1,getIntent().getStringExtra("tag_data_merchantno"));
                takeMoneyDialog.show(getSupportFragmentManager(),"");

            } else{
                // On failure the server's message is shown and the user stays on this screen.
                ToastUtils.showToast(context,result.getMsg());
            }
        }

        @Override
        public void onResult(Object o) {
            handleSmsResult((BaseEntry<AppPayInfo>)o);
        }
    }

    /**
     * Creates the order for the current amount and channel and, once it succeeds, chains straight
     * into payOrder.
     */
    private class CreateOrderTask extends BaseLoadingTask {

        String text = "";
        public CreateOrderTask(Context context, int messageID, int messageFailedID) {
            super(context, messageID, messageFailedID);
        }
        @Override
        public Object doInBackground(Object[] objects) {
            return requestCreateOrder((CreateOrderParameter[])objects);
        }

        public BaseEntry<OrderInfo> requestCreateOrder(CreateOrderParameter... params){
            ApiClient api = new ApiClient();
            try {
                return api.createOrder(params[0]);
            }catch (ExError ex){
                ex.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        public void handleOrderResult(BaseEntry<OrderInfo> result){
            if(result.getStatus().equals("1")){
                // The new order must be stored before payOrder, because payOrder reads the
                // orderInfo field; a later createOrder with the same amount reuses it.
                orderInfo = result.getData();
                payOrder();
            } else{
                ToastUtils.showToast(context,result.getMsg());
            }
        }

        @Override
        public void onResult(Object o) {
            handleOrderResult((BaseEntry<OrderInfo>)o);
        }
    }
}
