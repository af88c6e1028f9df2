package com.caltezo.core.common.adapter;

import android.content.Context;

/** A {@link PopupItemView} built in {@link #onCreate} and bound in {@link #bind}. */
public abstract class DropdownItem<T> extends PopupItemView<T> {

    public DropdownItem(Context context) {
        super(context);
    }

    @Override
    public void setupView() {
        onCreate();
    }

    @Override
    public void bindItem() {
        bind();
    }

    public abstract void onCreate();

    public abstract void bind();
}
