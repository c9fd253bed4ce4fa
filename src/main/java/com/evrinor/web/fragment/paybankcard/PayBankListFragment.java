/*
 * Lists the signed-in user's pay bank cards and lets the user open a card's details or start
 * adding a card. createView inflates the layout, reads the user detail info from WebApplication
 * once, and wires the click handlers. Every resume and refresh calls loadBankCards, which runs
 * LoadPayBankCardsTask. The task shows ViewFlipper child 0 while the request runs. When it
 * finishes, it moves to child 2 with the cards, child 3 when there are none, or child 1 when the
 * load fails.
 */
package com.evrinor.web.fragment.paybankcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.PayBankCardAdapter;
import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.PayBankCardDetailActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PayBankListFragment extends BaseFragment {
    ViewFlipper flipper;
    ListView listView;
    Button reloadButton;
    View addBankButton;
    View addCardView;

    /**
     * Shared by the item click handler, which reads the tapped card from it, and by onPostExecute,
     * which replaces its data after each successful load that has cards.
     */
    PayBankCardAdapter adapter;
    /**
     * Captured once in createView and handed to AddPayBankCardActivity, so a later change to the
     * application's user info is not seen until the view is created again.
     */
    UserDetailInfo userInfo;

    public static PayBankListFragment newInstance() {
        PayBankListFragment fragment = new PayBankListFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createdView = inflater.inflate(R.layout.fragment_paybanklist, container, false);

        userInfo = WebApplication.getInstance().getUserDetailInfo();

        flipper = (ViewFlipper) createdView.findViewById(R.id.viewflipper);
        listView = (ListView) createdView.findViewById(R.id.list_view);
        reloadButton = (Button) createdView.findViewById(R.id.reloadbtn);
        addBankButton = createdView.findViewById(R.id.addPayBankBtn);
        addCardView = createdView.findViewById(R.id.addView);

        adapter = new PayBankCardAdapter(getContext());
        listView.setAdapter(adapter);


        // Retry reruns the same load that onRefresh and onResume use.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });

        // The add button and the add view both open the same add screen with the captured
        // userInfo.
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPayBankCardActivity.start(getActivity(), userInfo);
            }
        });

        addCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPayBankCardActivity.start(getActivity(), userInfo);
            }
        });

        // position indexes the adapter's current data, so the card sent to the detail screen comes
        // from the list last set by onPostExecute.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayBankCardInfo info = (PayBankCardInfo) adapter.getItem(position);
                PayBankCardDetailActivity.start(getActivity(), info);
            }
        });

        return createdView;
    }

    @Override
    protected void onViewCreated(View createdView) {

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        loadBankCards();
    }

    /**
     * Loading on every resume refetches the list after the user returns from the add or detail
     * screen, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadBankCards();
    }

    /**
     * Each call starts a new task on a newly created cached thread pool. Nothing cancels an
     * earlier task, so overlapping loads each set the flipper when they finish.
     */
    private void loadBankCards() {
        new LoadPayBankCardsTask().executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadPayBankCardsTask extends AsyncTask<Void, Void, BaseEntry<ArrayList<PayBankCardInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Child 0 stays up only until onPostExecute, because every branch there switches to
            // another child.
            flipper.setDisplayedChild(0);
        }

        @Override
        protected BaseEntry<ArrayList<PayBankCardInfo>> doInBackground(Void... voids) {
            // Any Exception or ExError is printed and turned into null, which onPostExecute treats
            // as a failed load.
            BankCardApi api = new PayBankCardApiImpl();
            try {
                return api.getPayBankCardsPage(0, 1, 100);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (ExError exError) {
                exError.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<ArrayList<PayBankCardInfo>> result) {
            super.onPostExecute(result);
            // null means the request threw in doInBackground.
            if (result == null) {
                flipper.setDisplayedChild(1);
                return;
            }
            // Status "1" marks success. Any other status shows the server message as a toast and
            // falls back to child 1, the same child used when the request threw.
            if (result.getStatus().equals("1")) {
                // A successful response with null or empty data shows child 3 and leaves the
                // adapter's previous cards in place.
                if (result.getData() == null || result.getData().size() == 0) {
                    flipper.setDisplayedChild(3);
                } else {
                    adapter.setData(result.getData());
                    flipper.setDisplayedChild(2);
                }
            } else {
                ToastUtils.showToast(getActivity(), result.getMsg());
                flipper.setDisplayedChild(1);
            }
        }

    }

}
