package com.caltezo.core.widget.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
