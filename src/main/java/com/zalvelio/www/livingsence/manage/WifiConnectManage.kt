/*
 * Walks a phone through joining a device's Wi-Fi access point and then starting a socket session
 * with it. Progress goes to a TransmitCallBack and failures go to an int error callback. The
 * secondary constructor wires up a WifiAdmin and a ConnectorTransmit, then registers receiver,
 * which sets isConnect when the supplicant reaches COMPLETED and, after wifiScan, reports whether
 * LivingSmart was seen. routeConnect records the chosen network and password, then starts
 * initConnectDeviceWifi, which finds the device network, adds its configuration and waits for
 * isConnect under a 15-second timer before startRequestConnect hands mServerId, mPort and
 * currentCmdMap to ConnectorTransmit. listScanResult must be filled through scanResult first, and
 * destory must be called to unregister receiver.
 */
package com.zalvelio.www.livingsence.manage

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

import com.zalvelio.www.livingsence.event.ConnectorTransmitEvent
import com.zalvelio.www.livingsence.event.TransmitCallBack
import com.zalvelio.www.livingsence.event.WifiAdminEvent
import com.zalvelio.www.livingsence.event.WifiConnectManageEvent
import com.zalvelio.www.livingsence.manage.kwifi.ConnectorTransmit
import com.zalvelio.www.livingsence.manage.kwifi.WifiAdmin
import com.zalvelio.www.livingsence.manage.kwifi.WifiBeanInfo

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Most members dereference mContext, mWifiAdmin or connectorTransmit, which only the secondary
 * constructor sets, so instances are meant to be built through it.
 */
class WifiConnectManage() : WifiConnectManageEvent, ConnectorTransmit.CloseSocketReleaseLock {

    /**
     * Codes passed to errorCallback so the caller can tell the failure reasons apart.
     */
    companion object {
        const val PWD_ERROR = 0   //密码错误
        const val NOT_FOUND_WIFI = 1    //wifi未找到
        const val NOT_FOUND_DEVICE = 2  //device未找到
        /**
         * Reported by the timer in addTimeOut when the connect chain has not produced a result
         * within 15 seconds.
         */
        const val CONNECT_TIME_OUT = 3
        /**
         * Reported from the subscriber in initConnectDeviceWifi when the zipped result is false.
         */
        val CONNECT_FAIL = 4  //连接失败
    }


    /**
     * These labels are written into WifiBeanInfo.encryMode by encryptionType and returned by
     * authMode.
     */
    val AUTH_OPEN = "OPEN"
    val AUTH_WPAPSK = "WPAPSK"
    val AUTH_WPA2PSK = "WPA2PSK"


    private var mContext: Context? = null
    var wifiManager: WifiManager? = null

    private var mWifiAdmin: WifiAdminEvent? = null
    private var connectorTransmit: ConnectorTransmitEvent? = null
    private var transmitCallBack: TransmitCallBack? = null
    /**
     * Set to true by receiver on COMPLETED and reset to false by routeConnect. getConnectStatus
     * polls it every 200 ms, so it gates the connect chain.
     */
    private var isConnect = false
    /**
     * The network chosen in routeConnect. connectNetWorkWifi() joins it, and wifiReceiver compares
     * the joined SSID against it.
     */
    var connectNetWorkWifi: ScanResult? = null
    private var disposable: Disposable? = null
    /**
     * Subscription of the zip chain. It is disposed by the timeout, by closeDisposable, by a new
     * initConnectDeviceWifi call and at the start of startRequestConnect.
     */
    private var connectDisposable: Disposable? = null
    private var errorCallback: (Int) -> Unit = {}


    /**
     * Cached only when scanResult is read. initConnectDeviceWifi needs it non-null and searches it
     * before WifiAdmin's live list.
     */
    var listScanResult: MutableList<ScanResult>? = null
    /**
     * startRequestConnect does nothing while this is null. The port and command map below are
     * copied into ConnectorTransmit at the same time.
     */
    var mServerId: String? = null
    var mPort = 8800
    var currentCmdMap: Map<Int, String> = emptyMap()
    /**
     * The SSID that getFilterWifi and startRequestConnect accept, alongside the literal "LPT220".
     */
    var mDeiviceSsid = "LivingSmart"

    /**
     * Non-null exactly while a timeout timer is pending.
     */
    private var addTimeOut: Disposable? = null
    /**
     * Keeps acquireLock from running twice in one session. release clears it.
     */
    private var isMulticastLocked: Boolean = false

    var password: String = ""

    /**
     * receiver is registered here and unregistered only in destory, so each instance needs one
     * destory call. From API 33 the overload that takes a flag is used, with RECEIVER_EXPORTED.
     */
    constructor(mContext: Context, callBack: TransmitCallBack, errorCallback: (Int) -> Unit) : this() {
        this.mContext = mContext
        this.errorCallback = errorCallback
        wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mWifiAdmin = WifiAdmin(wifiManager!!, mContext)
        connectorTransmit = ConnectorTransmit(mContext, this)
        this.transmitCallBack = callBack

        val filter = IntentFilter().apply {
            addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        }
        if (Build.VERSION.SDK_INT >= 33) { // 安卓13
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)

        } else {
            mContext.registerReceiver(receiver, filter)
        }

    }

    /**
     * Set by wifiScan and cleared on the first scan broadcast, so only the scan that follows
     * wifiScan is reported.
     */
    private var isScanLivingSmart = false
    /**
     * Maps the supplicant state to 1 to 4, other states to 0 and a missing extra to -1. Only
     * COMPLETED changes any field.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) { // 监听wifi连接状态
                val state: SupplicantState? = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)
                // Example: AUTHENTICATING becomes 3 and is only logged. A missing extra becomes -1
                // and matches no branch.
                val states: Int = state?.let {
                    when (it) {
                        SupplicantState.COMPLETED -> {
                            1
                        }
                        SupplicantState.ASSOCIATED -> {
                            2
                        }
                        SupplicantState.AUTHENTICATING -> {
                            3
                        }
                        SupplicantState.DISCONNECTED -> {
                            4
                        }
                        else -> 0
                    }
                } ?: -1
                when (states) {
                    1 -> {
                        println("COMPLETED  完成")
                        val connectSuccessInfo = wifiManager?.connectionInfo
                        println("connectSuccessInfo?.ssid = ${connectSuccessInfo?.ssid}")
                        // getConnectStatus sees this on its next 200 ms tick, which lets the zip
                        // in initConnectDeviceWifi emit.
                        isConnect = true
                    }
                    2 -> {
                        println("ASSOCIATED  正在关联")
                    }
                    3 -> {
                        println("AUTHENTICATING  正在验证")
                    }
                    4 -> {
                        println("DISCONNECTED  断开连接")
                    }
                }
            } else if (action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) { //wifi列表扫描
                if (isScanLivingSmart) {
                    // On API 23 and above, EXTRA_RESULTS_UPDATED being false means scanResults may
                    // hold older results. Either way the list is still checked.
                    if (Build.VERSION.SDK_INT >= 23) {
                        val bool = intent.getBooleanExtra(
                            WifiManager.EXTRA_RESULTS_UPDATED,
                            false
                        )
                        if (bool) {
                            println("WIFI扫描  完成")
                        } else {
                            println("WIFI扫描  未完成")
                        }
                    } else {
                        println("onReceive: " + "WIFI扫描完成")
                    }
                    // Cleared before the list is read, so later scan broadcasts are ignored until
                    // wifiScan runs again.
                    isScanLivingSmart = false
                    val mList = wifiManager?.scanResults
                    var isFoundLivingSmartWifi = false
                    // Stops at the first SSID equal to the literal "LivingSmart", independent of
                    // mDeiviceSsid.
                    mList.let {
                        for (i in 0 until it!!.size){
                            println("扫描到的wifi名称： " + it[i].SSID)
                            if (it[i].SSID == "LivingSmart") {
                                isFoundLivingSmartWifi = true
                                break
                            }
                        }
                    }

                    // Each handled scan produces exactly one of these two callbacks.
                    if (isFoundLivingSmartWifi) {
                        transmitCallBack?.callbackScanLivingSmartSuccess()
                    } else {
                        transmitCallBack?.callbackScanLivingSmartFail()
                    }

                }
            }
        }
    }

    /**
     * Registered by connectNetWorkWifi(). Only COMPLETED acts: it compares the joined SSID with
     * connectNetWorkWifi, reports the outcome and unregisters itself. Other states only log and
     * leave it registered.
     */
    private val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) { // 监听wifi连接状态
                val state: SupplicantState? = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)
                val states: Int = state?.let {
                    when (it) {
                        SupplicantState.COMPLETED -> {
                            1
                        }
                        SupplicantState.ASSOCIATED -> {
                            2
                        }
                        SupplicantState.AUTHENTICATING -> {
                            3
                        }
                        SupplicantState.DISCONNECTED -> {
                            4
                        }
                        else -> 0
                    }
                } ?: -1
                when (states) {
                    1 -> {
                        println("已成功连接到可用网络，执行绑定接口...")
                        val connectSuccessInfo = wifiManager?.connectionInfo
                        println("连接可用网络 connectSuccessInfo?.ssid = ${connectSuccessInfo?.ssid}")
                        // WifiInfo.ssid wraps UTF-8 names in quotes, so "\"Home\"" becomes Home,
                        // which matches the unquoted ScanResult.SSID.
                        val currentWifiName = connectSuccessInfo?.ssid?.replace("\"", "")
                        if (currentWifiName == connectNetWorkWifi?.SSID) {
                            transmitCallBack?.callbackConNetSuccess()
                        } else {
                            transmitCallBack?.callbackConNetFail()
                        }
                        // Unregistering after the first COMPLETED lets a later
                        // connectNetWorkWifi() call register it again.
                        mContext?.unregisterReceiver(this)
                    }
                    2 -> {
                        println("连接可用网络 ASSOCIATED  正在关联")
                    }
                    3 -> {
                        println("连接可用网络 AUTHENTICATING  正在验证")
                    }
                    4 -> {
                        println("连接可用网络 DISCONNECTED  断开连接")
                    }
                }
            }
        }
    }


    /**
     * Read through WifiAdmin on every access. The !! throws if WifiAdmin is absent or returns
     * null.
     */
    override val currentConnectWifi: WifiInfo
        get() = mWifiAdmin?.currentConnectionInfo!!

    /**
     * Reading this also caches the list in listScanResult, which initConnectDeviceWifi requires.
     */
    override val scanResult: MutableList<ScanResult>
        get() {
            listScanResult = mWifiAdmin?.currentScanList
            return listScanResult!!
        }


    override fun openWifi(): Boolean {
        return mWifiAdmin?.openWifi()!!
    }

    /**
     * Clears every saved network first, then adds a configuration built from connectNetWorkWifi
     * and password, and only then registers wifiReceiver to learn the outcome. With
     * connectNetWorkWifi null, only the clearing happens.
     */
    @SuppressLint("MissingPermission")
    override fun connectNetWorkWifi() {
        mWifiAdmin?.let {
            it.clearAllNetwork()
            connectNetWorkWifi?.let { netWork ->
                it.addNetwork(it.createWifiInfo(netWork, password))
                if (Build.VERSION.SDK_INT >= 33) { // 安卓13
                    mContext?.registerReceiver(wifiReceiver, IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION),
                        Context.RECEIVER_EXPORTED)
                } else {
                    mContext?.registerReceiver(wifiReceiver, IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
                }
            }
        }
    }

    /**
     * Returns the first entry whose SSID is mDeiviceSsid or "LPT220". It searches the passed list
     * first, then WifiAdmin's current list, and returns null if neither has one. Example: an empty
     * list plus a live entry named LPT220 returns that live entry.
     */
    override fun getFilterWifi(mSid: String, list: List<ScanResult>): ScanResult? {
        val results = mWifiAdmin?.currentScanList

        results!!.let {
            for (i in list) {
                if (i.SSID == mDeiviceSsid || i.SSID == "LPT220") {
                    return i
                }
            }
            for (result in results) {
                if (result.SSID == mDeiviceSsid || result.SSID == "LPT220") {
                    return result
                }
            }
        }
        return null
    }


    /**
     * Builds WifiBeanInfo with the encryption mode from capabilities, fills in the SSID and
     * password only when WifiAdmin exists, and hands it to configurationData before the device
     * connect starts.
     */
    override fun routeConnect(result: ScanResult, pwdString: String, configurationData: (WifiBeanInfo) -> Unit) {
        connectNetWorkWifi = result
        val wifiBeanInfo = encryptionType(result)
        mWifiAdmin?.let {
            isConnect = false
            wifiBeanInfo.ssidString = result.SSID
            wifiBeanInfo.pwdString = pwdString
        }
        password = wifiBeanInfo.pwdString.toString()
        configurationData.invoke(wifiBeanInfo)

        initConnectDeviceWifi()
    }


    /**
     * Does not touch the timeout timer. destory calls cleanTimeOut separately.
     */
    fun closeDisposable() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        if (connectDisposable != null && !connectDisposable!!.isDisposed) {
            connectDisposable!!.dispose()
        }
    }


    /**
     * A one-item Flowable whose work runs on the subscribing thread when zip subscribes. It emits
     * true once the configuration has been added. initConnectDeviceWifi passes no password, so
     * wifiPwd is "".
     */
    private fun getConnectAddNetWork(result: ScanResult, wifiPwd: String = ""): Flowable<Boolean> {

        println("连接wifi ssid:${result.SSID}  wifi psw: ${wifiPwd}")
        return Flowable.just(result).map {

            println("当前线程getConnectAddNetWork：${Thread.currentThread().name}")

            var wifiConfig: WifiConfiguration
            // On matching brands, LivingSmart is added as an open network with an empty key.
            // Everything else goes through createWifiInfo with wifiPwd.
            if (isSpecified() && result.SSID == "LivingSmart") {

                wifiConfig = mWifiAdmin?.createWifiConfig(
                    result.SSID,
                    "",
                    WifiAdmin.Data.WIFI_CIPHER_NOPASS
                )!!

            } else {

                wifiConfig = mWifiAdmin?.createWifiInfo(result, wifiPwd)!!

            }

            println(result.SSID)

            wifiConfig?.let {
                mWifiAdmin?.addNetwork(it)
            }!!
            true
        }
    }

    private val brandNames = arrayOf("samsung")

    /**
     * A case-sensitive substring test on Build.BRAND against brandNames, so "samsung" matches but
     * "Samsung" does not.
     */
    fun isSpecified(): Boolean {
        println("Build.BRAND = ${Build.BRAND}")
        brandNames.forEach {
            if (Build.BRAND.contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * interval ticks on the computation scheduler. The filter drops false ticks, so the first item
     * arrives at the first tick after isConnect turns true. zip consumes only one, matching the
     * single item from getConnectAddNetWork.
     */
    private fun getConnectStatus(): Flowable<Boolean> {
        return Flowable.interval(200, TimeUnit.MILLISECONDS)
            .map {
                isConnect
            }
            .filter { it }
    }

    /**
     * If listScanResult is null, the !! throws before any timer or chain starts.
     */
    override fun initConnectDeviceWifi() {
        println("当前线程initConnectDeviceWifi：  ${Thread.currentThread().name}\n")
        val filterWifi = getFilterWifi(mDeiviceSsid, listScanResult!!)

        filterWifi?.let { it ->
            addTimeOut()


            // Any earlier chain is disposed so that only one can call startRequestConnect.
            connectDisposable?.let {
                if (!connectDisposable!!.isDisposed) {
                    connectDisposable!!.dispose()
                }
                connectDisposable = null
            }

            // Pairs the add-network result with the first true status, waits 3 s, then runs on a
            // new thread. Example: the network is added at 0 s and COMPLETED arrives at 1.1 s, so
            // the tick lands at 1.2 s and the subscriber runs at about 4.2 s, inside the 15 s
            // timer.
            connectDisposable =
                Flowable.zip(getConnectAddNetWork(it), getConnectStatus(),
                    BiFunction<Boolean, Boolean, Boolean> { connectNetWorkResult, connectStatus ->
                        connectNetWorkResult && connectStatus
                    })
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(Schedulers.newThread())
                    .subscribe {
                        // The timer is stopped before acting, so CONNECT_TIME_OUT cannot follow a
                        // result that has already been handled.
                        cleanTimeOut()
                        if (it) {
                            mWifiAdmin?.run {
                                // The Wi-Fi lock is taken before the socket session starts, and
                                // the order here is create, then acquire, then
                                // startRequestConnect.
                                creatWifiLock()
                                acquireWifiLock()

                                startRequestConnect()

                            }
                        } else {
                            errorCallback.invoke(CONNECT_FAIL)
                        }
                    }

        } ?: run {
            // The item is only a trigger. observeOn delivers NOT_FOUND_DEVICE on the main thread.
            Observable.just(errorCallback).observeOn(AndroidSchedulers.mainThread())
                .subscribe() {
                    errorCallback.invoke(NOT_FOUND_DEVICE)
                }
        }
    }

    /**
     * The same main-thread delivery as in initConnectDeviceWifi, with an error handler that logs
     * the message.
     */
    fun notFoundDevice() {
        Observable.just(errorCallback).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    errorCallback.invoke(NOT_FOUND_DEVICE)
                },
                {
                    println("notFoundDevice ${it.message}")
                }
            )
    }

    /**
     * When reached from the chain's own subscriber, this disposes that finished chain and drops
     * the reference.
     */
    fun startRequestConnect() {
        if (connectDisposable?.let { !it.isDisposed } == true) {
            connectDisposable?.dispose()
        }
        connectDisposable = null

        mServerId?.let {
            connectorTransmit?.let {

                // The settings are copied into ConnectorTransmit on every call, so changes to the
                // fields here take effect at the next start.
                it.cmdMap = currentCmdMap
                println("dev cmdMap.size:" + it.cmdMap.size)
                println("" + it.cmdMap.toString())

                it.currentPort = mPort
                it.serverId = mServerId
                it.tsCallBack = transmitCallBack

                val info = mWifiAdmin?.currentConnectionInfo
                println("info.ssid = ${info?.ssid}")


                // Proceeds only when the phone is on the device network that getFilterWifi
                // picks. The quotes are stripped as in wifiReceiver.
                val ssid = info?.ssid!!.replace("\"", "")
                if (ssid == mDeiviceSsid || ssid == "LPT220") {
                    transmitCallBack?.callbackConnectSuccess()

                    // The multicast lock is acquired once per session and left alone until release
                    // resets the flag.
                    if (!isMulticastLocked) {
                        it.acquireLock()
                        isMulticastLocked = true
                    }
                    it.start()
                } else {
                    transmitCallBack?.callbackConnectFail()
                }
            }
        }
    }


    /**
     * Clearing the flag lets the next startRequestConnect acquire the lock again.
     */
    override fun release() {
        isMulticastLocked = false
        connectorTransmit?.releaseLock()
    }

    /**
     * WPA2 is checked before WPA, because "WPA" also occurs inside "WPA2". Example:
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives WPA2PSK with a password, and "[ESS]" gives OPEN
     * without one.
     */
    private fun encryptionType(result: ScanResult): WifiBeanInfo {
        val capabilities = result.capabilities
        val info = WifiBeanInfo()
        if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
            info.encryMode = AUTH_WPA2PSK
            info.hasPassword = true
        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            info.hasPassword = true
            info.encryMode = AUTH_WPAPSK
        } else {
            info.hasPassword = false
            info.encryMode = AUTH_OPEN
        }
        return info
    }


    /**
     * Returns true exactly when encryptionType would set hasPassword for the same capabilities.
     */
    fun isWpaEncrypted(result: ScanResult): Boolean {
        val capabilities = result.capabilities
        println("result.capabilities = ${result.capabilities}")
        return capabilities.contains("WPA2") || capabilities.contains("wpa2") || capabilities.contains(
            "WPA"
        ) || capabilities.contains("wpa")
    }

    /**
     * Uses the same order of checks as encryptionType, so both always agree on the label.
     */
    fun authMode(result: ScanResult): String {
        val capabilities = result.capabilities
        println("result.capabilities = ${result.capabilities}")


        return if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
            AUTH_WPA2PSK

        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            AUTH_WPAPSK
        } else {
            AUTH_OPEN
        }
    }

    /**
     * At most one timer is pending. After 15 s it stops the connect chain, reports
     * CONNECT_TIME_OUT and clears itself, so a later call can start a new one.
     */
    fun addTimeOut() {
        if (addTimeOut == null) {
            println("开启连接超时线程")
            // Observable.timer fires on the computation scheduler, so errorCallback runs off the
            // main thread here.
            addTimeOut = Observable.timer(15, TimeUnit.SECONDS).subscribe {
                println("连接超时")
                connectDisposable?.dispose()
                errorCallback.invoke(CONNECT_TIME_OUT)
                cleanTimeOut()
            }
        }
    }

    /**
     * Does nothing when no timer is pending. Otherwise it disposes the timer and nulls it so
     * addTimeOut can start another; the timer also calls this on itself.
     */
    fun cleanTimeOut() {
        println("关闭连接超时线程")
        addTimeOut?.let {
            if (!it.isDisposed) {
                addTimeOut?.dispose()
            }
            addTimeOut = null
        }
    }

    /**
     * Stops the connect chain and its timer. Only receiver is unregistered here, since
     * wifiReceiver unregisters itself after COMPLETED.
     */
    fun destory() {
        closeDisposable()
        cleanTimeOut()
        mContext?.unregisterReceiver(receiver)
    }


    /**
     * The flag is set before the scan starts, so receiver treats the resulting
     * SCAN_RESULTS_AVAILABLE broadcast as the one to report.
     */
    fun wifiScan(){
        isScanLivingSmart = true
        mWifiAdmin?.startScan()
    }
}
