/*
 * Resolves a hostname by first asking the injected cache e and, when its result is missing or has
 * no n data, optionally falling back to DNSResolver for a fresh answer. The five-argument method
 * calls the four-argument one, which only delegates to the cache, and any exception or error
 * thrown along the way is swallowed and yields null.
 */
package com.alibaba.pdns.x;

import com.alibaba.pdns.DNSResolver;
import com.alibaba.pdns.log.Logger;
import com.alibaba.pdns.u.e;

public class b implements a {
    private e cache = null;

    public b(e cache) {
        this.cache = cache;
    }

    @Override
    public com.alibaba.pdns.model.a a(String hostname, String clientIp, String type, boolean needNotify, boolean isRelyHttpDns) {
        try {
            com.alibaba.pdns.model.a pdnsData = a(hostname, clientIp, type, needNotify);

            if (a(pdnsData)) {
                // Without HTTP DNS reliance, an invalid cached result means no answer at all, and
                // the resolver is never called.
                if (!isRelyHttpDns) {
                    return null;
                }
                // The fallback result is passed to cache.b before it is returned. With no cache
                // it is dropped and null is returned.
                pdnsData = DNSResolver.getInstance().getPDnsData(hostname, type);
                if (cache != null) {
                    cache.b(pdnsData);
                    return pdnsData;
                }
                return null;
            }

            // A valid result is returned only when a is present, after its i counter is
            // incremented; otherwise the method ends with null.
            if (pdnsData.a != null) {
                pdnsData.a.i.incrementAndGet();
                return pdnsData;
            }
        } catch (Exception | Error e) {
            if (Logger.IS_DEBUG) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // A result without resolved data counts as invalid.
    private boolean a(com.alibaba.pdns.model.a pdnsData) {
        return pdnsData == null || pdnsData.n == null;
    }

    @Override
    public com.alibaba.pdns.model.a a(String hostname, String clientIp, String type, boolean needNotify) {
        if (cache != null) {
            return cache.a(hostname, clientIp, type, needNotify);
        }
        return null;
    }
}
