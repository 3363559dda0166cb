/*
 * Sets a fixed setup order for every page. The host context is saved when the fragment attaches,
 * and the subclass builds its view in createView. Once that view exists, initView runs and then
 * initData. Subclasses fill in the three abstract methods, and the super calls keep the platform's
 * own lifecycle work.
 */
package com.galvovo.student.im.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page: createView gives the view, then initView finds its parts and initData loads them.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null before the fragment attaches.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass's view goes back to the framework unchanged; if createView returns null,
        // the page has no view and onViewCreated is not called.
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that initData can use the views it found; both run only after
        // createView has built the view.
        initView();
        initData();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initData();
}
