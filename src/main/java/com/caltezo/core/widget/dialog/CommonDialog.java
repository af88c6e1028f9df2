/*
 * Each override passes its arguments unchanged to the OkexDialog call of the same name and then
 * returns this instance. A chain of calls started on a CommonDialog therefore keeps the
 * CommonDialog type at every step.
 */
package com.caltezo.core.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * {@link OkexDialog} under its other name; the show calls hand back this type.
 */
public class CommonDialog extends OkexDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int mode) {
        // The mode goes straight to OkexDialog, which decides what each value means;
        // LoadingDialog, for one, passes 5.
        super(context, mode);
    }

    @Override
    public CommonDialog showDialog(String titleText, String messageText, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        super.showDialog(titleText, messageText, navText, navListener, positiveText, positiveListener);
        return this;
    }

    /**
     * This five-argument form takes no listener for the nav button, only for the positive one.
     */
    @Override
    public CommonDialog showDialog(String titleText, String messageText, String navText, String positiveText, View.OnClickListener positiveListener) {
        super.showDialog(titleText, messageText, navText, positiveText, positiveListener);
        return this;
    }

    @Override
    public CommonDialog showCustomDialog(String titleText, View customView, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        super.showCustomDialog(titleText, customView, navText, navListener, positiveText, positiveListener);
        return this;
    }

    @Override
    public CommonDialog setMessageGravity(int gravity) {
        super.setMessageGravity(gravity);
        return this;
    }
}
