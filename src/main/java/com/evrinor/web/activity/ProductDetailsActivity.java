/*
 * Shows one product and, depending on the launch mode and the viewer, offers buying or owner
 * actions: edit, share, delete and toggling the shelf status. onCreate reads the ProductInfo from
 * the Intent, wires the views and listeners in initView, then starts LoadProductTask, whose server
 * result replaces productInfo and feeds bindData. Two ObservableScrollViews are coupled: touches
 * on the bottom one are forwarded to the details one, and the details listener moves the bottom
 * one. The delete and shelve tasks report through toasts; a successful shelve reloads the product,
 * and a successful delete closes the screen.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.a.a.adapter.ImageUrlAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.DisplayUtil;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.DensityUtil;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ObservableScrollView;
import com.evrinor.web.widget.ProductShareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * Used by the anonymous listeners, the inner tasks and Glide wherever an Activity or Context
     * is needed.
     */
    private Activity activity = this;
    /**
     * Starts as the Intent copy and is replaced by the server data in onProductLoaded; bindData
     * also changes its image list in place.
     */
    private ProductInfo productInfo;
    private TextView titleText;
    private TextView priceText;
    private TextView descriptionText;
    private NoScrollListview coverListView;
    private ObservableScrollView detailsScrollView;
    private ObservableScrollView bottomScrollView;
    private View editLayout;
    private View shelvesLayout;
    private View deleteLayout;
    private View shareLayout;
    private View menuLayout;
    private View buyLayout;
    private ImageView shelvesImage;
    private CustomButtonTop titleBar;
    /**
     * Confirmation text for the delete dialog, taken from the tag_delmsg extra.
     */
    private String deleteMessage;

    /**
     * Uses a fixed default confirmation text as the delete message.
     */
    public static void start(Context context, ProductInfo productInfo, int tag_type) {
        start(context, productInfo, tag_type, "确认删除?");
    }

    /**
     * The extra keys written here must match those read in onCreate and initView; ProductInfo
     * travels as a Serializable extra.
     */
    public static void start(Context context, ProductInfo productInfo, int tag_type, String tag_delmsg) {
        Intent starter = new Intent();
        starter.putExtra("productInfo", productInfo);
        starter.putExtra("tag_type", tag_type);
        starter.putExtra("tag_delmsg", tag_delmsg);
        starter.setClass(context, ProductDetailsActivity.class);
        context.startActivity(starter);
    }

    /**
     * A value of 1 selects the buyer layout (buy shown, menu hidden); any other value shows the
     * owner menu. Also 1 when the extra is absent.
     */
    private int tagType = 1;
    private ImageUrlAdapter coverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_product_details);
        // The Intent must carry a ProductInfo, because its guid is read at once for the first
        // load.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
        tagType = getIntent().getIntExtra("tag_type", 1);
        initView();
        // Runs after initView so that bindData finds all views assigned; the guid array is passed,
        // but requestProduct reads the guid from productInfo.
        new LoadProductTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                .execute(new String[]{productInfo.getProGuid()});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        Log.i("deleteProduct", "initView: " + productInfo.toString());
        titleText = (TextView) this.findViewById(AppResources.id.tv_product_title);
        priceText = (TextView) this.findViewById(AppResources.id.tv_amount);
        floatPriceText = (TextView) this.findViewById(AppResources.id.floatProdPrice);
        floatContentText = (TextView) this.findViewById(AppResources.id.floatProdContxt);
        descriptionText = (TextView) this.findViewById(AppResources.id.tv_product_content);
        coverListView = (NoScrollListview) this.findViewById(AppResources.id.lv_cover_img);
        topBanner = (ConvenientBanner) this.findViewById(AppResources.id.cb_top_banner);
        detailsScrollView = (ObservableScrollView) this.findViewById(AppResources.id.sv_details);
        bottomScrollView = (ObservableScrollView) this.findViewById(AppResources.id.bottomScrollView);
        editLayout = this.findViewById(AppResources.id.edit_layout);
        shelvesLayout = this.findViewById(AppResources.id.shelves_layout);
        deleteLayout = this.findViewById(AppResources.id.delete_layout);
        menuLayout = this.findViewById(AppResources.id.menu_layout);
        buyLayout = this.findViewById(AppResources.id.buy_layout);
        shareLayout = this.findViewById(AppResources.id.share_layout);
        shelvesImage = (ImageView) this.findViewById(AppResources.id.img_shelves);
        titleBar = (CustomButtonTop) this.findViewById(AppResources.id.title_bar);
        deleteMessage = getIntent().getStringExtra("tag_delmsg");

        // The current user's shop id is turned into a String by concatenation and compared with
        // the product's shop id. Both branches show title button 1; only a different shop also
        // swaps its icon to the share drawable.
        if (("" + WebApplication.getInstance().getUserDetailInfo().getShopId()).equals(productInfo.getShopId())) {
            menuLayout.setVisibility(View.VISIBLE);
            titleBar.setmImageBtn1Visiable(true);
        } else {
            menuLayout.setVisibility(View.GONE);
            titleBar.setmImageBtn1Visiable(true);
            titleBar.setmImageBtn1SrcCompat(AppResources.drawable.pro_share);

        }
        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductShareDialog(activity, productInfo).display();
            }
        });


        // Overrides the ownership-based menu visibility above, so an owner opened with tagType 1
        // still sees Buy and not the menu.
        if (tagType == 1) {
            menuLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
        }
        // Merchant type 2 never sees Buy, whatever tagType is.
        if (WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
            buyLayout.setVisibility(View.GONE);
        }
        bindListeners();
    }

    /**
     * After 700 ms, jumps the given view to its end, but only if the details content is scrollable
     * by the 500 px rule and the last scrollY recorded by the details listener is under 500.
     */
    public void scrollDownDelayed(final ScrollView scrollView) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isDetailScrollable() && scrollY < 500) scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 700);
    }

    private void bindData() {

        // Always prints two decimals: 12.5 becomes "12.50" and 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // A price of exactly 0 shows the fixed placeholder text instead of a number; the float
        // price view follows the same rule.
        priceText.setText(productInfo.getPrice() == 0 ? "面议" : decimalFormat.format(productInfo.getPrice()));
        floatPriceText.setText(productInfo.getPrice() == 0 ? "面议" :decimalFormat.format(productInfo.getPrice()));
        floatContentText.setText(productInfo.getProName());
        DisplayUtil.init(this);
        // Converts 12dp to pixels for the size passed with the decimal digits below.
        int datumFontSize = DisplayUtil.dpToPx(12f);
        if(!priceText.getText().equals("面议")){
            // The range runs from length minus 2 to length, which is the two decimal digits: for
            // "12.50" it is characters 3 to 5, "50".
            WebApplication.getInstance().setTextSizeSpan(priceText, decimalFormat.format(productInfo.getPrice()).length() - 2, decimalFormat.format(productInfo.getPrice()).length(), datumFontSize);
            WebApplication.getInstance().setTextSizeSpan(floatPriceText, decimalFormat.format(productInfo.getPrice()).length() - 2, decimalFormat.format(productInfo.getPrice()).length(), datumFontSize);
        }
        // Status "-1" shows the pro_up icon and any other status shows pro_down, matching the
        // toggle in shelvesLayout's listener.
        if (productInfo.getStatus().equals("-1")) {
            shelvesImage.setImageDrawable(getResources().getDrawable(AppResources.drawable.pro_up));
        } else {
            shelvesImage.setImageDrawable(getResources().getDrawable(AppResources.drawable.pro_down));
        }

        // Hides the description when it is null or empty; the text is still set afterwards.
        if (productInfo.getContent() == null || productInfo.getContent().equals("")) {
            descriptionText.setVisibility(View.GONE);
        }
        descriptionText.setText(productInfo.getContent());
        titleText.setText(productInfo.getProName());

        // The banner pages are the cover image URLs; page swiping is turned off on its ViewPager.
        topBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, productInfo.getCoverImgs());
        topBanner.setClipChildren(false);
        topBanner.getViewPager().setCanScroll(false);
        // Creates the image list if missing, then puts the cover images at its front, so the list
        // shows the covers first and then the other images.
        if (productInfo.getImgList() == null) {
            productInfo.setImgList(new ArrayList<String>());
        }
        if (productInfo.getCoverImgs() != null) {
            productInfo.getImgList().addAll(0, productInfo.getCoverImgs());
        }
        coverAdapter = new ImageUrlAdapter(productInfo.getImgList(), activity);
        coverListView.setAdapter(coverAdapter);

        scrollDownDelayed(bottomScrollView);
    }

    /**
     * True only when the content is more than 500 px taller than the viewport: a 1000 px viewport
     * with 1600 px content gives true, 1400 px gives false. A false result also removes the scroll
     * listener, ending the coupling; with no child it returns false.
     */
    public boolean isDetailScrollable() {
        View view = detailsScrollView.getChildAt(0);

        if (view != null) {
            int height = view.getHeight();

            System.out.println("svDetails.getHeight():" + detailsScrollView.getHeight() + "|" + height);
            Boolean result = detailsScrollView.getHeight() + 500 < height;
            if (!result) detailsScrollView.setScrollViewListener(null);
            return result;
        }

        return false;
    }

    /**
     * At the bottom when content height ≤ viewport height + scroll offset, e.g. 2000 ≤ 1200 + 800.
     */
    private boolean isScrolledToBottom(ScrollView scrollView) {
        System.out.println(scrollView.getChildAt(0).getHeight() + "|" + scrollView.getHeight() + "|" + scrollView.getScrollY());
        System.out.println("" + (scrollView.getChildAt(0).getHeight() <= scrollView.getHeight() + scrollView.getScrollY()));
        return scrollView.getChildAt(0).getHeight() <= scrollView.getHeight() + scrollView.getScrollY();
    }

    private boolean flagX = false, flagY = false;
    /**
     * Last details offset recorded by the scroll listener while the previous offset was under 600;
     * read by scrollDownDelayed.
     */
    int scrollY;

    private void bindListeners() {
        // Returning true consumes the touch, so the bottom view never scrolls from touch itself;
        // only the details listener moves it.
        bottomScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detailsScrollView.dispatchTouchEvent(event);
                return true;
            }
        });
        bottomScrollView.requestDisallowInterceptTouchEvent(true);

        // When the product has no images, the scroll listener is not set.
        boolean hasImages = !((productInfo.getCoverImgs() == null || productInfo.getCoverImgs().size() == 0)
                && (productInfo.getImgList() == null || productInfo.getImgList().size() == 0));

        // hasImages is computed from the Intent copy of the product, because this runs from
        // initView before the server data arrives.
        if (hasImages) detailsScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                System.out.println("x:" + x + "|y:" + y + "|oldy:" + oldy);
                // Acts only while the previous offset is under 600 px. Scrolling down with both
                // offsets positive moves the bottom view up by the same delta (oldy 100, y 130:
                // its scrollY drops by 30). At the details bottom it jumps to its top. Scrolling
                // back up with positive offsets moves it down by oldy minus y. Otherwise, for
                // example at offset 0, it jumps to its end.
                if (oldy < 600) {
                    scrollY = y;
                    //往上推 bottomScrollView
                    if (y > oldy && y > 0 && oldy > 0) {
                        bottomScrollView.smoothScrollTo(0, bottomScrollView.getScrollY() - (y - oldy));
                        // 如果滑动到底部
                    } else if (isScrolledToBottom(detailsScrollView)) {
                        System.out.println("isCanPullUp!!");
                        bottomScrollView.fullScroll(View.FOCUS_UP);
                    } else if (y > 0 && oldy > 0) {
                        bottomScrollView.smoothScrollTo(0, bottomScrollView.getScrollY() + (oldy - y));
                    } else {
                        bottomScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyProductsActivity.launch(activity);
            }
        });


        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the original Intent extra, not the productInfo reloaded from the server.
                AddProductActivity.start(activity, (ProductInfo) getIntent().getSerializableExtra("productInfo"));
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ProductShareDialog(activity, productInfo).display();
            }
        });
        // The first dialog listener starts DeleteTask, and the second only dismisses the dialog.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage("提示", deleteMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                                .execute(new Void[0]);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        shelvesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "1" requests "-1"; any other status requests "1".
                if (productInfo.getStatus().equals("1")) {
                    new ShelveTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg,
                            "-1").execute(new Void[0]);
                } else {
                    new ShelveTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg,
                            "1").execute(new Void[0]);
                }
            }
        });
    }

    /**
     * Loads the product behind a loading dialog that cannot be cancelled.
     */
    private class LoadProductTask extends com.evrinor.dh.dialog.BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return requestProduct((String[]) params);
        }

        @Override
        public void onResult(Object result) {
            onProductLoaded((BaseEntry) result);
        }

        public LoadProductTask(Activity context, int loadingMessageResId, int failedMessageResId) {
            super(context, loadingMessageResId, failedMessageResId);
            this.setCancelable(false);
        }

        /**
         * 异步加载执行体
         *
         * @param response
         */
        public BaseEntry<ProductInfo> requestProduct(String... response) {
            // Any ExError or other exception is printed and null is returned.
            MerchantApi merchantApi = new ApiClient();
            try {
                return merchantApi.getProductByCode(productInfo.getProGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 异步加载执行完毕
         *
         * @param response
         */
        public void onProductLoaded(BaseEntry<ProductInfo> response) {
            // Status "1" replaces productInfo and rebinds every view; any other status shows the
            // server message.
            if (response.getStatus().equals("1")) {
                productInfo = response.getData();
                bindData();
            } else {
                ToastUtils.showToast(activity, response.getMsg());
            }
        }
    }

    /**
     * Sends the product guid through getProductById behind a loading dialog.
     */
    private class DeleteTask extends com.evrinor.dh.dialog.BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return requestDelete((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            onDeleteResult((BaseEntry) result);
        }

        public DeleteTask(Activity context, int loadingMessageResId, int failedMessageResId) {
            super(context, loadingMessageResId, failedMessageResId);
        }

        /**
         * 异步加载执行体
         *
         * @param response
         */
        public BaseEntry requestDelete(Void... response) {
            // Exceptions are printed and null is returned, as in requestProduct.
            MerchantApi merchantApi = new ApiClient();
            try {
                return merchantApi.getProductById(productInfo.getProGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 异步加载执行完毕
         *
         * @param response
         */
        public void onDeleteResult(BaseEntry response) {
            // The server message is shown whatever the status; only status "1" closes the screen.
            ToastUtils.showShortToast(activity, response.getMsg());
            if (response.getStatus().equals("1")) {
                activity.finish();
            }
        }
    }

    private class ShelveTask extends com.evrinor.dh.dialog.BaseLoadingTask {

        /**
         * Target status sent to the server, "1" or "-1", also used to pick the success toast.
         */
        private String shelveStatus;

        @Override
        public Object doInBackground(Object[] params) {
            return requestShelve((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            onShelveResult((BaseEntry) result);
        }

        public ShelveTask(Activity context, int loadingMessageResId, int failedMessageResId, String shelveStatus) {
            super(context, loadingMessageResId, failedMessageResId);
            this.shelveStatus = shelveStatus;
        }

        /**
         * 异步加载执行体
         *
         * @param response
         */
        public BaseEntry requestShelve(Void... response) {
            MerchantApi merchantApi = new ApiClient();
            try {
                // Sends the guid together with the target status; failures are printed and return
                // null.
                return merchantApi.getProductDetail(productInfo.getProGuid(), shelveStatus);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 异步加载执行完毕
         *
         * @param response
         */
        public void onShelveResult(BaseEntry response) {
            // On success the toast is chosen by the target status, and the reload then refreshes
            // productInfo so bindData redraws the shelf icon.
            if (response.getStatus().equals("1")) {
                if (shelveStatus.equals("-1")) {
                    ToastUtils.showShortToast(activity, "下架成功");
                } else {
                    ToastUtils.showShortToast(activity, "上架成功");
                }
                new LoadProductTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                        .execute(new String[]{productInfo.getProGuid()});
            } else {
                ToastUtils.showToast(activity, response.getMsg());
            }
        }
    }

    /**
     * ConvenientBanner page holder: createView makes one center-cropped ImageView, and UpdateUI
     * fills that same view for each URL.
     */
    public class BannerImageHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            System.out.println("LocalImageHolderView createView :");
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            //数据绑定
            Glide.with(activity).load(data).into(imageView);
            // Glide loads the URL into the view; it is then centered with 20dp side margins,
            // converted to pixels for the given context.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dip2px(context, 20);
            layoutParams.rightMargin = DensityUtil.dip2px(context, 20);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Assigned in initView with the other views and filled in bindData.
     */
    private ConvenientBanner topBanner;
    private TextView floatPriceText;
    private TextView floatContentText;
}
