/*
 * String keys naming each screen type: login, registration, password reset, several settings
 * pages, test, hourly history as list or chart, user info, account switching and a support page.
 * Each constant's value equals its own name, so the keys stay unique as long as the names do.
 */
package com.zalvelio.www.livingsence.config;

public class FragmentTypeKey {
    //登陆
    public static final String TYPE_LOGIN = "TYPE_LOGIN";
    //注册
    public static final String TYPE_REGISTER = "TYPE_REGISTER";
    //重置个人密码
    public static final String TYPE_RESET_PWD = "TYPE_RESET_PWD";

    //设置/中的天气历史最大最小值
    public static final String TYPE_SETTING_WSD_SELECT = "TYPE_SETTING_WSD_SELECT";
    //设置提醒
    public static final String TYPE_SETTING_RING = "TYPE_SETTING_RING";
    //设置温度显示/单位
    public static final String TYPE_SETTING_TEMP = "TYPE_SETTING_TEMP";
    //测试相关
    public static final String TYPE_TEST = "TYPE_TEST";
    //小时历史记录列表
    public static final String TYPE_HISTORY_LIST = "TYPE_HISTORY_LIST";
    //小时历史记录表单
    public static final String TYPE_HISTORY_CHART = "TYPE_HISTORY_CHART";
    //个人信息
    public static final String TYPE_USER_INFO = "TYPE_USER_INFO";
    //切换账号
    public static final String TYPE_SWITCH_ACCOUNT = "TYPE_SWITCH_ACCOUNT";
    //提示界面
    public static final String TYPE_SUPPORT = "TYPE_SUPPORT";
}
