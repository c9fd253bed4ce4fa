/*
 * Inflates a title-bar layout into this RelativeLayout, keeps references to its back, title, menu
 * and image views, and exposes setters that change their text, visibility, image and click
 * listeners. Construction runs init once: inflate, fall back to the bar colour, look up the
 * children, apply any layout attributes, then install the default back listener. Since that
 * listener is installed last, setTopButtonClickEvent replaces it only when called after
 * construction.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * 标题栏：左边返回按钮，中间标题，右边文字菜单按钮和图片按钮。
 * The back button finishes an Activity host until another click event is set. Title, back text
 * and menu text can also come from the layout (cbt_title, cbt_topText, cbt_menuText,
 * cbt_showBack).
 */
public class CustomButtonTop extends RelativeLayout {

    private TextView topButton;
    private TextView titleView;
    private TextView menuButton;
    private ImageButton mImageBtn1;

    public CustomButtonTop(Context context) {
        super(context);
        init(context, null);
    }

    public CustomButtonTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(AppResources.layout.widget_custom_button_top, this, true);
        // A background given in the layout XML is already applied by the super constructor before
        // init runs, so the bar colour is only a fallback and never overrides it.
        if (getBackground() == null) {
            setBackgroundResource(AppResources.color.widget_bar_bg);
        }
        // Every setter below uses these fields directly, so each id must exist in the inflated
        // layout with the view type it is cast to.
        topButton = (TextView) findViewById(AppResources.id.mTopButton);
        titleView = (TextView) findViewById(AppResources.id.mTitleView);
        menuButton = (TextView) findViewById(AppResources.id.mMenuButton);
        mImageBtn1 = (ImageButton) findViewById(AppResources.id.mImageBtn1);

        // Attributes exist only when the view is inflated from XML; the one-argument constructor
        // passes null and keeps the layout's own texts and back button visibility.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.CustomButtonTop);
            String title = a.getString(AppResources.styleable.CustomButtonTop_cbt_title);
            String topText = a.getString(AppResources.styleable.CustomButtonTop_cbt_topText);
            String menuText = a.getString(AppResources.styleable.CustomButtonTop_cbt_menuText);
            // showBack defaults to true, so the back button is hidden only when the layout sets it
            // to false; hiding uses INVISIBLE, which keeps the button's space in the layout.
            boolean showBack = a.getBoolean(AppResources.styleable.CustomButtonTop_cbt_showBack, true);
            // The values are copied out before recycling, so the TypedArray can be released here
            // as the framework requires.
            a.recycle();
            // A null string means the attribute was absent, and the layout's own text is kept.
            if (title != null) {
                titleView.setText(title);
            }
            if (topText != null) {
                topButton.setText(topText);
            }
            // Giving menu text also makes the menu button visible; setting the text alone would
            // leave whatever visibility the layout gives it.
            if (menuText != null) {
                menuButton.setText(menuText);
                menuButton.setVisibility(View.VISIBLE);
            }
            setBackBtnVisible(showBack);
        }

        // The default back action only works when the context is an Activity, where it runs that
        // Activity's onBackPressed; with any other context a click does nothing.
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces the default back behaviour.
     */
    public void setTopButtonClickEvent(OnClickListener listener) {
        // A view holds one OnClickListener, so this replaces the default back listener set in
        // init.
        topButton.setOnClickListener(listener);
    }

    public void setTopButtonText(String text) {
        topButton.setText(text);
    }

    public void setBackBtnVisible(boolean visible) {
        topButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMenuBtnVisible(boolean visible) {
        // Unlike the back button, the menu button uses GONE, so when hidden it frees its space.
        menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuButtonText(String text) {
        menuButton.setText(text);
    }

    public void setMenuClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setmImageBtn1Visiable(boolean visible) {
        mImageBtn1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setmImageBtn1SrcCompat(int resId) {
        mImageBtn1.setImageResource(resId);
    }

    public ImageButton getmImageBtn1() {
        return mImageBtn1;
    }
}
