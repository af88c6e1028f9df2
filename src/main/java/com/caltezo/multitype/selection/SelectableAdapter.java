/*
 * Wraps another adapter and adds selection state kept by a SelectionManager. The manager notifies
 * the wrapped adapter of changes and asks this adapter, through isSelectable, whether a position
 * may be selected, so subclasses must supply that check.
 */
package com.caltezo.multitype.selection;

import android.support.v7.widget.RecyclerView;

import com.caltezo.multitype.adapter.DelegatingAdapter;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends DelegatingAdapter<VH>
        implements Selectable, Selectable.SelectionChecker {
    private SelectionManager manager;

    public SelectableAdapter(RecyclerView.Adapter<VH> adapter, Mode mode) {
        super(adapter);
        manager = new SelectionManager<VH>(mode, adapter, this);
    }

    public boolean isSelected(int position) {
        return manager.isSelected(position);
    }

    public boolean setSelected(int position, boolean selected) {
        return manager.setSelected(position, selected);
    }

    public void clearSelection() {
        manager.clearSelection();
    }
}
