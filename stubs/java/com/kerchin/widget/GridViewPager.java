// Stand-in for GridViewPager (com.kerchin.widget): icons with names laid out in a grid of
// a fixed number of items per page, pages swiped with a ViewPager, dots showing the page.
package com.kerchin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages items through a ViewPager, pageSize per page, in a grid of at most four columns, with a
 * row of dots below only when there are two or more pages. Each cell bound with a non-empty icon
 * URL starts its own thread to download the icon. Click and long-click listeners get the index in
 * the whole list, the index on the page and the item's name.
 */
public class GridViewPager extends LinearLayout {

    private static final int COLUMNS = 4;

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final float density;
    private int pageSize = 8;
    private a_2 clickListener;
    private b longClickListener;
    private List<d> items = new ArrayList<>();

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, dp(20)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /** Items per page. */
    public GridViewPager a(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
        return this;
    }

    public GridViewPager a(a_2 listener) {
        clickListener = listener;
        return this;
    }

    public GridViewPager a(b listener) {
        longClickListener = listener;
        return this;
    }

    /** Shows the items, pageSize per page, starting on the first page. */
    public void a(List<d> items) {
        this.items = items == null ? new ArrayList<d>() : items;
        int columns = Math.min(COLUMNS, pageSize);
        int rows = (pageSize + columns - 1) / columns;
        viewPager.getLayoutParams().height = rows * dp(90);
        viewPager.setAdapter(new PagesAdapter(columns));
        int pages = pageCount();
        dots.removeAllViews();
        for (int i = 0; pages > 1 && i < pages; i++) {
            TextView dot = new TextView(getContext());
            dot.setText("●");
            dot.setTextSize(8);
            dot.setPadding(dp(3), 0, dp(3), 0);
            dots.addView(dot);
        }
        markDot(0);
        requestLayout();
    }

    private int pageCount() {
        return (items.size() + pageSize - 1) / pageSize;
    }

    private void markDot(int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((TextView) dots.getChildAt(i)).setTextColor(i == page ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    private class PagesAdapter extends PagerAdapter {
        private final int columns;

        PagesAdapter(int columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            final int first = page * pageSize;
            final List<d> pageItems = items.subList(first, Math.min(items.size(), first + pageSize));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(columns);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new CellAdapter(pageItems));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (clickListener != null) {
                        clickListener.a(first + position, position, pageItems.get(position).name);
                    }
                }
            });
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (longClickListener == null) {
                        return false;
                    }
                    longClickListener.a(first + position, position, pageItems.get(position).name);
                    return true;
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }

    private class CellAdapter extends BaseAdapter {
        private final List<d> cells;

        CellAdapter(List<d> cells) {
            this.cells = cells;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER);
                cell.setMinimumHeight(dp(90));
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(icon, new LayoutParams(dp(44), dp(44)));
                TextView name = new TextView(getContext());
                name.setGravity(Gravity.CENTER);
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setTextSize(13);
                name.setPadding(0, dp(6), 0, 0);
                cell.addView(name);
            }
            d item = cells.get(position);
            ((TextView) cell.getChildAt(1)).setText(item.name);
            loadIcon((ImageView) cell.getChildAt(0), item.iconUrl);
            return cell;
        }
    }

    /** Fetches the icon on a background thread and shows it if the view still wants that URL. */
    private static void loadIcon(final ImageView view, final String url) {
        view.setTag(url);
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
