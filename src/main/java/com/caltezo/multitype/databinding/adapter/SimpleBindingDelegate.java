/*
 * Binds a simple list item without a subclass: the constructor's layout id and second argument are
 * returned as given, and viewType is what getVariableId reports, so it serves as the binding
 * variable id.
 */
package com.caltezo.multitype.databinding.adapter;

import android.databinding.ViewDataBinding;

import com.caltezo.multitype.databinding.BindingItemBinder;

/**
 * 逻辑简单的item，不需要继承创建，通过这个类创建
 *
 * @param <T> item data type
 */
public class SimpleBindingDelegate<T, B extends ViewDataBinding> extends BindingItemBinder<T, B> {
    private int layoutId;
    private int viewType;

    public SimpleBindingDelegate(int layoutId, int viewType) {
        this.layoutId = layoutId;
        this.viewType = viewType;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected int getVariableId() {
        return viewType;
    }
}
