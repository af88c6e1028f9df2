/*
 * Turns a typed item and its data binding into a list row. Each bind writes the holder's adapter
 * position into the POSITION variable, lets the base binder finish, then attaches or clears a row
 * click listener. At click time the listener reads the position again, so it reports where the row
 * sits then.
 */
package com.caltezo.multitype.databinding.adapter;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.multitype.databinding.BindingItemBinder;
import com.caltezo.multitype.databinding.BindingViewHolder;
import com.caltezo.multitype.databinding.DataBindingConstants;
import com.caltezo.multitype.databinding.ItemClickListener;

/**
 * - used to handle a item in list
 *
 * @param <T> item data type
 * @param <B> data binding class
 */
public abstract class BindingItemDelegate<T, B extends ViewDataBinding> extends BindingItemBinder<T, B> {
    /**
     * Parent from the most recent createViewHolder call; the click callback passes it to the
     * listener as its first argument.
     */
    private ViewGroup parent;
    private ItemClickListener clickListener;

    @Override
    protected BindingViewHolder<B> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        this.parent = parent;
        return super.createViewHolder(inflater, parent);
    }

    @Override
    protected void bind(BindingViewHolder<B> holder, T item) {
        ViewDataBinding viewDataBinding = holder.getBinding();
        // Read at bind time. It only changes when this item is bound again; clicks read the
        // holder's current position instead.
        final int position = holder.getAdapterPosition();
        viewDataBinding.setVariable(DataBindingConstants.POSITION, position);
        super.bind(holder, item);
        bindClickListener(holder, position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getVariableId() {
        return DataBindingConstants.DATA;
    }

    @Override
    protected abstract int getLayoutId();

    /**
     * Runs on every bind, so a recycled row view always gets the current choice: a new listener
     * when one is set, or null, which removes a listener left from an earlier bind. A listener set
     * after a row was bound reaches that row only when it is bound again.
     */
    protected void bindClickListener(final BindingViewHolder<B> holder, final int position) {
        final View.OnClickListener itemClickListener = clickListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again because setClickListener(null) after a bind leaves this callback
                // attached, and the check turns a click into a no-op.
                if (clickListener != null)
                    clickListener.onItemClick(parent, v, holder.getAdapterPosition());
            }
        } : null;
        holder.itemView.setOnClickListener(itemClickListener);
    }
}
