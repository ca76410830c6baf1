// Stand-in for the Alibaba public-DNS SDK: the lookup interface that x.b implements.
package com.alibaba.pdns.x;

public interface a {
    com.alibaba.pdns.model.a a(String hostname, String clientIp, String type, boolean needNotify, boolean isRelyHttpDns);

    com.alibaba.pdns.model.a a(String hostname, String secondParam, String type, boolean needNotify);
}
