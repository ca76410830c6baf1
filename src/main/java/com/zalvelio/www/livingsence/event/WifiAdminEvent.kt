/*
 * Contract for Wi-Fi administration on Android, covering the Wi-Fi lock, turning Wi-Fi on,
 * scanning, and reading the scan list and current connection. It also builds, adds, removes and
 * disconnects WifiConfiguration entries.
 */
package com.zalvelio.www.livingsence.event

import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo

interface WifiAdminEvent {

    fun creatWifiLock()

    fun acquireWifiLock()

    fun releaseWifiLock()

    val wifiState: Int

    fun openWifi(): Boolean

    fun startScan()

    val currentScanList: MutableList<ScanResult>?

    val currentConnectionInfo: WifiInfo?

    fun clearAllNetwork()

    fun removeConnectNetwork(scanResult: ScanResult)

    fun addNetwork(wifiCfg: WifiConfiguration): Boolean

    fun disconnectWifi(wifiId: Int)

    fun createWifiInfo(scanResult: ScanResult, password: String):
            WifiConfiguration

    /**
     * Unlike createWifiInfo, this takes a nullable ssid and key, and the security type comes from
     * WifiAdmin.Data.
     */
    fun createWifiConfig(ssid: String?, key: String?,
                         type: com.zalvelio.www.livingsence.manage.kwifi.WifiAdmin.Data): WifiConfiguration

    fun addNetWorkAndConnectOnAndroidM(ssid: String, key: String): Boolean

}
