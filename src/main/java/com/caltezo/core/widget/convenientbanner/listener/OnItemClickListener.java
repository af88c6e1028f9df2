package com.caltezo.core.widget.convenientbanner.listener;

/** A tap on the banner page showing the item at position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
