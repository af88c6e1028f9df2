/*
 * A confirmation dialog that lists label/value pairs as rows under a toggleable check box, with
 * cancel and OK buttons. The caller sets labels and values before the dialog is prepared, because
 * onPrepare wires the check box, installs the button callback and fills the rows. On OK the check
 * box state is saved through FuturesSettings, and then the confirm listener runs.
 */
package com.caltezo.okex.ui.futures.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.futures.settings.FuturesSettings;
import com.caltezo.core.widget.dialog.DialogBuilder;
import com.caltezo.okex.R;

import java.util.List;

public class TradingConfirmDialog extends DialogBuilder {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private List<String> labels;
    private List<String> values;

    /**
     * A TextView used as a check box: its selected state is the checked state, and each tap flips
     * it.
     */
    protected TextView checkBox;

    protected OnConfirmListener confirmListener;

    public TradingConfirmDialog(Context context) {
        super(context);
        setCustomView(R.layout.dialog_trading_confirm);
        setNegativeText(R.string.cancel);
        setPositiveText(R.string.ok);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        checkBox = (TextView) findView(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
        setCallback(new ButtonCallback() {

            @Override
            public boolean onPositive(DialogBuilder dialog) {
                // Stores 0 when ticked and 1 otherwise, before notifying, so the listener already
                // sees the saved setting.
                FuturesSettings.setChartType(context,checkBox.isSelected()?0:1);
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                return false;
            }

            @Override
            public boolean onCancel2(DialogBuilder dialog) {
                return false;
            }
        });
        populateContent();
    }

    /**
     * Pairs labels.get(i) with values.get(i); e.g. two labels and two values give two rows, while
     * lists of different sizes add no rows. Both lists must be set before onPrepare runs.
     */
    void populateContent() {
        if (labels.size() == values.size()) {
            LinearLayout content = (LinearLayout) findView(R.id.layout_content);
            for (int i = 0; i < labels.size(); i++) {
                View v = View.inflate(getContext(), R.layout.item_dialog_trading_confirm, null);
                ((TextView) v.findViewById(R.id.txt_label)).setText(labels.get(i));
                ((TextView) v.findViewById(R.id.txt_value)).setText(values.get(i));
                content.addView(v);
            }

        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
