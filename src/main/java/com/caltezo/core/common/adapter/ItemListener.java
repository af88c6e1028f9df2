package com.caltezo.core.common.adapter;

/**
 * The listener that a ListenerLinearItemAdapter hands to its items.
 */
public interface ItemListener<T> {
}
