/*
 * Lets the user pick one coupon from a UseCouponInfo and returns it to the caller. Usable coupons
 * are listed first, followed by unusable ones if any, while the header counts only usable ones.
 * Tapping a locked coupon shows a notice and keeps the screen open; any other tap returns that
 * coupon. Leaving through the finish view returns no data.
 */
package com.evrinor.web.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.CouponAdapter;
import cn.com.app.base.res.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.util.ArrayList;

public class SelCouponListActivity extends BaseActivity {

    /**
     * Started for result with request code 502, which the caller must match in its
     * onActivityResult.
     */
    public static void launch(Activity activity, UseCouponInfo data) {
        Intent it = new Intent(activity, SelCouponListActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("tag_data", data);
        activity.startActivityForResult(it, 502);
    }

    private View finishView;
    private TextView countView;
    private ListView couponListView;
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_couponlist);

        this.couponListView = (ListView) findViewById(R.id.listView);
        this.finishView = findViewById(R.id.finishView);
        this.countView = (TextView) findViewById(R.id.couponcountView);
        this.couponAdapter = new CouponAdapter(this);

        UseCouponInfo useCouponInfo = (UseCouponInfo) getIntent().getSerializableExtra("tag_data");
        // Copying the usable list keeps addAll from changing UseCouponInfo's own list. getAble
        // must be non-null here, while getDisable may be null.
        ArrayList<CouponInfo> datas = new ArrayList<CouponInfo>(useCouponInfo.getAble());
        if (useCouponInfo.getDisable() != null)
            datas.addAll(useCouponInfo.getDisable());
        // For example, 3 usable and 2 unusable coupons give 5 rows under the header "可使用优惠券(3张)".
        this.countView.setText(String.format("可使用优惠券(%s张)", useCouponInfo.getAble().size()));
        this.couponAdapter.setData(datas);
        this.couponAdapter.setListener(new CouponAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(CouponInfo data) {
                // A locked value of 1 blocks selection, and the dialog's single button only closes
                // it.
                if (data.getLocked() == 1) { //【弹出提示】
                    final MessageDialog dialog = new MessageDialog(SelCouponListActivity.this);
                    dialog.setMessageAndButtons("提示",
                            "该优惠券未支付已锁定，24小时后退还，请选择其他优惠券",
                            "我知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, null);
                    dialog.show();
                } else { //【返回数据】
                    // Selection checks only the locked flag, not which list the coupon came from.
                    // The coupon is returned under Intent.EXTRA_TEMPLATE with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_TEMPLATE, data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        this.finishView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        this.couponListView.setAdapter(this.couponAdapter);

        // Enters with modal_in; the exit fade is set in finish.
        this.overridePendingTransition(R.anim.modal_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.alpha_out);
    }
}
