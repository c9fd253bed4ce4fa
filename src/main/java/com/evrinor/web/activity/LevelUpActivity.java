/*
 * Shows an order's amount and a chosen payment card, lets the user swap the card, and starts
 * payment. onCreate reads the preselected card and the order from the intent and renders them. The
 * change-card view, and the pay button when no card is set, run BankCardListTask; its picker
 * writes the choice back into payBankCard through showBankCard. Paying with a type-2 card whose
 * CVV status is 0 opens PayCreditCardActivity. Other cards go through PayOrderTask, which creates
 * the payment on the server and then opens an input dialog or a status screen. payBankCard is
 * shared state that pay, both tasks and onActivityResult read or replace.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.BankCardPickerView;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class LevelUpActivity extends BaseActivity {

    private CustomButtonTop titleBar;



    private ImageView bankIconView;

    private TextView moneyView;

    private TextView bankNameView;

    private TextView bankCardNoView;

    private View changePayCardView;

    private View hadBankCardView;

    private View saveButton;

    private TextView selBankTxtView;


    /**
     * Card used for payment. It is null until one arrives in the intent extra, from the picker or
     * from a request-101 result. While null, showBankCard shows the select prompt and the pay
     * button opens the card list instead of paying.
     */
    private PayBankCardInfo payBankCard;

    /**
     * Lets the inner tasks hand the activity itself to BankCardPickerView.
     */
    private Activity activity = this;

    private BankCardPickerView bankCardPicker;

    private TakeMoneyInputDialog takeMoneyDialog;

    private MessageDialog alertDialog;

    private OrderInfo orderInfo;

    /**
     * It is private and assigned only here, so it stays false. When true, onActivityResult keeps
     * only type-2 cards; the flag is also passed to BankCardPickerView.
     */
    private boolean creditOnly = false;



    /**
     * An empty amount text lets back leave at once. Any other text asks for confirmation first.
     */
    public void onBackPressed(){
        if(moneyView.getText().toString().equals("")){
            super.onBackPressed();
        }else{
            final MessageDialog dialog =new MessageDialog(this);
            dialog.setMessage("提示", "是否放弃付款", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_levelup);

        titleBar = (CustomButtonTop)findViewById(AppResources.id.actionbar);


        bankIconView = (ImageView)findViewById(AppResources.id.bankIconView);
        moneyView = (TextView)findViewById(AppResources.id.moneyView);
        bankNameView = (TextView)findViewById(AppResources.id.bankNameView);
        bankCardNoView = (TextView)findViewById(AppResources.id.bankCardNoView);
        changePayCardView = findViewById(AppResources.id.changePayCardLayout);
        saveButton = findViewById(AppResources.id.saveBtn);
        hadBankCardView = findViewById(AppResources.id.hadBankCardLayout);
        selBankTxtView = (TextView)findViewById(AppResources.id.selBankTxtView);


        // A missing card is allowed and is shown as the select prompt. orderInfo is dereferenced a
        // few lines below, so the "tag_orderinfo" extra must be present or onCreate throws.
        payBankCard = (PayBankCardInfo)getIntent().getSerializableExtra("tag_card_data");
        orderInfo = (OrderInfo)getIntent().getSerializableExtra("tag_orderinfo");
        alertDialog = new MessageDialog(this);

        showBankCard(payBankCard);


        // Shows the order's text amount followed by the yuan sign, e.g. "12.50" becomes "12.50元".
        // onBackPressed tests this same text.
        moneyView.setText(orderInfo.getTxtAmount()+"元");


        changePayCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no card, the notice is shown and the card list is requested at the same
                // moment, not after the notice is dismissed.
                if(payBankCard==null){
                    alertDialog.setMessage("提示","请选择支付卡",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    },null);
                    alertDialog.show();


                    loadBankCards();
                }else{
                    pay();
                }
            }
        });

    }



    private void pay(){

        // Type 2 is the type that showBankCard labels 信用卡. Such cards with CVV status 0 go to
        // PayCreditCardActivity with the amount parsed as a float: "12.50" gives 12.5f, and a
        // non-numeric amount throws NumberFormatException. All other cards create the payment
        // through PayOrderTask.
        if(payBankCard.getCVVStatus()==0&&(payBankCard.getCardType()==2)) {
            //信用卡
            PayCreditCardActivity.start(this,payBankCard,null, Float.valueOf(orderInfo.getTxtAmount()).floatValue(),orderInfo);
        }else{
            // Each call builds a new cached thread pool just for this one task.
            new PayOrderTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new OrderInfo[]{orderInfo});

        }

    }

    private void loadBankCards(){
        // Runs with no parameters. Its result arrives in BankCardListTask.onResult, which builds
        // and shows the picker.
        new BankCardListTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new Void[]{});
    }



    /**
     * Switches between two states. Null shows the UnionPay icon and the select prompt. A card
     * hides the prompt and fills in the icon, the name and a short card line.
     */
    private void showBankCard(PayBankCardInfo payBankCard){
        if(payBankCard==null){
            bankIconView.setImageResource(AppResources.drawable.unionpay);
            selBankTxtView.setVisibility(View.VISIBLE);
            hadBankCardView.setVisibility(View.GONE);
        }else{
            // Looks up a drawable named after the lower-cased bank code, e.g. code "XYZ" looks for
            // drawable "xyz". getIdentifier returns 0 when no such drawable exists, and that case
            // falls back to the generic bank icon.
            int drawableResourceId = getResources().getIdentifier(payBankCard.getBankCode().toLowerCase(), "drawable", getPackageName());
            if(drawableResourceId != 0){
                bankIconView.setImageResource(drawableResourceId);
            }else {
                bankIconView.setImageResource(AppResources.drawable.bank);
            }

            bankNameView.setText(payBankCard.getStarAccountName());
            // Shows the card kind and only the last three characters of the number, e.g.
            // "1234567890" with type 1 becomes "储蓄卡 | 尾号890". A number shorter than three
            // characters makes substring throw.
            bankCardNoView.setText((payBankCard.getCardType() == 2 ? "信用卡" : "储蓄卡") + " | 尾号" + payBankCard.getCardNo().substring(payBankCard.getCardNo().length() - 3, payBankCard.getCardNo().length()));

            hadBankCardView.setVisibility(View.VISIBLE);
            selBankTxtView.setVisibility(View.GONE);
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-101 result carries the chosen card under "tag_data" in its extras.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {


            PayBankCardInfo bankCardInfo = (PayBankCardInfo)data.getExtras().getSerializable("tag_data");

            // The condition reduces to this: accept the card when creditOnly is false, or when
            // creditOnly is true and the card is type 2. A rejected card leaves the current
            // selection unchanged.
            if((creditOnly&&bankCardInfo.getCardType()==2)||!creditOnly){
                payBankCard = bankCardInfo;
                showBankCard(payBankCard);
            }


        }
        // A request-603 OK result closes this screen and passes RESULT_OK on to the caller.
        if (requestCode == 603 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }








    /**
     * Loads the merchant's own card and the payable card list in the background, then shows a
     * picker whose choice becomes payBankCard.
     */
    private class BankCardListTask extends BaseLoadingTask<Void,BaseEntry<ArrayList<PayBankCardInfo>>>{

        /**
         * Set in doInBackground only when the merchant-card call returns status "1". onResult
         * reads it afterwards, where null means there is no such card.
         */
        BankCardInfo bankCardInfo;

        public BankCardListTask (Activity context, int dialogMessageId, int errorMessageId) {
            super(context, dialogMessageId, errorMessageId);


        }

        @Override
        public BaseEntry<ArrayList<PayBankCardInfo>> doInBackground(Void... params) {
            MerchantApi interfaceGet = new ApiClient();
            BankCardApi bankCardApi = new PayBankCardApiImpl();
            try {

                // The merchant card is fetched first. If it is absent, the card-list request below
                // still runs.
                BaseEntry<BankCardInfo> bankCardInfoBaseEntry = interfaceGet.getBankCard();
                if(bankCardInfoBaseEntry.getStatus().equals("1")){
                    bankCardInfo = bankCardInfoBaseEntry.getData();
                }
                return bankCardApi.getPayBankCardsPage(0,1,100);

            } catch (cn.com.johnson.lib.interfaces.ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached only when either API call throws.
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<PayBankCardInfo>> result) {

            // Without a merchant card, the user is sent to AddBackCardActivity with request 501
            // and this screen closes, so the card list is never shown.
            if(bankCardInfo==null){
                AddBackCardActivity.start(context,501);
                finish();
            }else{
                // Stays null when the list status isn't "1"; in that case the picker receives a
                // null list.
                ArrayList<PayBankCardInfo> bankCards = null;
                if(result.getStatus().equals("1")) {
                    bankCards = result.getData();

                    // Every returned card is marked supported. Only the card whose id equals the
                    // current payBankCard's id is marked default: if the current id is 7, card 7
                    // is flagged and all others are cleared. With no current card, all are
                    // cleared.
                    for(PayBankCardInfo payBankCardInfo : result.getData()){
                        payBankCardInfo.setIsSupported(1);
                        if(payBankCard!=null){
                            if(payBankCardInfo.getId()==payBankCard.getId()) {
                                payBankCardInfo.setIsDefault(1);
                            }else{
                                payBankCardInfo.setIsDefault(0);
                            }
                        }else {
                            payBankCardInfo.setIsDefault(0);
                        }
                    }


                }

                bankCardPicker = new BankCardPickerView(activity, bankCards, bankCardInfo, creditOnly,false);
                bankCardPicker.setSelectListener(new BankCardPickerView.OnBankCardSelectListener() {
                    @Override
                    public void onSelected(PayBankCardInfo item) {
                        // An unsupported item leaves payBankCard unchanged and only shows a
                        // notice.
                        if(item.getIsSupported()==1) {
                            payBankCard = item;
                            showBankCard(payBankCard);
                        }else{
                            alertDialog.setMessage("提示","该付款方式不支持当前交易",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            },null);
                            alertDialog.show();
                        }
                    }


                });
                bankCardPicker.setOnDismissListener(new com.bigkoo.pickerview.b.a_2() {
                    @Override
                    public void a(Object options) {
                    }
                });
                bankCardPicker.show();
            }
        }

    }




    /**
     * Creates the payment for the order on the server with the selected card. The returned channel
     * then decides between a further input dialog and going straight to the status screen.
     */
    private class PayOrderTask extends BaseLoadingTask<OrderInfo,BaseEntry<AppPayInfo>> {

        public PayOrderTask (Context context, int dialogMessageId, int errorMessageId) {
            super(context, dialogMessageId, errorMessageId);
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(OrderInfo... orderInfo) {
            MerchantApi api = new ApiClient();
            OrderInfo order = orderInfo[0];
            try {

                // Sends the order id, the shop id from the saved token, a fixed "0", the selected
                // card id as a string and two empty strings. payBankCard is read on the worker
                // thread, so it must be non-null when the task starts; the pay button's null check
                // ensures this.
                return api.createAppPayOffline(order.getOrderId(), UserPrefs.getToken(context).getShopId(), "0", payBankCard.getId()+"", "", "");

            } catch (cn.com.johnson.lib.interfaces.ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<AppPayInfo> result) {
            if (result.getStatus().equals("1")) {
                // A channel id of exactly "105", or any id containing "40", opens
                // TakeMoneyInputDialog. Every other channel opens PayMoneyStatusActivity and
                // finishes this screen.
                if(result.getData().getPayChannelId().equals("105")||result.getData().getPayChannelId().contains("40")) {
                    takeMoneyDialog = new TakeMoneyInputDialog();
                    // The seventh argument is false when the response's needVerifyCode equals 1
                    // and true otherwise, e.g. needVerifyCode 0 passes true.
                    takeMoneyDialog.setupPaymentBrief(result.getData(),payBankCard,payBankCard.getMobile(),"","",true,result.getData().getNeedVerifyCode()==1?false:true,null);
                    takeMoneyDialog.show(getSupportFragmentManager(), "");
                }else{
                    PayMoneyStatusActivity.start(context, result.getData());
                    finish();
                }
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
