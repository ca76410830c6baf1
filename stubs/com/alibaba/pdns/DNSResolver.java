// Stand-in for the Alibaba public-DNS SDK, which no registry serves: resolves a host name through
// the platform resolver.
package com.alibaba.pdns;

import com.alibaba.pdns.model.a;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DNSResolver {
    private static final DNSResolver INSTANCE = new DNSResolver();

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    /** The addresses of the host for type "A" (IPv4) or "AAAA" (IPv6); null when it does not resolve. */
    public a getPDnsData(String hostname, String type) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if ((address instanceof Inet6Address) == "AAAA".equals(type)) {
                    ips.add(address.getHostAddress());
                }
            }
            return ips.isEmpty() ? null : new a(hostname, type, ips.toArray(new String[0]));
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
