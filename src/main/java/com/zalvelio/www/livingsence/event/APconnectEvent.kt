/*
 * Declares the view and presenter contracts for an access-point connection screen built on
 * MvpConnector. The view supplies the context, password, model type and chosen scan result, and
 * receives one callback per outcome. The presenter starts Wi-Fi or BLE connection and also acts as
 * a TransmitCallBack listener for the transport.
 */
package com.zalvelio.www.livingsence.event

import android.content.Context
import android.net.wifi.ScanResult

import com.zalvelio.www.livingsence.app.MvpConnector

class APconnectEvent {

    interface APconnectView : MvpConnector.View<List<ScanResult>> {
        val currentContext: Context
        val wifiPwd: String
        val modelType: String?
        val currentWifiResult: ScanResult

        fun refreshTranDataFail()
        fun refreshTranDataSuccess(mac: String)
        fun allSuccess(bindDevice: String?)
        fun cfgSuccess(msg: String?)
        fun connectSuccess()
        fun bindSuccess()
        fun bindFail()
        fun connectFail()
        fun connectNetSuccess()
        fun connectNetFail()
        fun refreshOpenWifi()
        fun refreshConnectBlueFail()

    }

    interface APconnectPresenter : MvpConnector.Presenter,TransmitCallBack{
        fun beginConnect()
        fun checkCloseAp()
        fun requestConnect()
        fun requestBleConnect()
        fun beginBleConnect(bleMac:String)
    }
}
