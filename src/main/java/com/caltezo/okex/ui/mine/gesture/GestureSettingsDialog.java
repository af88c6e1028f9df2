/*
 * A confirm dialog for choosing how many minutes the gesture lock timeout is, using a five-option
 * tab. On setup it reads the stored timeout and selects the matching option. OK writes the chosen
 * option back through GestureLockManager, and cancel leaves the stored value unchanged.
 */
package com.caltezo.okex.ui.mine.gesture;

import android.content.Context;

import com.caltezo.core.widget.dialog.ConfirmDialog;
import com.caltezo.core.widget.o.OTab;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager;

public class GestureSettingsDialog extends ConfirmDialog {


    public GestureSettingsDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        setCustomView(R.layout.dialog_gesture_password_settings);
        // onAfterSetup dereferences intervalTab, so it has to run after this assignment.
        intervalTab = (OTab) getView(R.id.required_interval);
    }

    private OTab intervalTab;

    @Override
    protected void onAfterSetup() {
        int intervalMininutes = GestureLockManager.getLockTimeout();
        // Stored values between options round down; for example, 7 selects index 2 (5 minutes),
        // and 1 or a negative value selects index 0.
        if (intervalMininutes >= 30) {
            intervalTab.setSelectedIndex(4);
        } else if (intervalMininutes >= 10) {
            intervalTab.setSelectedIndex(3);
        } else if (intervalMininutes >= 5) {
            intervalTab.setSelectedIndex(2);
        } else if (intervalMininutes >= 2) {
            intervalTab.setSelectedIndex(1);
        } else {
            intervalTab.setSelectedIndex(0);
        }
    }

    @Override
    protected void onOkClicked() {
        int intervalMinutes = 0;
        // Indexes 0 to 4 map to 0, 2, 5, 10 and 30 minutes, the inverse of onAfterSetup; any other
        // index leaves 0.
        switch (intervalTab.getSelectedIndex()) {
            case 0:
                intervalMinutes = 0;
                break;
            case 1:
                intervalMinutes = 2;
                break;
            case 2:
                intervalMinutes = 5;
                break;
            case 3:
                intervalMinutes = 10;
                break;
            case 4:
                intervalMinutes = 30;
                break;
        }
        GestureLockManager.setLockTimeout(intervalMinutes);
    }

    @Override
    protected void onCancelClicked() {

    }
}
