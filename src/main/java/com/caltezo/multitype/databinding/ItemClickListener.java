/*
 * Callback for a clicked row with its container, view and position.
 */
package com.caltezo.multitype.databinding;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickListener {

    void onItemClick(ViewGroup parent, View view, int position);
}
