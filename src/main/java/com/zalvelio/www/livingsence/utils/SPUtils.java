/*
 * Keeps the app's settings in one private SharedPreferences file named by
 * ConstValue.PREFERENCE_NAME, and keeps serialized objects in private app files. The bound device
 * MAC under "BINDEDDEVICE" scopes other data: the three time pairs build their keys from it, so
 * changing the bound device switches which stored times they read and write. Device details are
 * stored as JSON under the device's own MAC as the key. Most accessors go through
 * setEntryPreference and the typed get…Preference helpers. Every preference write uses commit, so
 * it finishes synchronously before the setter returns.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalvelio.www.livingsence.config.ConstValue;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.yxy.lib.base.utils.JsonUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtils {
    /**
     * Passed as the mAlias prefix to the channel-alias methods, giving the key
     * "WSD_SET_TYPE_CHANNEL_alias".
     */
    public static final String WSD_SET_TYPE_CHANNEL_ALIAS = "WSD_SET_TYPE_CHANNEL";

    //保存绑定的设备
    public static void setBindedDevice(Context context, String bindedDevice, boolean isReplace) {
        // With isReplace true the new value is written unconditionally, even when it is empty.
        if (isReplace) {
            context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putString("BINDEDDEVICE", bindedDevice).commit();
            System.out.println("lyq 直接替换 更新mac");
        } else {
            // The getter returns "" when nothing is stored, so the isEmpty check below covers both
            // a missing key and an empty value.
            String localMac = getBindedDevice(context);
            //本地mac为空，直接以最新的mac为主
            if (TextUtils.isEmpty(localMac)) {
                context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                        .putString("BINDEDDEVICE", bindedDevice).commit();
                System.out.println("lyq local mac 为空 更新mac");
                //新的mac为空，清空本地mac
            } else if (TextUtils.isEmpty(bindedDevice)) {
                context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                        .putString("BINDEDDEVICE", bindedDevice).commit();
                System.out.println("lyq  新的mac为空 清空本地mac");
            } else {
                System.out.println("lyq local mac:" + localMac + " mac:" + bindedDevice);
                //本地mac不包含新的mac，或本地mac比新的mac短
                if (!localMac.toLowerCase().contains(bindedDevice.toLowerCase())
                        && !localMac.toUpperCase().contains(bindedDevice.toUpperCase())
                        || localMac.length() < bindedDevice.length()) {
                    context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                            .putString("BINDEDDEVICE", bindedDevice).commit();
                    System.out.println("lyq local mac 与新的mac不同 更新mac");
                } else {
                    System.out.println("lyq local mac 包含 新的mac字符 且长度>=新的mac 不更新mac,以本地保存的mac值为主");
                }
            }
        }
    }

    public static String getBindedDevice(Context context) {
        return context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString("BINDEDDEVICE", "");
    }

    public static void setUserToken(Context context, String userToken) {
        Log.i("SPUtils", "UserToken-set");
        context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("userToken", userToken).commit();
    }

    public static String getUserToken(Context context) {

        String userToken = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString("userToken", "");
        Log.i("SPUtils", "UserToken-get");

        return userToken;
    }

    public static void setAPConnect(Context context, boolean isAPConnect) {
        context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isAPConnect", isAPConnect).commit();
    }


    public static void setNeedSetDeviceInfo(Context context, boolean isNeedSetDeviceInfo) {
        context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("NeedSetDeviceInfo", isNeedSetDeviceInfo).commit();
    }

    public static boolean isNeedSetDeviceInfo(Context context) {
        return context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean("NeedSetDeviceInfo", false);
    }

    public static boolean isAPConnect(Context context) {
        return context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean("isAPConnect", false);
    }

    public static void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        // The JSON is stored under the MAC string itself, so getDeviceInfo must be given the same
        // MAC, with the same case, to find it.
        setEntryPreference(context, deviceInfo.getMac(), JsonUtil.generateJSONObject(deviceInfo).toString());
    }

    public static DeviceInfo getDeviceInfo(Context context, String mac) {
        String deviceInfoJSON = getStringPreference(context, mac, "");
        // Returns null for an unknown MAC instead of asking JsonUtil to parse an empty string.
        if (TextUtils.isEmpty(deviceInfoJSON)) return null;
        return JsonUtil.toObject(deviceInfoJSON, DeviceInfo.class);
    }

    public static void setLastUpdateTime(Context context, long time){
        // Call setBindedDevice first. The key is built from the current binding, e.g.
        // "lastTime_AA:BB", and the getter reads it with a default of 0L when it was never set.
        setEntryPreference(context, "lastTime_"+getBindedDevice(context), time);
    }

    public static long getLastUpdateTime(Context context){
        return getLongPreference(context, "lastTime_"+getBindedDevice(context), 0L);
    }


    public static void setDevUpdateTime(Context context, long time){
        setEntryPreference(context, "devTime_"+getBindedDevice(context), time);
    }

    public static long getDevUpdateTime(Context context){
        return getLongPreference(context, "devTime_"+getBindedDevice(context), 0L);
    }


    public static void setLastSyncTime(Context context, long time){
        setEntryPreference(context, "syncTime_"+getBindedDevice(context), time);
    }

    public static long getLastSyncTime(Context context){
        return getLongPreference(context, "syncTime_"+getBindedDevice(context), 0L);
    }

    /**
     * Returns the result of commit, which is true when the write reached storage.
     */
    public static boolean setChannelAlias(Context context, String mAlias, String alias) {
        return setEntryPreference(context, mAlias + "_alias", alias);
    }
    public static String getChannelAlias(Context context, String mAlias, String defaultString) {
        return getStringPreference(context, mAlias + "_alias", defaultString);
    }
    public static void setToken(Context context, String token) {
        // "token" and "old_token" are keys separate from "userToken", so setUserToken and setToken
        // do not overwrite each other.
        setEntryPreference(context, "token", token);
    }
    public static String getToken(Context context) {
        return getStringPreference(context, "token", "");
    }
    public static void setOldToken(Context context, String oldToken) {
        setEntryPreference(context, "old_token", oldToken);
    }
    public static String getOldToken(Context context) {
        return getStringPreference(context, "old_token", "");
    }

    /**
     * Picks the editor method by the runtime type of obj. A primitive int boxes to Integer and is
     * stored as an int, so a later getLongPreference on that key gets a ClassCastException from
     * SharedPreferences and returns its default. Any other type, or null, puts nothing, yet commit
     * still runs and its result is returned.
     */
    public static boolean setEntryPreference(Context context, String key, Object obj) {
        SharedPreferences preference = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        if (obj instanceof  String) {
            editor.putString(key, String.valueOf(obj));
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof  Long) {
            editor.putLong(key, (Long) obj);
        }
        return editor.commit();
    }
    /**
     * 获取配置
     *
     * @param key
     * @return
     */
    public static String getStringPreference(Context context, String key, String defValue) {
        // Set before the try so that a failure inside it, such as a stored value of a different
        // type, returns defValue.
        String result = defValue;
        try {
            SharedPreferences preference = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preference.getString(key, defValue);
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return result;
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        int result = defValue;
        try {
            SharedPreferences preference = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preference.getInt(key, defValue);
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return result;
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        long result = defValue;
        try {
            SharedPreferences preference = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preference.getLong(key, defValue);
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return result;
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        boolean result = defValue;
        try {
            SharedPreferences preference = context.getSharedPreferences(ConstValue.PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preference.getBoolean(key, defValue);
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return result;
    }

    /**
     * Each call starts a new thread and returns at once, so a readDetail made straight after it
     * may still see the previous file or none. detail must be Serializable; otherwise the
     * IOException is printed and nothing usable is written. MODE_PRIVATE replaces any existing
     * file of the same name.
     */
    public static <T> void saveDetail(final Context context, final String filename, final T detail) {
        new Thread() {
            @Override
            public void run() {
                try {
                    FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(detail);
                    // Closing the object stream first flushes its buffered bytes into fos before
                    // the file is closed.
                    oos.close();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Try-with-resources closes both streams on every path. A missing file, a read error or an
     * unknown class returns null. The cast is unchecked, so a stored object of another type fails
     * only at the caller's assignment, with a ClassCastException.
     */
    public static <T> T readDetail(Context context, String filename) {
        try (FileInputStream fis = context.openFileInput(filename);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (T) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
