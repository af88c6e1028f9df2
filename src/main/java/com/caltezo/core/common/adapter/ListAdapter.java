package com.caltezo.core.common.adapter;

/** {@link BaseItemAdapter} whose rows are {@link ItemHolder}s from {@link #createHolder}. */
public abstract class ListAdapter<T> extends BaseItemAdapter<T> {

    @Override
    public ItemView<T> createItemView() {
        return createHolder();
    }

    public abstract ItemHolder<T> createHolder();
}
