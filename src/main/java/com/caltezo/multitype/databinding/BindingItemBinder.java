/*
 * An ItemViewBinder for the multitype library that inflates a data-binding layout per row and sets
 * the item as one binding variable. Subclasses supply the layout and variable ids. Creating a
 * holder inflates the layout, and binding sets the variable and runs pending bindings at once.
 */
package com.caltezo.multitype.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BindingItemBinder<T, B extends ViewDataBinding> extends ItemViewBinder<T, BindingViewHolder<B>> {

    @Override
    protected void onBindViewHolder(BindingViewHolder<B> holder, T embeddingContext) {
        bind(holder, embeddingContext);
    }

    @Override
    protected BindingViewHolder<B> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected BindingViewHolder<B> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        int layoutId = getLayoutId();
        // Inflating with attachToParent false leaves attaching to RecyclerView. Passing the parent
        // only lets the root's XML layout params apply; when shouldAttachToParent is false, a null
        // parent drops them.
        B binding = DataBindingUtil.inflate(inflater, layoutId, !shouldAttachToParent(layoutId) ? null : parent, false);
        return new BindingViewHolder<B>(binding.getRoot(), binding);
    }

    protected void bind(BindingViewHolder<B> holder, T item) {
        B binding = holder.getBinding();
        binding.setVariable(getVariableId(), item);
        // Runs the binding now, so the row is measured with the new item and not one frame later.
        binding.executePendingBindings();
    }

    protected abstract int getLayoutId();

    protected abstract int getVariableId();

    /**
     * The default passes the parent for every layout id.
     */
    protected boolean shouldAttachToParent(int layoutId) {
        return true;
    }
}
