/*
 * Binds a list of license name/value pairs into two-text rows, reusing recycled row views through
 * a holder stored in each view's tag. The constructor measures the display once and keeps the
 * width less 30 pixels, plus 65 percent of that. Rows are inflated with the activity's inflater
 * when the base adapter holds an activity, and otherwise from the context.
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

import cn.com.app.ui.res.R;

import com.evrinor.web.model.ResponseModel.Friends.ShopBusinessLicense;

public class BusinessLicenseAdapter extends BaseListAdapter<ShopBusinessLicense> {

    private DisplayMetrics metrics;
    /**
     * Display width in pixels less 30, set once at construction; a 1080-pixel display gives 1050.
     */
    private int screenWidth;
    /**
     * 65 percent of screenWidth, truncated by intValue: 1050 * 0.65 = 682.5 becomes 682.
     */
    private int contentWidth;
    public BusinessLicenseAdapter(Context context){
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // getSize needs API level 13, so older devices fall back to the display's getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        screenWidth = screenWidth-30;
        contentWidth = new Double(screenWidth * 0.65).intValue();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the holder from the tag is reused and the view
        // lookups are skipped.
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_businesslicense_item, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_businesslicense_item, null);
            }
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.valueView = (TextView) convertView.findViewById(R.id.valueView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites both texts, so a recycled row keeps nothing from its previous
        // item.
        ShopBusinessLicense groupInfo = items.get(position);
        holder.nameView.setText(groupInfo.getName());
        holder.valueView.setText(groupInfo.getValue());

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView valueView;
    }

}
