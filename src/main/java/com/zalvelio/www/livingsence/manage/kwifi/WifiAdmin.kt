/*
 * Wraps one WifiManager behind the WifiAdminEvent calls. Configurations are built by
 * createWifiConfig: directly, from a scan result through createWifiInfo, or from an SSID and key
 * through addNetWorkAndConnectOnAndroidM. addNetwork then saves and joins them. The only state
 * kept is the Wi-Fi lock, which creatWifiLock must create before acquire or release do anything.
 */
package com.zalvelio.www.livingsence.manage.kwifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.zalvelio.www.livingsence.event.WifiAdminEvent

/**
 * The phone's Wi-Fi, on the platform WifiManager: scanning, the current connection, and adding
 * and joining networks by SSID and key.
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
open class WifiAdmin(private val wifiManager: WifiManager, private val context: Context) : WifiAdminEvent {
    private var wifiLock: WifiManager.WifiLock? = null

    enum class Data { WIFI_CIPHER_NOPASS, WIFI_CIPHER_WEP, WIFI_CIPHER_WPA }

    override fun creatWifiLock() {
        wifiLock = wifiManager.createWifiLock("LivingSence")
    }

    override fun acquireWifiLock() {
        wifiLock?.acquire()
    }

    override fun releaseWifiLock() {
        // Releasing a lock that is not held throws, hence the isHeld check.
        wifiLock?.takeIf { it.isHeld }?.release()
    }

    override val wifiState: Int
        get() = wifiManager.wifiState

    /**
     * When Wi-Fi is already on, the answer is true without asking to switch it.
     */
    override fun openWifi(): Boolean = wifiManager.isWifiEnabled || wifiManager.setWifiEnabled(true)

    override fun startScan() {
        wifiManager.startScan()
    }

    /**
     * These are the results of the last scan the platform finished, which may predate a startScan
     * just made.
     */
    override val currentScanList: MutableList<ScanResult>?
        get() = wifiManager.scanResults

    override val currentConnectionInfo: WifiInfo?
        get() = wifiManager.connectionInfo

    override fun clearAllNetwork() {
        wifiManager.configuredNetworks?.forEach { wifiManager.removeNetwork(it.networkId) }
    }

    override fun removeConnectNetwork(scanResult: ScanResult) {
        // Saved SSIDs carry double quotes, so a scan SSID Home matches a saved SSID "Home" with
        // its quotes. Every match is removed, not just the first.
        wifiManager.configuredNetworks?.filter { it.SSID == "\"${scanResult.SSID}\"" }
            ?.forEach { wifiManager.removeNetwork(it.networkId) }
    }

    /** Adds the network and joins it. */
    override fun addNetwork(wifiCfg: WifiConfiguration): Boolean {
        val id = wifiManager.addNetwork(wifiCfg)
        // -1 means the platform rejected the configuration, and then nothing is enabled. Passing
        // true also disables the other saved networks, so the phone moves to this one.
        return id != -1 && wifiManager.enableNetwork(id, true)
    }

    override fun disconnectWifi(wifiId: Int) {
        wifiManager.disableNetwork(wifiId)
        wifiManager.disconnect()
    }

    /** WPA when the scan lists WPA or WPA2, WEP when it lists WEP, open otherwise. */
    override fun createWifiInfo(scanResult: ScanResult, password: String): WifiConfiguration {
        // Null capabilities count as empty and give an open network. WPA is tested first, so
        // "[WPA2-PSK-CCMP][ESS]" gives WPA and "[ESS]" gives open.
        val caps = scanResult.capabilities ?: ""
        val type = when {
            caps.contains("WPA", true) -> Data.WIFI_CIPHER_WPA
            caps.contains("WEP", true) -> Data.WIFI_CIPHER_WEP
            else -> Data.WIFI_CIPHER_NOPASS
        }
        return createWifiConfig(scanResult.SSID, password, type)
    }

    override fun createWifiConfig(ssid: String?, key: String?, type: Data): WifiConfiguration {
        val config = WifiConfiguration()
        // The SSID and text keys go in double quotes. A null ssid or key becomes the word null
        // inside them.
        config.SSID = "\"$ssid\""
        when (type) {
            Data.WIFI_CIPHER_NOPASS -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            Data.WIFI_CIPHER_WEP -> {
                config.wepKeys[0] = "\"$key\""
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            Data.WIFI_CIPHER_WPA -> {
                config.preSharedKey = "\"$key\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
        }
        return config
    }

    /**
     * An empty key gives an open network and any other key gives WPA, so WEP is never chosen here.
     */
    override fun addNetWorkAndConnectOnAndroidM(ssid: String, key: String): Boolean =
        addNetwork(createWifiConfig(ssid, key, if (key.isEmpty()) Data.WIFI_CIPHER_NOPASS else Data.WIFI_CIPHER_WPA))
}
