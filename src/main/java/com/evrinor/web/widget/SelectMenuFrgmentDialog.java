/*
 * Shows a two-page bottom sheet in a ViewFlipper: the first page lists the cards given to the
 * constructor, and the second lists the pay channels loaded for the card that was tapped. Tapping
 * a card records it as selectedCard and, unless selectable is set, starts LoadChannelsTask with
 * the card id. A successful, non-empty result fills the channel adapter and flips to the second
 * page. Choosing a channel reports it to the listener together with selectedCard. The back button
 * returns to the card page, and the close button dismisses the sheet.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BankCardAdapter;
import cn.com.a.a.adapter.PayChannelAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 付款方式选择：先选银行卡，再选该卡可用的支付通道。With setSelectable(true) picking a card is
 * the whole choice (the channel passed on is null). The dialog stays open after a pick; the host
 * dismisses it once it has applied the choice.
 */
public class SelectMenuFrgmentDialog extends DialogFragment {

    private static final int PAGE_CARDS = 0;
    private static final int PAGE_CHANNELS = 1;

    /**
     * Null only in a copy rebuilt by the system, which onCreate dismisses.
     */
    private ArrayList<PayBankCardInfo> cards;
    private PayChannelInfo selectedChannel;
    private PayBankCardInfo selectedCard;
    private boolean selectable = false;
    private OnChannelSelectedListener listener;

    private ViewFlipper flipper;
    private TextView titleView;
    private View backView;
    private PayChannelAdapter channelAdapter;

    /**
     * Only for the system, which recreates fragments after a restart; such a copy has no cards and
     * closes itself.
     */
    public SelectMenuFrgmentDialog() {
    }

    public SelectMenuFrgmentDialog(ArrayList<PayBankCardInfo> cards) {
        this.cards = cards;
    }

    /**
     * Opens with the card and channel in use marked.
     */
    public SelectMenuFrgmentDialog(PayChannelInfo selectedChannel, PayBankCardInfo selectedCard,
                                   ArrayList<PayBankCardInfo> cards) {
        this.cards = cards;
        this.selectedChannel = selectedChannel;
        this.selectedCard = selectedCard;
    }

    /**
     * True: a card is all that is picked.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppResources.style.WidgetBottomDialogStyle);
        // The system rebuilds fragments through the empty constructor, so the cards and listener
        // passed in code are lost; such a copy dismisses itself at once.
        if (cards == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.widget_select_menu_dialog, container, false);
        flipper = (ViewFlipper) view.findViewById(AppResources.id.menuFlipper);
        titleView = (TextView) view.findViewById(AppResources.id.menuTitleView);
        backView = view.findViewById(AppResources.id.menuBackView);
        ListView cardListView = (ListView) view.findViewById(AppResources.id.cardListView);
        ListView channelListView = (ListView) view.findViewById(AppResources.id.channelListView);

        // The adapter receives the card in use so it can mark it; setCard moves the mark when
        // another card is tapped.
        final BankCardAdapter cardAdapter = new BankCardAdapter(getActivity(), selectedCard);
        cardAdapter.setData(cards);
        cardListView.setAdapter(cardAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PayBankCardInfo card = (PayBankCardInfo) cardAdapter.getItem(position);
                // selectedCard is set before the channels load, so a channel picked later is
                // reported together with this card.
                selectedCard = card;
                cardAdapter.setCard(card);
                if (selectable) {
                    if (listener != null) {
                        listener.onSelected(null, card);
                    }
                } else {
                    // The card id is turned into a string because the task takes String
                    // parameters.
                    new LoadChannelsTask(getActivity()).executeOnExecutor(Executors.newCachedThreadPool(),
                            card.getId() + "");
                }
            }
        });

        channelAdapter = new PayChannelAdapter(getActivity(), selectedChannel);
        channelAdapter.setOnSelectListener(new PayChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onSelect(PayChannelInfo info) {
                selectedChannel = info;
                if (listener != null) {
                    listener.onSelected(info, selectedCard);
                }
            }
        });
        channelListView.setAdapter(channelAdapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back leaves the loaded channels in the adapter; tapping a card loads them
                // again.
                showPage(PAGE_CARDS);
            }
        });
        view.findViewById(AppResources.id.menuCloseView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw when the state has already been saved.
                dismissAllowingStateLoss();
            }
        });
        // The sheet always opens on the card page.
        showPage(PAGE_CARDS);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog and its window exist by onStart; full width and bottom gravity make the
        // dialog sit as a bottom sheet.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showPage(int page) {
        flipper.setDisplayedChild(page);
        // INVISIBLE rather than GONE keeps the back button's space in the layout while the card
        // page is shown.
        backView.setVisibility(page == PAGE_CHANNELS ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(page == PAGE_CHANNELS ? "选择支付通道" : "选择付款银行卡");
    }

    /**
     * Loads the channels open to one card; params: the card id.
     */
    private class LoadChannelsTask extends BaseLoadingTask<String, BaseEntry<ArrayList<PayChannelInfo>>> {

        LoadChannelsTask(Activity activity) {
            super(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<ArrayList<PayChannelInfo>> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                // Any exception is logged, and the task returns null.
                return api.getPayChannels(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<PayChannelInfo>> result) {
            // The dialog may have been closed while the channels loaded, and a detached fragment
            // has no activity or views to update.
            if (!isAdded()) {
                return;
            }
            // Status "1" with at least one channel flips to the channel page; status "1" with no
            // channels only shows a toast and leaves the card page in view; any other status shows
            // the server's message.
            if (result.getStatus().equals("1") && result.getData() != null && result.getData().size() > 0) {
                channelAdapter.setData(result.getData());
                showPage(PAGE_CHANNELS);
            } else if (result.getStatus().equals("1")) {
                ToastUtils.showShortToast(getActivity(), "该银行卡暂无可用的支付通道");
            } else {
                ToastUtils.showShortToast(getActivity(), result.getMsg());
            }
        }
    }

    public interface OnChannelSelectedListener {
        void onSelected(PayChannelInfo payChannelInfo, PayBankCardInfo payBankCardInfo);
    }
}
