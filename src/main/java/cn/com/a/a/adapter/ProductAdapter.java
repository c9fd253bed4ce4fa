/*
 * Binds a list of ProductInfo into RecyclerView rows whose controls depend on one of three modes
 * held in mode, and runs shelf-status and delete requests for a row through loading tasks.
 * Entering mode 2 copies the list into backupProducts, so that drag moves (started from each row's
 * handle through the DragHelper and applied in onItemMove) and move-to-top taps can be checked by
 * hasChanges or undone by switching back to mode 0 or 1. Check boxes record selections in
 * selectedGuids keyed by row position, which getSelectedGuids turns into a list. Task results go
 * to the status and delete callbacks set by the owner; the adapter itself does not remove or
 * update the product after a request.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;
import cn.com.app.core.touch.DragHelper;
import cn.com.app.core.touch.ItemTouchAdapter;
import cn.com.app.core.touch.ItemTouchViewHolder;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddProductActivity;
import com.evrinor.web.activity.ProductDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ProductShareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ItemTouchAdapter so the touch code can move or dismiss rows through onItemMove and
 * onItemDismiss.
 */
public class ProductAdapter extends RecyclerView.Adapter implements
        ItemTouchAdapter {
    /**
     * Called without a null check on every touch-down of a drag handle, so a real helper must be
     * passed before rows can be dragged.
     */
    private final DragHelper dragHelper;
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so reorders, removals and snapshot
     * restores here change the caller's list as well.
     */
    private List<ProductInfo> products;
    /**
     * Holds a copy of products taken on entering mode 2 and is empty otherwise; a non-empty
     * snapshot is what lets setMode roll the order back and lets hasChanges compare.
     */
    private List<ProductInfo> backupProducts;

    private ProductListAdapter.OnShelfStatusChangedListener statusCallback;
    private ProductListAdapter.OnProductDeletedListener deleteCallback;
    private ProductListAdapter.OnMoreClickListener moreCallback;
    private int mode = 0;// 0：普通模式，1：多选模式，2：排序模式
    /**
     * Maps row position to product guid for checked rows, so each entry refers to the index a
     * product had when it was checked.
     */
    private HashMap<Integer, String> selectedGuids;
    private ProductViewHolder.SelectionListener selectionListener;

    public ProductAdapter(Context context, DragHelper dragHelper,
                          List<ProductInfo> products) {
        this.context = context;
        this.dragHelper = dragHelper;
        this.products = products;
        backupProducts = new ArrayList<ProductInfo>();
        selectedGuids = new HashMap<Integer, String>();
    }

    public void setStatusCallback(ProductListAdapter.OnShelfStatusChangedListener statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setDeleteCallback(ProductListAdapter.OnProductDeletedListener deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public void setMoreCallback(ProductListAdapter.OnMoreClickListener moreCallback) {
        this.moreCallback = moreCallback;
    }

    public List<ProductInfo> getProducts() {
        return this.products;
    }

    public int getProductCount() {
        return products.size();
    }

    /**
     * Clearing the snapshot before setMode(0) keeps the current order, drag changes included,
     * because setMode restores only from a non-empty snapshot.
     */
    public void resetProducts() {
        if (backupProducts != null) {
            backupProducts.clear();
        }
        setMode(0);
    }

    /**
     * Compares guids index by index between the snapshot and the live list, and returns false when
     * there is no snapshot, that is outside a sort session. Example: snapshot A,B,C against live
     * B,A,C differs at index 0, so the result is true.
     */
    public boolean hasChanges() {
        boolean changed = false;
        if (backupProducts.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (!backupProducts.get(i).getProGuid()
                        .equals(products.get(i).getProGuid())) {
                    changed = true;
                    break;
                }
            }
            return changed;
        }
        return changed;
    }

    /**
     * Order of steps matters: modes 1 and 2 first clear selections (mode 0 keeps them), then modes
     * 0 and 1 restore and empty the snapshot if one exists, and mode 2 appends the live list to
     * the snapshot. Going from 2 to 0 after dragging A,B,C into C,A,B puts A,B,C back; call
     * resetProducts instead to keep C,A,B.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode > 0) {
            clearSelection();
        }

        if (mode == 0
                || mode == 1) {
            if (backupProducts != null && backupProducts.size() > 0) {
                products.clear();
                products.addAll(backupProducts);
                backupProducts.clear();
            }
        }

        if (mode == 2) {
            backupProducts.addAll(products);
        }

        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedGuids.clear();
    }

    /**
     * Returns null rather than an empty list when nothing is checked, so callers must null-check;
     * the order follows HashMap iteration, not row order.
     */
    public List<String> getSelectedGuids() {
        if (selectedGuids.size() == 0) {
            return null;
        }

        List<String> list = new ArrayList<String>();
        Iterator<Map.Entry<Integer, String>> it = selectedGuids.entrySet()
                .iterator();
        while (it.hasNext()) {
            list.add(it.next().getValue() + "");
        }

        return list;
    }

    public void setSelectionListener(
            ProductViewHolder.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onItemDismiss(int position) {
        products.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        System.out.println("onItemMove:!!!!");
        // Swaps the two entries in the live list, tells the RecyclerView about the move and
        // reports true every time.
        Collections.swap(products, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Each holder keeps the selection listener set at the moment it was created; setting a new
     * listener later does not reach holders already made.
     */
    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.products_listview_item, parent, false);
        ProductViewHolder holder = new ProductViewHolder(v, selectionListener);
        return holder;
    }

    /**
     * Row visibility is set in three passes where later ones win: mode, then merchant type, then
     * product status for a bound product. The click listeners capture the bound position, so they
     * act on whatever product is at that index when tapped.
     */
    public void bindHolder(final ProductViewHolder holder, final int position) {
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down starts a drag; returning false leaves the event to the handle's
                // other handling.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    ProductAdapter.this.dragHelper.onStartDrag(holder);
                }
                return false;
            }
        });

        if (mode == 0) {
            holder.dragHandle.setVisibility(View.GONE);
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.topLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.sortTopIcon.setVisibility(View.GONE);

        }
        if (mode == 1) {
            holder.dragHandle.setVisibility(View.GONE);
            holder.menuLayout.setVisibility(View.GONE);
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sortTopIcon.setVisibility(View.GONE);
        }

        if (mode == 2) {
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.sortTopIcon.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
        }

        // The check box tag holds the row index and picks the product. The listener is set before
        // the setChecked call below, so a rebind also runs it, with the tag already pointing at
        // the new row.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (products != null) {
                            if (isChecked) {
                                selectedGuids.put((Integer) buttonView
                                                .getTag(),
                                        products.get((Integer) buttonView
                                                .getTag()).getProGuid());
                            } else {
                                selectedGuids.remove((Integer) buttonView
                                        .getTag());
                            }
                        }
                    }
                });

        // 点击置顶
        holder.sortTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shift with the adapter
                int current = holder.getAdapterPosition();
                // Reads the live adapter position instead of the captured one, and ignores the tap
                // when the row has no position.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // Moves the product to index 0 and shifts those above it down one: tapping index 3
                // in A,B,C,D gives D,A,B,C; every row between changes, hence the full refresh.
                products.add(0, products.remove(current));
                // 点击置顶把上面的都下移 item
                notifyDataSetChanged();
            }
        });

        // Merchant type 1 hides edit, shelf, delete and more, and other types hide share; nothing
        // is hidden here when there is no account.
        if (WebApplication.getInstance().getAccount() != null) {
            if (WebApplication.getInstance().getUserDetailInfo()
                    .getMerchantType() == 1) {
                holder.editLayout.setVisibility(View.GONE);
                holder.shelvesLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
            } else {
                holder.shareLayout.setVisibility(View.GONE);
            }
        }

        // products!=null才显示数据
        if (products != null) {
            // The tag lets the shared check-box listener find this row's index.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(selectedGuids.containsKey(position));
            // The thumbnail URL is the first cover image with "_120x120" appended. A missing or
            // empty cover list loads no image.
            List<String> covers = products.get(position).getCoverImgs();
            Picasso.get()
                    .load(covers == null || covers.isEmpty() ? null : covers.get(0)
                            + "_120x120").into(holder.productImage);
            DecimalFormat df = new DecimalFormat("######0.00");
            // Price 0 shows 面议; any other price is shown with two decimals, e.g. 12.5 becomes
            // 12.50, and then goes with the price to formatMoneyText.
            holder.amountText.setText(products.get(position).getPrice() == 0 ? "面议" : df.format(products.get(position).getPrice()));
            // Decides by the shown text, not the price, whether money formatting applies.
            if (!holder.amountText.getText().equals("面议")) {
                WebApplication.getInstance().formatMoneyText(holder.amountText,
                        products.get(position).getPrice());
            }
            holder.nameText.setText(products.get(position).getProName());
            // 如果商品是已经下架的
            if (products.get(position).getStatus().equals("-1")) {
                holder.shelvesText.setText("上架");
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.shelvesLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
            } else {
                holder.shelvesText.setText("下架");
                holder.deleteLayout.setVisibility(View.GONE);
                holder.shelvesLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);
            }
        }

        // 删除按钮
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stronger warning appears only when this is the last product, its status is
                // not "-1" and the merchant type is 1; otherwise the plain confirmation is used.
                String title = "确认删除?";
                if (products.get(position).getStatus().equals("-1")) {
                } else {
                    if (products.size() == 1
                            && WebApplication.getInstance().getUserDetailInfo()
                            .getMerchantType() == 1) {
                        title = "上架商品至少保留一件，如删除则进行初始化";
                    }
                }

                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("提示", title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除该商品
                        new DeleteTask(context, AppResources.string.load_default_msg,
                                AppResources.string.load_default_failed_msg, position)
                                .execute(new Void[0]);
                        dialog.dismiss();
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

        // 编辑按钮
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProductActivity.start(context,
                        products.get(position));
            }
        });

        // 分享按钮
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductShareDialog(context, products.get(position)).show();
            }
        });

        // 上架、下架按钮
        holder.shelvesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" asks to take the product off the shelf; any other status, or an empty
                // list, asks to put it on.
                String title = "确认上架";
                if (products.size() > 0) {
                    if (products.get(position).getStatus().equals("1")) {
                        title = "确认下架";
                    }
                }

                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("提示", title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 上架、下架该商品
                        if (products.size() > 0 && products.get(position).getStatus().equals("1")) {
                            new ToggleStatusTask(context,
                                    AppResources.string.load_default_msg,
                                    AppResources.string.load_default_failed_msg,
                                    position, "-1").execute(new Void[0]);
                        } else {
                            new ToggleStatusTask(context,
                                    AppResources.string.load_default_msg,
                                    AppResources.string.load_default_failed_msg,
                                    position, "1").execute(new Void[0]);
                        }
                        dialog.dismiss();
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

        // 跳转商品详情
        holder.displayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens details, passing the same last-product warning as delete when it
                // applies; mode 1 toggles the check box, whose listener updates selectedGuids;
                // mode 2 does nothing.
                if (mode == 0) {
                    if (products.size() == 1
                            && !products.get(position).getStatus()
                            .equals("-1")
                            && WebApplication.getInstance().getUserDetailInfo()
                            .getMerchantType() == 1) {
                        ProductDetailsActivity.start(
                                context, products.get(position),
                                2,
                                "上架商品至少保留一件，如删除则进行初始化");
                    } else {
                        ProductDetailsActivity.start(
                                context, products.get(position),
                                2);
                    }
                } else if (mode == 1) {
                    System.out.println("mode==CHENKMODE~~~!!!");
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more callback is optional; without it the tap does nothing.
                if (moreCallback != null) {
                    moreCallback.onMoreClick(products.get(position));
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated row and reports the start and end of a drag
     * highlight to the optional SelectionListener.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchViewHolder {

        ImageView dragHandle;
        View topLayout, menuLayout;
        ImageView sortTopIcon;
        CheckBox checkBox;
        View editLayout, displayLayout, shelvesLayout, shareLayout,
                deleteLayout, moreLayout;
        ImageView productImage;
        TextView nameText, amountText, shelvesText;

        private SelectionListener selectionListener; // 拖动选中、释放时的回调

        public ProductViewHolder(View itemView,
                                 SelectionListener selectionListener) {

            super(itemView);
            this.selectionListener = selectionListener;

            topLayout = itemView.findViewById(AppResources.id.top_layout);
            sortTopIcon = (ImageView) itemView
                    .findViewById(AppResources.id.sortTopView);
            menuLayout = itemView.findViewById(AppResources.id.menu_layout);
            dragHandle = (ImageView) itemView.findViewById(AppResources.id.handle);
            deleteLayout = itemView.findViewById(AppResources.id.delete_layout);
            editLayout = itemView.findViewById(AppResources.id.edit_layout);
            shareLayout = itemView.findViewById(AppResources.id.share_layout);
            productImage = (ImageView) itemView
                    .findViewById(AppResources.id.img_product);
            shelvesLayout = itemView
                    .findViewById(AppResources.id.shelves_layout);
            amountText = (TextView) itemView
                    .findViewById(AppResources.id.tv_products_amout);
            nameText = (TextView) itemView
                    .findViewById(AppResources.id.tv_product_name);
            displayLayout = itemView
                    .findViewById(AppResources.id.display_layout);
            shelvesText = (TextView) itemView
                    .findViewById(AppResources.id.shelves_view);
            checkBox = (CheckBox) itemView
                    .findViewById(AppResources.id.checkbox_view);
            moreLayout = itemView.findViewById(AppResources.id.more_view);
        }

        @Override
        public void onItemSelected() {
            System.out.println("onItemSelected!!:");
            if (selectionListener != null) {
                selectionListener.onSelected();
            }
            // Light grey marks the dragged row; onItemClear sets colour 0, which is fully
            // transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            if (selectionListener != null) {
                selectionListener.onCleared();
            }
            System.out.println("onItemClear!!:");
            itemView.setBackgroundColor(0);
        }

        /**
         * Told when a row's drag highlight starts and when it ends.
         */
        public interface SelectionListener {
            void onSelected();

            void onCleared();
        }
    }

    /**
     * Sends a new shelf status for the product at position, then shows the result and calls
     * statusCallback on success; the list entry itself is not changed.
     */
    private class ToggleStatusTask extends BaseLoadingTask {
        private int position;
        /**
         * Target status, "-1" or "1" as chosen by the shelf dialog.
         */
        private String status;

        public ToggleStatusTask(Context context, int resIDLoading,
                                int resIDFails, int position, String status) {
            super(context, resIDLoading, resIDFails);
            this.position = position;
            this.status = status;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestToggle((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            showToggleResult((BaseEntry) result);
        }

        /**
         * Passes the product guid and target status to getProductDetail; any exception is printed
         * and gives null.
         */
        public BaseEntry requestToggle(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getProductDetail(
                        products.get(position).getProGuid(),
                        status);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showToggleResult(BaseEntry result) {
            // Server status "1" counts as success, and the toast wording follows the requested
            // status rather than anything returned; any other status shows the server message.
            if (result.getStatus().equals("1")) {
                if (status.equals("-1")) {
                    ToastUtils.showShortToast(ProductAdapter.this.context, "下架成功");
                } else {
                    ToastUtils.showShortToast(ProductAdapter.this.context, "上架成功");
                }
                if (statusCallback != null) {
                    statusCallback.onShelfStatusChanged(position);
                }
            } else {
                ToastUtils.showToast(ProductAdapter.this.context, result.getMsg());
            }
        }
    }

    /**
     * Sends the product guid through getProductById from the delete confirmation and reports the
     * server's answer.
     */
    private class DeleteTask extends BaseLoadingTask {
        private int position;

        public DeleteTask(Context context, int resIDLoading, int resIDFails,
                          int position) {
            super(context, resIDLoading, resIDFails);
            this.position = position;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestDelete((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            showDeleteResult((BaseEntry) result);
        }

        public BaseEntry requestDelete(Void... params) {
            // Any exception is printed and gives null.
            MerchantApi api = new ApiClient();
            try {
                return api
                        .getProductById(products.get(position).getProGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showDeleteResult(BaseEntry result) {
            // The server message is shown whatever the outcome; only status "1" reaches
            // deleteCallback, which receives the position rather than the product.
            ToastUtils.showShortToast(ProductAdapter.this.context, result.getMsg());
            if (result.getStatus().equals("1")) {
                if (deleteCallback != null) {
                    deleteCallback.onProductDeleted(position);
                }
            }
        }
    }
}
