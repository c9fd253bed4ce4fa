// Stand-in for Android-PickerView's (obfuscated) base picker view: a dimmed overlay on the
// activity's content with a bottom container (c_3) that subclasses inflate into.
package com.bigkoo.pickerview.e;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Shows a half-transparent full-screen overlay in the content view of the Activity found behind
 * the context. Its bottom container slides up on d() and slides down on f(), after which the
 * overlay is removed and the dismiss listener is called. A tap on the overlay or the back key
 * dismisses it, and with no Activity behind the context d() only logs a warning.
 */
public class a_2 {

    private static final long ANIM_MS = 250;

    private final Context context;
    protected ViewGroup c_3;           // content container, bottom of the screen
    private final FrameLayout root;    // full-screen dimmed overlay
    private boolean showing;
    private boolean dismissing;
    private com.bigkoo.pickerview.b.a_2 dismissListener;

    public a_2(Context context) {
        this.context = context;
        root = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        f();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setFocusableInTouchMode(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
        c_3 = new FrameLayout(context);
        c_3.setClickable(true); // taps inside the sheet must not reach the overlay
        root.addView(c_3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** findViewById inside the content container. */
    protected View b(int id) {
        return c_3.findViewById(id);
    }

    /** Show. */
    public void d() {
        if (showing) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            Log.w("PickerView", "no Activity behind " + context + ", cannot show");
            return;
        }
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        showing = true;
        dismissing = false;
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.requestFocus();
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(ANIM_MS);
        root.startAnimation(fade);
        c_3.startAnimation(slide(1f, 0f));
    }

    /** Dismiss: slides the sheet down, then removes the overlay and tells the dismiss listener. */
    public void f() {
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        Animation out = slide(0f, 1f);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing a view from inside its own animation callback is not safe; post it.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) root.getParent();
                        if (parent != null) {
                            parent.removeView(root);
                        }
                        showing = false;
                        dismissing = false;
                        if (dismissListener != null) {
                            dismissListener.a(a_2.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        c_3.startAnimation(out);
    }

    public void show() {
        d();
    }

    public void dismiss() {
        f();
    }

    public void setOnDismissListener(com.bigkoo.pickerview.b.a_2 listener) {
        this.dismissListener = listener;
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_MS);
        anim.setFillAfter(true);
        return anim;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
