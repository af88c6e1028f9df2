package com.caltezo.core.common.adapter;

/** {@link PopupListAdapter} under its other name. */
public abstract class PopupAdapter<T> extends PopupListAdapter<T> {
}
