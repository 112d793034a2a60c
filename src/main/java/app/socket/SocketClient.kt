/*
 * Wraps a connected socket in a thread whose run() posts code 2 to the handler and then spins
 * until alive turns false. Each send() call queues a task on a pool that is built on demand; the
 * task writes the text and, unless sendOnly is set, reads one reply. Results reach the handler as
 * Message codes 3, 4 or 6, with the text under "MSG". close() releases the streams and shutdown()
 * stops the pool, each on its own.
 */
package app.socket

import android.os.Bundle
import android.os.Message
import app.log.Logger
import app.resources.DeviceConnector
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SocketClient(val socket: Socket, val handler: DeviceConnector.socketMessageHandler) : Thread() {

    /**
     * run() loops on this flag. updateAlive() clears it, and a send-only success calls updateAlive
     * itself.
     */
    var alive = true

    /**
     * Assigned only inside a send task, so close() needs at least one task to have run first.
     */
    private lateinit var inputStream: InputStream
    var outputStream: OutputStream? = null

    // 线程池
    private var mThreadPool: ThreadPoolExecutor? = null

    override fun run() {

        handler.sendEmptyMessage(2)
        // 保持线程运行，直到 alive 被置为 false
        while (alive) {
        }
    }

    fun send(msg: String, sendOnly: Boolean) {

        if (socket.isClosed) {
            return
        }

        // The pool is built on the first call and reused until shutdown() stops it.
        if (mThreadPool == null || mThreadPool!!.isShutdown) {
            // The queue is unbounded, so the executor stays at its 10 core threads and extra tasks
            // wait in the deque.
            mThreadPool = ThreadPoolExecutor(10, 100, 1, TimeUnit.MINUTES, LinkedBlockingDeque())
        }
        mThreadPool?.execute {
            //设置15秒的超时时间
            socket.soTimeout = 15000
            // Both streams are fetched again on every task and stored in the shared fields that
            // close() uses later.
            inputStream = socket.getInputStream()
            outputStream = socket.getOutputStream()

            Logger.error("开始发送数据" + msg)
            try {
                outputStream?.write(msg.toByteArray())
                Logger.error("发送数据成功")
            } catch (e: IOException) {

                Logger.error("发送数据错误" + e.message)
                e.printStackTrace()
                outputStream?.flush()
                //发送命令失败
                val message1 = Message.obtain()
                message1.what = 4
                val bundle1 = Bundle()
                bundle1.putString("MSG", msg)
                message1.data = bundle1
                // A write failure posts code 4 after one second and skips the read. The message
                // carries the original text, which tells it apart from a read failure's empty
                // text.
                handler.sendMessageDelayed(message1, 1000)
                return@execute
            }

            if (!sendOnly) {
                try {
                    // One read of at most 1024 bytes. A longer reply, or one split across
                    // segments, yields only its first chunk. The 15-second timeout throws, and the
                    // catch below reports that as a read failure.
                    val buffer = ByteArray(1024)
                    Logger.error("开始读取设备返回信息")
                    // 读取数据并存储在byte数组里
                    val bytesRead = inputStream.read(buffer)

                    // A return of 0 or -1 (end of stream) posts code 4.
                    if (bytesRead > 0) {
                        Logger.error("设备返回有信息")
                        // 处理接收到的数据
                        val readBuffer = ByteArray(bytesRead)
                        System.arraycopy(buffer, 0, readBuffer, 0, bytesRead)

                        // 读取成功
                        val message = Message.obtain()
                        message.what = 6
                        val bundle = Bundle()
                        bundle.putString("MSG", String(readBuffer))
                        message.data = bundle
                        handler.sendMessage(message)
                    } else {
                        sendReadFailure()
                    }


                } catch (e: Exception) {

                    Logger.error("设备读取信息错误" + e.message)
                    e.printStackTrace()
                    sendReadFailure()
                }

            } else {
                // 发送成功，无需读取返回
                val message = Message.obtain()
                message.what = 3
                val bundle = Bundle()
                bundle.putString("MSG", msg)
                message.data = bundle
                handler.sendMessage(message)
                // Ending the alive loop lets run() return after a send-only success. The read
                // paths leave the loop running.
                updateAlive(false)
            }
        }
    }


    // 读取失败
    private fun sendReadFailure() {
        // Code 4 with an empty MSG marks a failed or empty read.
        val message = Message.obtain()
        message.what = 4
        val bundle = Bundle()
        bundle.putString("MSG", "")
        message.data = bundle
        handler.sendMessage(message)
    }

    fun updateAlive(b: Boolean) {
        alive = b
    }

    fun close() {
        //read close
        inputStream.close()
        //write close
        outputStream?.close()
    }

    fun shutdown() {
        if (mThreadPool != null) {
            // Interrupts running tasks. A later send() builds a new pool, because isShutdown is
            // then true.
            mThreadPool!!.shutdownNow()
        }
    }


}
