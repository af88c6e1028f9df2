package com.caltezo.core.common.adapter;

import android.content.Context;

/** A {@link PopupItemView} built in {@link #onCreate} and bound in {@link #onBindData}. */
public abstract class PopupMenuItemView<T> extends PopupItemView<T> {

    public PopupMenuItemView(Context context) {
        super(context);
    }

    @Override
    public void setupView() {
        onCreate();
    }

    @Override
    public void bindItem() {
        onBindData();
    }

    public abstract void onCreate();

    public abstract void onBindData();
}
