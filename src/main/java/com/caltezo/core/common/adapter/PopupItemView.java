package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.View;

/**
 * One row of a {@link MenuPopup}. The row is built once ({@link #setupView}, or
 * {@link #onCreateView}) and bound to each item ({@link #bindItem}, or {@link #bindData});
 * {@code item} and {@code data} both hold the row's item.
 */
public abstract class PopupItemView<T> extends ItemView<T> {
    protected T item;
    protected T data;

    public PopupItemView(Context context) {
        super(context);
    }

    @Override
    public PopupListAdapter<T> getAdapter() {
        return (PopupListAdapter<T>) adapter;
    }

    @Override
    public void setDataProvider(T data) {
        super.setDataProvider(data);
        this.item = data;
        this.data = data;
    }

    public View findChildView(int id) {
        return findViewById(id);
    }

    @Override
    public void initView() {
        setupView();
    }

    @Override
    public void bindView() {
        bindItem();
    }

    public void setupView() {
        onCreateView();
    }

    public void onCreateView() {
    }

    public void bindItem() {
        bindData();
    }

    public void bindData() {
    }
}
