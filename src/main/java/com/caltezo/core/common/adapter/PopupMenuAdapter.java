package com.caltezo.core.common.adapter;

/** {@link PopupListAdapter} whose rows are {@link PopupMenuItemView}s. */
public abstract class PopupMenuAdapter<T> extends PopupListAdapter<T> {

    public MenuPopup<T> getPopupMenu() {
        return getPopup();
    }

    @Override
    public abstract PopupMenuItemView<T> createItemView();
}
