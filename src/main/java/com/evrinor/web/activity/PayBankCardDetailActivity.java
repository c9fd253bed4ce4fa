/*
 * Shows one saved pay card and lets the user delete it after confirming. start passes the card as
 * a serializable extra. onCreate shows it as a one-item list through PayBankCardAdapter, then
 * fills the holder, phone and time fields. The delete button opens a MessageDialog, and only its
 * confirm button runs DeleteCardTask with the card's id. Another status than "1" toasts the
 * server's message and keeps the screen open.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.PayBankCardAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 描述: 付款卡详情. Shows one pay card in the list's card look with its holder, phone and binding
 * time; deleting it (/paybankcard/Delete) closes the screen with RESULT_OK.
 */
public class PayBankCardDetailActivity extends BaseActivity {

    public static void start(Activity activity, PayBankCardInfo card) {
        Intent it = new Intent(activity, PayBankCardDetailActivity.class);
        it.putExtra("tag_data", card);
        activity.startActivity(it);
    }

    /**
     * Read once in onCreate. It fills the views there and, through its id, feeds the delete
     * confirmation later.
     */
    private PayBankCardInfo card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybankcard_detail);
        setupWindow(false);

        card = (PayBankCardInfo) getIntent().getSerializableExtra("tag_data");

        ListView cardListView = (ListView) findViewById(R.id.cardListView);
        PayBankCardAdapter adapter = new PayBankCardAdapter(this);
        cardListView.setAdapter(adapter);
        // Wrapped in a one-item list so the same adapter that draws the card list can draw this
        // card.
        ArrayList<PayBankCardInfo> cards = new ArrayList<>();
        cards.add(card);
        adapter.setData(cards);

        ((TextView) findViewById(R.id.accountNameView)).setText(card.getStarAccountName());
        ((TextView) findViewById(R.id.mobileView)).setText(card.getMobile());
        ((TextView) findViewById(R.id.modifyTimeView)).setText(card.getModifyTime());

        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the two click listeners below can dismiss the dialog they
                // belong to.
                final MessageDialog dialog = new MessageDialog(PayBankCardDetailActivity.this);
                // The first listener runs the delete and the second only closes. Both dismiss the
                // dialog first, so it is not left open while the task's loading view shows.
                dialog.setMessage("提示", "确定删除这张付款卡？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // "" + card.getId() turns the id into the String the task expects.
                                // doInBackground reads it back as ids[0].
                                new DeleteCardTask(PayBankCardDetailActivity.this, R.string.load_default_msg,
                                        R.string.load_default_failed_msg)
                                        .executeOnExecutor(Executors.newCachedThreadPool(), "" + card.getId());
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    private class DeleteCardTask extends BaseLoadingTask<String, BaseEntry> {
        public DeleteCardTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry doInBackground(String... ids) {
            BankCardApi api = new PayBankCardApiImpl();
            try {
                return api.deleteBankCard(ids[0]);
            } catch (ExError exError) {
                // Both exceptions are only logged, and null then becomes the task's result.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Status "1" means the card was removed. The screen closes, since the card it shows no
            // longer exists.
            if (result.getStatus().equals("1")) {
                ToastUtils.showToast(PayBankCardDetailActivity.this, "删除成功");
                setResult(RESULT_OK);
                finish();
            } else {
                // The server's msg is shown as it comes. The card stays, so the user can try
                // again.
                ToastUtils.showToast(PayBankCardDetailActivity.this, result.getMsg());
            }
        }
    }
}
