/*
 * Wraps a PickerView in a non-cancelable, screen-wide dialog anchored to the bottom of the screen.
 * When the confirm view is tapped, it reports the chosen string through OnPickedListener. The
 * constructor builds the dialog and its buttons once. Each show call passes the list to the picker
 * again, resets the choice to the first entry and rebinds the selection listener before
 * displaying. selectedItem changes only when the picker reports a settled selection.
 */
package com.caltezo.okex.wiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltezo.core.util.ScreenUtils;
import com.caltezo.okex.R;

import java.util.ArrayList;

public class PickerDialog {

    private ArrayList<String> items;
    private Dialog dialog;
    private Context context;
    private PickerView picker;
    private TextView cancelView, confirmView;
    private OnPickedListener listener;

    private String selectedItem;

    public interface OnPickedListener {
        void onPicked(String selectedItem);
    }

    public PickerDialog(Context context, OnPickedListener listener, ArrayList<String> items) {
        // With null or empty items the constructor returns before the dialog and its views are
        // created.
        if (null == items || items.size() == 0)
            return;
        this.context = context;
        this.listener = listener;
        resetItems();
        this.items = items;
        selectedItem = items.get(0);
        initDialog();
        initViews();
    }

    public void show() {
        setupPicker();
        bindPickerListener();
        dialog.show();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.time_dialog);
            // Not cancelable, so the back key and outside taps do nothing; only the cancel and
            // confirm views close it.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.picker_view_selector);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is set to the full screen width in pixels, so the bottom-aligned dialog
            // spans the screen.
            layoutParams.width = ScreenUtils.Companion.getScreenWidth(context);
            window.setAttributes(layoutParams);
        }
    }

    private void initViews() {
        picker = dialog.findViewById(R.id.year_pv);
        cancelView = dialog.findViewById(R.id.tv_cancle);
        confirmView = dialog.findViewById(R.id.tv_select);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last item the picker settled on; a drag still in motion is not
                // reflected.
                if (null != listener)
                    listener.onPicked(selectedItem);
                dialog.dismiss();
            }
        });
    }

    private void resetItems() {
        if (items == null)
            items = new ArrayList<>();
        items.clear();
    }

    private void bindPickerListener() {
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedItem = text;
            }
        });
    }

    private void setupPicker() {
        picker.setData(items);
        // Taken before setSelected rotates the list to centre it.
        selectedItem = items.get(0);
        // Rotates the shared list so its first entry sits in the centre slot; with 5 entries the
        // last two move to the front and the original first entry ends at index 2.
        picker.setSelected(0);
        // A single entry has nowhere to scroll, so touches on the picker are turned off.
        picker.setCanScroll(items.size() > 1);
    }
}
