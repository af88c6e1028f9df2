/*
 * Confirmation dialog that lists label/value pairs as rows and carries a toggleable checkbox text.
 * On OK it stores the checkbox state through SwapSettings.setHolderCurrency, then calls the
 * OnConfirmListener. setLabels and setValues must be called before the dialog is prepared, because
 * onPrepare builds the rows from those lists.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.swap.settings.SwapSettings;
import com.caltezo.core.widget.dialog.DialogBuilder;
import com.caltezo.okex.R;

import java.util.List;

public class SwapConfirmDialog extends DialogBuilder {
    protected TextView checkBox;
    protected SwapConfirmDialog.OnConfirmListener confirmListener;

    private List<String> labels;
    private List<String> values;

    public SwapConfirmDialog(Context context) {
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
            public void onClick(View view) {
                // A plain TextView serves as the checkbox, and its selected state is the checked
                // flag read on OK.
                checkBox.setSelected(!checkBox.isSelected());
            }
        });

        setCallback(new ButtonCallback() {
            @Override
            public boolean onPositive(DialogBuilder dialogbuilder) {
                // Checked stores 0 and unchecked stores 1; the setting is written before
                // confirmListener runs.
                SwapSettings.setHolderCurrency(context, checkBox.isSelected() ? 0 : 1);

                if (confirmListener != null)
                    confirmListener.onConfirm();

                return false;
            }

            @Override
            public boolean onCancel2(DialogBuilder dialogBuilder) {
                return false;
            }
        });

        fillContent();
    }

    void fillContent() {
        // Rows are added only when both lists have the same size. For example, 3 labels with 2
        // values adds no rows at all, rather than pairing the first two.
        if (labels.size() == values.size()) {
            LinearLayout layout = (LinearLayout) findView(R.id.layout_content);

            for (int i = 0; i < labels.size(); i++) {
                View item = View.inflate(getContext(), R.layout.item_dialog_trading_confirm, null);

                TextView label = (TextView) item.findViewById(R.id.txt_label);
                label.setText(labels.get(i));

                TextView value = (TextView) item.findViewById(R.id.txt_value);
                value.setText(values.get(i));

                layout.addView(item);
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(SwapConfirmDialog.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
