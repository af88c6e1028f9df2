package com.caltezo.core.common.adapter;

/**
 * A listener for the items of a ListenerLinearItemAdapter.
 */
public interface ItemListener<T> {
}
