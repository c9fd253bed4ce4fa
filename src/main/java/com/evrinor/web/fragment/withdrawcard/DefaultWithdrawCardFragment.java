/*
 * Shows the shop's default withdraw card, with the holder name and account number masked, and
 * offers to add a card or open the full card list. createView binds the views and click handlers.
 * onFirstLoad, onRefresh and onResume each start LoadDefaultCardTask, which fetches the default
 * card for the current user's shop id off the main thread. A card in the result selects
 * ViewFlipper child 1, and an empty result selects child 0. A failure replaces the empty view's
 * action label with a retry label, which the click handler checks.
 */
package com.evrinor.web.fragment.withdrawcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.common.res.R;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.withdraw.WithdrawCardListActivity;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

import java.util.concurrent.Executors;

public class DefaultWithdrawCardFragment extends BaseFragment {
    private View switchView;
    private ViewFlipper flipper;
    private TextView emptyClickView;
    private TextView emptyTextView;
    private TextView accountNameView;
    private TextView accountNoView;

    public static DefaultWithdrawCardFragment newInstance() {
        DefaultWithdrawCardFragment fragment = new DefaultWithdrawCardFragment();
        return fragment;
    }

    public DefaultWithdrawCardFragment() {// 必须有
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createView = inflater.inflate(
                R.layout.fragment_default_withdrawcard, container, false);

        switchView = createView.findViewById(R.id.switchView);
        flipper = (ViewFlipper) createView.findViewById(R.id.viewFlipper);
        emptyClickView = (TextView) createView.findViewById(R.id.nullDataClickView);
        emptyTextView = (TextView) createView.findViewById(R.id.nullTextView);
        accountNameView = (TextView) createView.findViewById(R.id.accountNameView);
        accountNoView = (TextView) createView.findViewById(R.id.accountNoView);


        // These are the initial empty-state text and action. updateCard and showLoadError
        // overwrite both later.
        emptyTextView.setText("暂无到账卡");
        emptyClickView.setVisibility(View.VISIBLE);

        emptyClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the label text. The label set by showLoadError
                // reloads. Any other text, including the label set by updateCard, opens
                // AddBackCardActivity with the fixed value 501.
                if (emptyClickView.getText().toString().equals("重新获取")) {
                    onRefresh();
                } else {
                    AddBackCardActivity.start(getContext(), 501);
                }
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawCardListActivity.start(getActivity());
            }
        });

        return createView;
    }

    @Override
    protected void onViewCreated(View createdView) {

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onFirstLoad() {
        new LoadDefaultCardTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads through onRefresh, so the default card is refetched after the user
        // returns from AddBackCardActivity or WithdrawCardListActivity.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        new LoadDefaultCardTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * BaseLoadingTask receives the activity plus the progress and error message resources. This
     * subclass supplies the background call and the handling of its result.
     */
    private class LoadDefaultCardTask extends BaseLoadingTask<Void, BaseEntry<WithDrawCard>> {
        public LoadDefaultCardTask(Activity activity, int progressResId, int errorResId) {
            super(activity, progressResId, errorResId);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... params) {
            WithDrawCardApi api = new WithDrawCardApiImpl();
            try {
                // The shop id becomes a string by concatenation. If getUserDetailInfo() returns
                // null, the NullPointerException is caught by the Exception branch and the method
                // returns null.
                return api.getDefaultCard("" + WebApplication.getInstance().getUserDetailInfo().getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<WithDrawCard> t) {
            updateCard(t);
        }

        @Override
        public void onFailed() {
            showLoadError(null);
        }

        /**
         * Only status "1" changes the screen. A card goes to child 1 through showCard, and missing
         * data goes to child 0 with the add label. Any other status leaves the views as they were,
         * and card itself must be non-null.
         */
        public void updateCard(BaseEntry<WithDrawCard> card) {
            if (card.getStatus().equals("1")) {
                if (card.getData() != null) {
                    flipper.setDisplayedChild(1);
                    showCard(card.getData());
                } else {
                    flipper.setDisplayedChild(0);
                    emptyTextView.setText("暂无到账卡");
                    emptyClickView.setText("添加到账卡");
                }
            }
        }

        /**
         * Acts only on a null entry, which is what onFailed passes. It rewrites the empty view's
         * message and action to the failure text and the retry label without switching the flipper
         * child.
         */
        public void showLoadError(BaseEntry<WithDrawCard> t) {
            if (t == null) {
                emptyTextView.setText("获取到账卡失败");
                emptyClickView.setText("重新获取");
            }
        }
    }

    /**
     * Shows the name masked except its last character with the bank name in parentheses, so "Lee"
     * at bank "B" gives "**e(B)". The number is grouped in fours with its middle masked.
     */
    private void showCard(WithDrawCard card) {
        accountNameView.setText(card.getStarLastAccountName() + "(" + card.getBankName() + ")");
        accountNoView.setText(card.getSpaceMidStarAccountNo());
    }
}
