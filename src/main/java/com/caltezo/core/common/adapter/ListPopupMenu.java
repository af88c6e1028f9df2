/*
 * setBackground forwards to setBackgroundResource, so the resource frames the list of rows while
 * the window itself stays transparent.
 */
package com.caltezo.core.common.adapter;

import android.view.View;

/** {@link MenuPopup} with {@code setBackground(res)}. */
public class ListPopupMenu<T> extends MenuPopup<T> {

    public ListPopupMenu(View anchor) {
        super(anchor);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }
}
