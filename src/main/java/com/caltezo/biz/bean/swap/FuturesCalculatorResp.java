/*
 * Calculator settings for one symbol: maker and taker fees held as text, and a list pairing each
 * leverage with its risk rate.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FuturesCalculatorResp {

    /**
     * symbol : BTC
     * rateInfo : [{"leverRate":1,"riskRate":1},{"leverRate":2,"riskRate":8},{"leverRate":3,"riskRate":7},{"leverRate":4,"riskRate":6},{"leverRate":5,"riskRate":5},{"leverRate":6,"riskRate":4},{"leverRate":7,"riskRate":3},{"leverRate":8,"riskRate":2},{"leverRate":9,"riskRate":1},{"leverRate":10,"riskRate":9},{"leverRate":11,"riskRate":5.5},{"leverRate":12,"riskRate":9},{"leverRate":13,"riskRate":10},{"leverRate":14,"riskRate":11},{"leverRate":15,"riskRate":12},{"leverRate":16,"riskRate":12.5},{"leverRate":17,"riskRate":13},{"leverRate":18,"riskRate":13.5},{"leverRate":19,"riskRate":14},{"leverRate":20,"riskRate":14.5}]
     * makerfees : 0.0
     * takerfees : 0.01
     */

    public String symbol;
    public String makerfees;
    public String takerfees;
    /**
     * Has no initial list, so it stays null until a value is assigned.
     */
    public ArrayList<RateInfo> rateInfo;

    /**
     * One leverage-to-risk pair; leverage is a whole number while the risk rate may be fractional.
     */
    public static class RateInfo {
        /**
         * leverRate : 1それぞれのレバレッジ
         * riskRate : 1それぞれの倍数下のリスク割合
         */

        public int leverRate;
        public double riskRate;
    }
}
