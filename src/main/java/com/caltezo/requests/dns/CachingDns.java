/*
 * Resolves host names for OkHttp through DnsResolver, which can answer repeated names from
 * DnsCache, and times each lookup with the uptime clock. About one lookup in fifty is published on
 * RxBus as a LookupCostEvent.
 */
package com.caltezo.requests.dns;

import android.os.SystemClock;

import com.caltezo.rxutils.RxBus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CachingDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            long start = SystemClock.uptimeMillis();
            InetAddress[] addresses = DnsResolver.resolve(hostname);
            // The delta covers cache hits and real resolutions alike, so sampled costs mix both
            // cases.
            long delta = SystemClock.uptimeMillis() - start;
            this.reportLatency((int) delta);
            return Arrays.asList(addresses);
        }
    }

    private void reportLatency(int cost) {
        //2%上报一次
        if ((int) (Math.random() * 100) < 2)
            RxBus.post(new LookupCostEvent(cost));
    }
}
