/*
 * Order-book snapshot bean with ask and bid rows as lists of doubles, plus a timestamp.
 */
package com.caltezo.biz.bean.ws;

import java.util.ArrayList;

public class DepthResp {
    public ArrayList<ArrayList<Double>> asks;
    public ArrayList<ArrayList<Double>> bids;
    public long timestamp;
}
