/*
 * Keeps the set of selected adapter positions for one adapter and notifies that adapter of each
 * row it changes. Every change goes through setSelected, which first asks the checker whether the
 * position may be selected, then applies single or multiple mode rules.
 */
package com.caltezo.multitype.selection;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 选择集合管理器
 */
public class SelectionManager<VH extends RecyclerView.ViewHolder> implements Selectable {
    protected Mode mode;
    private SelectionChecker filter;
    /**
     * Holds raw positions; nothing here shifts them when the adapter inserts or removes items.
     */
    protected HashSet<Integer> selectedPositions = new HashSet();
    protected RecyclerView.Adapter<VH> adapter;
    private boolean notifyEnabled = true;

    public SelectionManager(Mode mode, RecyclerView.Adapter<VH> adapter, SelectionChecker filter) {
        this.mode = mode;
        this.adapter = adapter;
        this.filter = filter;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    /**
     * @return false if the position is not selectable
     */
    public boolean setSelected(int position, boolean selected) {
        if (isSelectable(position)) {
            switch (getMode()) {
                case Single:
                    // Single mode keeps at most one entry; the set is protected, and if a subclass
                    // leaves more, any call with a selectable position throws here.
                    if (selectedPositions.size() > 1) {
                        throw new IllegalArgumentException("selected size can not over 1 in Single mode");
                    }
                    // Read once so every notification in this call uses the same setting.
                    final boolean notifyEnabled = isNotifyEnabled();
                    if (selected) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // Example: with {2}, setSelected(5, true) drops 2 and notifies it, then
                        // adds 5 and notifies it. If 5 was already selected it is removed and
                        // re-added, so row 5 is notified twice.
                        Iterator<Integer> iterator = selectedPositions.iterator();
                        while (iterator.hasNext()) {
                            final int pos = iterator.next();
                            iterator.remove();
                            notifyItemChanged(pos, notifyEnabled);
                        }
                        selectedPositions.add(position);
                        notifyItemChanged(position, notifyEnabled);
                    } else {
                        // Other entries stay, and the row is notified even if it was not selected.
                        selectedPositions.remove(position);
                        notifyItemChanged(position, notifyEnabled);
                    }
                    break;
                case Multiple:
                    // HashSet ignores duplicates and absent positions, yet the row is notified and
                    // true is returned either way.
                    if (selected) {
                        selectedPositions.add(position);
                    } else {
                        selectedPositions.remove(position);
                    }
                    notifyItemChanged(position, isNotifyEnabled());
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        selectedPositions.clear();
        // The second argument is an item count, so every row is refreshed, not just the selected
        // ones; with zero items the range is empty.
        notifyItemRangeChanged(0, adapter.getItemCount(), isNotifyEnabled());
    }

    private void notifyItemChanged(int position, boolean enabled) {
        if (enabled) {
            adapter.notifyItemChanged(position);
        }
    }

    private void notifyItemRangeChanged(int start, int end, boolean enabled) {
        if (enabled) {
            adapter.notifyItemRangeChanged(start, end);
        }
    }

    /**
     * Delegates to the checker given to the constructor; a null checker makes every setSelected
     * call throw NullPointerException.
     */
    public boolean isSelectable(int position) {
        return filter.isSelectable(position);
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }
}
