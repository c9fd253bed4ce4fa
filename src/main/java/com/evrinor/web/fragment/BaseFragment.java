package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments, loading lazily: its data is loaded when the fragment is shown,
 * not when a pager makes it ahead of time. A subclass makes its view in createView and gets
 * onViewCreated(View) once it is in place. Each time the fragment is shown with its view,
 * onLazyLoad is called; the first time for that view, onFirstLoad comes before it. onRefresh is
 * the subclass's own reload.
 */
public abstract class BaseFragment extends Fragment {

    private boolean viewReady;
    private boolean firstLoadDone;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        onViewCreated(view);
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        firstLoadDone = false;
    }

    private void loadIfShown() {
        if (!viewReady || !getUserVisibleHint()) {
            return;
        }
        if (!firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
        }
        onLazyLoad();
    }

    /** The view made by createView is in place. */
    protected void onViewCreated(View view) {
    }

    /** The fragment is shown for the first time with this view. */
    protected void onFirstLoad() {
    }

    /** The fragment is shown (each time, the first included). */
    protected void onLazyLoad() {
    }

    /** Reloads the fragment's data. */
    protected void onRefresh() {
    }
}
