package com.caltezo.core.common.adapter;

/** {@link PopupListAdapter} whose rows come from {@link #createItem}. */
public abstract class DropdownAdapter<T> extends PopupListAdapter<T> {

    @Override
    public PopupItemView<T> createItemView() {
        return createItem();
    }

    public abstract DropdownItem<T> createItem();
}
