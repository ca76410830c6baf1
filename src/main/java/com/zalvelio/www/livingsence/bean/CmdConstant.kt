/*
 * Holds command strings and integer step keys for two configuration sequences. initCmp pairs seven
 * consecutive steps with AT-style commands, and initWCmp pairs three steps with LSD_WIFI-prefixed
 * ones. Callers look up the returned map by step number to get the text for that step.
 */
package com.zalvelio.www.livingsence.bean

class CmdConstant {

    companion object {
        const val W_0 = "W001"
        const val W_1 = "W002"

        /**
         * Each step adds one to the previous, so the states run from 0 to 6, and inserting a state
         * renumbers every state after it.
         */
        val STATE_CONNECT = 0
        val STATE_SET_OK = STATE_CONNECT + 1
        val STATE_SET_NETP = STATE_SET_OK + 1
        val STATE_SET_SSSID = STATE_SET_NETP + 1
        val STATE_SET_SSKEY = STATE_SET_SSSID + 1
        val STATE_SET_STA = STATE_SET_SSKEY + 1
        val STATE_SET_Z = STATE_SET_STA + 1

        val CMD_CONNECT = "HF-A11ASSISTHREAD"
        val CMD_SET_OK = "+ok"
        val CMD_SET_NETP = "AT+NETP=UDP,CLIENT,10000,203.0.113.10\r\n"
        val CMD_SET_SSSID = "AT+WSSSID="
        val CMD_SET_SSKEY = "AT+WSKEY="
        val CMD_SET_STA = "AT+WMODE=STA\r\n"
        val CMD_SET_Z = "AT+Z\r\n"


        val START_SEND = 0
        val SEND_SSID = START_SEND + 1
        val SEND_KEY = SEND_SSID + 1
        val SEND_IP = SEND_KEY + 1
        /**
         * SEND_WALK and SEND_NETP repeat the values 0 and 1, so adding them to an initWCmp map
         * overwrites the START_SEND and SEND_SSID entries.
         */
        val SEND_WALK = 0

        val SEND_NETP = 1
        val CMD_SEND = "LSD_WIFI"
        val CMD_SSID = "LSD_WIFI:AT+WSSSID="
        val CMD_KEY = "LSD_WIFI:AT+WSKEY="
        val CMD_IP = "LSD_WIFI:AT+RELD"
        val CMD_WALK = "LSD_WIFI:AT+WALK"
        val CMD_NETP = "LSD_WIFI:AT+NETP=TCP,SERVER,8899,10.10.100.254\r\n"
        val CMD_WSMAC = "LSD_WIFI:AT+WSMAC"

        fun initCmp(ssid: String, pwd: String) = mutableMapOf(
                STATE_CONNECT to CMD_CONNECT,
                STATE_SET_OK to CMD_SET_OK,
                STATE_SET_NETP to CMD_SET_NETP,
                STATE_SET_SSSID to "$CMD_SET_SSSID$ssid",
                STATE_SET_SSKEY to "$CMD_SET_SSKEY$pwd",
                STATE_SET_STA to CMD_SET_STA,
                STATE_SET_Z to CMD_SET_Z
        )

        /**
         * For example, initWCmp("home", "pw") gives 0 to "LSD_WIFI", 1 to
         * "LSD_WIFI:AT+WSSSID=home" and 2 to "LSD_WIFI:AT+WSKEY=pw", with no line ending added to
         * ssid or pwd.
         */
        fun initWCmp(ssid: String, pwd: String): MutableMap<Int, String> {
            return mutableMapOf(
                    START_SEND to CMD_SEND,
                    SEND_SSID to "$CMD_SSID$ssid",
                    SEND_KEY to "$CMD_KEY$pwd"
            )
        }
    }
}
