/*
 * Shows one voucher's pictures, one grid cell each, with a check mark over the picked ones while
 * in select mode. The mark lives on each VoucherImageInfo. In select mode a tap flips it, redraws
 * the grid from the marks and then calls the listener. Outside select mode cells have no tap
 * handler and show no check mark, even for pictures already marked.
 */
package cn.com.app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.AppResources;

import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.squareup.picasso.Picasso;

/**
 * The pictures of one order's voucher. In select mode a tap marks or unmarks a picture and tells
 * the listener, which reads the new mark from the picture.
 */
public class VoucherImageAdapter extends BaseListAdapter<VoucherImageInfo> {

    private boolean selectMode = false;
    private OnImageSelectListener listener;

    public VoucherImageAdapter(Context context) {
        super(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.voucher_image_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(AppResources.id.voucherImageView);
            holder.checkView = convertView.findViewById(AppResources.id.voucherCheckView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VoucherImageInfo image = items.get(position);
        // Picasso shows the placeholder until the picture loads, then scales it to fill the cell
        // and crops the overflow.
        Picasso.get().load(image.getUrl()).placeholder(AppResources.drawable.default_logo)
                .fit().centerCrop().into(holder.imageView);
        // A null mark counts as not selected.
        boolean selected = image.getSelected() != null && image.getSelected();
        holder.checkView.setVisibility(selectMode && selected ? View.VISIBLE : View.GONE);
        // A recycled cell gets a new handler or none on every bind, so it never acts on the
        // picture it showed before.
        convertView.setOnClickListener(selectMode ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is read at tap time rather than taken from the one drawn, so two quick
                // taps toggle twice: null or false becomes true, then false again.
                boolean wasSelected = image.getSelected() != null && image.getSelected();
                image.setSelected(!wasSelected);
                // Every cell is redrawn before the listener runs, so the check mark already
                // matches the new mark.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onImageSelect(image);
                }
            }
        } : null);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        View checkView;
    }

    public interface OnImageSelectListener {
        void onImageSelect(VoucherImageInfo imageInfo);
    }
}
