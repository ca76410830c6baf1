/*
 * Runs a numbered series of text commands over UDP, one at a time. start opens a broadcast-capable
 * socket on currentPort, starts a background receive loop and sends cmdMap[currentState] after a
 * short delay. Each reply cancels the 10-second timeout and is passed to tsCallBack.callbackData,
 * whose reply code resends the command, moves to the next one, or goes back to the first. Send
 * errors, socket errors and timeouts go through callbackFail, which resends a few times before
 * reporting no response. The socket, loop flag, command index and retry count are shared by the
 * receive thread, the send timers and the timeout timer.
 */
package com.zalvelio.www.livingsence.manage.kwifi

import android.content.Context
import android.net.wifi.WifiManager
import com.zalvelio.www.livingsence.event.ConnectorTransmitEvent
import com.zalvelio.www.livingsence.event.TransmitCallBack
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * context is used only in init to create the multicast lock; releaseLock is invoked only after the
 * last command succeeds.
 */
class ConnectorTransmit(context: Context, releaseLock: CloseSocketReleaseLock) :
    ConnectorTransmitEvent {
    override var tsCallBack: TransmitCallBack? = null
    /**
     * Index into cmdMap of the command being exchanged; reset to 0 when the exchange ends.
     */
    private var currentState = 0

    //服务器端... 命令存放
    override var cmdMap: Map<Int, String> = mapOf()
    /**
     * Used both as the local port the socket binds to and as the destination port, so it must be
     * set before start.
     */
    override var currentPort = 0

    //服务器端地址
    override var serverId: String? = "10.10.100.254"
    private val maxRetry = 3
    /**
     * Counts resends of the current command; start and every move to a new command set it back to
     * 0.
     */
    private var retry = 0
    /**
     * Each send waits this many milliseconds on a timer before the packet goes out.
     */
    private val delay: Long = 200
    /**
     * True while the socket is open: sendData does nothing and the receive loop exits once it is
     * false.
     */
    private var loop = false
    private var receiveLoop: Disposable? = null
    private var mSocket: DatagramSocket? = null
    /**
     * The pending timeout; null means none is armed, which addTimeOut checks so that timeouts
     * never stack.
     */
    private var addTimeOut: Disposable? = null
    private val lock: WifiManager.MulticastLock?
    private val releaseLockInter: CloseSocketReleaseLock?

    override fun acquireLock() {
        println("lock acquire")
        try {
            if (lock != null) {
                lock.acquire()
            }
        } catch (e: java.lang.Exception) {
            println("acquire失败 " + e.message)
            e.printStackTrace()
        }

    }

    override fun start() {
        println("当前线程：" + Thread.currentThread().name)
        retry = 0
        // A socket is created only if none exists, so calling start again reuses the open socket
        // and its receive loop.
        initSocket()
        println("lyq sendCmd start")
        sendCmd()
    }

    private fun initSocket() {
        try {
            if (null == mSocket) {
                loop = true
                // The socket is created unbound so that address reuse can be enabled before bind,
                // where it takes effect.
                mSocket = DatagramSocket(null)
                mSocket?.reuseAddress = true
                mSocket?.broadcast = true
                mSocket?.bind(InetSocketAddress(currentPort))
                startReceive()
            }
        } catch (e: SocketException) {
            println("lyq callbackFail initSocket SocketException")
            // A bind failure uses up one resend attempt, just like a failed send.
            callbackFail()
        }
    }

    private fun closeSocket() {
        println("关闭mSocket：\n")
        // The flag is cleared before closing so that the receive thread's SocketException from
        // close ends its loop through the break instead of counting as a failure.
        loop = false
        if (null != mSocket) {
            mSocket!!.close()
            mSocket = null
        }
        if (receiveLoop != null) {
            receiveLoop!!.dispose()
            receiveLoop = null
        }
    }

    private fun startReceive() {
        if (receiveLoop == null) {
            // After 100 ms the blocking receive loop moves to its own new thread and keeps that
            // thread until loop turns false.
            receiveLoop = Flowable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe { aLong: Long? ->
                    while (loop) {
                        // A fresh 1024-byte buffer is used for each packet, and longer datagrams
                        // are cut off at that size.
                        val receiveData = ByteArray(1024)
                        val receivePacket = DatagramPacket(receiveData, receiveData.size)
                        if (null != mSocket) {
                            try {
                                mSocket!!.receive(receivePacket)
                            } catch (e: SocketException) {
                                // closeSocket ends the loop; nothing was received either way.
                                if (!loop) break
                                println("lyq callbackFail receivePacket SocketException")
                                callbackFail()
                                continue
                            }
                        }
                        val receiveDataStr = String(
                            receivePacket.data,
                            receivePacket.offset,
                            receivePacket.length,
                            Charset.defaultCharset()
                        )
                        println("接到了数据包\n")
                        // A reply arrived, so the pending timeout is cancelled; any sendCmd that
                        // follows arms a new one.
                        cleanTimeOut()
                        responseData(receiveDataStr)
                    }
                }
        }
    }

    /**
     * 发送数据
     * @param data 数据
     */
    override fun sendData(data: String) {
        if (!loop) {
            return
        }
        Flowable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Encoded with the platform default charset, the same one the receive loop uses to
                // decode.
                val sendBuffer = data.toByteArray(Charset.defaultCharset())
                val sendPacket = DatagramPacket(
                    sendBuffer,
                    sendBuffer.size,
                    InetAddress.getByName(serverId),
                    currentPort
                )
                println("lyq 发送数据包\n")
                try {
                    mSocket?.send(sendPacket)
                    // No reply is awaited after "+ok": once it is sent, the exchange moves on
                    // directly through unicastData.
                    if (data == "+ok") {
                        println("lyq callbackFail data == ok")
                        unicastData()
                    }
                } catch (e: SocketException) {
                    println("lyq callbackFail send SocketException")
                    callbackFail()
                }
            }) { throwable ->
                throwable.printStackTrace()
                println("lyq callbackFail 发送数据包发生错误：错误详情 " + throwable + "  \n")
                callbackFail()
            }
    }


    private fun sendCmd() {
        // Arms the 10-second timeout only if none is pending, so a resend keeps any timer that is
        // still running.
        addTimeOut()
        println("当前指令数：" + currentState + "-------当前指令值：" + cmdMap[currentState])
        sendData(cmdMap[currentState].toString())
    }

    /**
     * Resends the current command at most maxRetry (3) times before giving up with
     * callbackNotResponse. Each command gets its own resends. The timeout's thread, the receiving
     * thread and the sending thread each move the exchange on, so these steps hold the lock.
     */
    @Synchronized
    private fun callbackFail() {
        cleanTimeOut()
        // Example: retry goes 0→1→2→3 over three resends, and the next failure at retry 3 gives
        // up, so a command is sent at most four times.
        if (retry < maxRetry) {
            cleanTimeOut()
            println("lyq callbackFail 重试中$retry")
            retry = retry + 1
            println("lyq sendCmd callbackFail")
            sendCmd()
        } else {
            callbackNotResponse()
        }
    }

    private fun callbackNotResponse() {
        println("lyq callbackFail callbackNotResponse")
        closeSocket()
        currentState = 0
        loop = false
        // The callback is posted to the main thread and reads the tsCallBack field when it runs,
        // not the value that was emitted.
        Observable.just(tsCallBack)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tsCallBack?.callbackNotResponse() }
    }

    private fun callbackSuccess() {
        closeSocket()
        currentState = 0
        loop = false
        Observable.just(tsCallBack)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tsCallBack?.callbackSuccess() }
        // The release hook runs only on success; callbackNotResponse does not call it.
        releaseLockInter?.release()
    }

    override fun releaseLock() {
        println("lock release")
        try {
            if (lock != null) {
                lock.release()
            }
        } catch (e: java.lang.Exception) {
            println("lock release失败   " + e.message)
            e.printStackTrace()
        }

    }




    /**
     * 单播数据包
     */
    @Synchronized
    private fun unicastData() {
        // Success is reported only when currentState is already past the last index; otherwise the
        // next command starts with a fresh retry count.
        if (currentState > cmdMap.size - 1) {
            callbackSuccess()
        } else {
            currentState++
            retry = 0
            println("lyq sendCmd unicastData")
            sendCmd()
        }
    }

    /**
     * 处理回调的数据
     * @param receiveDataStr
     */
    @Synchronized
    private fun responseData(receiveDataStr: String) {
        println("lyq 处理回调的数据：$receiveDataStr \n")
        // The consumer answers with one of the companion codes; any other code sends nothing more,
        // and the timeout was already cleared.
        tsCallBack?.callbackData(currentState,receiveDataStr) { state ->
            if (state == SEND_ERROR_COMD) {
                println("lyq sendCmd responseData SEND_ERROR_COMD")
                sendCmd()
            } else if (state == CURRENT_SEND_CMD) {
                println("lyq sendCmd responseData CURRENT_SEND_CMD currentState:$currentState cmdMap.size:${cmdMap.size}")
                // Example: with three commands, index 2 becomes 3, and 3 > 2 reports success;
                // index 0 becomes 1 and command 1 is sent.
                currentState += 1
                retry = 0
                if (currentState > cmdMap.size - 1) {
                    callbackSuccess()
                } else {
                    sendCmd()
                }
            } else if (state == RESTART_SEND_CMD) {
                // Starts again at the first command; retry keeps its current value.
                currentState = 0
                println("lyq sendCmd responseData RESTART_SEND_CMD")
                sendCmd()
            }
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface CloseSocketReleaseLock {
        fun release()
    }

    @Synchronized
    private fun addTimeOut() {
        if (addTimeOut == null) {
                println("lyq addTimeOut")
            // When the timer fires on RxJava's computation scheduler, callbackFail clears this
            // field before it resends.
            addTimeOut = Flowable.timer(10, TimeUnit.SECONDS)
                .subscribe({
                    println("lyq callbackFail 超时")
                    callbackFail()
                }
                )
        }
    }

    @Synchronized
    private fun cleanTimeOut() {
        println("lyq cleanTimeOut")
        if (addTimeOut != null) {
            addTimeOut!!.dispose()
            addTimeOut = null
        }
    }

    companion object {
        /**
         * Reply codes that tsCallBack passes back through callbackData's consumer.
         */
        val RESTART_SEND_CMD = 0
        val CURRENT_SEND_CMD = 1
        val SEND_ERROR_COMD = -1
    }

    init {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The lock is only created here; acquireLock and releaseLock take and release it.
        lock = wifi.createMulticastLock("livingSense wifi")
        releaseLockInter = releaseLock
    }
}
