/*
 * Template base for fragments. onCreateView inflates the layout id from the subclass, hands the
 * view to initView, and then returns it. getActionBar casts the host activity, so it works only
 * inside an AppCompatActivity.
 */
package com.norlador.busbl;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment
 */

public abstract class FragmentBase extends Fragment {

    /**
     * Returns the layout resource id which is used as content view
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Performs any initialization based on inflated view
     */
    protected abstract  void initView(LayoutInflater inflater, View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(inflater, view, savedInstanceState);
        return view;
    }

    protected ActionBar getActionBar(){
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
