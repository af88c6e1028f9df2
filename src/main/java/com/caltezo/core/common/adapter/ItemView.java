/*
 * Base item view for the adapters here: a FrameLayout that holds its adapter, position and data
 * item, filled by the adapter before initView and bindView are called. Subclasses build their
 * content in initView, usually via setContentView, and show the current item in bindView.
 */
package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Item视图基类
 */
public abstract class ItemView<DATA_ITEM> extends FrameLayout {

    protected BaseItemAdapter<DATA_ITEM> adapter;
    /**
     * Stays -1 until an adapter assigns a position.
     */
    protected int position = -1;
    protected DATA_ITEM dataProvider;

    public ItemView(Context context) {
        super(context);
    }

    public void setAdapter(BaseItemAdapter<DATA_ITEM> adapter) {
        this.adapter = adapter;
    }

    public BaseItemAdapter<DATA_ITEM> getAdapter() {
        return adapter;
    }

    public int getPosition() {
        return position;
    }

    public void setPositon(int position) {
        this.position = position;
    }

    public DATA_ITEM getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(DATA_ITEM data) {
        dataProvider = data;
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    /**
     * Inflates straight into this frame, replacing any earlier content.
     */
    public void setContentView(int resId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(resId, this);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public abstract void initView();

    public abstract void bindView();

}
