/*
 * Combines a grid of images to upload with a list of the order's earlier vouchers, whose images
 * can be picked as references, and keeps the two in step by server URL. setInfo() stores the order
 * guid and loads the vouchers in the background into voucherAdapter. Picking a voucher image adds
 * it to the grid as an already uploaded image; unpicking removes it; removing it from the grid
 * unpicks the first voucher image with that URL. getAllUrls() joins the grid and reference URLs.
 * submit() uploads only the grid URLs and, on success in an Activity, posts a refresh event and
 * finishes that Activity.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.app.base.adapter.OrderVoucherAdapter;
import cn.com.a.a.adapter.UploadImageAdapter;
import cn.com.app.base.adapter.VoucherImageAdapter;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.api.impl.OfflinePayApiImpl;
import com.evrinor.web.api.impl.OrderV2ApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.model.event.RefreshVouncherEvent;
import com.evrinor.web.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class UpVoucherView extends LinearLayout {


    private static final String TAG = UpVoucherView.class.getSimpleName();
    private Context context;
    OrderVoucherAdapter voucherAdapter;
    UpImageRecyclerView imageRecyclerView;
    NoScrollListview listView;
    View voucherLayout;
    /**
     * Set by setInfo() before the load task starts, and read by that task in the background.
     */
    String orderGuid;

    public UpVoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public UpVoucherView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public void setInfo(String orderGuid) {
        this.orderGuid = orderGuid;
        // Each call starts a fresh load on a new cached thread pool.
        new UpVoucherLoadTask(context, cn.com.app.base.res.AppResources.string.load_default_msg,
                cn.com.app.base.res.AppResources.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }


    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(cn.com.app.base.res.AppResources.layout.widget_upvoucher, this);
        voucherLayout = findViewById(cn.com.app.base.res.AppResources.id.lineVouncherLayout);
        imageRecyclerView = (UpImageRecyclerView) findViewById(cn.com.app.base.res.AppResources.id.upImageView);
        listView = (NoScrollListview) findViewById(cn.com.app.base.res.AppResources.id.listView);

        // Up to 9 images in 3 columns, no camera entry, weidel as the add icon, and
        // setImages(null) before any image is added.
        imageRecyclerView.setShowCamera(false).setMaxImageCount(9).setColumnCount(3)
                .setShowCameraWithAddIcon(true, cn.com.app.base.res.AppResources.drawable.weidel).setImages(null).setOnImageRemovedListener(new UploadImageAdapter.OnImageRemovedListener() {
            // voucherAdapter is assigned only further down; this works because the callback reads
            // it only when an image is removed, not while the callback is registered.
            @Override
            public void onImageRemoved(UpImage image, int position) {
                // Only the first matching voucher image is unselected
                orderLoop:
                for (OrderVoucherInfo orderVoucherInfo : voucherAdapter.getData()) {
                    for (VoucherImageInfo voucherImageInfo : orderVoucherInfo.getImages()) {
                        // A grid image without a server URL never matches a voucher image.
                        if (image.getServerUrl() != null && image.getServerUrl().equals(voucherImageInfo.getUrl())) {
                            Log.i(TAG, "onDeleted equals:" + voucherImageInfo.getUrl());
                            voucherImageInfo.setSelected(false);
                            voucherAdapter.notifyDataSetChanged();
                            break orderLoop;
                        }
                    }
                }

            }
        });

        voucherAdapter = new OrderVoucherAdapter(context);
        voucherAdapter.setSelectMode(true);
        voucherAdapter.setOnImageSelectListener(new VoucherImageAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelect(VoucherImageInfo imageInfo) {
                UpImage image = null;
                // Finds the grid image with the same server URL; if several match, the last one
                // wins.
                for (UpImage upImage : imageRecyclerView.getImages()) {
                    if (upImage.getServerUrl() != null && upImage.getServerUrl().equals(imageInfo.getUrl())) {
                        image = upImage;
                    }
                }
                // The branches treat getSelected() as the state after the tap: an unpick removes
                // the grid image, and a pick adds one if there is room.
                if (!imageInfo.getSelected()) {
                    imageRecyclerView.getImages().remove(image);
                    // The cast needs getImages() to return an ArrayList.
                    imageRecyclerView.setImages((ArrayList<UpImage>) imageRecyclerView.getImages());
                } else if (imageRecyclerView.getImages().size() == imageRecyclerView.getMaxImageCount()) {
                    imageInfo.setSelected(false);
                    voucherAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(getContext(), "商品数量已经达到上限");
                } else if (image == null) {
                    image = new UpImage();
                    image.setProgress(100);
                    image.setServerUrl(imageInfo.getUrl());
                    imageRecyclerView.getImages().add(image);
                    imageRecyclerView.setImages((ArrayList<UpImage>) imageRecyclerView.getImages());
                }

            }
        });
        listView.setAdapter(voucherAdapter);
    }


    public void setImageUrls(ArrayList<String> urlList) {
        this.imageRecyclerView.setUrls(urlList);
    }

    public boolean isImageUploadDone() {
        return this.imageRecyclerView.hasUpImages();
    }

    public int getActivityResultRequstCode() {
        return this.imageRecyclerView.getActivityResultRequstCode();
    }

    /**
     * Example: grid "a,b" and references "c" give "a,b,c"; an empty grid gives "c"; no references
     * give "a,b".
     */
    public String getAllUrls() {
        String uploadImageUrls = getUrls();
        String vouchUrls = getReferenceUrls();
        if (!vouchUrls.equals("")) {
            if (!uploadImageUrls.equals("")) {
                return uploadImageUrls + "," + vouchUrls;
            } else {
                return vouchUrls;
            }
        } else {
            return uploadImageUrls;
        }
    }

    public String getUrls() {
        String urls = "";
        // URLs are collected only when the first grid image has a server URL; images without one
        // are skipped.
        if (imageRecyclerView.getImages().size() > 0 && imageRecyclerView.getImages().get(0).getServerUrl() != null) {
            for (UpImage img : imageRecyclerView.getImages()) {
                if (img.getServerUrl() != null)
                    urls = urls + "," + img.getServerUrl();
            }
        }
        // Drops the leading comma: ",a,b" becomes "a,b".
        if (!urls.equals(""))
            return urls.substring(1);
        else
            return "";
    }

    public String getReferenceUrls() {
        String urls = "";
        // Collects the picked voucher images across every order, in list order.
        if (voucherAdapter.getData() != null && voucherAdapter.getData().size() > 0) {
            for (OrderVoucherInfo orderVoucherInfo : voucherAdapter.getData()) {
                for (VoucherImageInfo image : orderVoucherInfo.getImages()) {
                    if (image.getSelected()) {
                        urls = urls + "," + image.getUrl();
                    }
                }
            }
        }
        if (!urls.equals(""))
            return urls.substring(1);
        else
            return "";
    }


    String proGuid = null;

    /**
     * The argument is stored in proGuid and sent as the order id. The task runs only when the grid
     * has URLs, so picks made only from the reference list are not sent here.
     */
    public void submit(String orderGuid) {
        this.proGuid = orderGuid;

        if (!getUrls().equals("")) {
            new UpVoucherSubmitTask(context, cn.com.app.base.res.AppResources.string.load_default_msg,
                    cn.com.app.base.res.AppResources.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"", getUrls()});

        }
    }

    private class UpVoucherSubmitTask extends BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return requestSubmit((String[]) params);
        }

        @Override
        public void onResult(Object result) {
            onSubmitResult((BaseEntry) result);
        }

        public UpVoucherSubmitTask(Context context, int loadingMessageId, int errorMessageId, boolean cancel) {
            super(context, loadingMessageId, errorMessageId, cancel);
        }

        /**
         * params[0] is the empty string and params[1] the comma-joined grid URLs built in
         * submit(); null is returned after a printed exception.
         */
        public BaseEntry requestSubmit(String... params) {
            new OrderV2ApiImpl();
            try {
                return new OfflinePayApiImpl().uploadVoucher(proGuid, params[0], params[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onSubmitResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // On success, the refresh event is posted and the host is finished only when the
                // context is an Activity; otherwise nothing happens.
                if (UpVoucherView.this.context instanceof Activity) {
                    EventBus.getDefault().post(new RefreshVouncherEvent());
                    ((Activity) UpVoucherView.this.context).finish();
                }
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    private class UpVoucherLoadTask extends BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return requestVouchers((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            onVouchersLoaded((BaseEntry) result);
        }

        public UpVoucherLoadTask(Context context, int loadingMessageId, int errorMessageId, boolean cancel) {
            super(context, loadingMessageId, errorMessageId, cancel);
        }

        public BaseEntry<ArrayList<OrderVoucherInfo>> requestVouchers(Void... params) {
            OfflinePayApi api = new OfflinePayApiImpl();
            try {
                return api.getOfflineVouchers(orderGuid);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void onVouchersLoaded(BaseEntry<ArrayList<OrderVoucherInfo>> result) {
            if (result.getStatus().equals("1")) {
                // The voucher section is made visible for a non-empty list and is never hidden
                // here; the adapter gets the data either way.
                if (result.getData().size() > 0) {
                    voucherLayout.setVisibility(View.VISIBLE);
                }
                voucherAdapter.setData(result.getData());
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }

}
