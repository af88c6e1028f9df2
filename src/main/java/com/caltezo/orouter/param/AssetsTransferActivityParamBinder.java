/*
 * Reads up to four transfer arguments from mBundle into AssetsTransferActivity: transfer type,
 * product id, currency name (coinName) and currency id (symbolId).
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AssetsTransferActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity> {

    @Override
    public void bind() {
        // Keys are tested one by one, so any subset may be supplied; only the keys present
        // overwrite fields.
        if (mBundle.containsKey("asset_transfer_type")) {
            mObj.transferType = mBundle.getInt("asset_transfer_type",  0);
        }
        if (mBundle.containsKey("asset_product_id")) {
            mObj.productId = mBundle.getInt("asset_product_id", 0);
        }
        if (mBundle.containsKey("asset_transfer_currency_name")) {
            mObj.coinName = mBundle.getString("asset_transfer_currency_name",  "");
        }
        if (mBundle.containsKey("asset_transfer_currency_id")) {
            mObj.symbolId = mBundle.getInt("asset_transfer_currency_id",  0);
        }
    }
}
