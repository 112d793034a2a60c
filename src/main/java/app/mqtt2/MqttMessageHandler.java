/*
 * Receives MQTT packets and turns them into listener callbacks. Each payload is decrypted with
 * DeviceUtils and parsed as a JSON array of NativeCommandMessage. Every message first reports its
 * sender online to the DeviceListener and may record an event time in Hawk. It is then skipped if
 * it is this device's own non-heartbeat packet, and otherwise dispatched by id. Every
 * MessageListener callback fires only for messages from the name set by setTargetDevice.
 * Per-sender online timestamps persist across calls, and connection loss is recorded in
 * MqttSocketManager.
 */
package app.mqtt2;

import android.text.TextUtils;
import android.util.Base64;

import app.device.util.DeviceUtils;
import app.mqtt.DeviceListener;
import app.mqtt.LogListener;
import app.mqtt.MessageListener;

import com.orhanobut.hawk.Hawk;

import cn.pelnovik.veniimqtt.command.NativeCommandMessage;
import cn.pelnovik.veniimqtt.entity.MapEntity;
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice;

import com.alibaba.fastjson.JSON;

import timber.log.Timber;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqttMessageHandler implements MqttCallback {

    private MessageListener listener;//接收设备上来的各种数据
    /**
     * Empty until setTargetDevice is called, so until then only messages with an empty from_name
     * reach the MessageListener. It must not be set to null, because every dispatch calls
     * targetDevice.equals.
     */
    private String targetDevice = "";
    private LogListener connectionListener;

    /**
     * Newest online-status timestamp seen for id 68, per sender, as each device stamps by its own
     * clock.
     */
    private final Map<String, Long> lastTimestamps = new HashMap<>();
    private DeviceListener deviceListener;

    public void setTargetDevice(String deviceName) {
        targetDevice = deviceName;
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // The shared connected flag is cleared before any logging or listener call, so it is
        // already false even if the listener throws.
        MqttSocketManager.INSTANCE.setMqttConnected(false);//把连接状态标记为mqtt断开
        throwable.printStackTrace();
        Throwable cause = throwable.getCause();
        // Prefers the wrapped cause's message when there is one, else the throwable's own message.
        Timber.d("mqtt lost %s", cause != null ? cause.getMessage() : throwable.getMessage());
        if (connectionListener != null) {
            connectionListener.onException(throwable);
        }
        if (throwable instanceof MqttException) {
            ((MqttException) throwable).getReasonCode();
        }


    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // An exception from decrypting, parsing or dispatching is caught here and logged with the
        // payload decrypted again. Messages later in the same array are then not handled, because
        // the loop in handleMessage is abandoned.
        try {
            ///解析mqtt数据
            handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("解析数据错误" + DeviceUtils.decryptBytes(message.getPayload()));
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    public String getTargetDevice() {
        return targetDevice;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setConnectionListener(LogListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;

    }

    private void handleMessage(MqttMessage message) {
        String text = DeviceUtils.decryptBytes(message.getPayload());
        // The decrypted text must be a JSON array, so one packet can carry several messages, which
        // are handled in array order.
        List<NativeCommandMessage> messages = JSON.parseArray(text, NativeCommandMessage.class);
        for (NativeCommandMessage msg : messages){
            // Only from_name is filled in. Each message, even one later skipped or dropped, first
            // reports its sender as status 1.
            DraletroNetDevice device = new DraletroNetDevice("",msg.getFrom_name(),"");
            if (deviceListener != null) {
                deviceListener.onDeviceStatus(device,1);
            }

            try {
                // For ids 1700 and 1701 the receive time goes to Hawk.put under from_name +
                // "_EVENT_LAST_TIME", e.g. "AB_EVENT_LAST_TIME". A failure here does not stop
                // dispatch.
                if (!TextUtils.isEmpty(msg.getFrom_name())
                        && (msg.getId()==1700 || msg.getId()==1701)){
                    Long currentTime = System.currentTimeMillis();
                    Hawk.put(msg.getFrom_name()+  "_EVENT_LAST_TIME", currentTime);
                    Timber.d("当前时间："+currentTime);
                }
            } catch (Exception e){
                Timber.d("时间戳更新错误");
            }

            // 如果是本机数据包忽略不做处理，但心跳屏蔽本条规则
            if(msg.getId()!=66&&msg.getFrom_name().equals(MqttSocketManager.INSTANCE.getCurrentMac()) &&
                    MqttSocketManager.INSTANCE.getConnectState()> 1){
                Timber.d("收到mqtt消息，但忽略 "+msg.getFrom_name());
                continue;
            }


            switch (msg.getId()) {
                case 66:
                    // 收到心跳数据
                    Timber.d("收到心跳数据:%s",msg.toString());
                    // Null content is delivered to onCommand as an empty string.
                    if (targetDevice.equals(msg.getFrom_name()) && listener != null) {
                        listener.onCommand(msg.getId(), msg.getContent() == null ? "" : msg.getContent().toString());
                    }
                    break;
                case 68:
                    /// 设备在线状态改变
                    Timber.d("设备在线状态改变:%s time %s",msg.toString(),msg.getTimestamp());
                    // Example with the sender's last 1000: 999 is dropped, 1000 only re-reports
                    // online, and 1001 is stored and handled. A missing timestamp is always handled
                    // and leaves the sender's last unchanged. A non-numeric one throws.
                    if (!TextUtils.isEmpty(msg.getTimestamp())){
                        long deviceTimestamp= Long.parseLong(msg.getTimestamp());
                        // A sender with no stored entry is compared against 0: a first timestamp
                        // of 500 is stored, 0 only re-reports online, and a negative one is
                        // dropped.
                        long lastTimestamp = lastTimestamps.containsKey(msg.getFrom_name()) ? lastTimestamps.get(msg.getFrom_name()) : 0;
                        if (deviceTimestamp<lastTimestamp){
                            //上线时间早有，不处理
                            break;
                        }else if (deviceTimestamp==lastTimestamp){
                            // This is the second status-1 report for the same message, after the
                            // one made before the switch.
                            if (deviceListener != null) {
                                deviceListener.onDeviceStatus(device,1);
                            }
                            break;
                        }else {
                            lastTimestamps.put(msg.getFrom_name(), deviceTimestamp);
                        }
                    }

                    //上线时间晚于，正常处理

                    if (deviceListener != null) {
                        // Only content equal to the string "1" reports online. Anything else,
                        // including null, calls onDeviceData with the sender name.
                        if ("1".equals(msg.getContent())){
                            deviceListener.onDeviceStatus(device,1);
                        } else {
                            deviceListener.onDeviceData(msg.getFrom_name());
                        }
                    }


                    break;
                case 70:
                    /// 错误信息
                    if (targetDevice.equals(msg.getFrom_name())) {

                        Timber.d("收到错误信息id:%s,内容：%s", msg.getId(), msg.getContent() == null ? "" : msg.getContent().toString());
                    }
                    break;
                case 1219:
                    Timber.d("收到新版地图数据 %s", msg.getFrom_name());
                    /// 新版地图数据回调
                    MapEntity entity = JSON.parseObject(msg.getContent().toString(), MapEntity.class);
                    if (entity != null && targetDevice.equals(msg.getFrom_name()) && listener != null) {
                        listener.onMapMessage(entity);
                    }
                    break;
                case 1220:
                    /// 旧版地图数据回调
                    Timber.d("收到地图数据" + msg.getFrom_name());

                    // Content must be Base64 text. An invalid string makes decode throw
                    // IllegalArgumentException, which is caught in messageArrived, and decoding
                    // runs before the target check.
                    byte[] data = Base64.decode(msg.getContent().toString(), Base64.NO_WRAP);
                    if (targetDevice.equals(msg.getFrom_name()) && listener != null) {
                        listener.onBytes(data);
                    }
                    break;
                default:
                    // Non-empty content goes to onCommand, and empty or null content goes to
                    // onCode. The content of 1599 is kept out of Timber.d but still delivered.
                    if (msg.getContent() != null && !"".equals(msg.getContent())) {
                        //1599 为轨迹数据，不打印内容
                        if (msg.getId() != 1599) {
                            Timber.d("收到数据:%s,内容：%s " + msg.getFrom_name(), msg.getId(), msg.getContent().toString());
                        } else {
                            Timber.d("收到轨迹数据:%s, " + msg.getFrom_name(), msg.getId());
                        }
                        if (targetDevice.equals(msg.getFrom_name()) && listener != null) {
                            listener.onCommand(msg.getId(), msg.getContent().toString());
                        }
                    } else {
                        Timber.d("收到空数据:%s", msg.toString());
                        if (targetDevice.equals(msg.getFrom_name()) && listener != null) {
                            listener.onCode(msg.getId());
                        }
                    }
                    break;
            }
        }

    }

}
