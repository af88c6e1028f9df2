package com.caltezo.multitype.databinding;

import java.util.ArrayList;
import java.util.List;

public class DataBindingMultiTypeAdapter extends me.drakeet.multitype.MultiTypeAdapter {

    private List<?> ownedItems;

    /**
     * Clears the old list when the adapter made it in plusAssign (unless it is the one passed in)
     * before super.setItems(items), then
     * refreshes every row at once with notifyDataSetChanged.
     */
    public void setItems(List<?> items) {
        if (getItems() != items && getItems() == ownedItems) getItems().clear();
        super.setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Kotlin's adapter += list: the list's items take the old ones' place, in a list of the
     * adapter's own that a later setItems may clear.
     */
    public void plusAssign(List<?> items) {
        List<?> copy = new ArrayList<>(items);
        setItems(copy);
        ownedItems = copy;
    }

    /**
     * Returns the item at the given position, or null when the position is out of range.
     */
    public <T> T getItemAt(int position) {
        // The cast to T is unchecked, so a wrong T fails only where the result is used.
        return position >= 0 && position <= getItemCount() - 1
                ? (T) getItems().get(position) : null;
    }
}
