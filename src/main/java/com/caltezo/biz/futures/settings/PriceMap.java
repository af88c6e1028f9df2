/*
 * Holds one shared static map of prices by string key, replaced whole by setPrices.
 */
package com.caltezo.biz.futures.settings;

import java.util.Map;

public class PriceMap {
    protected static Map<String, Double> prices;

    public static void setPrices(Map<String, Double> prices) {
        PriceMap.prices = prices;
    }
}
