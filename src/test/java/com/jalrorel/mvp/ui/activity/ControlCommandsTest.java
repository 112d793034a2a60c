/*
 * Tests the control screen's commands end to end. The Hosts servers run for the whole class, and a
 * separate Paho client subscribed to every command topic decrypts each payload into the received
 * list. Each test signs in with a new number and binds robot A. Some tests also start another
 * Robot through startOther and open its control screen from the robot list with openFromList.
 * After clicking controls, the tests poll sent for the command each robot got, and waitUntil for
 * the robot's status and the screen's texts.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.repo.DeviceRepository;
import app.device.util.DeviceUtils;
import app.mqtt2.CommandEncoder;
import app.mqtt2.MqttSocketManager;
import app.res.ResourceIds;
import app.state.ConnectStatus;
import app.storage.prefs.PreferenceStore;
import app.ui.dialog.MapSelectFragment;
import app.ui.dialog.MapSwitchFragment;

import cn.pelnovik.veniimqtt.command.NativeCommandMessage;
import cn.pelnovik.veniimqtt.config.DeviceConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.Device;
import com.jalrorel.mvp.model.entity.ClearZonePosition;
import com.jalrorel.mvp.ui.widget.LoadImageView;
import com.jalrorel.mvp.ui.widget.MarkSizeView;
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView;
import com.suke.widget.SwitchButton;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;
import standin.robot.Robot;

/**
 * Jobs 29–36: the commands of the control screen, opened from the robot list's "clean", reach the
 * robot stand-in, which acts on them and answers; what the robot received is read off the broker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlCommandsTest {

    /**
     * The robot bound at every sign-in; openFromList opens its screen without connecting MQTT
     * first.
     */
    private static final String A = Hosts.ROBOT_MAC;
    private static Hosts hosts;
    private static MqttClient broker;
    /**
     * Filled from the Paho callback thread and read by the test thread, hence a copy-on-write
     * list. It is cleared before each test so that sent sees only that test's commands.
     */
    private static final List<NativeCommandMessage> received = new CopyOnWriteArrayList<>();
    /**
     * Raised before each test so numbers and robot MACs differ per test; run 3 gives the suffix
     * 03.
     */
    private static int run;

    private String mobile;
    private Robot other;
    private ActivityController<DeviceSweepDraletroActivity> controller;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
        // Listens on the robots' command topics, to see what each robot was sent.
        broker = new MqttClient("tcp://" + hosts.broker().host() + ":" + hosts.broker().port(), "commands-heard", new MemoryPersistence());
        broker.connect();
        // Each plus wildcard matches one topic level, so commands to every robot under the prefix
        // are heard. Every payload decrypts to a JSON array of messages.
        broker.subscribe("/DRALETRO/+/+/SET", (topic, message) -> received.addAll(JSON.parseArray(
                DeviceUtils.decryptBytes(message.getPayload()), NativeCommandMessage.class)));
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        broker.disconnect();
        broker.close();
        hosts.stop();
    }

    @Before
    public void signInWithRobotA() throws Exception {
        run++;
        mobile = String.format("139000015%02d", run);
        SignedIn.as(hosts, mobile);
        SignedIn.bind(hosts, A);
        received.clear();
    }

    @After
    public void leaveTheRobots() {
        if (other != null) {
            other.stop();
        }
        // The MQTT manager is a process-wide singleton. Its connection is reset and marked ready,
        // and ConnectStatus.state is set back to -1, before the next test opens a screen.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        ConnectStatus.state = -1;
    }

    @Test
    public void suctionAndMopModeArePickedInTheirPopupsAndShownFromTheRobotsAnswer() {
        // The wait below gives the robot's report up to 20 seconds to reach the screen, so the
        // clicks start from a known state.
        DeviceSweepDraletroActivity screen = openFromList(A);
        // The robot's report says suction 2 and sweep-and-mop (3).
        SignedIn.waitUntil(20, () -> screen.getString(R.string.clean_strength_type2).equals(text(screen, R.id.second_func_strength_mode_text)));
        assertEquals(screen.getString(R.string.clean_type3), text(screen, R.id.second_func_mop_text));

        assertTrue(screen.findViewById(R.id.second_strength_mode_layout).performClick());
        // Row 3 of the suction popup is expected to send value 4 with command 1300 and show the
        // fourth strength text.
        pick(3);
        SignedIn.waitUntil(10, () -> "4".equals(sent(A, 1300)));
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_strength_type4).equals(text(screen, R.id.second_func_strength_mode_text)));

        // The second row of the mode popup is mop only: the robot takes 1 and suction no longer applies.
        assertTrue(screen.findViewById(R.id.second_mop_layout).performClick());
        pick(1);
        SignedIn.waitUntil(10, () -> "1".equals(sent(A, 1310)));
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_type1).equals(text(screen, R.id.second_func_mop_text)));
        assertFalse(screen.findViewById(R.id.second_strength_mode_layout).isEnabled());
    }

    @Test
    public void findTheRobotReachesIt() {
        DeviceSweepDraletroActivity screen = openFromList(A);
        SignedIn.waitUntil(20, () -> screen.getString(R.string.device_charge_full).equals(text(screen, R.id.control_device_status)));
        assertTrue(screen.findViewById(R.id.control_map_location_btn).performClick());
        // The location button is expected to send command 1602 to robot A; only that it arrived is
        // checked, not its content.
        SignedIn.waitUntil(10, () -> sent(A, 1602) != null);
    }

    @Test
    public void washSendsTheCleaningRobotBackToWashItsMop() throws Exception {
        // The MAC joins a two-letter prefix with the run number, so each test binds a robot that
        // no earlier test bound.
        String mac = startOther(SignedIn.otherRobot(hosts, mac("C1")));
        DeviceSweepDraletroActivity screen = cleaning(mac);

        assertTrue(screen.findViewById(ResourceIds.control_wash).performClick());
        // Wash asks for confirmation; the command goes out only after the latest dialog's confirm
        // button is clicked.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitUntil(10, () -> sent(mac, 1410) != null);
        // Back at the base it washes the mop (17) for half a minute of its time.
        SignedIn.waitUntil(10, () -> other.status() == 17);
        SignedIn.waitUntil(10, () -> screen.getString(R.string.device_washing).equals(text(screen, R.id.control_device_status)));
        assertTrue(screen.findViewById(ResourceIds.control_wash).isSelected());
    }

    @Test
    public void chargeSendsTheCleaningRobotBackToItsDock() throws Exception {
        String mac = startOther(SignedIn.otherRobot(hosts, mac("G1")));
        DeviceSweepDraletroActivity screen = cleaning(mac);

        assertTrue(screen.findViewById(ResourceIds.control_charge).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitUntil(10, () -> sent(mac, 1050) != null);
        // Off the dock it heads back (4), then charges (11).
        SignedIn.waitUntil(20, () -> other.status() == 11);
        SignedIn.waitUntil(10, () -> screen.findViewById(R.id.control_charge).isSelected());
    }

    @Test
    public void spotCleanGoesWhereTheMapIsTapped() throws Exception {
        String mac = startOther(SignedIn.otherRobot(hosts, mac("C2")));
        DeviceSweepDraletroActivity screen = openFromList(mac);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        SignedIn.waitUntil(20, map::hasMap);
        assertTrue(screen.findViewById(R.id.second_local_layout).performClick());
        // A metre to the right of the dock.
        RectF spot = map.positionToRect(new ClearZonePosition(Arrays.asList(1000, 0), Arrays.asList(1000, 0),
                Arrays.asList(1000, 0), Arrays.asList(1000, 0)));
        // positionToRect turns robot coordinates into screen coordinates. All four corners are one
        // point, so the tap lands on its left top.
        tap(map, spot.left, spot.top);
        // Then the map is panned slowly, a few pixels a move: the map moves, the spot stays.
        long now = SystemClock.uptimeMillis();
        // Ten moves of 10 pixels, 16 ms apart, drag from x 50 to x 150. This 100-pixel pan must
        // leave the spot where it was tapped.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int step = 1; step <= 10; step++) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 16, MotionEvent.ACTION_MOVE, 50 + step * 10, 50, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 150, 50, 0));
        assertTrue(screen.findViewById(R.id.add_location_sweep_control_start).performClick());

        SignedIn.waitUntil(10, () -> sent(mac, 1030) != null);
        // The first entry of the content's extraAreas is the spot; id 101 and mode point are
        // checked next.
        JSONObject zone = JSON.parseObject(sent(mac, 1030)).getJSONArray("extraAreas").getJSONObject(0);
        assertEquals(101, zone.getIntValue("id"));
        assertEquals("point", zone.getString("mode"));
        JSONArray leftTop = zone.getJSONArray("vertexs").getJSONArray(0);
        // The spot's first vertex must land within 100 units of (250, 750) on each axis rather
        // than exactly.
        assertTrue(Math.abs(leftTop.getIntValue(0) - 250) < 100 && Math.abs(leftTop.getIntValue(1) - 750) < 100);
        SignedIn.waitUntil(10, () -> other.status() == 2);
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_type_location).equals(text(screen, R.id.control_device_status)));
        assertEquals(screen.getString(R.string.clean_pause), text(screen, R.id.start_location_sweep_text));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aZoneDrawnOnTheMapIsSentWithItsModePowerAndPassesAndCleanedSo() throws Exception {
        // timing(10, 1.0) is set on this Robot before it starts; the test later allows 60 seconds
        // for its history file.
        String mac = startOther(SignedIn.otherRobot(hosts, mac("C4")).timing(10, 1.0));
        DeviceSweepDraletroActivity screen = openFromList(mac);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        SignedIn.waitUntil(20, map::hasMap);
        assertTrue(screen.findViewById(R.id.second_area_layout).performClick());
        assertTrue(screen.findViewById(R.id.creat_new_regin).performClick());
        ((RadioGroup) screen.findViewById(R.id.regin_mode_radio_group)).check(R.id.regin_mode_radio_group_2);
        ((CompoundButton) screen.findViewById(R.id.regin_strength_radio_group_2)).setChecked(true);
        // The drawn region is kept with the save icon at its top right corner.
        MarkSizeView mark = screen.findViewById(R.id.mark_size);
        // Copies the mark view's default zone so later changes to it do not alter the rectangle
        // checked below. A tap at its top right corner keeps the region.
        Rect region = new Rect(mark.getDefaultZone());
        tap(mark, region.right, region.top);
        ((CheckBox) screen.findViewById(R.id.regin_count_radio_group_2)).setChecked(true);
        // The selections above and this passes box are expected to produce cleanType sweepOnly,
        // workNoisy strong and active depth in the sent zone.
        assertTrue(screen.findViewById(R.id.add_region_control_start).performClick());

        SignedIn.waitUntil(10, () -> sent(mac, 1030) != null);
        JSONArray zones = JSON.parseObject(sent(mac, 1030)).getJSONArray("extraAreas");
        assertEquals(1, zones.size());
        JSONObject zone = zones.getJSONObject(0);
        assertEquals(111, zone.getIntValue("id"));
        assertEquals("sweepOnly", zone.getString("cleanType"));
        assertEquals("strong", zone.getString("workNoisy"));
        assertEquals("depth", zone.getString("active"));
        // The expected vertices come from turning the same screen rectangle back into robot
        // coordinates. They are ordered left top, right top, right bottom, left bottom, as in the
        // command.
        ClearZonePosition drawn = map.rectToPosition(region);
        assertEquals(JSON.toJSON(Arrays.asList(drawn.getLeftTop(), drawn.getRightTop(), drawn.getRightBottom(), drawn.getLeftBottom())),
                zone.getJSONArray("vertexs"));
        SignedIn.waitUntil(10, () -> other.status() == 2);
        // The robot cleans the zone with its power (3) and clean type (sweep only), as its reports show.
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_strength_type3).equals(text(screen, R.id.second_func_strength_mode_text))
                && screen.getString(R.string.clean_type2).equals(text(screen, R.id.second_func_mop_text)));
        // The screen names the power as the zone was set: "strong".
        assertEquals(screen.getString(R.string.clean_strength3), text(screen, R.id.second_func_strength_mode_text));
        // Twice over: the run's record shows most of the zone crossed twice.
        SignedIn.waitUntil(60, () -> !hosts.api().files("/history/" + mac + "/").isEmpty());
        // After waiting up to 60 seconds for any history file for this MAC, the last one listed is
        // parsed for its data.posArray path.
        List<String> records = hosts.api().files("/history/" + mac + "/");
        JSONArray path = JSON.parseObject(new String(hosts.api().file(records.get(records.size() - 1)), "UTF-8"))
                .getJSONObject("data").getJSONArray("posArray");
        // More than 80 percent of the inner 200 mm squares that the path visits in the zone must
        // be crossed at least twice.
        assertTrue(shareCrossedTwice(path, zone.getJSONArray("vertexs")) > 0.8);
    }

    @Test
    public void chosenRoomsAreDrawnAndSentAsAZoneClean() throws Exception {
        String mac = startOther(SignedIn.otherRobot(hosts, mac("C3")));
        DeviceSweepDraletroActivity screen = openFromList(mac);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        SignedIn.waitUntil(20, map::hasMap);
        // The robot knows two rooms: the living room (2) and the study (1).
        String rooms = "{\"value\":[" + room(2, 5000, 2500, 7000, 0) + "," + room(1, 500, 1500, 2500, -500) + "]}";
        // Each room is a rectangle given as left, top, right, bottom. The list is sent from the
        // app's own client to the robot's topic as command 1226.
        MqttSocketManager.INSTANCE.sendMessage(CommandEncoder.Companion.getInstance().encodeWithContent(new int[] {1226}, mac, JSON.parseObject(rooms)), mac);

        assertTrue(screen.findViewById(R.id.second_area_layout).performClick());
        assertTrue(screen.findViewById(R.id.select_regin).performClick());
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZoneSelectNoAllDraletroActivity.class.getName(), request.intent.getComponent().getClassName());
        // The control screen is paused and stopped while the zone picker is in front, and resumed
        // after its result is delivered.
        controller.pause().stop();
        ZoneSelectNoAllDraletroActivity select = Robolectric.buildActivity(ZoneSelectNoAllDraletroActivity.class, request.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.recycler_zones);
        SignedIn.waitUntil(10, () -> list.getAdapter().getItemCount() == 2);
        SignedIn.layOut(list, 1080, 1920);
        // Index 1 of the areas array is expected to name room id 2, which the list shows first.
        String livingRoom = screen.getResources().getStringArray(R.array.areas)[1];
        View row = list.getChildAt(0).findViewById(R.id.content);
        assertEquals(livingRoom, ((TextView) row).getText().toString());
        assertTrue(row.performClick());
        select.finish();
        // Each activity here is built separately, so the picker's result intent is handed to the
        // control screen directly.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        controller.start().resume();

        // One chosen room gives one zone. Its sent vertices must equal room 2's rectangle; for
        // example, left 5000 and top 2500 give the first vertex [5000, 2500].
        assertEquals(1, map.getClearZonePositions().size());
        ((CheckBox) screen.findViewById(R.id.regin_count_radio_group_1)).setChecked(true);
        assertTrue(screen.findViewById(R.id.add_region_control_start).performClick());
        SignedIn.waitUntil(10, () -> sent(mac, 1030) != null);
        JSONArray zones = JSON.parseObject(sent(mac, 1030)).getJSONArray("extraAreas");
        assertEquals(1, zones.size());
        assertEquals("2", zones.getJSONObject(0).getString("tag"));
        assertEquals(JSON.parseArray("[[5000,2500],[7000,2500],[7000,0],[5000,0]]"), zones.getJSONObject(0).getJSONArray("vertexs"));
        SignedIn.waitUntil(10, () -> other.status() == 2);
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_type_area).equals(text(screen, R.id.control_device_status)));
    }

    @Test
    public void theMapsButtonTurnsMapCollectionOnThenRestoresTheSavedMap() throws Exception {
        String mac = startOther(SignedIn.otherRobot(hosts, mac("C4")));
        DeviceSweepDraletroActivity screen = openFromList(mac);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        // Waits for both the map and the full-charge status, so the robot is docked before the
        // maps button is used.
        SignedIn.waitUntil(20, () -> map.hasMap() && screen.getString(R.string.device_charge_full).equals(text(screen, R.id.control_device_status)));

        // No saved map yet: the switch for collecting maps, turned on (1707) and heard back.
        assertTrue(screen.findViewById(R.id.control_maps_btn).performClick());
        MapSwitchFragment collect = waitForDialog(screen, MapSwitchFragment.class);
        ((SwitchButton) collect.getView().findViewById(R.id.is_open)).toggle(false);
        // Turning the switch on is expected to send 1707 with value 1, and DeviceConfig then
        // records map upload as on.
        SignedIn.waitUntil(10, () -> "1".equals(sent(mac, 1707)));
        SignedIn.waitUntil(10, () -> DeviceConfig.deviceInfo.isOpenMapUpload);
        // Closes the switch dialog and idles so it is gone before the start button is clicked.
        assertTrue(collect.getView().findViewById(R.id.nonuse).performClick());
        idle();

        // A clean ended by sending it to charge leaves the map saved in the cloud.
        assertTrue(screen.findViewById(ResourceIds.control_start_sweep).performClick());
        SignedIn.waitUntil(10, () -> other.status() == 2);
        // Waits for the start image to leave load state 0, then idles one second of looper time
        // before the charge command.
        SignedIn.waitUntil(10, () -> ((LoadImageView) screen.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
        SignedIn.idleFor(1000);
        assertTrue(screen.findViewById(ResourceIds.control_charge).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        // Polls the server's getDeviceThreeMaps method through api until it lists exactly one map
        // for this MAC.
        SignedIn.waitUntil(10, () -> api("getDeviceThreeMaps", "device_macaddress", mac).getAsJsonArray("datas").size() == 1);

        // Now the maps button lists it; choosing it and confirming restores it on the robot (1704).
        int mapId = map.getMapId();
        assertTrue(screen.findViewById(R.id.control_maps_btn).performClick());
        MapSelectFragment choose = waitForDialog(screen, MapSelectFragment.class);
        RecyclerView saved = choose.getView().findViewById(R.id.recycler);
        SignedIn.waitUntil(10, () -> saved.getAdapter().getItemCount() == 1);
        // Lays out the dialog's list so its single row exists as child 0.
        SignedIn.layOut(saved, 1080, 600);
        assertTrue(saved.getChildAt(0).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitUntil(10, () -> sent(mac, 1704) != null);
        // The restore command carries a data object whose downUrl must end in .json.
        assertTrue(JSON.parseObject(sent(mac, 1704)).getJSONObject("data").getString("downUrl").endsWith(".json"));
        // The map id read before the restore must rise by one within 15 seconds.
        SignedIn.waitUntil(15, () -> map.getMapId() == mapId + 1);
    }

    // ---------------------------------------------------------------- the screens

    /** Through the robot list's "clean" on the robot's card (it needs the robot online). */
    private DeviceSweepDraletroActivity openFromList(String mac) {
        // For the robot from startOther, the app's MQTT client is connected and awaited first;
        // robot A needs no such step.
        if (other != null && other.mac().equals(mac)) {
            // The app has joined the broker, as from its home screen, to hear a robot away from the LAN.
            MqttSocketManager.INSTANCE.connectMqttDefault(mac);
            SignedIn.waitUntil(10, MqttSocketManager.INSTANCE::isMqttConnected);
        }
        DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // Polls up to 25 seconds until the device table marks the robot online. Each failed poll
        // has the other robot empty its dust box, a message the list can hear.
        SignedIn.waitUntil(25, () -> {
            Device row = DeviceRepository.getInstance().findByMac(mac);
            if (row != null && DeviceUtils.isOnline(row)) {
                return true;
            }
            // The list hears a robot on the broker as soon as it says anything.
            if (other != null && other.mac().equals(mac)) {
                other.emptyDustBox();
            }
            return false;
        });
        // The first entry of the card's function list is expected to be clean. The screen built
        // from its intent keeps its controller for the room test's pause and resume.
        RecyclerView functions = SignedIn.card(list, mac).findViewById(R.id.device_manager_function_list);
        assertTrue(functions.getChildAt(0).performClick());
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceSweepDraletroActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeviceSweepDraletroActivity.class, started).setup();
        return controller.get();
    }

    /** The control screen of the robot, once it has started cleaning from the dock there. */
    private DeviceSweepDraletroActivity cleaning(String mac) {
        DeviceSweepDraletroActivity screen = openFromList(mac);
        // Callers get a screen whose robot is already in status 2, the status the spot and zone
        // tests also wait for after starting.
        SignedIn.waitUntil(20, () -> screen.getString(R.string.device_charge_full).equals(text(screen, R.id.control_device_status)));
        assertTrue(screen.findViewById(ResourceIds.control_start_sweep).performClick());
        SignedIn.waitUntil(10, () -> other.status() == 2);
        SignedIn.waitUntil(10, () -> ((LoadImageView) screen.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
        SignedIn.idleFor(1000);
        return screen;
    }

    /** Picks a row of the mode popup just opened. */
    private static void pick(int row) {
        // Idles so the popup opened by the caller's click is showing, and lays out its content at
        // 8000 by 600 so its rows exist as children. It then clicks the row and checks that the
        // popup closed.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler);
        SignedIn.layOut(popup.getContentView(), 8000, 600);
        assertTrue(rows.getChildAt(row).performClick());
        assertFalse(popup.isShowing());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart with the same down time, make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Polls up to 10 seconds for a fragment of the class whose view exists, then searches again to
     * return it. The throw is reached only if it vanished between the two searches.
     */
    private static <T extends Fragment> T waitForDialog(DeviceSweepDraletroActivity screen, Class<T> kind) {
        SignedIn.waitUntil(10, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                return kind.cast(f);
            }
        }
        throw new AssertionError();
    }

    private static String text(DeviceSweepDraletroActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- the stand-ins

    /** Of the 200 mm squares of the zone that the path (points [y, x] in mm) crosses, the share it crosses twice or more. */
    private static double shareCrossedTwice(JSONArray path, JSONArray vertexs) {
        java.util.Map<Long, int[]> squares = new java.util.HashMap<>();   // square -> {crossings, last point}
        for (int i = 0; i < path.size(); i++) {
            // Floor division maps millimetres to 200 mm squares, so negative values fall into the
            // square below; -1 gives -1 and 199 gives 0.
            long y = Math.floorDiv(path.getJSONArray(i).getLongValue(0), 200), x = Math.floorDiv(path.getJSONArray(i).getLongValue(1), 200);
            // Inner squares only; the vertices run left top, right top, right bottom, left bottom.
            boolean inZone = x > Math.floorDiv(vertexs.getJSONArray(0).getLongValue(0), 200) && x < Math.floorDiv(vertexs.getJSONArray(2).getLongValue(0), 200)
                    && y > Math.floorDiv(vertexs.getJSONArray(2).getLongValue(1), 200) && y < Math.floorDiv(vertexs.getJSONArray(0).getLongValue(1), 200);
            if (inZone) {
                // Squares are keyed as x * 100000 + y. Each holds a crossing count and the path
                // index last seen there, starting at -10 so the first visit always counts.
                int[] square = squares.computeIfAbsent(x * 100_000 + y, k -> new int[] {0, -10});
                // A return counts as a new crossing only after a gap of more than five points. For
                // example, visits at indices 3, 4 and 12 give two crossings.
                square[0] += i - square[1] > 5 ? 1 : 0;
                square[1] = i;
            }
        }
        // Divides by all zone squares visited. With none, the result is NaN, which fails the
        // caller's > 0.8 check.
        return squares.values().stream().filter(square -> square[0] >= 2).count() / (double) squares.size();
    }

    /** The content of the last command id the robot was sent, as text; null if none. */
    private static String sent(String mac, int id) {
        String content = null;
        // Scans every heard command and overwrites on each match, so the last command with this id
        // to this MAC wins.
        for (NativeCommandMessage command : received) {
            if (command.getId() == id && mac.equals(command.getTo_name())) {
                content = String.valueOf(command.getContent());
            }
        }
        return content;
    }

    /**
     * Builds a room as JSON with vertices in left top, right top, right bottom, left bottom order,
     * the order the zone command is checked against.
     */
    private static String room(int id, int left, int top, int right, int bottom) {
        return "{\"id\":" + id + ",\"name\":\"\",\"mode\":\"default\",\"active\":\"normal\",\"cleanType\":\"sweepMop\",\"workNoisy\":\"auto\","
                + "\"vertexs\":[[" + left + "," + top + "],[" + right + "," + top + "],[" + right + "," + bottom + "],[" + left + "," + bottom + "]]}";
    }

    /**
     * Puts the prefix before a fixed MAC body and appends the run number, so each test's MAC is
     * new.
     */
    private static String mac(String kind) {
        return String.format("%sB1C2D3E4%02d", kind, run);
    }

    /**
     * Starts the robot, binds its MAC to the signed-in account and grants external storage write
     * permission before any screen is opened.
     */
    private String startOther(Robot robot) throws Exception {
        other = robot.start();
        SignedIn.bind(hosts, robot.mac());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return robot.mac();
    }


    /**
     * Posts name and value pairs as a form to the api host's method path, with the auth token in
     * the URL and the stored user token in a header, and parses the reply as a JSON object. Fields
     * must come in pairs.
     */
    private JsonObject api(String method, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method)
                .header("DraletroToken", PreferenceStore.get("user_token", "")).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (java.io.IOException e) {
            // IOException is rethrown as AssertionError, so callers need no checked-exception
            // handling.
            throw new AssertionError(e);
        }
    }
}
