// Stand-in for FlycoTabLayout's CommonTabLayout: a row of equal tabs (icon + title) with a
// selected tab, click callbacks and a red dot per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Lays out one equal-width tab per entry given to setTabData, each with an icon, a one-line title
 * tinted by selection and a hidden red dot, and reports clicks to the listener as a select or a
 * reselect; unlike the library, no indicator, underline or divider is drawn.
 */
public class CommonTabLayout extends FrameLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final LinearLayout row;
    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> dots = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean iconVisible = true;
    private int selectColor = 0xFF2196F3;
    private int unselectColor = 0xFF888888;
    private float textSizePx;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            iconVisible = attrs.getAttributeBooleanValue(NS, "tl_iconVisible", true);
            selectColor = color(attrs, "tl_textSelectColor", selectColor);
            unselectColor = color(attrs, "tl_textUnselectColor", unselectColor);
            // A tl_textsize given as a literal such as 14sp is ignored in this stub, since only a
            // dimension resource reference is read here, while the library also reads a literal
            // dimension.
            int size = attrs.getAttributeResourceValue(NS, "tl_textsize", 0);
            if (size != 0) {
                textSizePx = getResources().getDimension(size);
            }
        }
        row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        entities.clear();
        icons.clear();
        titles.clear();
        dots.clear();
        row.removeAllViews();
        if (data != null) {
            entities.addAll(data);
        }
        for (int i = 0; i < entities.size(); i++) {
            row.addView(createTab(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= entities.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab without calling the listener. */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= entities.size()) {
            return;
        }
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the red dot on a tab; positions without a tab are ignored. */
    public void showDot(int position) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(View.VISIBLE);
        }
    }

    /** Hides the dot on a tab; positions without a tab are ignored. */
    public void hideMsg(int position) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(View.GONE);
        }
    }

    /** The dot view of a tab (visible while a dot is shown), or null if there is no such tab. */
    public TextView getMsgView(int position) {
        return position >= 0 && position < dots.size() ? dots.get(position) : null;
    }

    private View createTab(final int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setText(entities.get(position).getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        title.setSingleLine(true);
        column.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView dot = new TextView(context);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(0xFFFF2A2A);
        dot.setBackground(red);
        dot.setVisibility(View.GONE);
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(18);
        dotParams.topMargin = dp(4);
        tab.addView(dot, dotParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        icons.add(icon);
        titles.add(title);
        dots.add(dot);
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < entities.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = entities.get(i);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            ImageView icon = icons.get(i);
            if (iconVisible && iconRes != 0) {
                icon.setImageResource(iconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            titles.get(i).setTextColor(selected ? selectColor : unselectColor);
        }
    }

    private int color(AttributeSet attrs, String name, int fallback) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            return getResources().getColor(res);
        }
        String value = attrs.getAttributeValue(NS, name);
        try {
            return value == null ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
