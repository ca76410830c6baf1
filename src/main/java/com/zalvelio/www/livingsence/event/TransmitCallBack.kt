/*
 * Lists the success and failure notifications a transport sends its listener, covering scanning,
 * BLE connection, network connection, data transfer, missing responses and replies for each step.
 */
package com.zalvelio.www.livingsence.event

interface TransmitCallBack {

    fun performCallbackFail()
    fun callbackScanLivingSmartSuccess()
    fun callbackScanLivingSmartFail()
    fun callbackBleConnectSuccess()
    fun callbackBleConnectFail()
    fun callbackConNetSuccess()
    fun callbackConNetFail()
    fun callbackSuccess()
    fun callbackConnectFail()
    fun callbackNotResponse()
    fun callbackConnectSuccess()
    fun callbackData(state: Int, data: String, checkAfter: (Int) -> Unit)
    fun callbackTranDataFail()
    fun callbackTranDataSuccess(mac: String)
}
