// Stand-in for ConvenientBanner's Holder under its obfuscated name b.b: a(context) builds a
// page's view once, a(context, position, item) binds an item to it.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
