/*
 * Fills the swap transfer screen from four optional entries: three ints for transfer type, product
 * id and symbol id, plus a string for the symbol name.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapAssetsTransferActivityParamBinder extends RouteParamBinder<SwapAssetsTransferActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("asset_transfer_type")) {
            mObj.transferType = mBundle.getInt("asset_transfer_type", 0);
        }
        if (mBundle.containsKey("asset_product_id")) {
            mObj.productId = mBundle.getInt("asset_product_id", 0);
        }
        if (mBundle.containsKey("asset_transfer_currency_name")) {
            // The currency name and id keys map to symbolName and symbolId. They are read
            // separately, so one can arrive without the other.
            mObj.symbolName = mBundle.getString("asset_transfer_currency_name", "");
        }
        if (mBundle.containsKey("asset_transfer_currency_id")) {
            mObj.symbolId = mBundle.getInt("asset_transfer_currency_id", 0);
        }
    }
}
