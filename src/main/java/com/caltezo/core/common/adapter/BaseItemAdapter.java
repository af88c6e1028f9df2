/*
 * List adapter that turns each data item into an ItemView made by createItemView. getView reuses a
 * recycled ItemView or creates one, sets its position and item, runs initView once per new view,
 * then bindView on every call. The list container is captured from the first getView call.
 */
package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基础Item视图适配器
 *
 * @param <DATA_ITEM> 数据结构类型
 */
public abstract class BaseItemAdapter<DATA_ITEM> extends BaseAdapter {

    protected List<DATA_ITEM> data;
    /**
     * Set from the first getView parent or by attachContainer; getContext returns null until then.
     */
    protected ViewGroup container;

    public Context getContext() {
        return container == null ? null : container.getContext();
    }

    public View getContainer() {
        return container;
    }

    public void setData(List<DATA_ITEM> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public DATA_ITEM getItem(int i) {
        // Null data gives null, but a position outside the list still throws from List.get.
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(container == null) {
            container = viewGroup;
        }
        boolean recycled = view != null;
        // Assumes any recycled view was created by this adapter, so it is an ItemView.
        ItemView<DATA_ITEM> itemView = (ItemView<DATA_ITEM>) view;
        if(!recycled) {
            itemView = createItemView();
            itemView.setAdapter(this);
        }
        itemView.setPositon(i);
        // Position and item are set before initView, so initView on a new view already sees them.
        itemView.setDataProvider(getItem(i));
        if(!recycled) {
            itemView.initView();
        }
        itemView.bindView();
        return itemView;
    }

    /**
     * 创建ItemView
     *
     * @return ItemView
     */
    public abstract ItemView<DATA_ITEM> createItemView();

}
