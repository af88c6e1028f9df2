/*
 * Keeps one process-wide LRU map of resolved addresses keyed by host and port, created lazily by
 * getInstance. putCached wraps a value with an expiry stamp. getCached returns the value, or null
 * on a miss or, when ttl is not -1, once that stamp has passed.
 */
package com.caltezo.requests.dns;

import android.util.LruCache;

import java.net.InetAddress;

public class DnsCache {

    private final LruCache<CacheKey, CacheEntry> cache;
    // -1 means cached entries never expire
    private static long ttl = -1;
    private static volatile DnsCache instance = null;

    private DnsCache() {
        // Holds at most 16 host/port entries; storing a seventeenth evicts the least recently used
        // one.
        this.cache = new LruCache<>(16);
    }

    public static DnsCache getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    public Object getCached(String hostname, int port) {
        CacheKey cacheKey = new CacheKey(hostname, port);
        CacheEntry cacheEntry = this.cache.get(cacheKey);

        return cacheEntry == null ? null : (ttl != -1 && cacheEntry.expireAt < System.nanoTime() ? null : cacheEntry.value);
    }

    public void putCached(String hostname, int port, InetAddress[] value) {
        CacheKey cacheKey = new CacheKey(hostname, port);
        CacheEntry cacheEntry = new CacheEntry(value);
        this.cache.put(cacheKey, cacheEntry);
    }


    static class CacheEntry {
        final Object value;
        final long expireAt;

        CacheEntry(Object value) {
            this.value = value;
            this.expireAt = System.nanoTime() + DnsCache.ttl;
        }
    }

    static class CacheKey {
        private final String host;
        private final int port;

        CacheKey(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof CacheKey)) {
                return false;
            } else {
                DnsCache.CacheKey other = (DnsCache.CacheKey) o;
                // Host must be non-null here and in hashCode, or a NullPointerException is thrown.
                return this.host.equals(other.host) && this.port == other.port;
            }
        }

        @Override
        public int hashCode() {
            // For example, port 0 gives 31*17+0 = 527, then 527*31 plus the host's hash.
            int result = 17;
            result = 31 * result + this.port;
            result = 31 * result + this.host.hashCode();
            return result;
        }
    }
}
