/*
 * A ScrollView that never scrolls on its own to bring a focused child into view, because the delta
 * computed for that is always zero; user scrolling is unchanged.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DefaultNotScrollView extends ScrollView {

	public DefaultNotScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefaultNotScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultNotScrollView(Context context) {
		super(context);
	}
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}
}
