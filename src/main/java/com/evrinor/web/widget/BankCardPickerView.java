/*
 * Shows the pay bank cards in a list inside the picker base class b, sorts them when c() runs, and
 * hands a tapped card to an optional listener. The constructor stores its arguments and then
 * builds the view, inflating the layout into the base field a and finding its views through b().
 * c() sorts cardList in place, higher card type first and then higher support flag, before telling
 * the adapter its data changed. A tapped row goes to the listener and then e() is called, while
 * the add view opens the add-card activity.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.a.a.adapter.PickerBankCardAdapter;

import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BankCardPickerView extends com.bigkoo.pickerview.e.b {

    /**
     * Optional; while it is null, a tapped row only calls e().
     */
    private OnBankCardSelectListener selectListener;
    public void setSelectListener(OnBankCardSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private Context context;
    private View closeView;
    private View addCardView;

    private ListView listView;
    private PickerBankCardAdapter adapter;
    private ArrayList<PayBankCardInfo> cardList;
    private BankCardInfo selectedCard;
    private String selectedCardType = "";
    private Boolean flag;
    private Boolean enabled;

    /**
     * initView() runs last so that it sees every field; enabled is unboxed there, so a null
     * Boolean throws a NullPointerException.
     */
    public BankCardPickerView(Activity context, ArrayList<PayBankCardInfo> cardList, BankCardInfo selectedCard, Boolean enabled,boolean flag) {
        super(context);
        this.context = context;
        this.cardList = cardList;
        this.selectedCard = selectedCard;
        this.enabled =enabled;
        this.flag = flag;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(cn.com.app.base.res.AppResources.layout.pick_paycardview, this.a);
        closeView = b(cn.com.app.base.res.AppResources.id.closeView);
        addCardView = b(cn.com.app.base.res.AppResources.id.addPayBankView);
        listView = (ListView) b(cn.com.app.base.res.AppResources.id.list_view);
        // selectedCardType is still the empty string when the adapter is built, as this class
        // never reassigns the field.
        adapter = new PickerBankCardAdapter(context, selectedCardType, null);
        if (enabled) {
            adapter.setData(cardList);
        } else {
            adapter.setData(cardList);
        }
        listView.setAdapter(adapter);
        listView.requestFocusFromTouch();
        listView.requestFocus();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    // The row's item is cast to PayBankCardInfo, so the adapter's items must be of
                    // that type; the listener runs before e().
                    selectListener.onSelected((PayBankCardInfo) adapter.getItem(position));
                }
                e();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e();
            }
        });

        addCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the application-wide user detail info; e() is not called here.
                AddPayBankCardActivity.start(context, WebApplication.getInstance().getUserDetailInfo());
            }
        });

    }

    @Override
    public void c() {
        super.c();
        if (cardList != null) {
            // Example: cards (type 2, support 0), (1, 1), (2, 1) sort to (2, 1), (2, 0), (1, 1). A
            // null list skips the sort, but the adapter is notified either way.
            Collections.sort(cardList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    PayBankCardInfo person1 = (PayBankCardInfo) lhs;
                    PayBankCardInfo person2 = (PayBankCardInfo) rhs;
                    return compareCards(person1,person2);
                }

                public int compareCards(PayBankCardInfo lhs, PayBankCardInfo rhs) {
                    // A card with the higher card type sorts ahead; on equal card type, the higher
                    // support flag sorts ahead; cards equal in both keep their order.
                    if (lhs.getCardType() > rhs.getCardType()) return -1;
                    if (lhs.getCardType() < rhs.getCardType()) return 1;
                    if (lhs.getIsSupported() > rhs.getIsSupported()) {
                        return -1;
                    } else if (lhs.getIsSupported() < rhs.getIsSupported()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        adapter.notifyDataSetChanged();
    }


    public interface OnBankCardSelectListener {
        void onSelected(PayBankCardInfo card);
    }
}
