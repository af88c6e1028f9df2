package com.caltezo.core.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;

import com.caltezo.core.R;
import com.caltezo.core.widget.dialog.BottomSheetDialog;

public class OKBottomSheetDialogFragment extends DialogFragment {

    private BottomSheetDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() returns the style set in onCreate, which runs before this.
        dialog = new BottomSheetDialog(getActivity(), getTheme());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a collapsed sheet reopens in getExpandedState().
        dialog.getBehavior().setState(getExpandedState());
    }

    /**
     * Subclasses override this to open the sheet in another state.
     */
    public int getExpandedState() {
        return BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Needs onCreateDialog to have run; dialog is null before that.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

}
