/*
 * Fills four text lines of a withdrawal result from the WithDrawDetailsInfo passed under
 * "tag_data". Each line goes through showLine, which hides the line when its value is missing. The
 * done button only closes the screen.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;

import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;

/**
 * 提现结果：提现申请已提交，显示提现金额、手续费、到账银行卡和预计到账时间（服务器没给的项不显示）。
 */
public class WithdrawalsResultActivity extends BaseActivity {

    public static void start(Context context, WithDrawDetailsInfo info) {
        Intent starter = new Intent(context, WithdrawalsResultActivity.class);
        starter.putExtra("tag_data", info);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_withdrawals_result);
        WithDrawDetailsInfo info = (WithDrawDetailsInfo) getIntent().getSerializableExtra("tag_data");
        // A missing extra becomes an empty object, so the getters below run on an instance rather
        // than on null.
        if (info == null) {
            info = new WithDrawDetailsInfo();
        }
        showLine((TextView) findViewById(AppResources.id.amountView), "¥", info.getAmount());
        // 元 is appended only to a commission that is present, so a null commission stays null and
        // its line hides; "2.00" shows as 手续费：2.00元.
        showLine((TextView) findViewById(AppResources.id.commissionView), "手续费：", info.getCommission() == null ? null : info.getCommission() + "元");
        String card = info.getBankName();
        // The account number is added in brackets only when both parts exist; with no bank name
        // the line hides even if a number is present.
        if (card != null && info.getAccountNo() != null) {
            card = card + "（" + info.getAccountNo() + "）";
        }
        showLine((TextView) findViewById(AppResources.id.cardView), "到账银行卡：", card);
        showLine((TextView) findViewById(AppResources.id.arriveTimeView), "预计到账：", info.getArriveTime());

        findViewById(AppResources.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A null or empty value hides the view; otherwise the label is joined to the value, so "¥" and
     * "100.00" give "¥100.00".
     */
    private void showLine(TextView view, String label, String value) {
        if (value == null || value.equals("")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(label + value);
        }
    }
}
