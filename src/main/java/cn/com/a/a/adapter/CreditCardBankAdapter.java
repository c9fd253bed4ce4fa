/*
 * Shows credit card banks as square grid cells with a logo and name. A tap starts a two-step
 * network flow that ends in an external web page. The constructor sizes each cell to a third of
 * the screen width. On a tap, users whose ID status is 0 are sent to the ID card introduction.
 * Other users trigger WithDrawCardTask, which fetches their default card. Its ID card number,
 * together with the user's name, mobile and the bank's channel id, then feeds CardAccessTask. A
 * status of "1" opens the returned URL; any other status toasts the server message.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewForExternalActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CardAccessInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

import cn.com.app.base.res.AppResources;

@SuppressWarnings("deprecation")
public class CreditCardBankAdapter extends BaseListAdapter<CreditcardBankInfo> {
    /**
     * Side length in pixels of each cell, a third of the display width with the remainder dropped.
     * For example, a width of 1081 gives 360.
     */
    private int itemSize;
    /**
     * Filled with the default display's metrics in the constructor.
     */
    private DisplayMetrics displayMetrics;

    public CreditCardBankAdapter(Context context) {
        super(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width;
        // From API 13 onward the width comes from Display.getSize. Older versions fall back to
        // getWidth, which is why deprecation warnings are suppressed for the class.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = windowManager.getDefaultDisplay().getWidth();
        }
        this.itemSize = width / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditCardBankViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(this.context);
            }
            convertView = inflater.inflate(AppResources.layout.gv_creditcardbank_item, null);
            viewHolder = new CreditCardBankViewHolder();

            viewHolder.container = convertView.findViewById(AppResources.id.layout);
            viewHolder.logoView = (ImageView) convertView.findViewById(AppResources.id.img_bank);
            viewHolder.nameView = (TextView) convertView.findViewById(AppResources.id.tv_name);
            System.out.println("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            // Only above API 19 is the cell container forced to itemSize by itemSize. Below that,
            // the inflated layout size is kept. Any exception while resizing is swallowed, and the
            // cell keeps its inflated size.
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    ViewGroup.LayoutParams lp = viewHolder.container.getLayoutParams();
                    // A container with no layout params gets new square ones instead of being
                    // skipped.
                    if (null == lp) {
                        lp = new ViewGroup.LayoutParams(itemSize, itemSize);
                    } else {
                        lp.height = itemSize;
                        lp.width = itemSize;
                    }
                    viewHolder.container.setLayoutParams(lp);
                } catch (Exception ex) {

                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CreditCardBankViewHolder) convertView.getTag();
        }

        // Logo, name and click handler are rewritten on every bind, so a recycled cell acts on the
        // bank it currently shows.
        final CreditcardBankInfo bank = items.get(position);
        Picasso.get().load(bank.getIconPath()).into(viewHolder.logoView);
        viewHolder.nameView.setText(bank.getName());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ID status of 0 opens the ID card introduction with 10 as its second argument,
                // and no network request is made.
                if (WebApplication.getInstance().getUserDetailInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(context, 10);
                } else {
                    WithDrawCardTask withDrawCardTask = new WithDrawCardTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, bank);
                    // Each tap creates a new cached thread pool to run the task.
                    withDrawCardTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    static class CreditCardBankViewHolder {
        View container;
        ImageView logoView;
        TextView nameView;
    }

    /**
     * First step of the tap flow. It fetches the current shop's default withdrawal card and then
     * starts CardAccessTask. It keeps the tapped bank so that the bank's channel id can be sent in
     * the second step.
     */
    private class WithDrawCardTask extends BaseLoadingTask {
        CreditcardBankInfo bankInfo;

        public WithDrawCardTask(Context context, int loadingMessage, int faildMessage, CreditcardBankInfo bankInfo) {
            super(context, loadingMessage, faildMessage);
            this.bankInfo = bankInfo;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Forwards the arguments given to executeOnExecutor, an empty array here, to the card
            // lookup.
            return fetchWithDrawCard((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            // Casts the result back to the type that fetchWithDrawCard returns.
            onWithDrawCardLoaded((BaseEntry<WithDrawCard>) result);
        }

        public BaseEntry<WithDrawCard> fetchWithDrawCard(Void... params) {
            BaseEntry<WithDrawCard> result = null;
            WithDrawCardApi mApi = new WithDrawCardApiImpl();
            try {
                // The shop id becomes a string by concatenation with an empty string.
                result = mApi.getDefaultCard(WebApplication.getInstance().getUserDetailInfo().getShopId() + "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void onWithDrawCardLoaded(BaseEntry<WithDrawCard> result) {
            // The ID card is sent as "" when the status is not "1" or it has no data. A failed
            // lookup (null) never gets here: the base task shows its error toast instead.
            String idCard = "";
            if (result != null && result.getStatus().equals("1")) {
                if (result.getData() != null) {
                    idCard = result.getData().getIdCard();
                }
            }
            // The second task starts whatever the card lookup returned; only the ID card value
            // sent with it changes.
            CardAccessTask cardAccessTask = new CardAccessTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            // The array order must match fetchCardAccess, which passes elements 0 to 3 to
            // getCardAccess as name, mobile, ID card and channel id.
            cardAccessTask.executeOnExecutor(Executors.newCachedThreadPool(),
                    new String[]{WebApplication.getInstance().getUserDetailInfo().getName(), WebApplication.getInstance().getUserDetailInfo().getMobile(), idCard, bankInfo.getStationChannelId()});
        }
    }

    /**
     * Second step of the tap flow. It asks the merchant API for a card access entry and then
     * either opens the entry's URL or shows its message.
     */
    private class CardAccessTask extends BaseLoadingTask {
        public CardAccessTask(Context context, int loadingMessage, int faildMessage) {
            super(context, loadingMessage, faildMessage);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchCardAccess((String[]) params);
        }

        @Override
        public void onResult(Object result) {
            showCardAccessResult((BaseEntry<CardAccessInfo>) result);
        }

        public BaseEntry<CardAccessInfo> fetchCardAccess(String... params) {
            BaseEntry<CardAccessInfo> accessInfo = null;
            MerchantApi mApi = new ApiClient();
            try {
                // Expects exactly the four values that onWithDrawCardLoaded supplies, in that
                // order.
                accessInfo = mApi.getCardAccess(params[0], params[1], params[2], params[3]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accessInfo;
        }

        public void showCardAccessResult(BaseEntry<CardAccessInfo> cardAccessInfo) {
            // Status "1" opens the data's URL in the external web view. Any other status shows the
            // server's message as a toast.
            if (cardAccessInfo.getStatus().equals("1")) {
                WebViewForExternalActivity.start(context, cardAccessInfo.getData().getUrl());
            } else {
                ToastUtils.showToast(context, cardAccessInfo.getMsg());
            }
        }
    }
}
