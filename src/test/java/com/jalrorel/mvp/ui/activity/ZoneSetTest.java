/*
 * Robolectric tests on a 1080x1920 screen that draw rooms and zones on ZoneSetDraletroActivity and
 * check what the Hosts robot keeps. Before each test, setup signs in with a new number, keeps a
 * robot, connects MQTT for that MAC, and waits until the robot shows as online. One test names a
 * room and makes a built-in room a no-go zone, then reopens the screen and checks the room
 * colours. The other drags a no-go zone onto the charger and expects it to be refused. Interaction
 * is done with taps on the map and mark views. The mark view's selection rectangle and the robot's
 * zone list have no getters, so both are read by reflection.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.db.repo.DeviceRepository;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.entity.DeviceInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.mvp.model.entity.ClearZonePosition;
import com.jalrorel.mvp.ui.widget.MarkSizeView;
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import standin.robot.Robot;

/**
 * Job 39: rooms and no-go zones drawn on the robot's map (ZoneSetDraletroActivity), read with 1227
 * and saved whole with 1226 to the robot stand-in, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class ZoneSetTest {

    /**
     * The same MAC the Hosts robot uses, so zoneOnRobot reads the robot this screen talks to.
     */
    private static final String MAC = Hosts.ROBOT_MAC;
    /**
     * Adapter positions in the type list (recycler_type), not zone ids. The robot shows these two
     * as "sweepMop" and "forbid".
     */
    private static final int SWEEP_MOP = 0, FORBID = 3;
    /**
     * Counts setups across the class to give each test its own number: the first run signs in as
     * 13800017701.
     */
    private static int run;

    private static Hosts hosts;
    /**
     * Id returned by keepRobot and passed to the screen as extra_device_id.
     */
    private long deviceId;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithTheRobot() throws Exception {
        SignedIn.useThisAppsDatabase();
        SignedIn.as(hosts, String.format("138000177%02d", ++run));
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        // DeviceConfig.deviceInfo is static, so it is replaced to keep one test's device state out
        // of the next.
        DeviceConfig.deviceInfo = new DeviceInfo();
        // The control screen, which opens the robot's settings, has joined the broker.
        MqttSocketManager.INSTANCE.connectMqttDefault(MAC);
        SignedIn.waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
        // Heard from: the robot, which may still be joining the broker, is there to answer.
        SignedIn.waitFor(() -> DeviceUtils.isOnline(DeviceRepository.getInstance().findByMac(MAC)));
    }

    @After
    public void stopAll() {
        // The MQTT manager is a singleton shared by all tests. It is reset after each one and
        // marked ready for the next setup's connect.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void aNamedRoomAndANoGoZoneAreSavedOnTheRobotAndShownOnReopening() {
        ZoneSetDraletroActivity screen = open();
        // A room of the user's own name: the add button's input dialog, then its zone saved.
        assertTrue(screen.findViewById(R.id.zones_set_add).performClick());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.value_et)).setText("Studio");
        assertTrue(input.findViewById(R.id.dialog_confirm_btn).performClick());
        // Lays the window out again so the room just added gets a view holder.
        layOut(screen);
        // The new room is the last adapter position. The same position is checked again on the
        // reopened screen.
        int studio = rooms(screen).getAdapter().getItemCount() - 1;
        save(screen, SWEEP_MOP);
        // The save reaches the robot asynchronously, so the test polls until a zone with id 12 is
        // there.
        SignedIn.waitFor(() -> zoneOnRobot(12) != null);
        assertEquals("Studio", zoneOnRobot(12).getString("name"));
        assertEquals("sweepMop", zoneOnRobot(12).getString("cleanType"));

        // The second built-in room (id 2) made a no-go zone, away from the charger.
        chooseRoom(screen, 1);
        // Position 1 is id 2 on the robot: for built-in rooms the id is the position plus one.
        save(screen, FORBID);
        SignedIn.waitFor(() -> zoneOnRobot(2) != null);
        assertEquals("forbid", zoneOnRobot(2).getString("active"));
        // The earlier room is still there, since saving one zone must not drop the ones already
        // kept.
        assertTrue(zoneOnRobot(12) != null);

        ZoneSetDraletroActivity again = open();
        // Rooms that have a zone are drawn in this colour. Room 2 never got one and must differ.
        int hasZone = ContextCompat.getColor(again, R.color.color_3d4051);
        assertEquals("Studio", room(again, studio).getText().toString());
        assertEquals(hasZone, room(again, studio).getCurrentTextColor());
        assertEquals(hasZone, room(again, 1).getCurrentTextColor());
        assertFalse(hasZone == room(again, 2).getCurrentTextColor());
    }

    @Test
    public void aNoGoZoneOverTheChargerIsRefused() {
        ZoneSetDraletroActivity screen = open();
        // Position 4 is the room with id 5, which the final check expects never to reach the
        // robot.
        chooseRoom(screen, 4);
        pickZoneOnMap(screen);
        assertTrue(((RecyclerView) screen.findViewById(R.id.recycler_type)).findViewHolderForAdapterPosition(FORBID)
                .itemView.findViewById(R.id.content).performClick());

        // The region dragged onto the charger (at 0, 0 mm on the robot's map), then saved.
        MarkSizeView mark = screen.findViewById(R.id.mark_size);
        RobotMapSufaceView map = screen.findViewById(R.id.map_view);
        // A zone whose four corners are all (0, 0) maps to the charger's point on screen. Only its
        // left and top are used.
        RectF charger = map.positionToRect(new ClearZonePosition(Arrays.asList(0, 0), Arrays.asList(0, 0), Arrays.asList(0, 0), Arrays.asList(0, 0)));
        Rect region = region(screen);
        // Dragging from the region's centre to the charger point moves the region. The check that
        // follows proves it now covers the charger.
        touch(mark, MotionEvent.ACTION_DOWN, region.centerX(), region.centerY());
        touch(mark, MotionEvent.ACTION_MOVE, charger.left, charger.top);
        touch(mark, MotionEvent.ACTION_UP, charger.left, charger.top);
        region = region(screen);
        assertTrue(region.contains((int) charger.left, (int) charger.top));
        // Clears earlier toasts so the toast read below can only come from this save.
        ShadowToast.reset();
        touch(mark, MotionEvent.ACTION_DOWN, region.right, region.top);
        touch(mark, MotionEvent.ACTION_UP, region.right, region.top);
        // Lets the main looper post the refusal toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.need_far_charge), ShadowToast.getTextOfLatestToast());
        // The refused zone must not be kept on the robot.
        assertTrue(zoneOnRobot(5) == null);
    }

    // ---------------------------------------------------------------- the screen

    /** Opens the screen and waits for the robot's rooms (1227) and map. */
    private ZoneSetDraletroActivity open() {
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        ZoneSetDraletroActivity screen = Robolectric.buildActivity(ZoneSetDraletroActivity.class, intent).setup().get();
        // Rooms and map both arrive from the robot asynchronously. The test waits for at least 11
        // rooms and for a map before using the screen.
        SignedIn.waitFor(() -> rooms(screen).getAdapter().getItemCount() >= 11
                && ((RobotMapSufaceView) screen.findViewById(R.id.map_view)).hasMap());
        // Without this layout pass, findViewHolderForAdapterPosition in room() finds no holder.
        layOut(screen);
        return screen;
    }

    private static RecyclerView rooms(ZoneSetDraletroActivity screen) {
        return screen.findViewById(R.id.recycler_zones);
    }

    private static CheckBox room(ZoneSetDraletroActivity screen, int i) {
        // Returns the room's CheckBox. A position that has not been laid out gives a null holder
        // and fails with a NullPointerException.
        return rooms(screen).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content);
    }

    /** Taps a room: its zone (or a default square) is drawn on the map. */
    private static void chooseRoom(ZoneSetDraletroActivity screen, int i) {
        assertTrue(room(screen, i).performClick());
        layOut(screen);
    }

    /** Taps the drawn zone on the map, which opens the type panel with the zone as a region. */
    private static void pickZoneOnMap(ZoneSetDraletroActivity screen) {
        // Taps the centre of the mark view's default square, where the chosen room's zone is
        // drawn.
        Rect square = ((MarkSizeView) screen.findViewById(R.id.mark_size)).getDefaultZone();
        RobotMapSufaceView map = screen.findViewById(R.id.map_view);
        touch(map, MotionEvent.ACTION_DOWN, square.centerX(), square.centerY());
        touch(map, MotionEvent.ACTION_UP, square.centerX(), square.centerY());
        layOut(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.type_layout).getVisibility());
    }

    /** Picks the zone, chooses its type and taps the region's save icon (its top right corner). */
    private static void save(ZoneSetDraletroActivity screen, int type) {
        pickZoneOnMap(screen);
        View choice = ((RecyclerView) screen.findViewById(R.id.recycler_type)).findViewHolderForAdapterPosition(type).itemView.findViewById(R.id.content);
        // The type is clicked only when unchecked, since clicking a checked CheckBox would uncheck
        // it.
        if (!((CheckBox) choice).isChecked()) {
            assertTrue(choice.performClick());
        }
        Rect region = region(screen);
        MarkSizeView mark = screen.findViewById(R.id.mark_size);
        // The top right corner of the region holds its save icon.
        touch(mark, MotionEvent.ACTION_DOWN, region.right, region.top);
        touch(mark, MotionEvent.ACTION_UP, region.right, region.top);
        layOut(screen);
        // Seeing the zone list again shows the screen has left the editing panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.zones_layout).getVisibility());
    }

    /** The region the mark view shows (it has no reader for it). */
    private static Rect region(ZoneSetDraletroActivity screen) {
        try {
            Field field = MarkSizeView.class.getDeclaredField("selectionRect");
            field.setAccessible(true);
            // The copy stops later changes to the view's rectangle from altering the one returned.
            return new Rect((Rect) field.get(screen.findViewById(R.id.mark_size)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state. The event is recycled once it
        // has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layOut(ZoneSetDraletroActivity screen) {
        // Matches the 1080x1920 size in the class's @Config qualifiers.
        SignedIn.layOut(screen.getWindow().getDecorView(), 1080, 1920);
    }

    // ---------------------------------------------------------------- the robot stand-in

    /** The zone of this id the robot keeps (it has no reader for its zones), or null. */
    private static JSONObject zoneOnRobot(int id) {
        try {
            Field field = Robot.class.getDeclaredField("zones");
            field.setAccessible(true);
            // Holds the robot's monitor while reading, so the read is excluded from any robot code
            // that synchronizes on the same object.
            synchronized (hosts.robot()) {
                JSONArray zones = (JSONArray) field.get(hosts.robot());
                for (int i = 0; i < zones.size(); i++) {
                    if (zones.getJSONObject(i).getIntValue("id") == id) {
                        return zones.getJSONObject(i);
                    }
                }
                return null;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
