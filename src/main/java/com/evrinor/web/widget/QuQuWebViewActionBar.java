package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * 网页标题栏：标题栏加上关闭按钮，菜单按钮的文字或图标由网页设置。
 * The back (mTopButton) and close (mCloseButton) buttons keep their ids so the host can tell the
 * clicks apart.
 */
public class QuQuWebViewActionBar extends CustomButtonTop {

    public QuQuWebViewActionBar(Context context) {
        super(context);
    }

    public QuQuWebViewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView menuButton() {
        return (TextView) findViewById(AppResources.id.mMenuButton);
    }

    public void setCloseButtonClickEvent(OnClickListener listener) {
        findViewById(AppResources.id.mCloseButton).setOnClickListener(listener);
    }

    public void setCloseButtonVisible(boolean visible) {
        findViewById(AppResources.id.mCloseButton).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonVisible(boolean visible) {
        setBackBtnVisible(visible);
    }

    /**
     * A drawable or colour resource as the menu button's background.
     */
    public void setMenuButtonBackGround(int resId) {
        menuButton().setBackgroundResource(resId);
    }

    public void setMenuButtonBackGround(Drawable drawable) {
        menuButton().setBackground(drawable);
    }

    public void setMenuTextColor(int color) {
        menuButton().setTextColor(color);
    }
}
