/*
 * Shows its dialog as a bottom sheet: onCreate sets the bottom-sheet style, onCreateDialog builds
 * the BottomSheetDialog with that theme and the stored touch-outside setting, and onStart moves
 * the sheet to getExpandedState, which subclasses may override.
 */
package com.caltezo.core.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;

import com.caltezo.core.R;
import com.caltezo.core.widget.dialog.BottomSheetDialog;

public class OKBottomSheetDialogFragment extends DialogFragment {

    private BottomSheetDialog dialog;
    private boolean canceledOnTouchOutside = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new BottomSheetDialog(getActivity(), getTheme());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreate precedes onCreateDialog, so getTheme there returns this style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the sheet returns to this state each time the fragment starts
        // again.
        dialog.getBehavior().setState(getExpandedState());
    }

    public int getExpandedState() {
        return BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * May be called before onCreateDialog; the value is kept and applied to the dialog once it exists.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Stores the flag for onCreateDialog and, if the dialog already exists, applies it at once.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

}
