/*
 * Runs a device setup session over the device's own Wi-Fi hotspot. After bindActivity, setView and
 * configure, netStateChange either joins the hotspot or starts a poll that watches the local IP.
 * Once the IP is in 192.168.78., a background thread opens a TCP socket to the device and hands it
 * to a SocketClient, whose messages reach the inner handler. The handler then sends the Wi-Fi
 * credentials with a timestamp and timezone, followed by a client-mode command, and resets the
 * network when the device echoes that command back. Progress goes to ConfigCallback.onFailure as
 * percent codes, while a delayed message 7 acts as a 60-second timeout notice that each stage
 * re-arms.
 */
package app.resources

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.PatternMatcher
import android.text.TextUtils

import app.callback.ConfigCallback
import app.log.Logger
import app.socket.SocketClient
import app.state.ConnectStatus
import app.wifi.WifiHelper

import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity

import com.alibaba.fastjson.JSON
import com.jalrorel.R

import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Set up through chained calls that each return this, in the order bindActivity, setView,
 * configure. The lateinit fields viewRef, uiChange, mHandler and connectivityManager are read
 * everywhere else and throw if that order is skipped.
 */
class DeviceConnector(){

    /**
     * Held weakly so this object does not keep the activity alive; the many viewRef.get()!! calls
     * throw once the activity has been collected.
     */
    private lateinit var  viewRef:WeakReference<Activity>
    private var wifiHelper: WifiHelper? = null;
    private lateinit var  mHandler:socketMessageHandler
    private  var  socketClient: SocketClient?=null
    private lateinit var  connectivityManager:ConnectivityManager;
    private lateinit var connectFilter: IntentFilter;
    private  var connectEntity:WifiConfigEntity? = null;
    /**
     * Ends the poll loop and makes connectToDeviceHotspot return at once. connectTCPServer and
     * release set it; a failed TCP attempt and netStateChange(false) clear it.
     */
    private  var stopPoll = false;
    private  var retryNet = false;
    /**
     * Lets startPoll launch only one loop; it is set inside the loop and cleared again when a TCP
     * attempt fails or netStateChange(false) runs.
     */
    private  var alreadyRun = false;
    private lateinit var uiChange:ConfigCallback
    private var hasConfig: Boolean = false
    /**
     * Sent to the device after its info arrives; message 3 compares the device's reply against
     * this exact string.
     */
    private val clientJSON = "{\"wifimode\":\"client\"}";
    private var isConfiguring: Boolean = false
    /**
     * A new Socket is made on each TCP attempt; release closes whichever one is current.
     */
    private var socket =  Socket();
    /**
     * Milliseconds to wait before posting the credential and client-mode sends.
     */
    private val delay = 50;

    companion object {
        /**
         * The device's address on its hotspot. connectTCPServer uses it unless the system property
         * "draletro.robot.host" is set, and the poll watches for the matching "192.168.78."
         * prefix.
         */
        private const val TCP_IP = "192.168.78.1"
        private const val TCP_PORT = 9234
    }


    fun getWifiHelperValue():WifiHelper?{
        return  this.wifiHelper;
    }

    @SuppressLint("SimpleDateFormat")
    private fun currentTimestamp(): String {
        val time = System.currentTimeMillis()
        val date = Date(time)
        // Produces 14 digits, year down to seconds, in the default timezone. The result becomes
        // the time field of the config entity and is also passed to onStatus.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss")
        return formatter.format(date);
    }


    private fun currentTimezone(): String {
        // Gives the standard-time short name of the default zone, ignoring daylight saving, and is
        // sent alongside the timestamp.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
    }


    /**
     * Receives the result of the API 29+ hotspot request made in connectToDeviceHotspot; the
     * remaining overrides only log.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Logger.error("onAvailable")
            super.onAvailable(network)
            // Binding the process makes later sockets, including the TCP connect, go over the
            // device's network, which has no internet. Only then does the poll start.
            connectivityManager.bindProcessToNetwork(network)
            startPoll()
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            Logger.error("onLosing")
        }

        override fun onLost(network: Network) {
            // While set, each poll pass reports connect_device_fail; connectToDeviceHotspot clears
            // it on the next join.
            retryNet =  true;
            try {
                connectivityManager.bindProcessToNetwork(null)
            }catch (e:Exception){
                e.printStackTrace()
            }

            Logger.error("onLost")
        }

        override fun onUnavailable() {
            Logger.error("onUnavailable")
            // Called when the network request cannot be satisfied.
            uiChange.onProgress(viewRef.get()!!.getString(R.string.connect_device_fail))
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            var info = ""
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                info  = "Wifi"
            }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                info = "Mobile"
            }else{
                info = "other"
            }
            Logger.error("onCapabilitiesChanged $info")
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            Logger.error("onLinkPropertiesChanged")
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            Logger.error("onBlockedStatusChanged $blocked")
        }
    }

    private fun initNetInfo(){
        connectFilter = IntentFilter();
        connectFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectFilter.priority = 1000;
    }

    /**
     * Runs three seconds after the device confirms client mode. It unbinds and unregisters the
     * network, reports 81, then hands control back through next().
     */
    private fun resetNet(){
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                connectivityManager.bindProcessToNetwork(null)
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        uiChange.onFailure(81, viewRef.get()?.getString(R.string.percent_81_msg))

        uiChange.next()
    }

    @SuppressLint("HandlerLeak")
    inner class socketMessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // Handles these codes: 7 shows its obj text as the timeout notice, 2 starts the
            // credential send, 6 carries device info, 3 carries the reply to the client command,
            // and 4 reports a failure.
            when (msg.what) {
                7 ->{
                    uiChange.onProgress(msg.obj.toString())
                }
                // An exact match means the device accepted client mode. The pending timeout is
                // cancelled before reporting 80 so the notice cannot appear afterwards.
                3 -> if (clientJSON == msg.data.getString("MSG")) {
                    mHandler.removeMessages(7)
                    uiChange.onFailure(80, viewRef.get()?.getString(R.string.percent_80_msg))
                    hasConfig = true
                    Handler().postDelayed({
                        resetNet()
                    },3000)
                } else {
                    uiChange.onFailure(60, viewRef.get()?.getString(R.string.percent_60_msg))
                }
                4 -> {
                    uiChange.onProgress(viewRef.get()!!.getString(R.string.connect_device_fail_1))
                }
                2 -> {
                    // Re-arms the 60-second timeout with a different text before sending
                    // credentials, replacing any earlier pending message 7.
                    val errorMsg =  Message();
                    errorMsg.what = 7;
                    errorMsg.obj =  viewRef.get()!!.getString(R.string.connect_device_fail_2)
                    mHandler.removeMessages(7)
                    mHandler.sendMessageDelayed(errorMsg,1000*60)

                    hasConfig = false;
                    sendDelayedMsg();
                }
                6 -> {
                    val returnMsg = msg.data.getString("MSG")
                    Logger.error("接收到设备数据 %s",returnMsg)

                    val deviceReturnInfo = JSON.parseObject(returnMsg,DeviceReturnInfo::class.java);
                    // A reply with an empty version field is treated as "v0.8.0" before the
                    // callback sees it.
                    if(TextUtils.isEmpty(deviceReturnInfo.version))deviceReturnInfo.version = "v0.8.0"

                    uiChange.onDeviceInfo(deviceReturnInfo);

                    // The client-mode command goes out only after the 70-percent step is
                    // scheduled, so its reply arrives as message 3 after the device info is shown.
                    Handler().postDelayed({
                        if(socketClient != null){
                            socketClient?.send(clientJSON,true)
                        }
                        uiChange.onFailure(70, viewRef.get()?.getString(R.string.percent_70_msg))
                    },delay.toLong())
                }
            }
        }
    }

    private fun releaseConnect(){
        // Closes the client, then interrupts its thread, so a blocked read ends as well.
        if(socketClient != null )socketClient!!.close()
        if(socketClient != null )socketClient!!.interrupt()
        socketClient = null;
    }
    fun release(){
        // Order of teardown: mark the client not alive, close the socket, cancel the timeout, drop
        // the client, stop the poll, then unbind the network on API 29+.
        if(socketClient != null )socketClient!!.alive = false;
        if(isConfiguring) isConfiguring = false
        socket.close()

        mHandler.removeMessages(7)
        releaseConnect()
        stopPoll = true;

        if (Build.VERSION.SDK_INT >= 29) {
            try {
                connectivityManager.bindProcessToNetwork(null)
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    private fun connectToDeviceHotspot() {
        // Once a TCP attempt has started or release has run, stopPoll is true and no hotspot join
        // happens. A failed TCP attempt clears it first, so its fallback call still proceeds.
        if(stopPoll) return
        viewRef.get()!!.runOnUiThread{
            stopPoll = false;
            retryNet = false;

            uiChange.onFailure(20, viewRef.get()?.getString(R.string.percent_20_msg))
            if(connectEntity!=null){
                Logger.error("开始连接设备热点"+ connectEntity!!.deviceSsid + "  " + connectEntity!!.deviceBSsid)
                // Below API 29 the open network is joined directly and the poll starts here. On
                // 29+ a network request is made and the poll starts from onAvailable.
                if (Build.VERSION.SDK_INT < 29) {
                    wifiHelper?.disableSavedNetworks(false)
                    wifiHelper?.connect(
                        connectEntity!!.deviceSsid,
                        "",
                        WifiHelper.WifiCipher.WIFICIPHER_NOPASS
                    )
                    startPoll()
                } else {
                    try {
                        // Unregistering first lets the same callback be registered again; the
                        // error thrown when it was never registered is caught.
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The SSID is matched as a prefix, while the BSSID, masked with all ones, must
                    // match exactly.
                    val specifier = WifiNetworkSpecifier.Builder()
                        .setSsidPattern(PatternMatcher(connectEntity!!.deviceSsid, PatternMatcher.PATTERN_PREFIX))
                        .setBssidPattern(MacAddress.fromString(connectEntity!!.deviceBSsid), MacAddress.fromString("ff:ff:ff:ff:ff:ff"))
                        .build()
                    val request = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build()
                    connectivityManager.requestNetwork(request, networkCallback)
                }
            }
        }
    }

    fun getLocalIpAddress(): String {
        // Throws NullPointerException before configure has created wifiHelper.
        return wifiHelper?.ipAddress!!
    }

    private fun connectTCPServer() {
        /**
         *  检查当前连上的wifi 不是我们wifi？ 是 重连wifi
         *  是 继续连socket
         *  No core thread, so each try's thread ends a minute after its task.
         */
        ThreadPoolExecutor(0, 1, 1L, TimeUnit.MINUTES, LinkedBlockingDeque<Runnable>()).execute {
            try {
                // Setting this stops the poll loop and blocks hotspot joins while the attempt
                // runs.
                stopPoll = true;
                uiChange.onFailure(40, "设备开始tcp连接")
                Logger.error("开始连接设备")
                val result: String = getLocalIpAddress()
                Logger.error("连接socket前：net ${ConnectStatus.state} 本地IP $result")
                if (!socket.isClosed) {
                    socket.close()
                }
                socket = Socket()
                // Waits at most 10 seconds for the device to accept.
                socket.connect(InetSocketAddress(System.getProperty("draletro.robot.host", TCP_IP), TCP_PORT),10000);
                mHandler.sendEmptyMessage(1)
                socketClient?.shutdown()
                // Any earlier client is shut down before the new socket gets its own SocketClient.
                socketClient = SocketClient(socket, mHandler!!)
                socketClient?.start()
            } catch (e: Exception) {
                socket.close();
                // Clearing both flags lets a later startPoll run a fresh loop.
                stopPoll = false;
                alreadyRun = false;

                Logger.error("连接设备错误"+e.message)
                uiChange.onFailure(40, "设备tcp连接失败,${e.message}")
                val result: String = getLocalIpAddress()
                Logger.error("scoket连接错误 本地ip:$result")
                if(ConnectStatus.state == 0 && !result.startsWith("192.168.78.")){
                    uiChange.onProgress(viewRef.get()!!.getString(R.string.connect_device_fail_3))
                }else if(!result.startsWith("192.168.78.")){
                    connectToDeviceHotspot()
                }else{
                    // Tried again a second later, as the poll does, not at once.
                    Thread.sleep(1000)
                    connectTCPServer()
                }
                e.printStackTrace()
            }
        }
    }


    private fun sendDelayedMsg() {
        // Reports 41, then sends after the delay, but only if a SocketClient exists by then.
        uiChange.onFailure(41, viewRef.get()?.getString(R.string.percent_40_msg))
        Handler().postDelayed({
            if(socketClient!=null){
                val time = currentTimestamp();
                // Carries ssid, password, timestamp and timezone; a null connectEntity yields null
                // ssid and password.
                val entity = WifiConfigEntity(connectEntity?.ssid, connectEntity?.password,time ,currentTimezone());
                val json = JSON.toJSONString(entity)
                uiChange.onStatus(time);
                socketClient?.send(json,false);
                uiChange.onFailure(50, viewRef.get()?.getString(R.string.percent_50_msg))
            }
        },delay.toLong())
    }

    private fun startPoll(){
        if(alreadyRun) return;
        ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, LinkedBlockingDeque<Runnable>()).execute {
            // Each pass sleeps 1000 ms and, on a miss, another 100 ms, so the IP is checked about
            // every 1.1 seconds.
            while (!stopPoll){
                alreadyRun = true
                if (retryNet) {
                    uiChange.onProgress(viewRef.get()!!.getString(R.string.connect_device_fail))
                }
                Thread.sleep(1000)
                val result: String = getLocalIpAddress()
                Logger.error("net ${ConnectStatus.state} 本地IP $result")
                if(result.startsWith("192.168.78.")){
                    Logger.error("准备连接设备")

                    val errorMsg =  Message();
                    errorMsg.what = 7;
                    errorMsg.obj =  viewRef.get()!!.getString(R.string.connect_device_fail_1)
                    mHandler.removeMessages(7)
                    // Arms the 60-second timeout that message 2 or 3 later replaces or cancels.
                    mHandler.sendMessageDelayed(errorMsg,1000*60)

                    connectTCPServer()
                    break
                }else{
                    Thread.sleep(100)
                }
            }
        }
    }

    fun bindActivity(activity: Activity):DeviceConnector{
        this.viewRef = WeakReference<Activity>(activity);
        return this
    }

    fun setView(listener: ConfigCallback):DeviceConnector{
        this.uiChange = listener;
        return this;
    }


    fun configure(entity: WifiConfigEntity):DeviceConnector{
        // Handler() attaches to the calling thread's looper, so configure must run on a looper
        // thread, normally the UI thread. All handler messages are then processed there.
        mHandler =  socketMessageHandler()
        wifiHelper =  WifiHelper(viewRef.get()?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager);
        connectivityManager = viewRef.get()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
        initNetInfo();
        this.connectEntity =  entity;
        // Reports the first step, 10; every later step reuses onFailure with a higher code.
        uiChange.onFailure(10, viewRef.get()?.getString(R.string.percent_10_msg))
        isConfiguring = true;
        return this;
    }

    /**
     * True arms the 60-second timeout and joins the hotspot. False clears the stop flags and
     * resumes polling the IP.
     */
    fun netStateChange(connected:Boolean){
        if(connected){
            val errorMsg =  Message();
            errorMsg.what = 7;
            errorMsg.obj =  viewRef.get()!!.getString(R.string.connect_device_fail)
            mHandler.removeMessages(7)
            mHandler.sendMessageDelayed(errorMsg,1000*60)

            connectToDeviceHotspot()
        }
        else{
            stopPoll = false;
            alreadyRun = false;
            startPoll();
        }
    }




}
