// Stand-in for Ultra-Pull-To-Refresh's (load-more fork) two-way handler, obfuscated as b_2:
// b(frame) refreshes, a(frame) loads the next page; a(frame, content, header) and
// b(frame, content, footer) say whether a pull-down / pull-up may start.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class b_2 implements PtrHandler {

    /** Load-more hook: the user pulled up at the end of the content. */
    public abstract void a(PtrFrameLayout frame);

    /** Refresh hook: the user pulled down at the top of the content. */
    public abstract void b(PtrFrameLayout frame);

    /** May a pull-down start? By default when the content shows its top. */
    public boolean a(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /** May a pull-up start? By default when the content shows its end. */
    public boolean b(PtrFrameLayout frame, View content, View footer) {
        return !PtrDefaultHandler.canScroll(content, 1);
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return a(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        b(frame);
    }
}
