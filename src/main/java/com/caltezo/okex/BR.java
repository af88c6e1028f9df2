package com.caltezo.okex;

/**
 * Binding variable ids of the app's layouts (the class the data-binding compiler would generate):
 * _all (0) stands for "every property" in notifyPropertyChanged. The other ids are written as
 * numbers in the binding classes.
 */
public class BR {
    public static final int _all = 0;
}
