/*
 * Keeps a row's ViewDataBinding with its root view, so binders can reach the generated binding of
 * each recycled row.
 */
package com.caltezo.multitype.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基于ViewDataBinding实现的ViewHolder, 只重写了设置时首次使用的构造函数以及简单的get/set
 */
public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    /**
     * Set once at construction; a setter allows replacing it.
     */
    private B binding;

    public BindingViewHolder(View itemView, B binding) {
        super(itemView);
        setBinding(binding);
    }

    public void setBinding(B binding) {
        this.binding = binding;
    }

    public B getBinding() {
        return binding;
    }
}
