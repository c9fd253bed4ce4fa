/*
 * Pays an order through the Alipay SDK. onCreate shows the amount of the order taken from the
 * intent. The pay button, guarded by isPaying, runs AlipayOrderTask, which fetches the order's pay
 * info from the server and hands it to PayTask.payV2 on a separate thread. That thread posts the
 * SDK's result map to payHandler, which clears isPaying and then either finishes with RESULT_OK or
 * shows a failure toast. isPaying is also cleared on the failed, cancelled and non-"1" paths, so
 * the button responds again after those outcomes.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.alipay.sdk.app.PayTask;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.PayResult.PayResult;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.Map;
import java.util.concurrent.Executors;

public class LevelUpAlipayActivity extends BaseActivity {

    private CustomButtonTop titleBar;



    private ImageView bankIconView;

    private TextView moneyView;

    private TextView bankNameView;

    private TextView bankCardNoView;

    private View changePayCardView;

    private View hadBankCardView;

    private View saveButton;

    private TextView selBankTxtView;



    private Activity activity = this;

    private MessageDialog alertDialog;

    private OrderInfo orderInfo;

    /**
     * Set on a tap and cleared by payHandler, onFailed, onCancelled or a non-"1" server status.
     * While it is true, taps on the pay button are ignored.
     */
    private boolean isPaying = false;





    public void onBackPressed(){
        // Asks before leaving whenever the amount text is non-empty. Confirming closes the screen
        // with RESULT_CANCELED; the other button just dismisses the dialog.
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
        setContentView(AppResources.layout.activity_levelupalipay);

        titleBar = (CustomButtonTop)findViewById(AppResources.id.actionbar);


        bankIconView = (ImageView)findViewById(AppResources.id.bankIconView);
        moneyView = (TextView)findViewById(AppResources.id.moneyView);
        bankNameView = (TextView)findViewById(AppResources.id.bankNameView);
        bankCardNoView = (TextView)findViewById(AppResources.id.bankCardNoView);
        changePayCardView = findViewById(AppResources.id.changePayCardLayout);
        saveButton = findViewById(AppResources.id.saveBtn);
        hadBankCardView = findViewById(AppResources.id.hadBankCardLayout);
        selBankTxtView = (TextView)findViewById(AppResources.id.selBankTxtView);


        // orderInfo is dereferenced a few lines below, so the "tag_orderinfo" extra must be
        // present.
        orderInfo = (OrderInfo)getIntent().getSerializableExtra("tag_orderinfo");
        alertDialog = new MessageDialog(this);


        moneyView.setText(orderInfo.getTxtAmount()+"元");



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts a new request only while no payment is in progress.
                if (isPaying) {
                    return;
                }
                isPaying = true;
                pay();
            }
        });

    }



    private void pay(){
        // Each payment attempt creates its own cached thread pool for this one task.
        new AlipayOrderTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new OrderInfo[]{orderInfo});

    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }




    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread. handleMessage therefore runs on the main thread and may update the UI and call
     * finish.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    isPaying = false;
                    // msg.obj is the map returned by payV2. The unchecked cast relies on message
                    // code 1 being posted only with that map.
                    PayResult payResult = new PayResult((Map<String,String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortToast(LevelUpAlipayActivity.this, "支付成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShortToast(LevelUpAlipayActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    /**
     * Fetches the Alipay order string for the order and, on status "1", starts the SDK payment.
     */
    private class AlipayOrderTask extends BaseLoadingTask<OrderInfo,BaseEntry<AppPayInfo>>{

        public AlipayOrderTask (Context context, int dialogMessageId, int errorMessageId) {
            super(context, dialogMessageId, errorMessageId);
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(OrderInfo... orderInfo) {
            MerchantApi api = new ApiClient();
            OrderInfo order = orderInfo[0];


                try {



                    // Any exception here makes the task return null.
                    return api.getAppPayInfo(order.getOrderId());

                } catch (cn.com.johnson.lib.interfaces.ExError exError) {
                    exError.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

        @Override
        public void onFailed() {
            isPaying = false;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            isPaying = false;
        }

        @Override
        public void onResult(final BaseEntry<AppPayInfo> result) {
            // A "1" hands the pay info to Alipay off the main thread; its result map goes to
            // payHandler. Any other status shows the server message.
            if (!result.getStatus().equals("1")) {
                ToastUtils.showToast(context, result.getMsg());
                isPaying = false;
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on this new
                    // thread. The true argument asks the SDK to show its own loading indicator.
                    Map<String, String> payResult = new PayTask(LevelUpAlipayActivity.this).payV2(result.getData().getPayInfo(), true);
                    // Code 1 matches the only case that payHandler handles.
                    payHandler.sendMessage(payHandler.obtainMessage(1, payResult));
                }
            }).start();
        }
    }
}
