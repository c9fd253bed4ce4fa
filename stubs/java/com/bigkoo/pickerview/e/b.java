// Stand-in for Android-PickerView's (obfuscated) second picker base: same bottom overlay, but with
// the container named a, show c() and dismiss e().
package com.bigkoo.pickerview.e;

import android.content.Context;
import android.view.ViewGroup;

public class b extends a_2 {

    protected ViewGroup a;

    public b(Context context) {
        super(context);
        a = c_3;
    }

    /** Show; subclasses override it to refresh before showing. */
    public void c() {
        d();
    }

    /** Dismiss. */
    public void e() {
        f();
    }

    @Override
    public void show() {
        c();
    }

    @Override
    public void dismiss() {
        e();
    }
}
