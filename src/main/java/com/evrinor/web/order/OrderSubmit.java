/*
 * Carries one order's form values, builds a Receipt from them on construction, and submits the
 * order through a background loading task. submit records the activity and starts OrderSubmitTask.
 * Its doInBackground calls either MerchantApi's full order creation (mode 1) or the V2 order API
 * (mode 2). onResult then copies the returned order info into the receipt and shows it. mode is
 * read when the task runs, so setMode belongs before submit.
 */
package com.evrinor.web.order;

import android.app.Activity;
import android.content.Context;

import cn.com.common.app.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.google.gson.Gson;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.OrderV2ApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.order.v2.AttachInfo;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ReceiptShareDialog;

import java.util.ArrayList;

/**
 * 提交订单的类
 */
public class OrderSubmit {

    private String content;
    private String amount;
    private Boolean dispatchIn;
    private String contactName;
    private String phone;
    private String address;
    private ArrayList<UpImage> attachments;
    private String remark;
    Receipt receipt;
    /**
     * commissionEnabled is unboxed in initFields and doInBackground, so a null value throws
     * NullPointerException.
     */
    private Boolean commissionEnabled;
    CommissionInfo commission;
    private Activity activity;
    private ReceiptShareDialog receiptView;

    // 1 普通下单 2 使用 V2 订单接口
    private int mode = 1;
    /**
     * Passed as the first argument to the V2 order call in mode 2.
     */
    private String orderId = "";

    public OrderSubmit(String content, String amount, Boolean dispatchIn, String contactName, String phone,
                       String address,Boolean commissionEnabled,  ArrayList<UpImage> attachments,CommissionInfo commissionInfo,
                       String remark){
        this.initFields(content, amount, dispatchIn, contactName, phone, address, commissionEnabled, attachments, commissionInfo, remark);
    }

    public Receipt getReceipt() {
        return receipt;
    }

    private void initFields(String content, String amount,  Boolean dispatchIn, String contactName,String phone,
                            String address,Boolean commissionEnabled,  ArrayList<UpImage> attachments,CommissionInfo commissionInfo,
                            String remark){
        this.content = content;
        this.amount = amount;
        this.dispatchIn = dispatchIn;
        this.contactName = contactName;
        this.phone = phone;
        this.address = address;
        this.attachments = attachments;
        this.commissionEnabled = commissionEnabled;
        this.commission = commissionInfo;
        this.remark = remark;

        receipt = new Receipt();
        receipt.setAddress(address);
        receipt.setContactName(contactName);
        receipt.setContent(content);
        receipt.setIsDispatchin(dispatchIn);
        // Double.valueOf parses the amount string, so "12.50" stores 12.5. A null amount throws
        // NullPointerException and non-numeric text throws NumberFormatException, both from the
        // constructor.
        receipt.setMoney(Double.valueOf(amount));
        receipt.setPhoneNum(phone);

        // Receipt scheme 2 means commission on and 1 means none, matching the commission_scheme
        // string sent by doInBackground.
        int cmsScheme = commissionEnabled?2:1;
        receipt.setCommissionScheme(cmsScheme);
        receipt.setCommissionInfo(commissionInfo);
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void submit(Activity activity){
        // The activity is kept in a field because onResult later uses it to show the receipt.
        this.activity = activity;

        OrderSubmitTask task = new OrderSubmitTask(this.activity, R.string.load_default_msg, R.string.load_default_failed_msg);
        // doInBackground reads these by index: 0 "1", 1 shop id, 2 content, 3 amount, 4 dispatch
        // flag, 5 contact, 6 phone, 7 address, 8 empty, 9 remark. Reordering here must be matched
        // there. A null dispatchIn throws on unboxing.
        task.execute("1",
                UserPrefs.get(activity).getShopId(),
                content,
                amount,
                dispatchIn?"1":"0",
                contactName,
                phone,
                address,
                "",
                remark);
    }

    private void showReceipt(Activity activity){
        // The share dialog is built on the first call and reused afterwards.
        if(receiptView == null)
            receiptView = new ReceiptShareDialog(activity,receipt);

        // Only mode 1 hides the receipt bottom bar and opens CaptureActivity with the receipt; in
        // mode 2 this method does nothing more.
        if(this.mode == 1) {
            receipt.setShowBottom(false);
            CaptureActivity.start(activity, receipt);
        }
    }

    /**
     * 创建订单的类，呼叫接口
     */
    private class OrderSubmitTask extends BaseLoadingTask<String, BaseEntry<OrderInfo>> {
        public OrderSubmitTask(Context context, int successMessageId,
                               int errorMessageId) {
            super(context, successMessageId, errorMessageId);
        }

        @Override
        public BaseEntry<OrderInfo> doInBackground(String... params) {
            MerchantApi merchantApi = new ApiClient();
            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<AttachItemInfo> imgs = new ArrayList<>();
            // One pass fills two shapes from the same attachments: plain server URLs for the mode
            // 1 call, and name, URL, size items for the V2 call. A null or empty list leaves both
            // empty.
            if(attachments != null && attachments.size() > 0){
                for(UpImage i : attachments){
                    urlList.add(i.getServerUrl());
                    AttachItemInfo ii = new AttachItemInfo();
                    ii.setName(i.getFileName());
                    ii.setUrl(i.getServerUrl());
                    ii.setSize(i.getSize());
                    imgs.add(ii);
                }
            }
            //佣金方案模式 1 无佣金 2 我的佣金
            String commission_scheme = "1";
            if(commissionEnabled)
                commission_scheme = "2";
            try {
                if(mode == 2){
                    AttachInfo attachInfo = new AttachInfo();
                    attachInfo.setImgs(imgs);
                    OrderV2ApiImpl mdApi = new OrderV2ApiImpl();
                    // V2 call arguments are orderId, amount (params[3]), the scheme, content
                    // (params[2]) and the image list serialized by Gson as the attachment JSON.
                    return mdApi.getOrderByParams(orderId,params[3],commission_scheme,params[2],new Gson().toJson(attachInfo));
                }else{
                    // Argument trace: user id as a string, params[8] which is "", params[0] "1",
                    // shop id, content, the URL list, amount, dispatch "1" or "0", contact, phone,
                    // address, then "", the scheme, "" and the remark.
                    return merchantApi.createOrderFull(""+ WebApplication.getInstance().getUserDetailInfo().getUserId(),
                            params[8],params[0],params[1],params[2],urlList,params[3],params[4],params[5],params[6],
                            params[7],"",commission_scheme,"",params[9]);
                }
            } catch (ExError ee) {
                // Either exception sets errorMessage for the loading task and doInBackground
                // returns null.
                errorMessage = ee.getMessage();
                ee.printStackTrace();
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        public void onResult(BaseEntry<OrderInfo> result) {
            // Status "1" marks success; any other status shows the server message as a short toast
            // and leaves the receipt without order info.
            if(result.getStatus().equals("1")){
                receipt.setOrderinfo(result.getData());
                showReceipt(OrderSubmit.this.activity);
            }else{
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
