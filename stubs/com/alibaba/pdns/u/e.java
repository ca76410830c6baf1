// Stand-in for the Alibaba public-DNS SDK: the cache of resolved results, by host and type.
package com.alibaba.pdns.u;

import com.alibaba.pdns.model.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {
    private final Map<String, a> cache = new ConcurrentHashMap<>();

    public a a(String hostname, String secondParam, String type, boolean needNotify) {
        return cache.get(hostname + "/" + type);
    }

    public void b(a result) {
        if (result != null) cache.put(result.host + "/" + result.type, result);
    }
}
