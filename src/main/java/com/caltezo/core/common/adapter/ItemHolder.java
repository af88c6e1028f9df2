package com.caltezo.core.common.adapter;

import android.content.Context;

/** An {@link ItemView} bound in {@link #bindData}, with its item as {@code data} and its adapter as {@code listAdapter}. */
public abstract class ItemHolder<T> extends ItemView<T> {
    protected T data;
    protected ListAdapter<T> listAdapter;

    public ItemHolder(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(BaseItemAdapter<T> adapter) {
        super.setAdapter(adapter);
        listAdapter = (ListAdapter<T>) adapter;
    }

    @Override
    public void bindView() {
        data = dataProvider;
        bindData();
    }

    public abstract void bindData();
}
