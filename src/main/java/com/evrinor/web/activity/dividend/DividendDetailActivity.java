/*
 * Shows one dividend in detail. onCreate first fills the type, after-tax amount and time from the
 * DividendInfo passed under "tag_data". DetailTask then fetches the full record by that row's id
 * and guid and overwrites all six views. A missing extra closes the screen before any view is
 * touched. On a failed status the row's own values stay and the server's message is shown.
 */
package com.evrinor.web.activity.dividend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

/**
 * 一笔收益的详情（/Dividend/Detail，按明细行的 Id 和 Guid）：类型、税前金额、代扣税费、实得、时间、说明。
 */
public class DividendDetailActivity extends BaseActivity {

    public static void start(Context context, DividendInfo info) {
        Intent intent = new Intent(context, DividendDetailActivity.class);
        // With CLEAR_TOP, if this screen is already in the task, the screens above it are cleared
        // rather than another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", info);
        context.startActivity(intent);
    }

    private TextView typeView;
    private TextView dividendView;
    private TextView taxView;
    private TextView afterTaxView;
    private TextView timeView;
    private TextView remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividenddetail);

        DividendInfo info = (DividendInfo) getIntent().getSerializableExtra("tag_data");
        if (info == null) {
            // finish() does not end onCreate, so the return is what keeps the code below from
            // reading a null info.
            finish();
            return;
        }

        typeView = (TextView) findViewById(R.id.typeView);
        dividendView = (TextView) findViewById(R.id.dividendView);
        taxView = (TextView) findViewById(R.id.taxView);
        afterTaxView = (TextView) findViewById(R.id.afterTaxView);
        timeView = (TextView) findViewById(R.id.timeView);
        remarkView = (TextView) findViewById(R.id.remarkView);

        // The row's own values show until the detail arrives.
        typeView.setText(info.getTypeName());
        // %.2f rounds to two decimals, so 12.5 shows as ￥12.50; the same format is used again once
        // the detail arrives.
        afterTaxView.setText(String.format("￥%.2f", info.getAfterTaxDividend()));
        timeView.setText(info.getTime());

        // The two values arrive in doInBackground as params[0] and params[1], in this order: the
        // id, then the guid.
        new DetailTask().executeOnExecutor(Executors.newCachedThreadPool(), info.getId(), info.getGuid());
    }

    private class DetailTask extends BaseLoadingTask<String, BaseEntry<DividendDetailInfo>> {

        public DetailTask() {
            super(DividendDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<DividendDetailInfo> doInBackground(String... params) {
            DividendApi api = new DividendApiImpl();
            try {
                return api.getDividendDetail(params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<DividendDetailInfo> result) {
            // The detail is applied only when the status is "1" and data is present. Until then
            // dividendView, taxView and remarkView keep whatever the layout gives them.
            if (result.getStatus().equals("1") && result.getData() != null) {
                DividendDetailInfo detail = result.getData();
                typeView.setText(detail.getTypeName());
                dividendView.setText(String.format("￥%.2f", detail.getDividend()));
                taxView.setText(String.format("￥%.2f", detail.getTax()));
                afterTaxView.setText(String.format("￥%.2f", detail.getAfterTaxDividend()));
                timeView.setText(detail.getTime());
                remarkView.setText(detail.getRemark());
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
