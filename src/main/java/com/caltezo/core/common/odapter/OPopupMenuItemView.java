package com.caltezo.core.common.odapter;

import android.content.Context;

import com.caltezo.core.common.adapter.PopupItemView;

/** A {@link PopupItemView} built in onCreateView and bound in {@link #onBindView}. */
public abstract class OPopupMenuItemView<T> extends PopupItemView<T> {

    public OPopupMenuItemView(Context context) {
        super(context);
    }

    @Override
    public abstract void onCreateView();

    @Override
    public void bindItem() {
        onBindView();
    }

    public abstract void onBindView();
}
