/*
 * onCreate ties the bank list to the alphabetic side bar and starts LoadBanksTask. The task's
 * result either flips to the empty view or goes to showBanks. showBanks keeps the server objects
 * in banks and turns them into sorted BankInfo rows for BankListAdapter, then scrolls to the code
 * the caller passed. A tap maps the row's code back through findBank to the matching
 * CashAccountBankInfo and returns it with RESULT_OK. banks is filled only by a successful,
 * non-empty load, and the rows that can be tapped come from that same load.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BankListAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.pinyinsearch.views.QuickAlphabeticBar;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.BankInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

/**
 * 描述: 选择开户银行. The banks come from /CashAccount/banks and are listed by the pinyin of their
 * names; the picked bank goes back as a CashAccountBankInfo under Intent.EXTRA_TEMPLATE.
 */
public class CashAccountBankActivity extends BaseActivity {
    /**
     * Request code of launchForResult; the caller's onActivityResult compares with it.
     */
    public static int requestCode = 997;

    /**
     * bankCode is the bank chosen so far (may be null); the list opens scrolled to it.
     */
    public static void launchForResult(Activity activity, String bankCode) {
        Intent it = new Intent(activity, CashAccountBankActivity.class);
        // showBanks reads this back to pick the starting row; a null code matches no row, so the
        // list stays at the top.
        it.putExtra("tag_data", bankCode);
        activity.startActivityForResult(it, requestCode);
    }

    private ViewFlipper flipper;
    private ListView listView;
    private QuickAlphabeticBar alphabeticBar;
    private BankListAdapter adapter;
    /**
     * The server objects from the last successful load. The adapter holds only BankInfo copies, so
     * findBank looks results up here.
     */
    private ArrayList<CashAccountBankInfo> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashaccountbank);
        setupWindow(false);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (ListView) findViewById(R.id.list_view);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);

        adapter = new BankListAdapter(this);
        listView.setAdapter(adapter);
        // The side bar scrolls this list and uses the adapter as its section indexer to find where
        // each letter's rows begin.
        alphabeticBar.setQuickAlphabeticLv(listView);
        alphabeticBar.setSectionIndexer(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the adapter's sorted rows, not to the order of banks, so
                // the result is matched by bank code and not by index.
                BankInfo bank = (BankInfo) adapter.getItem(position);
                Intent data = new Intent();
                // If no server bank has this code, findBank returns null and the result carries a
                // null extra.
                data.putExtra(Intent.EXTRA_TEMPLATE, findBank(bank.getBankcode()));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        new LoadBanksTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * A linear scan by bank code: the first match wins when codes repeat, and null comes back when
     * none matches.
     */
    private CashAccountBankInfo findBank(String bankCode) {
        for (CashAccountBankInfo info : banks) {
            if (info.getBankCode().equals(bankCode)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The server's banks as the list adapter's rows, sorted by pinyin so the letter headers group.
     */
    private void showBanks(ArrayList<CashAccountBankInfo> list) {
        // Stored before the rows are built so a tap can always be traced back to an object of this
        // same load.
        banks = list;
        ArrayList<BankInfo> rows = new ArrayList<>();
        for (CashAccountBankInfo info : list) {
            BankInfo bank = new BankInfo();
            bank.setBankcode(info.getBankCode());
            bank.setName(info.getBankName());
            // The server gives only one name, so it fills both the name and the short name of the
            // row.
            bank.setShortName(info.getBankName());
            rows.add(bank);
        }
        // Compares the text forms of the sort keys, so the rows end up in plain character order of
        // those keys.
        Collections.sort(rows, new Comparator<BankInfo>() {
            @Override
            public int compare(BankInfo a, BankInfo b) {
                return String.valueOf(a.getSortKey()).compareTo(String.valueOf(b.getSortKey()));
            }
        });
        adapter.setData(rows);

        // The first row whose code equals the caller's code is selected; without a match the
        // selection stays at the first row.
        String bankCode = getIntent().getStringExtra("tag_data");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getBankcode().equals(bankCode)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private class LoadBanksTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<CashAccountBankInfo>>> {
        public LoadBanksTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry<ArrayList<CashAccountBankInfo>> doInBackground(Void... voids) {
            CashAccountApi api = new CashAccountApiImpl();
            try {
                return api.getCashAccountBanks();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<CashAccountBankInfo>> result) {
            // Status "1" means success. A null or empty list shows flipper child 1; otherwise
            // child 0 shows with the rows. Any other status only shows the server's message and
            // leaves banks unset.
            if (result.getStatus().equals("1")) {
                if (result.getData() == null || result.getData().size() == 0) {
                    flipper.setDisplayedChild(1);
                } else {
                    flipper.setDisplayedChild(0);
                    showBanks(result.getData());
                }
            } else {
                ToastUtils.showToast(CashAccountBankActivity.this, result.getMsg());
            }
        }
    }
}
