/*
 * Sets up a Wi-Fi module over Bluetooth LE by sending it a fixed chain of AT-style commands and
 * checking each reply. bleConnect opens the link through the ClientManager client, finds the
 * service, notify and write characteristics, turns on notifications and sends the first command.
 * Each reply arrives in bleNotifyResponse, which checks it against the current mStep, moves mStep
 * on and sends the next command. A 3-second interval timer started by addTimeOut resends the
 * current command and reports failure after too many retries. The reply handler and the timer
 * share mStep, retryCount and timeOut, so each send is preceded by addTimeOut and each reply
 * starts with clearTimeOut.
 */
package com.zalvelio.www.livingsence.manage

import android.content.Context
import android.net.wifi.ScanResult
import android.text.TextUtils

import com.zalvelio.www.livingsence.event.TransmitCallBack
import com.zalvelio.www.livingsence.manage.bluetooth.ClientManager
import com.zalvelio.www.livingsence.utils.BytesUtil
import com.zalvelio.www.livingsence.utils.SPUtils
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 蓝牙连接配置网络管理器
 **/
class BlueConnectManage(mContext: Context?, transmitCallBack: TransmitCallBack) {
    var mContext: Context? = mContext
    /**
     * Receives every connection and transfer outcome; it is set from the constructor and
     * dereferenced with !! throughout, so it must stay non-null.
     */
    var mTransmitCallBack: TransmitCallBack? = transmitCallBack
    /**
     * 是否连接状态
     */
    private var isConnect = false
    /**
     * Supplies the SSID for the WRITE_SSID step; only bleConnect sets it, and requestConnect
     * reuses the last value.
     */
    private var mScanResult: ScanResult? = null
    /**
     * These are compared with UUID.toString(), which yields lowercase hex, so the strings must
     * stay lowercase or no service or characteristic will match.
     */
    val SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
    val NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
    val WRITE_UUID = "0000fff3-0000-1000-8000-00805f9b34fb"
    /**
     * These stay null until bleConnect finds matching UUIDs, and sendData passes them to every
     * write as they are.
     */
    private var serviceUuid: UUID? = null
    private var notifyUuid: UUID? = null
    private var writeUuid: UUID? = null
    //进入透传模式
    val MATCH_NETWORK1: String = "+++"
    /**
     * Second handshake command, sent once the module has answered MATCH_NETWORK1 with "a" or
     * "+ERR".
     */
    val MATCH_NETWORK2: String = "a"
    //获取mac地址
    val GET_MAC: String = "AT+WSMAC"
    //设置ssid
    val WRITE_SSID: String = "AT+WSSSID="
    //设置wifi密码
    val WRITE_PWD: String = "AT+WSKEY=OPEN,NONE,"
    //设置连接ip地址和端口
    val WRITE_IP: String = "AT+NETP=UDP,CLIENT,17000,server.example"
    //设置模块模式
    val WRITE_MODEL: String = "AT+WMODE=STA"
    //设置局域网名字和密码: the DEVICE_WEB_LOGIN preference, "<name>,<password>"
    val WRITE_SET_WEBU: String = "AT+WEBU=" + SPUtils.getStringPreference(mContext, "DEVICE_WEB_LOGIN", "WEBU_USER,WEBU_PASSWORD")
    //复位模块
    val RESET: String = "AT+Z"
    //进入透传模式
    val STEP_MATCH_NETWORK1: Int = 1
    /**
     * The step values run from 1 to 9 in the order the commands are sent; mStep is also handed to
     * bytesUtil.sendCommand when packets are built.
     */
    val STEP_MATCH_NETWORK2: Int = 2
    //获取mac地址
    val STEP_GET_MAC: Int = 3
    //设置ssid
    val STEP_WRITE_SSID: Int = 4
    //设置wifi密码
    val STEP_WIRTE_PWD: Int = 5
    //设置连接ip地址和端口
    val STEP_WRITE_IP: Int = 6
    //设置模块模式
    val STEP_WRITE_MODEL: Int = 7
    //设置局域网名字和密码
    val STEP_WRITE_SET_WEBU: Int = 8
    //复位模块
    val STEP_RESET: Int = 9
    /**
     * Non-null while a retry timer runs; addTimeOut relies on this to keep at most one timer.
     */
    private var timeOut: Disposable? = null
    //构造 info 指令段类
    private var bytesUtil: BytesUtil = BytesUtil()
    //重发次数
    private var retryCount = 0
    //最大重发次数
    private var retryMaxCount = 3
    //流程步骤记录，成功后跳转相应步骤
    private var mStep: Int = STEP_MATCH_NETWORK1
    //WiFi密码
    private var mWifiPwd = ""
    //蓝牙mac
    private var mBleMac = ""

    // One listener for the manager: a repeated bleConnect registers the same one again instead of
    // adding another.
    private val statusListener = object : BleConnectStatusListener() {
        // Only logs the status; nothing reacts to a dropped link, so a stalled step ends only
        // through the timer in addTimeOut.
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            println("status $status")
        }
    }

    /**
     * 蓝牙连接，1.读取通道，查找所在的目标通道，2.发送传输信息 3.添加超时机制 4.发送进入透传指令
     */
    fun bleConnect(bleMac: String, scanResult: ScanResult, wifiPwd: String) {
        // Stored before connecting because the notify handler reads them later, at the SSID and
        // password steps.
        mScanResult = scanResult
        mWifiPwd = wifiPwd
        ClientManager.getClient().registerConnectStatusListener(bleMac, statusListener)
        ClientManager.getClient().connect(bleMac) { code, data ->
            //0 表示连接成功
            if (code == 0) {
                // Reported as soon as the link is up, before the service lookup, so a caller can
                // see a connect success followed by a transfer failure.
                mTransmitCallBack!!.callbackBleConnectSuccess()
                isConnect = true
                mBleMac = bleMac
                println("连接成功...  bleMac = $bleMac")
                // Every service is checked, and both characteristics are looked for in a single
                // pass over the matching service's characteristics.
                for (i in 0 until data.services.size) {
                    val element = data.services[i]
                    if (SERVICE_UUID == element.uuid.toString()) {
                        serviceUuid = element.uuid
                        for (x in 0 until element.characters.size) {
                            val character = element.characters[x]
                            if (NOTIFY_UUID == character.uuid.toString()) {
                                notifyUuid = character.uuid
                            }
                            if (WRITE_UUID == character.uuid.toString()) {
                                writeUuid = character.uuid
                            }
                        }
                        // Notifications are enabled, and the timer and first command are started,
                        // only when the service with SERVICE_UUID is present. If it is missing,
                        // the transfer is reported as failed below.
                        ClientManager.getClient().notify(bleMac, serviceUuid, notifyUuid, bleNotifyResponse)
                        addTimeOut()
                        sendData(MATCH_NETWORK1)
                    }
                }
                if (serviceUuid == null) mTransmitCallBack!!.callbackTranDataFail()
            } else {
                println("连接失败...")
                // Any non-zero code from connect ends here; no timer has been started, so nothing
                // is left to clear.
                mTransmitCallBack!!.callbackBleConnectFail()
            }
        }
    }

    /**
     * Handles every reply from the module; its mac field keeps the text returned at the GET_MAC
     * step until the final success callback.
     */
    private var bleNotifyResponse: BleNotifyResponse = object : BleNotifyResponse() {
        var mac: String = ""
        // The result of enabling notifications is ignored; a failure here shows up only as the
        // first command timing out.
        override fun onResponse(code: Int) {
        }

        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            println("收到消息 mStep :" + mStep + "  value : " + String(value))
            // Every reply stops the timer and zeroes retryCount, so a rejected reply fails at once
            // rather than being resent.
            clearTimeOut()
            // Each accepted step zeroes retryCount, sets mStep, restarts the timer, then sends.
            // mStep must change before sendData, since both sendData and the timer's resends pick
            // the command and packets by mStep.
            when (mStep) {
                STEP_MATCH_NETWORK1 -> {
                    //进入透传  响应 a
                    if ("a" == String(value) || "+ERR" == String(value)) {
                        retryCount = 0
                        mStep = STEP_MATCH_NETWORK2
                        //开始计时
                        addTimeOut()
                        sendData(MATCH_NETWORK2)
                    } else {
                        //进入透传失败
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_MATCH_NETWORK2 -> {
                    //响应 +ok 或者 +ERR
                    if (String(value).startsWith("+ok") || "+ERR" == String(value)) {
                        retryCount = 0
                        mStep = STEP_GET_MAC
                        //开始计时
                        addTimeOut()
                        sendData(GET_MAC)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_GET_MAC -> {
                    //查询mac地址 响应 +ok=xxxx
                    if (String(value).startsWith("+ok")) {
                        // Takes everything after the first "="; for "+ok=ABCDEF", indexOf gives 3
                        // and substring(4) gives "ABCDEF". With no "=", indexOf is -1, so the
                        // whole reply is kept.
                        mac = String(value).substring(String(value).indexOf("=") + 1)
                        retryCount = 0
                        mStep = STEP_WRITE_SSID
                        //开始计时
                        addTimeOut()
                        sendData(WRITE_SSID + mScanResult!!.SSID)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_WRITE_SSID -> {
                    //写入ssid 响应 +ok
                    if (String(value).startsWith("+ok")) {
                        retryCount = 0
                        mStep = STEP_WIRTE_PWD
                        //开始计时
                        addTimeOut()
                        sendData(WRITE_PWD + mWifiPwd)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_WIRTE_PWD -> {
                    //写入pwd  响应 +ok
                    if (String(value).startsWith("+ok")) {
                        retryCount = 0
                        mStep = STEP_WRITE_IP
                        //开始计时
                        addTimeOut()
                        sendData(WRITE_IP)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_WRITE_IP -> {
                    //写入ip地址和端口号 响应 +ok
                    if (String(value).startsWith("+ok")) {
                        retryCount = 0
                        mStep = STEP_WRITE_MODEL
                        //开始计时
                        addTimeOut()
                        sendData(WRITE_MODEL)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_WRITE_MODEL -> {
                    //更改模块模式为sta模式  响应 +ok
                    if (String(value).contains("+ok")) {
                        retryCount = 0
                        mStep = STEP_WRITE_SET_WEBU
                        //开始计时
                        addTimeOut()
                        sendData(WRITE_SET_WEBU)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
                STEP_WRITE_SET_WEBU -> {
                    //设置局域网名字和密码 响应 +ok
                    if (String(value).contains("+ok")) {
                        retryCount = 0
                        mStep = STEP_RESET
                        //开始计时
                        addTimeOut()
                        sendData(RESET)
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }

                STEP_RESET -> {
                    //复位模块 响应 +ok
                    if (String(value).startsWith("+ok")) {
                        // No new timer is started here, so nothing resends after success; mStep
                        // stays at STEP_RESET until requestConnect resets it.
                        mTransmitCallBack!!.callbackTranDataSuccess(mac)
                        ClientManager.getClient().disconnect(mBleMac)

                        isConnect = false
                    } else {
                        mTransmitCallBack!!.callbackTranDataFail()
                    }
                }
            }
        }

    }
    /**
     * Write results are ignored; a lost write is noticed only when the timer resends or gives up.
     */
    private var bleWriteResponse: BleWriteResponse = BleWriteResponse { _ ->
        //写入结果不作处理
    }

    /**
     * 添加超时机制 读取消息超时重发，超过最大重发次数返回失败
     */
    fun addTimeOut() {
        // A second call while a timer runs keeps the existing timer and its retry count.
        if (timeOut != null) {
            return
        }
        println("开启超时线程")
        // The timer ticks every 3 seconds and resends the current step's command. Ticks at 3, 6
        // and 9 s resend with retryCount 1 to 3. At 12 s retryCount is 4, which is more than
        // retryMaxCount, so the step is reported as failed. The ticks are handled on the main
        // thread, as the device's replies are, so the two never change the step at once.
        timeOut = Observable.interval(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).map {
            retryCount++
            //超过最大重发次数直接返回错误信息
            if (retryCount > retryMaxCount) {
                return@map true
            }
            println("超时 重试 $retryCount 次")
            // Resends the command for the current step unchanged; the SSID falls back to empty
            // text if there is no scan result.
            when (mStep) {
                STEP_MATCH_NETWORK1 -> {
                    sendData(MATCH_NETWORK1)
                }
                STEP_MATCH_NETWORK2 -> {
                    sendData(MATCH_NETWORK2)
                }
                STEP_GET_MAC -> {
                    sendData(GET_MAC)
                }
                STEP_WRITE_SSID -> {
                    sendData(WRITE_SSID + (mScanResult?.SSID ?: ""))
                }
                STEP_WIRTE_PWD -> {
                    sendData(WRITE_PWD + mWifiPwd)
                }
                STEP_WRITE_IP -> {
                    sendData(WRITE_IP)
                }
                STEP_WRITE_MODEL -> {
                    sendData(WRITE_MODEL)
                }
                STEP_WRITE_SET_WEBU -> {
                    sendData(WRITE_SET_WEBU)
                }
                STEP_RESET -> {
                    sendData(RESET)
                }
            }
            return@map false
        }.subscribe {
            // True means the retry limit was passed; clearTimeOut disposes this subscription from
            // inside it, so no further ticks follow.
            if (it) {
                println("读取消息超时失败返回")
                mTransmitCallBack!!.callbackTranDataFail()
                clearTimeOut()
            }
        }
    }


    /**
     * Called on every reply, on the final timeout and on disconnect; retryCount is zeroed each
     * time, so the next timer counts from 0.
     */
    fun clearTimeOut() {
        println("关闭超时线程")
        retryCount = 0
        if (timeOut != null && !timeOut!!.isDisposed) {
            timeOut?.dispose()
            timeOut = null
        }

    }

    /**
     * 分包获取到数据发出去
     */
    private fun sendData(data: String) {
        println("发送指令 mStep :" + mStep + "   data : " + data)
        // The command is split into packets for the current step, and each packet is written one
        // after another without waiting for the previous write's result.
        for (packet in bytesUtil.sendCommand(data, mStep)) {
            ClientManager.getClient().write(mBleMac, serviceUuid, writeUuid, packet, bleWriteResponse)
        }

    }

    /**
     * Restarts the chain from the first step on the current link, reusing the UUIDs, MAC, scan
     * result and password saved by the last bleConnect.
     */
    fun requestConnect() {
        mStep = STEP_MATCH_NETWORK1
        addTimeOut()
        sendData(MATCH_NETWORK1)
    }

    //断开蓝牙
    fun disconnect() {
        // The timer is stopped first so no resend is sent to a closing link; the disconnect call
        // is skipped when no link was made or after a successful run has already disconnected.
        clearTimeOut()
        if (isConnect && !TextUtils.isEmpty(mBleMac)) {
            ClientManager.getClient().disconnect(mBleMac)
        }
    }
}
