/*
 * Rows come from createItem, which returns null here, so a subclass overrides createItem or
 * createItemView. getPopupMenu returns the popup that MenuPopup.setAdapter attached.
 */
package com.caltezo.core.common.odapter;

import com.caltezo.core.common.adapter.MenuPopup;
import com.caltezo.core.common.adapter.PopupItemView;
import com.caltezo.core.common.adapter.PopupListAdapter;

/** {@link PopupListAdapter} whose rows come from createItemView or {@link #createItem}. */
public abstract class OPopupMenuAdapter<T> extends PopupListAdapter<T> {

    public MenuPopup<T> getPopupMenu() {
        return getPopup();
    }

    @Override
    public PopupItemView<T> createItemView() {
        return createItem();
    }

    public PopupItem<T> createItem() {
        return null;
    }
}
