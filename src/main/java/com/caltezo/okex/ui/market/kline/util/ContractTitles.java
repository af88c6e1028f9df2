/*
 * Builds display titles for a Contract from localized strings: getContractTitle labels swap and
 * dated futures contracts, and getCoinTitle labels an index as a fund or quote index.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.biz.swap.settings.SwapViewConfig;
import com.caltezo.okex.R;

public class ContractTitles {

    /**
     * Two independent parts are appended: the swap part when getContract() is non-empty, and the
     * futures part when the id text is longer than 8 characters; if both hold they run together
     * with no separator, and if neither holds the result is empty.
     */
    public static String getContractTitle(Context context, Contract contract) {
        StringBuilder sb = new StringBuilder();
        String id = contract.getId() + "";

        if (!TextUtils.isEmpty(contract.getContract())) {
            sb.append(SwapViewConfig.getInstance().getBaseOf(contract.getContract()).toUpperCase())
                    .append(" ")
                    .append(context.getString(R.string.swap));
        }

        if (id.length() > 8) {
            sb.append(ContractSelector.getInstance().getSymbolCode(contract.getSymbol())).append(" ");
            // Only types 1 to 4 add a period label; any other type adds nothing here, but the id
            // digits still follow.
            switch (contract.getType()) {
                case 1:
                    sb.append(context.getString(R.string.chart_futures_this_week));
                    break;
                case 2:
                    sb.append(context.getString(R.string.chart_futures_next_week));
                    break;
                case 3:
                    sb.append(context.getString(R.string.chart_futures_month));
                    break;
                case 4:
                    sb.append(context.getString(R.string.chart_futures_quarter));
                    break;

            }
            // Takes characters 4 to 7 of the id text, e.g. id 123456789 gives "5678"; the length
            // check above ensures index 8 exists.
            sb.append(id.substring(4, 8));
        }

        return sb.toString();
    }


    // type 为 4 时显示资金指数，否则显示行情指数
    public static String getCoinTitle(Context context, Contract contract, int type) {
        String title;
        if (!TextUtils.isEmpty(contract.getCoinName())) {
            if (type == 4) {
                title = contract.getCoinName().toUpperCase() + context.getString(R.string.market_fund_index);
            } else {
                title = contract.getCoinName().toUpperCase() + context.getString(R.string.market_quote_index);
            }
        } else {
            String[] names = contract.getSymbol().split("_");
            if (names.length == 3) {
                if (type == 4) {
                    title = (names[2].toUpperCase() + context.getString(R.string.market_fund_index));
                } else {
                    title = names[2].toUpperCase() + context.getString(R.string.market_quote_index);
                }
            } else {
                title = "";
            }

        }

        return title;
    }

}
