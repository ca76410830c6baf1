/*
 * Reports whether Build.BRAND contains any name in brandNames as a case-sensitive substring,
 * logging the brand first.
 */
package com.zalvelio.www.livingsence.utils;

import android.os.Build;

public class ModelCheckUtils {

    private static String[] modelNames = {"G9500","SM-G9500","G9300","Nexus","LG"};

    private static String[] brandNames = {"samsung"};

    public static boolean isSpecified(){

        System.out.println("Build.BRAND = " + Build.BRAND);
        for (String brandName:brandNames) {
            if(Build.BRAND.contains(brandName)){
                return true;
            }
        }
        return false;
    }

}
