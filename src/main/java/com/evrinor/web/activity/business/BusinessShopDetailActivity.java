/*
 * Shows one merchant's details and lets the user collect it, pay at it or open a map.
 * openShopDetail fetches the shop by id on a background task. When the response status is "1", it
 * starts this activity with the shop under "tag_data". onCreate reads that extra into shopInfo and
 * binds every view from it, so the extra must be present. The tasks share state through shopInfo:
 * CollectTask updates its collect flag and redraws the icon through updateCollectionIcon, and
 * BuyCheckTask reads it for the pay screen or for the opening-hours toast.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.core.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.DisplayUtil;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.map.AmapActivity;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class BusinessShopDetailActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private ConvenientBanner banner;

    private TextView descView;
    private TextView shopNameView;
    private TextView serviceScoreView;

    private TextView mccView;

    private AppCompatRatingBar ratingBar;

    private ImageView collectionView;

    private ImageView logoView;

    private RoundTextView buyButton;

    private BusinessShopInfo shopInfo;

    private View mapLayout;

    /**
     * Each call builds a new cached thread pool for this single request, and the shop id is the
     * task's only parameter, reaching doInBackground as values[0].
     */
    public static void openShopDetail(Context context, int shopId) {
        new ShopInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
            .executeOnExecutor(Executors.newCachedThreadPool(), shopId);
    }

    /**
     * Declared static, so it holds no reference to a detail activity; its only effect is starting
     * the detail screen from the caller's context.
     */
    private static class ShopInfoTask extends BaseLoadingTask<Integer, BaseEntry<BusinessShopInfo>> {

        public ShopInfoTask(Context context, int messageId, int failMsgId) {
            super(context, messageId, failMsgId);
        }

        @Override
        public BaseEntry<BusinessShopInfo> doInBackground(Integer... values) {
            BusinessShopApi api = new BusinessShopApiImpl();
            try {
                // API exceptions are printed and swallowed, so doInBackground returns null in that case.
                return api.getShopById(values[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<BusinessShopInfo> result) {
            // A status of "1" counts as success, and any other status opens nothing; CLEAR_TOP
            // clears activities sitting above an existing detail screen in the task.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, BusinessShopDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessshopdetailinfo);
        buyButton = (RoundTextView) findViewById(R.id.buyBtn);
        mapLayout = findViewById(R.id.mapLayout);
        logoView = (ImageView) findViewById(R.id.logoView);
        collectionView = (ImageView) findViewById(R.id.collectionView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        serviceScoreView = (TextView) findViewById(R.id.serviceScoreView);
        mccView = (TextView) findViewById(R.id.mccView);
        descView = (TextView) findViewById(R.id.descView);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.rb);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        // Must be read before the bindings below, since all of them read shopInfo.
        shopInfo = (BusinessShopInfo) getIntent().getSerializableExtra("tag_data");
        actionBar.setMenuButtonText("如何入驻");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The menu button opens a web page through the application's startWebActivity with
                // an empty string and the "be_join" key.
                WebApplication.getInstance().startWebActivity(BusinessShopDetailActivity.this, "", "be_join");
            }
        });
        Picasso.get().load(shopInfo.getShopImg()).into(logoView);
        mccView.setText(shopInfo.getMCCCode());
        serviceScoreView.setText("服务评价：" + shopInfo.getServiceScore());
        shopNameView.setText(shopInfo.getBusinessName());
        descView.setText(shopInfo.getDesc());
        ratingBar.setIsIndicator(true);
        // The cast applies to getPopularity() before the division, so the division is done in
        // float and keeps fractions: a popularity of 90 gives 90 / 20 = 4.5 stars, and 100 gives
        // 5.
        float ratingCount = (float) shopInfo.getPopularity() / 20;
        ratingBar.setRating(ratingCount);
        DisplayUtil.getScreenWidth(this);
        updateCollectionIcon();
        // Any value other than 1 greys out the pay button, puts the opening hours in its label and
        // disables it. As a result, BuyCheckTask is started from a click only when the flag is 1.
        if (shopInfo.getIsCanBuy() != 1) {
            buyButton.getDelegate().a(getResources().getColor(R.color.txt_low_gray));
            buyButton.setText("买单(营业时间(" + shopInfo.getUseTime() + ")");
            buyButton.setEnabled(false);
        }

        collectionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The requested state is the opposite of the icon's selected state, which
                // updateCollectionIcon keeps equal to shopInfo's collect flag. Tapping a collected
                // shop sends false (0), and tapping an uncollected one sends true (1).
                new CollectTask(BusinessShopDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool(), !collectionView.isSelected());
            }
        });

        // Each banner page gets a BannerImageHolder and shows one URL from the shop's detail image
        // list.
        banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {

            @Override

            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, shopInfo.getDetailImgList()).a(new int[]{R.drawable.ic_page_indicator,R.drawable.ic_page_indicator_focused}).a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            .a(new com.bigkoo.convenientbanner.c.b() {

                @Override
                public void a(int position) {

                }
            });

        //开始自动翻页
        banner.a(3000);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Runs with no parameters; the server's answer alone decides whether the pay
                // screen opens.
                new BuyCheckTask(BusinessShopDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        mapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AmapActivity.start(BusinessShopDetailActivity.this);
            }
        });
    }

    private class BuyCheckTask extends BaseLoadingTask<Void, BaseEntry<Boolean>> {

        public BuyCheckTask(Context context, int messageId, int failMsgId) {
            super(context, messageId, failMsgId);
        }

        @Override
        public BaseEntry<Boolean> doInBackground(Void... values) {
            BusinessShopApi api = new BusinessShopApiImpl();
            try {
                return api.getShopSummary();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<Boolean> result) {
            // Status "1" opens the pay screen with the current shopInfo; any other status only
            // shows a toast with the shop's opening hours.
            if (result.getStatus().equals("1")) {
                BuyBusinessShopActivity.start(context, shopInfo);
            } else {
                ToastUtils.showToast(context, "商户营业时间为" + shopInfo.getUseTime());
            }
        }
    }

    /**
     * Sends the collect or uncollect request for this shop, then copies the accepted state into
     * shopInfo and the icon.
     */
    private class CollectTask extends BaseLoadingTask<Boolean, BaseEntry> {

        /**
         * Holds the requested state from doInBackground() so that onResult applies the same value.
         */
        private Boolean isCollect = false;

        public CollectTask(Context context, int messageId, int failMsgId) {
            super(context, messageId, failMsgId);
        }

        @Override
        public BaseEntry doInBackground(Boolean... values) {
            BusinessShopApi api = new BusinessShopApiImpl();
            try {
                isCollect = values[0];
                // The boolean parameter is sent as 1 for collect and 0 for uncollect, together
                // with the shop id and its business category.
                return api.updateShopStatus(shopInfo.getId(), shopInfo.getBusinessCategory(), values[0] ? 1 : 0);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Only a "1" status changes shopInfo. Otherwise the server message is shown and the
            // icon keeps its previous state, so the next tap sends the same request again.
            if (result.getStatus().equals("1")) {
                if (isCollect) {
                    shopInfo.setIsCollect(1);
                } else {
                    shopInfo.setIsCollect(0);
                }
                updateCollectionIcon();
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        banner.a(3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.a();
    }

    /**
     * The selected flag also serves as the collect state that the click listener inverts, so it
     * must be set together with the image; any collect value other than 1 counts as not collected.
     */
    private void updateCollectionIcon() {
        if (shopInfo.getIsCollect() == 1) {
            collectionView.setImageResource(R.drawable.collection);
            collectionView.setSelected(true);
        } else {
            collectionView.setImageResource(R.drawable.uncollection);
            collectionView.setSelected(false);
        }
    }

    /**
     * Creates one rounded, centre-cropped image view per holder with a 5 dp corner radius.
     * UpdateUI loads the page's image URL into that same view with Picasso, so createView has to
     * run on a holder before UpdateUI.
     */
    public class BannerImageHolder implements Holder<String> {

        private RoundedImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new RoundedImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(DisplayUtil.dpToPx(5.0F));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Picasso.get().load(data).into(imageView);
        }
    }
}
