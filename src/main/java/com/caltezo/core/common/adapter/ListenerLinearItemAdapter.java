/*
 * Vertical list adapter that also holds an ItemListener, with getter and setter, for subclasses to
 * call on item events.
 */
package com.caltezo.core.common.adapter;

/**
 * 带监听器的Item视图适配器基类
 */
public abstract class ListenerLinearItemAdapter<DATA_ITEM> extends LinearItemAdapter<DATA_ITEM> {

    protected ItemListener<DATA_ITEM> listener;

    public void setListener(ItemListener<DATA_ITEM> listener) {
        this.listener = listener;
    }

    public ItemListener<DATA_ITEM> getListener() {
        return listener;
    }
}
