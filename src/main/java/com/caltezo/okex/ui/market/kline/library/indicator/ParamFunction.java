/*
 * Splits the first path segment of a signature such as "MACD(12,26,9)" into a name and a list of
 * ints. It rebuilds that segment whenever setValues runs, so the signature mirrors the values.
 */
package com.caltezo.okex.ui.market.kline.library.indicator;

import com.caltezo.okex.ui.market.kline.library.path.PathHolder;

import java.util.ArrayList;

public class ParamFunction extends PathHolder {

    private String name;
    private ArrayList<Integer> values = new ArrayList<>();

    public ParamFunction(String signature) {
        super(signature);
        int left = path.getSegment(0).indexOf('(');
        if (left < 0) {
            name = path.getSegment(0);
        } else {
            name = path.getSegment(0).substring(0, left);
            int right = path.getSegment(0).indexOf(')');
            // An empty pair as in "MA()" or a missing ')' leaves no values; each argument must be
            // a plain integer, since Integer.parseInt throws on "5.5" or " 10".
            if (right > left + 1) {
                String arg = path.getSegment(0).substring(left + 1, right);
                String[] sub = arg.split(",");
                int[] intValue = new int[sub.length];
                for (int i = 0; i < intValue.length; i++) intValue[i] = Integer.parseInt(sub[i]);
                setValues(intValue);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return path.getFullPath();
    }

    /**
     * normalizeParams compares this with the param count to choose between initializing and
     * clamping.
     */
    public int getValueCount() {
        return values.size();
    }

    public int getValue(int i) {
        return values.get(i);
    }

    /**
     * Empty input resets the segment to the bare name; otherwise [5, 10] with name MA gives
     * "MA(5,10)".
     */
    public void setValues(int[] intValue) {
        values.clear();
        if (intValue.length > 0) {
            String pathString = name + "(";
            values.add(intValue[0]);
            pathString += intValue[0];
            for (int i = 1; i < intValue.length; i++) {
                values.add(intValue[i]);
                pathString += "," + intValue[i];
            }
            pathString += ")";
            path.setSegment(0, pathString);
        } else {
            path.setSegment(0, name);
        }

    }


}
