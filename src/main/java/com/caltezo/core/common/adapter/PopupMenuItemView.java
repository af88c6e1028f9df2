package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.View;

/** A {@link PopupItemView} built in {@link #onCreate} and bound in {@link #onBindData}; {@link #getView} = findView. */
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

    public View getView(int id) {
        return findViewById(id);
    }
}
