/*
 * Holds a v3 command's op and args and builds channel strings of the form prefix + table + ':' +
 * contract.
 */
package com.caltezo.core.net.ws.v3;

import android.support.annotation.Keep;

@Keep
public class WsSwapArgs {
    public String op;
    public Object args;

    public static String getArgs(String table, String contract) {
        return "perpetual/" + table + ":" + contract;
    }

    public static String getArgsWithTable(String table, String contract, String tablePart) {
        return tablePart + table + ":" + contract;
    }

    public static String getArgs(String table, int period, String contract) {
        // Example: table candle, period 5 and contract c give perpetual/candle300s:c.
        return "perpetual/" + table + period * 60 + "s:" + contract;
    }
}
