// Stand-in for Ultra-Pull-To-Refresh's PtrHandler: the frame asks it whether a pull-down may
// start and tells it when a refresh begins.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
