/*
 * Wraps another RecyclerView adapter and forwards every adapter call to it, so the RecyclerView
 * talks to the wrapped adapter through this one. Data observers are registered on the wrapped
 * adapter, so its own notify calls reach the RecyclerView directly. Calling notify methods on this
 * wrapper reaches no observer, because its own observable never gets any.
 */
package com.caltezo.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class DelegatingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The wrapped adapter; it owns the items, view types and holders.
     */
    private RecyclerView.Adapter<VH> adapter;

    /**
     * Accepts a raw adapter, so its holder type is not checked against VH.
     */
    public DelegatingAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * The flag is set on both because the RecyclerView reads it from this wrapper while ids come
     * from the wrapped adapter. The wrapped adapter throws IllegalStateException if observers are
     * already registered, and those registrations land on it.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        adapter.setHasStableIds(hasStableIds);
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    /**
     * Forwarded instead of passed to super, so this wrapper's own observer list stays empty.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }
}
