package com.caltezo.core.widget.dialog;

import android.content.Context;

/**
 * The progress form (mode 5) of OkexDialog that LoadingDialogManager shows.
 */
public class LoadingDialog extends OkexDialog {
    public LoadingDialog(Context context) {
        super(context, 5);
    }
}
