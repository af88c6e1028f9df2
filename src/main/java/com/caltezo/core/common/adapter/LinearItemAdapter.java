/*
 * Cached adapter that stacks one ItemView per data item in a vertical LinearLayout. Each cache
 * entry is a ready view, made and initialized in addCacheItem, and syncViews adds or removes
 * trailing children so the container shows the first dataSize cached views. Growth adds as many
 * spares as there are items, and shrinking happens only randomly and when the cache is more than
 * three times the data.
 */
package com.caltezo.core.common.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class LinearItemAdapter<DATA_ITEM> extends CachedItemAdapter<DATA_ITEM, ItemView<DATA_ITEM>> {
	@Override
	public void attachContainer(ViewGroup vg) {
		if(vg != null) {
			// Any non-LinearLayout container is rejected, and a horizontal one is switched to
			// vertical before attaching.
			if(!(vg instanceof LinearLayout)) {
				throw new IllegalArgumentException("container is not LinearLayout");
			} else {
				LinearLayout linearLayout = (LinearLayout) vg;
				if(linearLayout.getOrientation() != LinearLayout.VERTICAL) {
					linearLayout.setOrientation(LinearLayout.VERTICAL);
				}
			}
		}
		super.attachContainer(vg);
	}

	@Override
	protected boolean shouldShrink() {
		// Uses integer division: cache 10 and data 2 gives 5, which can shrink; cache 8 and data 3
		// gives 2, which keeps all views.
		return Math.random() > 0.3D && cache.size() / dataSize() > 3;
	}

	@Override
	protected int growStep() {
		// Spares equal the data size: empty cache and 4 items first adds 4, then, if growth fires,
		// 4 more, for 8.
		return dataSize();
	}

	@Override
	protected void removeCacheItem(int index) {
		ItemView<DATA_ITEM> itemView = cache.get(index);
		// Clears the adapter and item before dropping the view from the cache.
		itemView.setAdapter(null);
		itemView.setDataProvider(null);
		cache.remove(index);
	}

	@Override
	protected void addCacheItem(int index) {
		ItemView<DATA_ITEM> itemView = createItemView();
		itemView.setAdapter(this);
		itemView.initView();
		matchParentWidth(itemView);
		cache.add(index, itemView);
	}

	@Override
	protected ItemView<DATA_ITEM> getItemView(int index) {
		return cache.get(index);
	}

	@Override
	protected void syncViews() {
		// Only the child count changes; children already present are not reordered or swapped for
		// other cached views.
		int size = dataSize();
		if(size == 0) {
			container.removeAllViews();
		} else {
			int childCount = container.getChildCount();
			if(size < childCount) {
				container.removeViews(size, childCount - size);
			} else {
				for(int i = childCount; i < size; ++i) {
					container.addView(cache.get(i));
				}
			}
		}
	}

	protected void matchParentWidth(ItemView<DATA_ITEM> itemView) {
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		if(params == null) {
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(params);
		} else {
			// Keeps a fixed positive width or MATCH_PARENT; any other width, such as WRAP_CONTENT,
			// becomes MATCH_PARENT.
			if(params.width > 0 || params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				// do nothing
			} else {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
	}
}
