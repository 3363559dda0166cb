package com.galvovo.student.im.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: each screen sets its layout and finds its views in initView, then loads in initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, not the application context.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView and initData run so both may use it. Subclasses must set their
        // layout inside initView, because nothing else does.
        context = this;
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();
}
