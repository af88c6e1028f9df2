/*
 * Adapter that keeps a cache of item views and mirrors the data list into a container. setData and
 * attachContainer mark it dirty, and notifyDataSetChanged calls refreshItems. On a dirty refresh
 * the cache grows or shrinks toward the data size and syncViews matches the container's children.
 * Every refresh then rebinds each data item to the cached view at its index. Subclasses decide how
 * cache entries are created, removed, fetched and placed in the container.
 */
package com.caltezo.core.common.adapter;

import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class CachedItemAdapter<DATA_ITEM, CACHE_ITEM> extends BaseItemAdapter<DATA_ITEM> {

    protected List<CACHE_ITEM> cache = new LinkedList<>();
    protected boolean growEnabled = true;
    /**
     * Set when data or container changes; only a dirty refresh resizes the cache and calls
     * syncViews.
     */
    protected boolean dirty;

    @Override
    public void setData(List<DATA_ITEM> data) {
        dirty = true;
        super.setData(data);
    }

    public void attachContainer(ViewGroup con) {
        if(container != null) {
            // Reattaching the same container is a no-op; switching containers empties the old one
            // first.
            if(container.equals(con)) {
                return;
            } else {
                container.removeAllViews();
            }
        }
        container = con;
        dirty = true;
        refreshItems();
    }

    protected int dataSize() {
        return data == null ? 0 : data.size();
    }

    protected int growStep() {
        return 1;
    }

    protected boolean shouldShrink() {
        return true;
    }

    protected boolean shouldGrow() {
        return Math.random() > 0.7;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshItems();
    }

    protected void refreshItems() {
        // Nothing happens until both a container and data exist, so setData before attachContainer
        // only marks the adapter dirty.
        if(container == null || data == null) {
            return;
        }
        if(dirty) {
            int dataSize = dataSize();
            if(dataSize == 0) {
                syncViews();
            } else if(dataSize < cache.size()) {
                // Views are synced before the cache is trimmed, so the container is cut to
                // dataSize while extra views remain cached.
                syncViews();
                if(shouldShrink()) {
                    // Removes items from the end down to dataSize. For example, cache 10 and data 3
                    // remove indexes 9 down to 3, leaving 3.
                    for(int i = cache.size() - 1, l = dataSize; i >= l; --i) {
                        removeCacheItem(i);
                    }
                }
            } else if(dataSize > cache.size()) {
                for(int i = cache.size(); i < dataSize; ++i) {
                    addCacheItem(i);
                }
                // With the default shouldGrow this happens on about 30% of such refreshes.
                if(growEnabled && shouldGrow()) {
                    for(int i = cache.size(), l = cache.size() + growStep(); i < l; ++i) {
                        addCacheItem(i);
                    }
                }
                syncViews();
            } else {
                syncViews();
            }
            dirty = false;
        }
        // Runs on every refresh, dirty or not, so each call of notifyDataSetChanged rebinds all
        // items; the cache must hold at least data.size() views here.
        for(int i = 0, size = data.size(); i < size; ++i) {
            ItemView<DATA_ITEM> itemView = getItemView(i);
            itemView.setPositon(i);
            itemView.setDataProvider(data.get(i));
            itemView.bindView();
        }
    }

    protected abstract void removeCacheItem(int index);

    protected abstract void addCacheItem(int index);

    protected abstract ItemView<DATA_ITEM> getItemView(int index);

    protected abstract void syncViews();

}
