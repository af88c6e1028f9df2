package com.caltezo.core.widget.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.FrameLayout;

import com.caltezo.core.R;

/**
 * The design library's BottomSheetDialog with access to the behavior of its sheet.
 */
public class BottomSheetDialog extends android.support.design.widget.BottomSheetDialog {
    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The sheet exists once the content view is set.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return BottomSheetBehavior.from((FrameLayout) findViewById(R.id.design_bottom_sheet));
    }
}
