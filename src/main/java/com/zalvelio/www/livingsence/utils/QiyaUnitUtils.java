/*
 * Stores the chosen air-pressure unit index in preferences and converts hPa readings to that unit,
 * formatted to one decimal.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;

import com.yxy.lib.base.utils.NumberUtils;

public class QiyaUnitUtils {

    //0：hPa;1:mb;2:inHg;3:mmHg
    public static final String[] QIYA_UNIT = new String[]{"hPa", "mb", "inHg", "mmHg"};

    public static int getSelectUnit(Context context){
        return SPUtils.getIntPreference(context,"QIYA_UNIT",0);
    }

    /**
     * A stored index outside 0 to 3 throws here.
     */
    public static String getSelectUnitText(Context context){
        return QIYA_UNIT[getSelectUnit(context)];
    }

    public static void setSelectUnit(Context context,int select){
        SPUtils.setEntryPreference(context,"QIYA_UNIT",select);
    }

    public static String transformQiya(Context context,float qiya){
        return NumberUtils.formatKeepOneNumber(transformQiya(getSelectUnit(context),qiya));
    }

    /**
     * Indexes 0 and 1 return the value unchanged, since hPa and mb are equal. Example: 1013 gives
     * about 29.91 for inHg and 759.75 for mmHg.
     */
    public static float transformQiya(int select,float qiya){
        switch (select){
            case 2:
                qiya = qiya * 29.529987f / 1000f;
                break;
            case 3:
                qiya = qiya * 750 / 1000f;
                break;
        }
        return qiya;
    }
}
