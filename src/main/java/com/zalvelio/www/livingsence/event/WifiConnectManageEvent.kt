/*
 * Contract for higher-level Wi-Fi steps: setting up the device Wi-Fi, connecting to the network,
 * turning Wi-Fi on and reading scans. It also picks one scan result by id, returning null when
 * there is no match, and connects through routeConnect, which passes its WifiBeanInfo to a
 * callback.
 */
package com.zalvelio.www.livingsence.event

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo

import com.zalvelio.www.livingsence.manage.kwifi.WifiBeanInfo

interface WifiConnectManageEvent {

    fun initConnectDeviceWifi()

    fun connectNetWorkWifi()

    fun openWifi(): Boolean

    val scanResult:List<ScanResult>

    val currentConnectWifi: WifiInfo?

    fun getFilterWifi(mSid:String,list:List<ScanResult>):ScanResult?
    fun routeConnect(result: ScanResult, pwdString:String, configuration: (WifiBeanInfo) -> Unit)

}
