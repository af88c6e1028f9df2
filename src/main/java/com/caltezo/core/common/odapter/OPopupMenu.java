/*
 * setBackgroundRes forwards to setBackgroundResource, so the resource becomes the background of
 * the rows' list, not of the popup window.
 */
package com.caltezo.core.common.odapter;

import android.view.View;

import com.caltezo.core.common.adapter.MenuPopup;

/** {@link MenuPopup} with {@code setBackgroundRes(res)}. */
public class OPopupMenu<T> extends MenuPopup<T> {

    public OPopupMenu(View anchor) {
        super(anchor);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }
}
