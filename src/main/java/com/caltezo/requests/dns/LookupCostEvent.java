/*
 * Carries one sampled DNS lookup time in milliseconds over RxBus; check returns true for any
 * argument.
 */
package com.caltezo.requests.dns;

import com.caltezo.rxutils.RxBus;

public class LookupCostEvent implements RxBus.Event {
    private int costMillis = 0;

    public LookupCostEvent(int cost) {
        costMillis = cost;
    }

    @Override
    public boolean check(String s) {
        return true;
    }

    public int getCostMillis() {
        return costMillis;
    }
}
