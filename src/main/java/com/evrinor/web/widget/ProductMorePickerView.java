/*
 * Offers share, take-off-shelf, delete and cancel actions for one product inside the picker base
 * class b. Share calls e() and then the listener's onShare. Take-off-shelf and delete each ask for
 * confirmation in a MessageDialog and then run a BaseLoadingTask subclass. Its doInBackground
 * calls MerchantApi through ApiClient, and its onResult handles the returned BaseEntry. A status
 * of "1" counts as success and leads to the listener's onChanged. The listener is optional and is
 * read only when a callback fires.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

public class ProductMorePickerView extends com.bigkoo.pickerview.e.b {
    private Context context;
    private View shareView;
    private View deleteView;
    private View cancelView;
    private View unshelvesView;
    /**
     * Shown as the message of the delete confirmation dialog.
     */
    private String confirmMessage;

    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener at any time before a tap; while it is null, the callbacks are
     * skipped.
     */
    private ProductActionListener listener;
    private ProductInfo product;

    public interface ProductActionListener {
        void onShare(ProductInfo product);

        void onChanged(ProductInfo product);
    }

    public ProductMorePickerView(Activity context, ProductInfo product, String confirmMessage) {
        super(context);
        this.context = context;
        this.product = product;
        this.confirmMessage = confirmMessage;
        initView();
    }

    private void initView() {
        // Inflates into the base field a; each view found through b() must exist in this layout.
        LayoutInflater.from(context).inflate(cn.com.app.base.res.AppResources.layout.pick_productmoreview, this.a);
        shareView = b(cn.com.app.base.res.AppResources.id.share_view);
        deleteView = b(cn.com.app.base.res.AppResources.id.del_view);
        cancelView = b(cn.com.app.base.res.AppResources.id.cancel_view);
        unshelvesView = b(cn.com.app.base.res.AppResources.id.unshelves_view);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e();
                if (listener != null) {
                    listener.onShare(product);
                }
            }
        });
        unshelvesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDialog dialog = new MessageDialog(context);
                // The first listener confirms; the second only closes the dialog.
                dialog.setMessage("提示", "确认下架", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Status "-1" is sent with the request and also picks the
                                        // take-off-shelf toast in onShelveResult; e() is not
                                        // called until that task succeeds.
                                        new ShelveTask(context, cn.com.app.base.res.AppResources.string.load_default_msg,
                                                cn.com.app.base.res.AppResources.string.load_default_failed_msg, "-1").execute(new Void[0]);
                                        dialog.dismiss();
                                    }
                                }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                );

                dialog.show();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("提示", confirmMessage, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Order on confirm: close the dialog, call e(), then start
                                        // the delete task.
                                        dialog.dismiss();
                                        e();
                                        new DeleteTask(context, cn.com.app.base.res.AppResources.string.load_default_msg,
                                                cn.com.app.base.res.AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                                    }
                                }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                );

                dialog.show();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e();
            }
        });
    }

    @Override
    public void c() {
        super.c();
    }

    private class DeleteTask extends BaseLoadingTask {
        private int flag;

        @Override
        public Object doInBackground(Object[] params) {
            // The caller passes new Void[0], so the cast holds and the request takes no arguments.
            return requestDelete((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            onDeleteResult((BaseEntry) result);
        }

        public DeleteTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
            flag = flag;
        }

        /**
         * Calls getProductById with the product's guid; any ExError or other exception is printed
         * and null is returned.
         */
        public BaseEntry requestDelete(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getProductById(product.getProGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onDeleteResult(BaseEntry result) {
            // The server message is shown whether or not the call succeeded; onChanged fires only
            // for status "1".
            ToastUtils.showShortToast(ProductMorePickerView.this.context, result.getMsg());
            if (result.getStatus().equals("1")) {
                if (listener != null) {
                    listener.onChanged(product);
                }
            }
        }
    }

    private class ShelveTask extends BaseLoadingTask {
        private String status;

        @Override
        public Object doInBackground(Object[] params) {
            return requestShelve((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            onShelveResult((BaseEntry) result);
        }

        /**
         * status is kept both for the request and for the choice of success toast.
         */
        public ShelveTask(Context context, int loadingMessageId, int errorMessageId, String status) {
            super(context, loadingMessageId, errorMessageId);
            this.status = status;
        }

        public BaseEntry requestShelve(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                // Sends the product guid together with this task's status string.
                return api.getProductDetail(product.getProGuid(), status);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onShelveResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // "-1" gets the take-off-shelf toast; any other status gets the put-on-shelf
                // toast.
                if (status.equals("-1")) {
                    ToastUtils.showShortToast(ProductMorePickerView.this.context, "下架成功");
                } else {
                    ToastUtils.showShortToast(ProductMorePickerView.this.context, "上架成功");
                }
                // Qualified so that the outer picker's e() is called, after the toast and before
                // onChanged.
                ProductMorePickerView.this.e();
                if (listener != null) {
                    listener.onChanged(product);
                }
            } else {
                // On failure the server message is shown, e() is not called and the listener is
                // not told.
                ToastUtils.showToast(ProductMorePickerView.this.context, result.getMsg());
            }
        }
    }
}
