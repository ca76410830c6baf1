// Stand-in for the Alibaba public-DNS SDK: its debug switch.
package com.alibaba.pdns.log;

public class Logger {
    public static boolean IS_DEBUG = false;
}
