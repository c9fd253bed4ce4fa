/*
 * Lists an order's vouchers, one row per voucher with a numbered title and a grid of its pictures.
 * Each row owns a VoucherImageAdapter, made once when the row view is inflated and kept with the
 * row when it is recycled. On every bind, getView pushes this adapter's select mode and listener
 * into that inner adapter and gives it a new list of the voucher's pictures. The picture objects
 * themselves are shared with the voucher, so a mark set in a grid stays on the voucher's data when
 * rows are redrawn.
 */
package cn.com.app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.AppResources;

import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.widget.NoScrollGridview;

import java.util.ArrayList;

/**
 * The vouchers sent earlier for an order, one row each with its pictures in a grid. In select
 * mode the pictures can be picked (see VoucherImageAdapter).
 */
public class OrderVoucherAdapter extends BaseListAdapter<OrderVoucherInfo> {

    /**
     * This flag reaches a row's image adapter only when that row is bound, so a change shows once
     * the rows are drawn again.
     */
    private boolean selectMode = false;
    private VoucherImageAdapter.OnImageSelectListener listener;

    public OrderVoucherAdapter(Context context) {
        super(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnImageSelectListener(VoucherImageAdapter.OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.order_voucher_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(AppResources.id.voucherTitleView);
            holder.gridView = (NoScrollGridview) convertView.findViewById(AppResources.id.voucherGridView);
            // The image adapter lives in the holder, so a recycled row keeps it and only its mode,
            // listener and data change.
            holder.imageAdapter = new VoucherImageAdapter(context);
            holder.gridView.setShowLine(false);
            holder.gridView.setAdapter(holder.imageAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderVoucherInfo voucher = items.get(position);
        // Rows are numbered from one, so position 0 is titled 凭证1.
        holder.titleView.setText("凭证" + (position + 1));
        holder.imageAdapter.setSelectMode(selectMode);
        holder.imageAdapter.setOnImageSelectListener(listener);
        // A voucher with no picture list gets an empty grid. The new list holds the same picture
        // objects, so a mark made by a tap stays on the voucher's picture.
        holder.imageAdapter.setData(voucher.getImages() == null ? new ArrayList<VoucherImageInfo>()
                : new ArrayList<VoucherImageInfo>(voucher.getImages()));
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        NoScrollGridview gridView;
        VoucherImageAdapter imageAdapter;
    }
}
