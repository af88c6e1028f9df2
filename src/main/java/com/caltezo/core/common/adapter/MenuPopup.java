package com.caltezo.core.common.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list under an anchor view: the rows of a {@link PopupListAdapter}, shifted by
 * {@link #setXOffset} and by {@link #yOffset} plus {@link #offsetY} (callers use either name),
 * aligned by {@link #setGravity}; a tap outside closes it.
 */
public class MenuPopup<T> extends PopupWindow {
    public int yOffset;
    public int offsetY;
    private int xOffset;
    private int gravity = Gravity.TOP | Gravity.START;
    private final View anchor;
    protected final ListView listView;

    public MenuPopup(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        listView = new ListView(anchor.getContext());
        listView.setDivider(null);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAdapter(PopupListAdapter<T> adapter) {
        adapter.setPopup(this);
        listView.setAdapter(adapter);
    }

    /** The frame drawn around the rows (e.g. a shadowed 9-patch). */
    public void setBackgroundResource(int resId) {
        listView.setBackgroundResource(resId);
    }

    public void show() {
        showAsDropDown(anchor, xOffset, yOffset + offsetY, gravity);
    }
}
