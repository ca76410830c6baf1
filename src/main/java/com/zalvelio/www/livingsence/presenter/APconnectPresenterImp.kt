/*
 * Runs the access-point pairing screen: it turns what the view reports (the chosen router network,
 * its password, the model type and the context) into settings on a WifiConnectManage or a
 * BlueConnectManage, and passes their results back to the view. Both managers are created only by
 * the secondary constructor, and only when it receives a non-null view. For Wi-Fi, requestConnect
 * or callbackScanLivingSmartSuccess fills the manager's command map, port, server address and
 * device SSID for model "W001" or "W002". Device replies then come back through callbackData,
 * which hands a next-step code to the manager's checkAfter. The device MAC read from those replies
 * is kept in deviceMac, and bind stores that value in preferences.
 */
package com.zalvelio.www.livingsence.presenter

import com.zalvelio.www.livingsence.R
import com.zalvelio.www.livingsence.app.BasePresenter
import com.zalvelio.www.livingsence.bean.CmdConstant
import com.zalvelio.www.livingsence.event.APconnectEvent.APconnectPresenter
import com.zalvelio.www.livingsence.event.APconnectEvent.APconnectView
import com.zalvelio.www.livingsence.manage.BlueConnectManage
import com.zalvelio.www.livingsence.manage.WifiConnectManage
import com.zalvelio.www.livingsence.manage.kwifi.ConnectorTransmit
import com.zalvelio.www.livingsence.utils.SPUtils

public class APconnectPresenterImp() : BasePresenter<APconnectView>(), APconnectPresenter {
    /**
     * Written before the password in the password line: ENCRY_AES when the router network is
     * encrypted, ENCRY_NONE when it is not.
     */
    val ENCRY_NONE: String = "NONE"
    val ENCRY_AES: String = "AES"
    /**
     * These are defaults for the device address, port and SSID. requestConnect and
     * callbackScanLivingSmartSuccess overwrite all three for "W001" and "W002" before copying them
     * into the Wi-Fi manager, so the defaults are kept only for other model types.
     */
    private var currentServerId: String = "10.10.100.254"
    /**
     * ap模式下服务器端口
     */
    private var currentPort: Int = 48899
    /**
     * 扫描时候的device名字
     */
    private var currentSsid: String = "HF-LPT220"
    /**
     * Set by setDeviceMac or parsed from a device reply in currentModelId. It is read by
     * getDeviceMac, checkCloseAp and bind. While it is null, toString() gives the text "null".
     */
    private var deviceMac: String? = null
    /**
     * The secondary constructor replaces this with the view's modelType. The value chooses the
     * command table, port, address and reply parsing throughout the class.
     */
    private var modelType: String? = "W001"
    private var view: APconnectView? = null
    private var wifiConnectManage: WifiConnectManage? = null
    private var selectSsid: String? = null
    /**
     * 蓝牙连接
     */
    private var blueConnectManager: BlueConnectManage? = null


    /**
     * When openWifi returns true, nearby networks are shown; otherwise the view is asked to prompt
     * for turning Wi-Fi on. A null scan result leaves the view unchanged.
     */
    public override fun requestData() {
        if (wifiConnectManage?.openWifi()!!) {
            //获取周围wifi
            val scanResult = wifiConnectManage?.scanResult
            scanResult?.let {
                view?.refreshContentView(scanResult)
            }
        } else {
            view?.refreshOpenWifi()
        }
    }

    /**
     * Does nothing when the view was null at construction, because the manager was never created.
     */
    public override fun beginConnect() {
        if (wifiConnectManage != null) {
            println("扫描周围wifi")
            wifiConnectManage?.wifiScan()
        }
    }

    /**
     * 蓝牙发送
     */
    public override fun beginBleConnect(bleMac: String) {
        // Passes the Bluetooth address together with the view's chosen network and password. The
        // view must be non-null at this point.
        blueConnectManager?.bleConnect(bleMac, view!!.currentWifiResult, view!!.wifiPwd)
    }

    override fun callbackBleConnectSuccess() {
        view!!.connectSuccess()
    }

    public override fun callbackTranDataFail() {
        view!!.refreshTranDataFail()
    }

    public override fun callbackTranDataSuccess(mac: String) {
        view!!.refreshTranDataSuccess(mac)
    }

    /**
     * Lowercases the address, so "AA:BB" is stored as "aa:bb". Addresses parsed in currentModelId
     * are stored exactly as received.
     */
    fun setDeviceMac(mac: String) {
        println("lyq setDeviceMac deviceMac:" + mac)
        this.deviceMac = mac.toLowerCase()
    }

    override fun callbackBleConnectFail() {
        view!!.refreshConnectBlueFail()
    }

    public override fun requestConnect() {
        view?.let {
            val currentWifiResult = it.currentWifiResult
            wifiConnectManage?.apply {
                // Without a view nothing happens. The SSID line ends in '\r', so network "Home"
                // becomes "Home\r".
                val selectWifiSsid = currentWifiResult.SSID + '\r'

                //获取是否加密
                val selectWifiPassword =
                    (if (isWpaEncrypted(currentWifiResult)) ENCRY_AES else ENCRY_NONE) + ',' + view?.wifiPwd
                // The password line becomes "<authMode>,<AES|NONE>,<pwd>\r". With
                // encryption and password "abc" it is "<mode>,AES,abc\r". Like the SSID, it ends
                // in '\r'.
                val encryType = "${authMode(currentWifiResult)},$selectWifiPassword\r"

                // W001 and W002 differ in command table, port and fallback address. Each looks up
                // the DEVICE_AP_ADDRESS preference with its own default address.
                if (modelType == "W001") {
                    currentCmdMap = CmdConstant.initWCmp(selectWifiSsid, encryType)
                    currentPort = 8800
                    currentServerId = SPUtils.getStringPreference(view?.currentContext, "DEVICE_AP_ADDRESS", "11.11.11.254")
                    currentSsid = "LivingSmart"
                } else if (modelType == "W002") {
                    currentCmdMap = CmdConstant.initCmp(selectWifiSsid, encryType)
                    currentPort = 48899
                    currentServerId = SPUtils.getStringPreference(view?.currentContext, "DEVICE_AP_ADDRESS", "10.10.100.254")
                    currentSsid = "LivingSmart"
                }

                // These values are copied into the manager before startRequestConnect is called
                // below, so the connection attempt uses this model's port, address and SSID.
                mPort = currentPort
                mServerId = currentServerId
                mDeiviceSsid = currentSsid
                connectNetWorkWifi = currentWifiResult
                password = it.wifiPwd
            }
            System.out.println("lyq 连接LivingSmart currentServerId:" + currentServerId)
            wifiConnectManage?.startRequestConnect()
        }
    }

    public override fun requestBleConnect() {
        blueConnectManager!!.requestConnect()
    }

    /**
     * Releases both managers. Either one may be absent if the view was null at construction.
     */
    fun destory() {
        wifiConnectManage?.destory()
        blueConnectManager?.disconnect()
    }

    fun closeConnect() {
        //关闭连接
        wifiConnectManage!!.closeDisposable()
    }

    /**
     * Builds the error handler passed to WifiConnectManage. It hides the loading views and maps
     * each of the four known error codes to a toast; any other code only hides the loading views.
     */
    private fun errorCallback(): (errorCode: Int) -> Unit = { errorCode ->
        if (null != view) {
            view?.dismissLoadingViews()
            when {
                errorCode == WifiConnectManage.PWD_ERROR -> {
                    //密码不正确
                    println("密码错误")
                    view?.showToastMessage(R.string.invalid_pwd)
                }
                errorCode == WifiConnectManage.CONNECT_TIME_OUT -> {
                    //连接超时
                    println("连接超时")
                    view?.showToastMessage(R.string.wifi_unable_connect)
                }
                errorCode == WifiConnectManage.NOT_FOUND_DEVICE -> {
                    //没有找到设备
                    println("没有找到设备")
                    view?.showToastMessage(R.string.no_device)
                }
                errorCode == WifiConnectManage.CONNECT_FAIL -> {
                    //连接失败
                    println("连接失败")
                    view?.showToastMessage(R.string.connect_fail)
                }
            }
        }
    }

    public constructor(view: APconnectView?) : this() {
        this.view = view
        if (view != null) {
            modelType = view.modelType
            wifiConnectManage = WifiConnectManage(view.currentContext, this, errorCallback())
            blueConnectManager = BlueConnectManage(view.currentContext, this)
        }
    }


    public override fun performCallbackFail() {
        if (view != null) {
            view?.dismissLoadingViews()
            view?.showToastMessage(R.string.setting_failure)
        }
    }

    public override fun callbackNotResponse() {
        if (view != null) {
            view?.dismissLoadingViews()
            view?.showToastMessage(R.string.not_response)
        }
    }

    /**
     * For STATE_CONNECT the reply carries the device identity and is parsed by currentModelId. For
     * any other state, a reply containing "+ok" moves on with CURRENT_SEND_CMD. Otherwise W001
     * requests RESTART_SEND_CMD and W002 requests SEND_ERROR_COMD, and other model types never
     * call checkAfter.
     */
    public override fun callbackData(state: Int, data: String, checkAfter: (Int) -> Unit) {
        if (state == CmdConstant.STATE_CONNECT) {
            //获取Macid
            currentModelId(data, checkAfter)
        } else {
            if (data.contains("+ok")) {
                checkAfter(ConnectorTransmit.CURRENT_SEND_CMD)
            } else {
                if (modelType == "W001") {
                    checkAfter(ConnectorTransmit.RESTART_SEND_CMD)
                } else if ("W002" == modelType) {
                    checkAfter(ConnectorTransmit.SEND_ERROR_COMD)
                }
            }
        }
    }

    /**
     * Splits the reply on commas. W001 needs exactly two fields and keeps the first one; W002
     * needs at least three and keeps the second, so "+ok=2,AB88019VPTRS,751c97a3" gives
     * "AB88019VPTRS". Any other field count sends SEND_ERROR_COMD and leaves deviceMac unchanged.
     */
    private fun currentModelId(data: String, checkAfter: (Int) -> Unit) {
        if (modelType == "W001") {
            //+ok=2,yss_585676
            val currentId = data.split(",")
            if (currentId.size == 2) {
                println("当前macId是${currentId[0]}")
                checkAfter(ConnectorTransmit.CURRENT_SEND_CMD)
                this.deviceMac = currentId[0]
                if (!deviceMac.isNullOrEmpty()) {
                    println("lyq deviceMac [0]:" + deviceMac)
                }
            } else {
                checkAfter(ConnectorTransmit.SEND_ERROR_COMD)
            }
        } else if (modelType == "W002") {
            //+ok=2,AB88019VPTRS,751c97a3
            val split = data.split(",")
            if (split.size >= 3) {
                println("当前macId是${split[1]}")
                deviceMac = split[1]
                if (!deviceMac.isNullOrEmpty()) {
                    println("lyq deviceMac [1]:" + deviceMac)
                }
                checkAfter(ConnectorTransmit.CURRENT_SEND_CMD)
            } else {
                checkAfter(ConnectorTransmit.SEND_ERROR_COMD)
            }
        }
    }

    /**
     * Hides the loading views, clears the manager's timeout and shows the restart message. It then
     * asks the manager to rejoin the router network.
     */
    public override fun callbackSuccess() {
        view?.apply {
            dismissLoadingViews()
        }
        wifiConnectManage?.apply {
            cleanTimeOut()
        }
        if (modelType == "W002") {
            view?.cfgSuccess(view?.currentContext?.getString(R.string.msg_restart).toString())
        } else {
            view?.cfgSuccess(view?.currentContext?.getString(R.string.msg_restart).toString())
        }

        println("连接可用网络中...")
        connectNetWorkWifi()
    }

    fun connectNetWorkWifi() {
        wifiConnectManage?.connectNetWorkWifi()
    }

    /**
     * If the phone is still on the device's own SSID, callbackSuccess runs so the router network
     * is rejoined. Otherwise the whole setup is reported complete, with the MAC text.
     */
    public override fun checkCloseAp() {
        if (wifiConnectManage != null) {
            if (wifiConnectManage?.currentConnectWifi?.getSSID() == wifiConnectManage?.mDeiviceSsid) {
                this.callbackSuccess()
            } else {
                view?.dismissLoadingViews()
                view?.allSuccess(deviceMac.toString())
            }
        }
    }

    public override fun callbackConnectSuccess() {
        view?.connectSuccess()
    }

    public override fun callbackConNetSuccess() {
        view?.connectNetSuccess()
    }

    public override fun callbackConNetFail() {
        view?.connectNetFail()
    }

    /**
     * Returns the text "null" when no MAC has been set or parsed.
     */
    fun getDeviceMac(): String {
        return deviceMac.toString()
    }

    /**
     * Stores deviceMac through SPUtils.setBindedDevice and sets the need-device-info and
     * AP-connect flags, then reports success to the view. Nothing in this method waits on the
     * device.
     */
    fun bind(matchingMode: String) {
        println("执行绑定接口bind申请绑定")
        println("lyq setBindedDevice deviceMac:" + deviceMac)
        SPUtils.setBindedDevice(view?.currentContext, this.deviceMac, false)
        SPUtils.setNeedSetDeviceInfo(view?.currentContext, true)
        SPUtils.setAPConnect(view?.currentContext, true)
        view?.bindSuccess()
    }

    public override fun callbackConnectFail() {
        view?.connectFail()
    }

    /**
     * 扫描周围的Ap热点wifi
     * LivingSmart
     */
    public override fun callbackScanLivingSmartSuccess() {
        // Unlike requestConnect, this reads SSID, password and encryption mode from the object
        // that routeConnect passes to the lambda, not from the view. The lambda only sets the
        // command map, port, address and device SSID; it does not call startRequestConnect.
        view?.let { currentView ->
            val wifiPwd = currentView.wifiPwd
            //开始连接
            wifiConnectManage?.apply {
                this.routeConnect(currentView.currentWifiResult, wifiPwd) {
                    selectSsid = it.ssidString
                    val selectWifiSsid = "${it.ssidString}${'\r'}"
                    val selectWifiPassword =
                        (if (it.hasPassword) ENCRY_AES else ENCRY_NONE) + ',' + it.pwdString
                    val encryType = "${it.encryMode},$selectWifiPassword\r"

                    if (modelType == "W001") {
                        currentCmdMap = CmdConstant.initWCmp(selectWifiSsid, encryType)
                        currentPort = 8800
                        currentServerId = SPUtils.getStringPreference(view?.currentContext, "DEVICE_AP_ADDRESS", "11.11.11.254")
                        currentSsid = "LivingSmart"
                    } else if (modelType == "W002") {
                        currentCmdMap = CmdConstant.initCmp(selectWifiSsid, encryType)
                        currentPort = 48899
                        currentServerId = SPUtils.getStringPreference(view?.currentContext, "DEVICE_AP_ADDRESS", "10.10.100.254")
                        currentSsid = "LivingSmart"
                    }

                    mPort = currentPort
                    mServerId = currentServerId
                    mDeiviceSsid = currentSsid
                }
            }
        }
    }

    /**
     * Passes the missing-hotspot case to the manager rather than to the view, so any user message
     * depends on how the manager handles it.
     */
    public override fun callbackScanLivingSmartFail() {
        //没有找到指定ssid的热点
        wifiConnectManage?.notFoundDevice()
    }
}
