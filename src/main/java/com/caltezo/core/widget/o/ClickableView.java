/*
 * Marks a child view that tab containers can wire to their own click listener.
 */
package com.caltezo.core.widget.o;

import android.view.View;

public interface ClickableView {

    void setOnClickListener(View.OnClickListener l);
}
