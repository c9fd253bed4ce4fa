// Stand-in for multi-image-selector's GalleryUI (me.nereo.multi_image_selector, the app's fork,
// where its starter is the obfuscated static a(...)). A full-screen, swipeable preview of a list
// of pictures opened at a given one; a tap closes it. Views are built in code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.view.ScrollViewPager;

public class GalleryUI extends Activity {

    private static final String EXTRA_IMAGES = "gallery_images";
    private static final String EXTRA_POSITION = "gallery_position";

    private ArrayList<Image> images;
    private TextView indicator;

    /** Opens the preview of images at the given position. */
    public static void a(Context context, ArrayList<Image> images, int position) {
        Intent intent = new Intent(context, GalleryUI.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form. The last argument is a display flag of the fork; its one
     * caller passes 0 (plain preview), the only kind this stand-in has.
     */
    public static void a(Activity activity, ArrayList<Image> images, int position, int flag) {
        a((Context) activity, images, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        images = (ArrayList<Image>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        position = Math.max(0, Math.min(position, images.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ScrollViewPager pager = new ScrollViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showIndicator(page);
            }
        });
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int page) {
        indicator.setText(images.isEmpty() ? "" : (page + 1) + "/" + images.size());
    }

    /** The local file when it is there, else the uploaded copy's address, else the path as given. */
    static String sourceOf(Image image) {
        if (image.path != null && !image.path.isEmpty() && new File(image.path).exists()) {
            return image.path;
        }
        if (image.url != null && !image.url.isEmpty()) {
            return image.url;
        }
        return image.path;
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(GalleryUI.this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String source = sourceOf(images.get(position));
            if (source != null && !source.isEmpty()) {
                Glide.with(GalleryUI.this).load(source).into(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
