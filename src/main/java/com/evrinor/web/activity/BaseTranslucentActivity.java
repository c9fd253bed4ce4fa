package com.evrinor.web.activity;

import android.os.Bundle;

/**
 * Base of the full-screen screens (start, sign-in, main tabs): drawn under a transparent status
 * bar. onCreate sets no content, so a subclass may still request window features before calling
 * super.onCreate.
 */
public class BaseTranslucentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(true);
    }
}
