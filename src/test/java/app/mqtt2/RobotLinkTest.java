/*
 * Checks MqttSocketManager, the app's link to its robots, against the broker and robot that Hosts
 * runs in-process. Each test saves robots into a fresh database, binds listeners, then drives the
 * singleton LINK. Answers are pushed as strings into two queues: robot commands from the
 * MessageListener go into heard, and EventBus online/offline events go into events. expect and
 * waitFor poll those queues while pumping the Robolectric main looper. Because LINK is one
 * instance for the whole process, stopAll returns it to a neutral state after every test.
 */
package app.mqtt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.db.repo.BaseRepository;
import app.db.repo.DatabaseUpgradeHelper;
import app.db.repo.DeviceRepository;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt.ConnectionListener;
import app.mqtt.DeviceListener;
import app.mqtt.LogListener;
import app.mqtt.MessageListener;
import app.storage.prefs.PreferenceStore;

import cn.pelnovik.veniimqtt.command.NativeCommandMessage;
import cn.pelnovik.veniimqtt.config.ConfigValue;
import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.config.NetConfig;
import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent;
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent;
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice;
import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.alibaba.fastjson.JSON;
import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jalrorel.db.table.Device;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.Hosts;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/** The app's link to its robots (MqttSocketManager) against the stand-in broker and robot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotLinkTest {

    /**
     * MAC of the robot that Hosts simulates; the broker and LAN tests use it so the robot answers.
     */
    private static final String MAC = Hosts.ROBOT_MAC;
    /**
     * Process-wide singleton shared by every test, which is why stopAll must reset it.
     */
    private static final MqttSocketManager LINK = MqttSocketManager.INSTANCE;

    /**
     * Filled by listener() with strings such as "888:12"; expect drains it for any expected text
     * containing a colon.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * Filled by the EventBus subscribers with "online MAC" or "offline MAC"; expect drains it for
     * texts without a colon.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Only started by tests that need a broker or robot, so it stays null otherwise.
     */
    private Hosts hosts;

    @Before
    public void startApp() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // Hawk has to be initialised before PreferenceStore, DeviceManager or LINK read or write
        // preferences.
        Hawk.init(app).setEncryption(new NoEncryption()).build();
        com.blankj.utilcode.util.d_2.init(app);
        // Each test gets a new database session, so robots saved by one test do not reach the
        // next.
        DeviceUtils.setDeviceDao(new DaoSchemaMaster(new DatabaseUpgradeHelper(app, "robots.db").getWritableDb()).newSession());
        // The repository read the session once, when its class was loaded by an earlier test.
        Field dao = BaseRepository.class.getDeclaredField("dao");
        dao.setAccessible(true);
        dao.set(DeviceRepository.getInstance(), DeviceUtils.deviceDao);
        // Gives connectMqttDefault the account values it connects with; tests that never touch
        // MQTT set them anyway.
        PreferenceStore.put(DeviceConfig.MQTT_CONFIG_INFO, new ConfigValue("8613800000000", "secret", "app-test"));
        // Registering here routes DeviceOnLineEvent and DeviceOffLineEvent into the events queue.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopAll() {
        EventBus.getDefault().unregister(this);
        // Clears the singleton's bindings and connections, then marks it ready again for the next
        // test.
        LINK.reset();
        LINK.setReady(true);
        // Restarts the heartbeat over an empty MAC list, so the shared link is left watching none
        // of this test's robots.
        LINK.startHeartbeat(Arrays.asList());
        // Hosts is null in tests that never started it, such as the offline and no-connection
        // cases.
        if (hosts != null) {
            hosts.stop();
        }
    }

    @Test
    public void commandOverMqttIsAnsweredToTheBoundListener() throws Exception {
        hosts = Hosts.start();
        saveRobot(MAC, null, 0);
        // Copy-on-write because the connection callbacks may arrive on the link's own thread while
        // the test thread reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        LINK.bindListeners(MAC, new ConnectionListener() {
            @Override
            public void onConnected() {
                sent.add("ok");
            }

            @Override
            public void onReason(String reason) {
                sent.add(reason);
            }
        }, listener());
        // Subscribes to the robot's GET topic for this robot type and MAC, where the robot's
        // answers are read.
        LINK.subscribe("/DRALETRO/" + Hosts.ROBOT_TYPE + "/" + MAC + "/GET");

        // Connects to the broker of the setting, then asks for the robot's whole status.
        LINK.connectMqttDefault(MAC);
        // "888:12" is type 888 with cmd 12, as listener() formats it; it must arrive before the
        // test goes on.
        expect("888:12");
        assertTrue(LINK.isMqttConnected());
        expect("online " + MAC);

        LINK.sendMessage(CommandEncoder.instance.encode(new int[]{1020}, MAC), MAC);
        expect("888:2");
        // waitFor does not fail on timeout; the assertEquals below reports a missing callback.
        waitFor(() -> sent.size() == 2);
        // Both sends are expected to reach onConnected and neither to produce an onReason.
        assertEquals(Arrays.asList("ok", "ok"), sent);
    }

    @Test
    public void commandWithoutAConnectionIsReportedNotSent() {
        saveRobot(MAC, null, 0);
        // Blocking queue, but polled without waiting: the reason must already be delivered when
        // sendMessage returns.
        BlockingQueue<String> reasons = new LinkedBlockingQueue<>();
        LINK.bindListeners(MAC, new ConnectionListener() {
            @Override
            public void onConnected() {
                reasons.add("sent");
            }

            @Override
            public void onReason(String reason) {
                reasons.add(reason);
            }
        }, listener());

        LINK.sendMessage(CommandEncoder.instance.encode(new int[]{1020}, MAC), MAC);

        // With no broker started and no LAN link, the send reports this exact text through
        // onReason.
        assertEquals("mqtt not connected", reasons.poll());
        // Confirms onConnected never fired, so nothing was counted as sent.
        assertTrue(reasons.isEmpty());
    }

    @Test
    public void robotFoundByUdpIsDrivenOverTheAuthenticatedLanSocket() throws Exception {
        hosts = Hosts.start();
        saveRobot(MAC, null, 0);

        // UDP discovery: the robot's answer marks it online on the LAN with its address and auth.
        LINK.startHeartbeat(DeviceManager.Companion.getAllMacs());
        expect("online " + MAC);
        Device robot = DeviceRepository.getInstance().findByMac(MAC);
        assertTrue(DeviceUtils.isUdpOnline(robot));
        // Hosts runs the robot locally, so the address taken from its UDP answer is loopback.
        assertEquals("127.0.0.1", robot.getAddr());

        BlockingQueue<String> lan = new LinkedBlockingQueue<>();
        // No ConnectionListener here; only the MessageListener is needed to see the LAN answer.
        LINK.bindListeners(MAC, null, listener());
        LINK.connect(DeviceUtils.toNetDevice(robot), new LogListener() {
            @Override
            public void onStart() {
                lan.add("authenticated");
            }

            @Override
            public void onLog(String title) {
                lan.add(title);
            }

            @Override
            public void onException(Throwable throwable) {
                lan.add(String.valueOf(throwable));
            }

            @Override
            public void onWarning(String title) {
                lan.add(title);
            }
        });
        waitFor(() -> !lan.isEmpty());
        // The first LogListener call must be onStart, with no log, warning or exception ahead of
        // it.
        assertEquals("authenticated", lan.poll());
        assertEquals(NetConfig.SOCKET, LINK.getConnectState());

        LINK.sendMessage(CommandEncoder.instance.encode(new int[]{888}, MAC), MAC);
        // The answer arrives although MQTT was never connected, which shows it went over the LAN
        // socket.
        expect("888:12");
        assertFalse(LINK.isMqttConnected());
    }

    @Test
    public void robotSilentLongerThanTheWindowIsReportedOffline() throws Exception {
        // Heard 64 000 ms ago; the assertions need this to fall outside the heartbeat's window and
        // the 10 000 ms robot below to fall inside it.
        saveRobot("AA0000000001", "1", System.currentTimeMillis() - 64_000);
        saveRobot("AA0000000002", "1", System.currentTimeMillis() - 10_000);

        // Both robots were saved with status "1" and are checked by their saved time alone, with
        // no broker or robot running.
        LINK.startHeartbeat(Arrays.asList("AA0000000001", "AA0000000002"));

        expect("offline AA0000000001");
        // Going offline is also written back to the repository as status "0".
        assertEquals("0", DeviceRepository.getInstance().findByMac("AA0000000001").getStatus());
        Device recent = DeviceRepository.getInstance().findByMac("AA0000000002");
        assertEquals("1", recent.getStatus());
        assertTrue(DeviceUtils.isOnline(recent));
    }

    @Test
    public void eachRobotsOnlineChangesAreOrderedByItsOwnClock() throws Exception {
        // Used directly, with no broker, so messageArrived can be fed hand-built reports.
        MqttMessageHandler handler = new MqttMessageHandler();
        List<String> offline = new ArrayList<>();
        handler.setDeviceListener(new DeviceListener() {
            @Override
            public void onDeviceData(String mac) {
                offline.add(mac);
            }

            @Override
            public void onDeviceStatus(DraletroNetDevice device, int type) {
            }
        });
        long now = System.currentTimeMillis();
        // The first robot's clock runs a minute ahead of the second's.
        handler.messageArrived("", status("AA0000000001", "1", now + 60_000));
        handler.messageArrived("", status("AA0000000002", "0", now));
        // The second report is stamped 60 000 ms earlier than the first, yet must still reach
        // onDeviceData, so each MAC's reports are ordered only against that MAC's own earlier
        // timestamps.
        assertEquals(Arrays.asList("AA0000000002"), offline);
    }

    /** A robot's online-status report (68) as it publishes it, stamped by its own clock. */
    private static MqttMessage status(String mac, String online, long at) {
        // Payload in the shape a robot publishes: type 68 carries "1" or "0" for online or
        // offline.
        NativeCommandMessage message = new NativeCommandMessage("device", "", mac, "cmd", 68, online);
        message.setTimestamp(String.valueOf(at));
        // Wrapped in a JSON array, encrypted with encryptSafe and sent as UTF-8 bytes, the same
        // path the handler decodes.
        return new MqttMessage(DeviceUtils.encryptSafe(JSON.toJSONString(Arrays.asList(message))).getBytes(StandardCharsets.UTF_8));
    }

    @Subscribe
    public void onOnline(DeviceOnLineEvent event) {
        events.add("online " + event.mac);
    }

    @Subscribe
    public void onOffline(DeviceOffLineEvent event) {
        events.add("offline " + event.mac);
    }

    private static void saveRobot(String mac, String status, long heardAt) {
        Device device = new Device();
        device.setMac(mac);
        device.setDeviceType(Hosts.ROBOT_TYPE);
        device.setVersion("v1.0.18");
        device.setStatus(status);
        // The saved creation time is what the offline test uses as the moment the robot was last
        // heard.
        device.setCreateTime(heardAt);
        DeviceManager.Companion.saveDevice(device);
    }

    private MessageListener listener() {
        // Turns each callback into a string: commands as "type:cmd", a code as its bare number,
        // and the others as fixed words.
        return new MessageListener() {
            @Override
            public void onCommand(int type, String cmd) {
                heard.add(type + ":" + cmd);
            }

            @Override
            public void onMapMessage(MapEntity entity) {
                heard.add("map");
            }

            @Override
            public void onBytes(byte[] bytes) {
                heard.add("bytes");
            }

            @Override
            public void onCode(int type) {
                heard.add(String.valueOf(type));
            }
        };
    }

    /** Waits up to 10 s for the listener (or, for "online"/"offline", EventBus) to get expected. */
    private void expect(String expected) throws InterruptedException {
        // A colon marks a command answer; so expect cannot find an onCode number, which has no
        // colon and would be looked for in events.
        BlockingQueue<String> queue = expected.contains(":") ? heard : events;
        List<String> seen = new ArrayList<>();
        waitFor(() -> {
            // Drains everything that has arrived; anything other than expected is kept only in
            // this call's seen list, so a later expect will not find it.
            for (String item; (item = queue.poll()) != null; ) {
                seen.add(item);
            }
            return seen.contains(expected);
        });
        // Reports everything seen so far, so a wrong or missing answer is visible in the failure
        // message.
        assertTrue(expected + " not among " + seen, seen.contains(expected));
    }

    /** LAN callbacks come through the main looper, so it is run while waiting. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 10 s; callers assert the condition themselves afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the posted callbacks; the 20 ms sleep leaves time for
            // the network threads.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
