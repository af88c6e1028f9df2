/*
 * Resolves a host to all its addresses by reading DnsCache first under port 0. On a miss it calls
 * InetAddress.getAllByName and caches the result. If getAllByName throws, nothing is stored, so
 * the next call tries again.
 */
package com.caltezo.requests.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver {
    public static InetAddress[] resolve(String hostname) throws UnknownHostException {
        Object result = DnsCache.getInstance().getCached(hostname, 0);
        InetAddress[] addresses;
        if (result != null) {
            if (result instanceof InetAddress[]) {
                addresses = (InetAddress[]) result;
            } else {
                // A cached value that is not an address array is taken as a failure message and
                // rethrown.
                throw new UnknownHostException((String) result);
            }
        } else {
            addresses = InetAddress.getAllByName(hostname);
            DnsCache.getInstance().putCached(hostname, 0, addresses);
        }

        return addresses;
    }
}
