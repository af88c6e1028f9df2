package com.caltezo.core.common.odapter;

import android.content.Context;

import com.caltezo.core.common.adapter.PopupItemView;

/** A {@link PopupItemView} built in {@link #onCreate} and bound in {@link #onBind}. */
public abstract class PopupItem<T> extends PopupItemView<T> {

    public PopupItem(Context context) {
        super(context);
    }

    @Override
    public void setupView() {
        onCreate();
    }

    @Override
    public void bindItem() {
        onBind();
    }

    public abstract void onCreate();

    public abstract void onBind();
}
