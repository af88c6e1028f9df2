package com.caltezo.core.common.adapter;

import java.util.List;

/**
 * The rows of a {@link MenuPopup}; each row view can reach the popup to close it.
 */
public abstract class PopupListAdapter<T> extends BaseItemAdapter<T> {
    private MenuPopup<T> popup;

    public MenuPopup<T> getPopup() {
        return popup;
    }

    public void setPopup(MenuPopup<T> popup) {
        this.popup = popup;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    @Override
    public abstract PopupItemView<T> createItemView();
}
