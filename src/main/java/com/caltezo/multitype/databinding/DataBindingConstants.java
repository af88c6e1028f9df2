package com.caltezo.multitype.databinding;

/**
 * Shared int constants. Nothing in this class fixes their unit.
 */
public class DataBindingConstants {

    public static final int LAYOUT_MARGIN = 34;

    public static final int ITEM_PADDING = 48;
}
