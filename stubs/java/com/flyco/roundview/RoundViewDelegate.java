// Stand-in for FlycoRoundView's RoundViewDelegate (obfuscated setters): paints the owner view's
// background as a GradientDrawable (fill colour, corner radius, stroke).
package com.flyco.roundview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoundViewDelegate {

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final Pattern DIMEN = Pattern.compile("(-?[0-9.]+)\\s*(dip|dp|sp|px)?");

    private final View view;
    private final GradientDrawable drawable;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private boolean radiusHalfHeight;

    RoundViewDelegate(View view, AttributeSet attrs) {
        this.view = view;
        // An XML shape background is kept and modified, so its corners survive a colour change.
        Drawable current = view.getBackground();
        drawable = current instanceof GradientDrawable
                ? (GradientDrawable) current.mutate() : new GradientDrawable();
        if (current instanceof ColorDrawable) {
            drawable.setColor(((ColorDrawable) current).getColor());
        }
        if (attrs == null) {
            return;
        }
        Context context = view.getContext();
        boolean styled = false;
        Integer color = color(context, attrs, "rv_backgroundColor");
        if (color != null) {
            drawable.setColor(color);
            styled = true;
        }
        Float radius = dimen(context, attrs, "rv_cornerRadius");
        if (radius != null) {
            drawable.setCornerRadius(radius);
            styled = true;
        }
        Float width = dimen(context, attrs, "rv_strokeWidth");
        if (width != null) {
            strokeWidth = Math.round(width);
            styled = true;
        }
        color = color(context, attrs, "rv_strokeColor");
        if (color != null) {
            strokeColor = color;
            styled = true;
        }
        // This stub reads only these five attributes; FlycoRoundView's delegate also reads others,
        // such as pressed colours and per-corner radii, which are ignored here.
        radiusHalfHeight = attrs.getAttributeBooleanValue(NS, "rv_isRadiusHalfHeight", false);
        if (styled || radiusHalfHeight) {
            drawable.setStroke(strokeWidth, strokeColor);
            view.setBackground(drawable);
        }
    }

    /** Background colour. */
    public void a(int color) {
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    /** Stroke width in dp. */
    public void c(int dp) {
        strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics()));
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    /** Stroke colour. */
    public void d(int color) {
        strokeColor = color;
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    void onSizeChanged(int height) {
        if (radiusHalfHeight) {
            drawable.setCornerRadius(height / 2f);
        }
    }

    private static Integer color(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            return context.getResources().getColor(res);
        }
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Float dimen(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            return context.getResources().getDimension(res);
        }
        String value = attrs.getAttributeValue(NS, name);
        Matcher m = value == null ? null : DIMEN.matcher(value.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        int type = "px".equals(unit) ? TypedValue.COMPLEX_UNIT_PX
                : "sp".equals(unit) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(type, number, context.getResources().getDisplayMetrics());
    }
}
