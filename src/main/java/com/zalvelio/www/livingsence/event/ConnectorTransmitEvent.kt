/*
 * Contract for a transport that holds a step-to-command map, a port, a callback and a server id,
 * with start, send and lock calls.
 */
package com.zalvelio.www.livingsence.event

interface ConnectorTransmitEvent {
    var cmdMap: Map<Int, String>
    var currentPort: Int
    var tsCallBack: TransmitCallBack?
    var serverId: String?
    fun start()
    fun sendData(data: String)
    fun acquireLock()
    fun releaseLock()
}
