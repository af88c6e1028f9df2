package com.caltezo.core.common.adapter;

import android.view.View;

/** {@link MenuPopup} under the names its callers use. */
public class DropdownPopup<T> extends MenuPopup<T> {

    public DropdownPopup(View anchor) {
        super(anchor);
    }

    public void setOffsetX(int offsetX) {
        setXOffset(offsetX);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }

    /** Scrolls the list to the row at position. */
    public void setPosition(int position) {
        listView.setSelection(position);
    }
}
