package com.caltezo.multitype.databinding;

/**
 * The binding variable ids of a list item's layout: its data and its position.
 */
public class DataBindingConstants {

    public static final int DATA = 34;

    public static final int POSITION = 48;
}
