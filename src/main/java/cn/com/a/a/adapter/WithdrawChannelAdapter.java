/*
 * Fills a list of withdraw channels. Each row gets an icon chosen by channel label and type, a
 * title, a subtitle and an optional action button. When cashType is not 0, the subtitle becomes
 * the balance in 元 and the button calls startWithdraw. startWithdraw picks either a card-check
 * task or the password dialog by label and user state. The nested tasks extend CheckCardInfoTask
 * and BankCardInfoTask and get their results through onResult.
 */
package cn.com.a.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;

import com.evrinor.dh.dialog.BankCardInfoTask;
import com.evrinor.dh.dialog.CheckCardInfoTask;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

public class WithdrawChannelAdapter extends BaseListAdapter<WithdrawChannelInfo> {

    public WithdrawChannelAdapter(Activity context) {
        super(context);
    }
    
    /**
     * Reuses convertView with the holder stored in its tag. Rows are inflated with the activity's
     * inflater when there is an activity, otherwise from context.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ChannelViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = null;
            if (this.activity != null){
                System.out.println("mcontext come");
                inflater = this.activity.getLayoutInflater();
            }
            else inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(AppResources.layout.takemoneysel_list_item , null);
            holder = new ChannelViewHolder();
            holder.channelImage = (ImageView) convertView.findViewById(AppResources.id.channelImageView);
            holder.titleView = (TextView) convertView.findViewById(AppResources.id.titleView);
            holder.subTitleView = (TextView) convertView.findViewById(AppResources.id.subTitleView);
            holder.profitView = (TextView) convertView.findViewById(AppResources.id.profitBtn);
            convertView.setTag(holder);
        }
        else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        final WithdrawChannelInfo channelInfo = this.items.get(position);
        // Labels and types are upper-cased before comparing, so case does not matter. A label or
        // UNION type not listed here sets no image, so a reused row keeps its previous icon.
        if(channelInfo.getChannelLabel().toUpperCase().equals("BALANCE")){
            holder.channelImage.setImageResource(AppResources.drawable.moneypicket);
        }
        if(channelInfo.getChannelLabel().toUpperCase().equals("UNION")){
            if(channelInfo.getChannelType().toUpperCase().equals("T1")){
                holder.channelImage.setImageResource(AppResources.drawable.moneyselt1);
            }
            if(channelInfo.getChannelType().toUpperCase().equals("T0")){
                holder.channelImage.setImageResource(AppResources.drawable.moneyselt0);
            }
        }
        if(channelInfo.getChannelLabel().toUpperCase().equals("WECHAT")){
            holder.channelImage.setImageResource(AppResources.drawable.moneyselweixin);
        }
        if(channelInfo.getChannelLabel().toUpperCase().equals("ALIPAY")){
            holder.channelImage.setImageResource(AppResources.drawable.moneyselzhifub);
        }

        holder.titleView.setText(channelInfo.getCashTitle());
        holder.subTitleView.setText(channelInfo.getCashSubTitle());
        holder.profitView.setText(channelInfo.getButtonText());

        // With cashType 0 only the button is hidden; the subtitle keeps the server text.
        if(channelInfo.getCashType() == 0){
            holder.profitView.setVisibility(View.GONE);
        }else {
            // The balance is in hundredths, e.g. 12345 is shown as 余额:123.45元.
            holder.subTitleView.setText(String.format("余额:%.2f元", channelInfo.getCashBalance() / 100.0f));
            holder.profitView.setVisibility(View.VISIBLE);
            holder.profitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("profitBtn click info :"+channelInfo.getChannelLabel());
                    startWithdraw(channelInfo);
                }
            });

            // The span starts at index 3, after the three characters of "余额:", so only the amount
            // and 元 are colored orange.
            WebApplication.getInstance().setTextColorSpan(holder.subTitleView,3,holder.subTitleView.getText().toString().length(),AppResources.color.orangecolor);
        }
        

        return convertView;
    }

    /**
     * BALANCE runs the deleted-card check. UNION with cashType 1 depends on the user: with a
     * withdraw password set the bank card is checked; otherwise only a boss (getIsBoss 1) gets
     * the password dialog and others get a toast. Any other label does nothing. The withdraw
     * password is the pay password: TakeMoneyInputDialog marks it set in PayPwdStatus.
     */
    private void startWithdraw(WithdrawChannelInfo channelInfo){
        if(channelInfo.getChannelLabel().toUpperCase().equals("BALANCE")){
            // A new cached pool is created for each check task.
            DeletedCardCheckTask task = new DeletedCardCheckTask(this.activity, channelInfo,
                    AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
        else if(channelInfo.getChannelLabel().toUpperCase().equals("UNION") && channelInfo.getCashType() == 1){
            // With no logged-in account, UNION does nothing.
            User user = WebApplication.getInstance().getAccount();
            if(user != null) {
                //判断用户是否设置取款密码
                if (WebApplication.getInstance().getUserDetailInfo().getPayPwdStatus() == 1) {
                    //设定了取款密码
                    BankCardCheckTask task = new BankCardCheckTask(this.activity,
                            AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg,channelInfo);
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    //用取款密码框
                    if(user.getIsBoss() ==1) {
                        TakeMoneyInputDialog dialogPwd = new TakeMoneyInputDialog();
                        dialogPwd.setMobileAndChannel(WebApplication.getInstance().getAccount().getMobile(), channelInfo);
                        // The dialog needs the activity to be a FragmentActivity for its support
                        // fragment manager.
                        dialogPwd.show(((FragmentActivity) activity).getSupportFragmentManager(), "TakeMoneyInputDialog");
                    }else {
                        ToastUtils.showToast(this.activity,"只有管理员才能进行提现操作哦");
                    }
                }
            }
        }
    }

    static class ChannelViewHolder {
        ImageView channelImage;
        TextView titleView;
        TextView subTitleView;
        TextView profitView;
    }

    /**
     * Static, so it takes the context and channel explicitly. It shows the rebind dialog only when
     * the card info reports isdeleted "1"; other results do nothing.
     */
    private static class DeletedCardCheckTask extends CheckCardInfoTask {

        WithdrawChannelInfo channelInfo;
        public DeletedCardCheckTask(Activity context, WithdrawChannelInfo channelInfo,int loadMsgResid, int loadFailedMsgResid) {
            super(context, loadMsgResid, loadFailedMsgResid);
            this.channelInfo = channelInfo;
        }

        public void onCardChecked(BaseEntry<CheckCardInfo> result) {
            if(result.getData() != null && result.getData().getIsdeleted() != null && result.getData().getIsdeleted().equals("1")){
                WebApplication.getInstance().showRebindCardDialog(this.context,result.getData());
            }

        }

        @Override
        public void onResult(Object result) {
            // The parent task hands back an Object, which is cast to the card-check entry.
            onCardChecked((BaseEntry<CheckCardInfo>) result);
        }
    }

    /**
     * Handles a bank-card lookup: with status "1" and no card data it opens AddBackCardActivity
     * with 501, and a POST bank code only shows a toast. Other results do nothing here.
     */
    private class BankCardCheckTask extends BankCardInfoTask {
        private WithdrawChannelInfo channelInfo;

        @Override
        public void onResult(Object result) {
            checkBankCard((BaseEntry<BankCardInfo>) result);
        }

        public BankCardCheckTask(Context context, int loadMsgResid, int loadFailedMsgResid,WithdrawChannelInfo cInfo) {
            super(context, loadMsgResid, loadFailedMsgResid);
            this.channelInfo = cInfo;
        }


        public void checkBankCard(BaseEntry<BankCardInfo> result) {
            if(result != null&&result.getStatus().equals("1")) {
                if(result.getData() == null ) {
                    AddBackCardActivity.start(this.context,501);
				}
                else if(result.getData().getBankcode().toUpperCase().equals("POST")){
                    ToastUtils.showToast(this.context,"提现银行卡不支持邮储银行");
                }
            }

        }
    }
}
