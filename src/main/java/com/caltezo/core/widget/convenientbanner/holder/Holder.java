package com.caltezo.core.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one banner page and fills it with the item at a position. */
public interface Holder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
