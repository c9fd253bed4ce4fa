/*
 * Shows a list of image address strings as square thumbnails whose side is one seventh of the
 * screen width. Each cell is a new ImageView loaded through Picasso, and tapping a cell passes
 * every item, wrapped as an Image, together with the tapped position to GalleryUI.a.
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
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

public class ImageGridAdapter extends BaseListAdapter<String> {

    private DisplayMetrics displayMetrics;
    private int columnWidth;
    public ImageGridAdapter(Context context) {
        super(context);
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width comes from getSize on API 13 and later and from the deprecated getWidth
        // before that.
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            // Get the width of the screen
            width = outSize.x;
        } else {
            // Get the width of the screen
            width = wm.getDefaultDisplay().getWidth(); //Deprecated
        }
        // Integer division, so a 1080-pixel-wide screen gives 154-pixel columns and the remainder
        // is dropped.
        columnWidth = width/7;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public void setData(ArrayList<String> data){
        super.setData(data);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (activity != null) {
            System.out.println("mcontext come");
            activity.getLayoutInflater();
        } else {
            LayoutInflater.from(context);
        }

        // No view is recycled here: a fresh ImageView is created on each call and convertView is
        // ignored.
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, columnWidth));

        System.out.println("mList.get(position):" + items.get(position));
        // A fixed suffix is appended to the item string before loading, so the address loaded
        // differs from the one stored in items.
        Picasso.get().load(items.get(position) + "_120x120").into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Image> gallery= new ArrayList<Image>();
                // A null or empty list builds nothing and the click does nothing.
                if(items!=null && items.size()>0){
                    for (String img:items){
                        gallery.add(new Image(img,"",0L));
                    }
                    GalleryUI.a(context,gallery,position);
                }

            }
        });
        return avatar;
    }
}
