/*
 * List adapter that shows each AcInfo as a rounded image, loaded by Picasso, above its title. The
 * constructor fixes the image height once from the screen width. getView inflates a row or
 * recycles one through AcInfoHolder, binds the item, and sends taps to
 * WebApplication.handleActivityLink.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

public class AcInfoAdapter extends BaseListAdapter<AcInfo> {

    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int itemHeight;

    public AcInfoAdapter(Context context) {
        super(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // getSize exists from API 13; older systems fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }else{
            screenWidth = wm.getDefaultDisplay().getWidth();
        }

        // Width is reduced by 30 pixels, then height is 65% of it, truncated: a 1080 px screen
        // gives 1050, and 1050 × 0.65 = 682.5, so itemHeight is 682.
        screenWidth = screenWidth - 30;
        itemHeight = new Double(screenWidth * 0.65).intValue();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AcInfoHolder holder = null;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                convertView = activity.getLayoutInflater().inflate(R.layout.ac_list_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.ac_list_item, null);
            }

            holder = new AcInfoHolder();

            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.mainImageView);
            holder.contentView = (TextView) convertView.findViewById(R.id.contentView);
            holder.goView=convertView.findViewById(R.id.goView);

            // The height is set only above KitKat and only when the row is first inflated, so
            // recycled rows keep it; any failure leaves the layout's own height.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.height = itemHeight;
                    holder.imageView.setLayoutParams(params);
                } catch (Exception e) {
                }
            }

            // Tagging the holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (AcInfoHolder) convertView.getTag();
        }

        final AcInfo info = this.items.get(position);

        Picasso.get().load(info.getImg()).into(holder.imageView);
        holder.contentView.setText(info.getTitle());

        // A new listener is set on every bind so the tap uses this position's item, not the one
        // the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().handleActivityLink(context,info);

            }
        });


        return convertView;

    }

    static class AcInfoHolder {
        RoundedImageView imageView;
        TextView contentView;
        View goView;

    }

}
