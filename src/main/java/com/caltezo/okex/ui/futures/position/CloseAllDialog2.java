/*
 * Builds a non-cancelable OK/Cancel confirmation for closing a whole futures position. The caller
 * sets the position before the dialog is shown. onPrepare then fills the custom layout's message
 * with the contract symbol and a long or short label that carries the leverage.
 */
package com.caltezo.okex.ui.futures.position;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.core.widget.dialog.DialogBuilder;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.futures.position.v2.OpenPositionsItem;

public class CloseAllDialog2 extends DialogBuilder {
    protected OpenPositionsItem position;

    public CloseAllDialog2(Context context) {
        super(context);

        setNegativeText(R.string.cancel);
        setPositiveText(R.string.ok);
        setCancelable(false);

        setCustomView(R.layout.dialog_futures_close_all);
    }

    /**
     * Once the inner dialog exists, later calls are ignored, so the position must be set before
     * the dialog is shown.
     */
    public void setPosition(OpenPositionsItem position) {
        if (dialog != null) {
            return;
        }
        this.position = position;
    }

    @Override
    protected void onPrepare() {
        // Needs a non-null position; it is read right away to build the side label and the
        // contract name.
        super.onPrepare();
        //设置文案
        String side, message;
        Resources res = getContext().getResources();
        // Type 1 gives the long label and any other type gives the short label; both get the
        // holding's lever_rate as a format argument.
        if (this.position.getType() == 1) {
            side = res.getString(R.string.futures_open_position_side_long, position.getHolding().lever_rate);
        } else {
            side = res.getString(R.string.futures_open_position_side_short, position.getHolding().lever_rate);
        }
        // The displayed contract name comes from the holding's symbol and contract id together.
        String contract = ContractSelector.getInstance().getContractSymbol(position.getHolding().symbol,
                position.getHolding().contractId);
        message = res.getString(R.string.futures_close_all_message, contract, side);
        ((TextView) getView(R.id.message)).setText(message);
    }
}
