// Stand-in for the Alibaba public-DNS SDK: one resolved result, its addresses in n and its use
// count in a.i.
package com.alibaba.pdns.model;

import java.util.concurrent.atomic.AtomicInteger;

public class a {
    public final String host;
    public final String type;
    public final String[] n;
    public final Hits a = new Hits();

    public a(String host, String type, String[] n) {
        this.host = host;
        this.type = type;
        this.n = n;
    }

    public static class Hits {
        public final AtomicInteger i = new AtomicInteger();
    }
}
