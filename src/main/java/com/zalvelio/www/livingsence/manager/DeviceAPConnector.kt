/*
 * Sets up one ConnectorTransmit on port 8800 toward the device address and registers itself as its
 * TransmitCallBack. Each reply arrives in callbackData, which answers through checkAfter with one
 * of ConnectorTransmit's step codes. The transmit's outcome callbacks are mapped onto
 * OnConnectCallback. Call setOnConnectCallback and setSsidAndKeyStr before start, because the
 * command map is only set there.
 */
package com.zalvelio.www.livingsence.manager

import android.content.Context
import com.zalvelio.www.livingsence.bean.CmdConstant
import com.zalvelio.www.livingsence.manage.kwifi.ConnectorTransmit
import com.zalvelio.www.livingsence.event.TransmitCallBack
import com.zalvelio.www.livingsence.utils.SPUtils

/**
 * The older automatic setup's exchange with the device on its access point, over ConnectorTransmit:
 * "LSD_WIFI" asks for the device id ("<id>,<more>"), then the SSID and key commands are each
 * answered "+ok". The result goes to the OnConnectCallback on the main thread. The module is at
 * its access point's address, 11.11.11.254, unless the DEVICE_AP_ADDRESS preference names another.
 */
class DeviceAPConnector(context: Context) : TransmitCallBack {
    interface OnConnectCallback {
        fun onSuccess(deviceId: String)
        fun onFail()
        fun onNotResponse()
    }

    private val transmit = ConnectorTransmit(context, ConnectorTransmit.CloseSocketReleaseLock { })
    private var callback: OnConnectCallback? = null
    /**
     * This stays empty until a START_SEND reply splits into exactly two fields; callbackSuccess
     * passes on whatever it holds.
     */
    private var deviceId = ""

    init {
        transmit.tsCallBack = this
        transmit.currentPort = 8800
        transmit.serverId = SPUtils.getStringPreference(context, "DEVICE_AP_ADDRESS", "11.11.11.254")
    }

    fun setOnConnectCallback(callback: OnConnectCallback) {
        this.callback = callback
    }

    fun setSsidAndKeyStr(ssidStr: String, keyStr: String) {
        // START_SEND carries CMD_SEND and the other two keys carry the home network. Calling this
        // again replaces the whole map.
        transmit.cmdMap = mapOf(CmdConstant.START_SEND to CmdConstant.CMD_SEND, CmdConstant.SEND_SSID to ssidStr, CmdConstant.SEND_KEY to keyStr)
    }

    fun start() {
        transmit.start()
    }

    override fun callbackData(state: Int, data: String, checkAfter: (Int) -> Unit) {
        if (state == CmdConstant.START_SEND) {
            // For example, " ABC,123 " trims and splits into ABC and 123, so deviceId becomes ABC.
            // "ABC" or "A,B,C" has the wrong field count and gets SEND_ERROR_COMD.
            val fields = data.trim().split(",")
            if (fields.size == 2) {
                deviceId = fields[0]
                checkAfter(ConnectorTransmit.CURRENT_SEND_CMD)
            } else {
                checkAfter(ConnectorTransmit.SEND_ERROR_COMD)
            }
        } else if (data.contains("+ok")) {
            checkAfter(ConnectorTransmit.CURRENT_SEND_CMD)
        } else {
            checkAfter(ConnectorTransmit.RESTART_SEND_CMD)
        }
    }

    override fun callbackSuccess() {
        callback?.onSuccess(deviceId)
    }

    override fun callbackNotResponse() {
        callback?.onNotResponse()
    }

    /**
     * Fail, connect failure and transfer failure all reach the same onFail.
     */
    override fun performCallbackFail() {
        callback?.onFail()
    }

    override fun callbackConnectFail() {
        callback?.onFail()
    }

    override fun callbackTranDataFail() {
        callback?.onFail()
    }

    // The steps of the newer flows, which this exchange does not have.
    override fun callbackScanLivingSmartSuccess() {}
    override fun callbackScanLivingSmartFail() {}
    override fun callbackBleConnectSuccess() {}
    override fun callbackBleConnectFail() {}
    override fun callbackConNetSuccess() {}
    override fun callbackConNetFail() {}
    override fun callbackConnectSuccess() {}
    override fun callbackTranDataSuccess(mac: String) {}
}
