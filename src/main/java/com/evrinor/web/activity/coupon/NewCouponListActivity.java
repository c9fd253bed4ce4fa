/*
 * Shows the coupons passed in the "tag_data" extra as a list, with their summed amount displayed
 * above a bottom bar. Tapping the bar opens the product purchase screen, and the close view
 * finishes. Opening fades in with alpha_in, and finishing fades out with alpha_out.
 */
package com.evrinor.web.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.CouponAdapter;
import cn.com.app.base.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.BuyProductsActivity;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;

import java.util.ArrayList;

public class NewCouponListActivity extends BaseActivity {

    private View closeView;
    private ListView couponListView;
    private CouponAdapter couponAdapter;
    private View bottomLayout;
    private TextView amountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_couponlist);

        this.closeView = findViewById(R.id.closeView);
        this.couponListView = (ListView) findViewById(R.id.listView);
        this.bottomLayout = findViewById(R.id.bottomLayout);
        this.amountView = (TextView) findViewById(R.id.amountView);
        this.couponAdapter = new CouponAdapter(this);

        // Expects an ArrayList<CouponInfo> under "tag_data". Amounts are summed into an int, so
        // coupons of 10 and 20 show "30元".
        ArrayList<CouponInfo> datas = (ArrayList<CouponInfo>) getIntent().getSerializableExtra("tag_data");
        int amount = 0;
        for (CouponInfo data : datas) {
            amount += data.getAmount();
        }

        this.amountView.setText(amount + "元");
        this.couponAdapter.setData(datas);

        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        this.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BuyProductsActivity.launch(NewCouponListActivity.this);
            }
        });

        this.couponListView.setAdapter(this.couponAdapter);

        // Sets the entry animation only; the exit animation is set in finish.
        this.overridePendingTransition(R.anim.alpha_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.alpha_out);
    }
}
