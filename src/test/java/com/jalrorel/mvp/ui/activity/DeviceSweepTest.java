/*
 * Robolectric tests of the robot control screen, DeviceSweepDraletroActivity, run against local
 * hosts shared by the class. Before each test, broker links are reset and the app signs in under a
 * new mobile number with robot A bound. Some tests also start and bind one more robot through
 * startOther, with a MAC made unique by kind and run. The screen opens either from a list card,
 * which needs the robot online, or directly by intent with the robot's row id. Checks run against
 * the screen's text, dialogs, map view and the robot's reported status, each awaited with a
 * timeout. The After method stops the extra robot and clears the link and connection state.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.db.repo.DeviceRepository;
import app.device.DevicePathStore;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;
import app.res.ResourceIds;
import app.state.ConnectStatus;
import app.storage.prefs.PreferenceStore;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.config.NetConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.DevicePath;
import com.jalrorel.mvp.ui.widget.LoadImageView;
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.Hosts;
import standin.robot.Robot;

/**
 * Job 28: the control screen opened for a robot shows what the robot stand-in reports. Robot A is
 * the stand-in on the home Wi-Fi; the others are reachable only through the broker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSweepTest {

    /**
     * Fixed by Hosts, and the robot reached over the LAN; robots started with startOther are
     * reached only through the broker.
     */
    private static final String A = Hosts.ROBOT_MAC;
    /**
     * Started once in startHosts and shared by every test in the class.
     */
    private static Hosts hosts;
    /**
     * Static so that it keeps counting across the per-test instances JUnit creates; mac and mobile
     * both use it.
     */
    private static int run;

    private String mobile;
    /**
     * Null unless startOther ran in this test. leaveTheRobots stops it only when set, and the
     * offline test clears it after stopping it.
     */
    private Robot other;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithRobotA() throws Exception {
        // A fresh app's links: none left from an earlier test's hosts in this JVM.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        run++;
        // %02d pads the counter to two digits: run 7 gives "13900001407".
        mobile = String.format("139000014%02d", run);
        SignedIn.as(hosts, mobile);
        SignedIn.bind(hosts, A);
    }

    @After
    public void leaveTheRobots() {
        // Not every test starts an extra robot, so the null check keeps the After method from
        // failing in those tests.
        if (other != null) {
            other.stop();
        }
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        // Puts ConnectStatus back to -1, so a state reached in one test is not what the next test
        // starts from.
        ConnectStatus.state = -1;
    }

    @Test
    public void opensFromTheListAndShowsTheRobotsMapBatteryStatusAndVersion() {
        DeviceSweepDraletroActivity screen = openFromList(A);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        // The map is awaited before the other values, with the longest timeout.
        SignedIn.waitUntil(20, map::hasMap);
        SignedIn.waitUntil(10, () -> "100%".equals(text(screen, R.id.control_battery_text)));
        // On the dock and full (888: 12) it says so; the version (50) came back too.
        SignedIn.waitUntil(10, () -> screen.getString(R.string.device_charge_full).equals(text(screen, R.id.control_device_status)));
        // The version lands in the shared DeviceConfig.deviceInfo, not in a view on the screen.
        SignedIn.waitUntil(10, () -> "v1.0.18".equals(DeviceConfig.deviceInfo.version));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.control_maps_btn).getVisibility());
        // Its settings open for this robot.
        screen.findViewById(R.id.control_settings_btn).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomSettingsDraletroActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the same row id as the control screen, read from A's repository
        // row.
        assertEquals(DeviceRepository.getInstance().findByMac(A).getId().longValue(), settings.getLongExtra("extra_device_id", -1));
    }

    @Test
    public void onTheHomeWifiItTalksToTheRobotOverTheLan() {
        // A Wi-Fi capability change is delivered to every network callback registered so far,
        // before the list opens. The list then starts with the phone on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
        }
        DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // The robot answers the app's discovery on the LAN with its address.
        SignedIn.waitUntil(15, () -> {
            Device row = DeviceRepository.getInstance().findByMac(A);
            return row != null && DeviceUtils.isUdpOnline(row) && row.getAddr() != null;
        });
        DeviceSweepDraletroActivity screen = openFrom(list, A);
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        SignedIn.waitUntil(20, map::hasMap);
        // A bit test: the SOCKET flag must be set in the connect state, whatever other flags are
        // also set.
        assertTrue((MqttSocketManager.INSTANCE.getConnectState() & NetConfig.SOCKET) != 0);
        assertEquals(A, MqttSocketManager.INSTANCE.getCurrentMac());
    }

    @Test
    public void whileCleaningItFetchesTheRobotsPathEveryThreeSeconds() throws Exception {
        // The robot is started and bound, and the screen is opened by row id without waiting for
        // it to be online in the list.
        DeviceSweepDraletroActivity screen = open(startOther(SignedIn.otherRobot(hosts, mac("C0"))));
        RobotMapSufaceView map = screen.findViewById(R.id.control_map_map_view);
        SignedIn.waitUntil(20, map::hasMap);
        assertTrue(screen.findViewById(ResourceIds.control_start_sweep).performClick());
        SignedIn.waitUntil(10, () -> screen.getString(R.string.clean_type_auto).equals(text(screen, R.id.control_device_status)));
        // The path counts only when it has more than one position and its path id matches the one
        // the map shows. A stored path from an earlier clean would not pass.
        SignedIn.waitUntil(15, () -> {
            DevicePath path = DevicePathStore.load();
            return path != null && path.getPosArray() != null && path.getPosArray().size() > 1 && path.getPathID() == map.getMapPathId();
        });
    }

    @Test
    public void startPauseAndResumeReachTheRobot() throws Exception {
        // A robot of its own, so the others here find theirs on the dock.
        DeviceSweepDraletroActivity screen = open(startOther(SignedIn.otherRobot(hosts, mac("A1"))));
        SignedIn.waitUntil(20, ((RobotMapSufaceView) screen.findViewById(R.id.control_map_map_view))::hasMap);
        View start = screen.findViewById(ResourceIds.control_start_sweep);
        // The robot status expected after each of the three clicks, in order. The lambda may
        // capture status because each loop variable is effectively final.
        for (int status : new int[] {2, 3, 2}) {
            // Before every click the test waits until the start button's image reports a load
            // state other than 0.
            SignedIn.waitUntil(10, () -> ((LoadImageView) screen.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
            assertTrue(start.performClick());
            SignedIn.waitUntil(10, () -> other.status() == status);
        }
    }

    @Test
    public void aDormantRobotOffersToContinueItsCleanOrRestartIt() throws Exception {
        // A robot whose clock runs a hundred times as fast: paused, it is dormant (18) in seconds.
        DeviceSweepDraletroActivity screen = open(startOther(SignedIn.otherRobot(hosts, mac("D1")).timing(10, 1.0)));
        SignedIn.waitUntil(20, ((RobotMapSufaceView) screen.findViewById(R.id.control_map_map_view))::hasMap);
        View start = screen.findViewById(ResourceIds.control_start_sweep);
        // Only two clicks are made here. After the second, the test waits for the screen's sleep
        // text instead of clicking a third time.
        for (int status : new int[] {2, 3}) {
            SignedIn.waitUntil(10, () -> ((LoadImageView) screen.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
            assertTrue(start.performClick());
            SignedIn.waitUntil(10, () -> other.status() == status);
        }
        SignedIn.waitUntil(20, () -> screen.getString(R.string.device_to_sleep).equals(text(screen, R.id.control_device_status)));
        SignedIn.waitUntil(10, () -> ((LoadImageView) screen.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
        // Pressing start on a dormant robot opens a choice dialog instead of sending a command.
        // Confirm continues the clean (status 2 again), and the cancel button is labelled restart.
        assertTrue(start.performClick());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.DORMANCY_WORKING), ((TextView) choice.findViewById(R.id.dialog_sub_title_text)).getText().toString());
        assertEquals(screen.getString(R.string.restart), ((TextView) choice.findViewById(R.id.dialog_cancel_btn)).getText().toString());
        assertTrue(choice.findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitUntil(10, () -> other.status() == 2);
    }

    @Test
    public void anErrorFromTheRobotShowsItsText() throws Exception {
        // The robot starts at a battery level of 10, and the test first waits until the screen
        // shows "10%".
        DeviceSweepDraletroActivity screen = open(startOther(SignedIn.otherRobot(hosts, mac("E0")).battery(10)));
        SignedIn.waitUntil(20, () -> "10%".equals(text(screen, R.id.control_battery_text)));
        // Asked to clean with a flat battery, the robot answers error 2 (1700).
        assertTrue(screen.findViewById(ResourceIds.control_start_sweep).performClick());
        SignedIn.waitUntil(10, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The check is on the latest dialog, and it must be showing with the need-charge text;
            // a dialog shown earlier does not pass.
            return dialog.isShowing() && screen.getString(R.string.need_charge).equals(dialogText(dialog));
        });
    }

    @Test
    public void theRobotGoingOfflineShowsTheOfflineTip() throws Exception {
        String mac = mac("F0");
        DeviceSweepDraletroActivity screen = open(startOther(SignedIn.otherRobot(hosts, mac)));
        SignedIn.waitUntil(20, ((RobotMapSufaceView) screen.findViewById(R.id.control_map_map_view))::hasMap);
        other.stop();
        // Clearing other keeps leaveTheRobots from stopping this robot a second time.
        other = null;
        // SignedIn.idleFor(1000) runs before the stored time is moved back.
        SignedIn.idleFor(1000);
        // What the app last heard from it is now older than the 63 s window: the next presence
        // check reports it offline.
        Device row = DeviceRepository.getInstance().findByMac(mac);
        // Moves the stored time back by 64 000, then saves it, so that the repository findByMac
        // reads holds the older value.
        row.setCreateTime(row.getCreateTime() - 64_000);
        DeviceRepository.getInstance().saveDevice(row);
        SignedIn.waitUntil(25, () -> screen.getString(R.string.device_offline).equals(text(screen, R.id.control_device_status)));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(screen.getString(R.string.device_offline_tip), dialogText(tip));
    }

    @Test
    public void losingThePhonesNetworkShowsTheRobotOffline() {
        DeviceSweepDraletroActivity screen = openFromList(A);
        SignedIn.waitUntil(20, () -> screen.getString(R.string.device_charge_full).equals(text(screen, R.id.control_device_status)));
        SignedIn.idleFor(1000);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback gets onLost. The asserts that follow run with no wait,
        // so the screen must have changed by the time the callbacks return.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        assertEquals(screen.getString(R.string.device_offline), text(screen, R.id.control_device_status));
        assertEquals(screen.getString(R.string.device_offline_tip), dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aRobotLockedByItsLocationShowsTheLockDialogAndClosesTheScreen() throws Exception {
        String mac = mac("D0");
        // region("1") is given to this robot's builder before it starts.
        startOther(SignedIn.otherRobot(hosts, mac).region("1"));
        // As set-up tells the server: the owner is in country 86, the robot is sold for 1.
        assertEquals(1, api("setDevice", "device_macaddress", mac, "country", "86").get("code").getAsInt());
        DeviceSweepDraletroActivity screen = open(mac);
        Dialog lock = null;
        // Of all dialogs shown so far, the lock is the last one still showing that has a subtitle
        // view. Other dialogs may also be showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.dialog_sub_title_text) != null) {
                lock = shown;
            }
        }
        assertEquals(screen.getString(R.string.lock_by_location), ((TextView) lock.findViewById(R.id.dialog_sub_title_text)).getText().toString());
        assertTrue(lock.findViewById(R.id.dialog_confirm_btn).performClick());
        // Confirming the lock dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- the screens

    /** Through the robot list's "clean" on the robot's card (it needs the robot online). */
    private DeviceSweepDraletroActivity openFromList(String mac) {
        // The list is built so that the robot's row is loaded into the repository and its card can
        // report it online.
        DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        SignedIn.waitUntil(15, () -> DeviceRepository.getInstance().findByMac(mac) != null && DeviceUtils.isOnline(DeviceRepository.getInstance().findByMac(mac)));
        return openFrom(list, mac);
    }

    private DeviceSweepDraletroActivity openFrom(DeviceManagerActivity list, String mac) {
        // Child 0 of the card's function list is the clean function.
        RecyclerView functions = SignedIn.card(list, mac).findViewById(R.id.device_manager_function_list);
        assertTrue(functions.getChildAt(0).performClick());
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceSweepDraletroActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the list started, so it gets the same extras the
        // list put there.
        return Robolectric.buildActivity(DeviceSweepDraletroActivity.class, started).setup().get();
    }

    /** For a robot the list knows but has not heard online: the screen opened for its row. */
    private DeviceSweepDraletroActivity open(String mac) {
        // The list is built only so that the robot's row exists in the repository. It is finished
        // once that row is found.
        DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        SignedIn.waitUntil(15, () -> DeviceRepository.getInstance().findByMac(mac) != null);
        list.finish();
        Intent intent = new Intent(list, DeviceSweepDraletroActivity.class);
        // The row id is the only extra, the same key the list's clean function uses.
        intent.putExtra("extra_device_id", DeviceRepository.getInstance().findByMac(mac).getId());
        return Robolectric.buildActivity(DeviceSweepDraletroActivity.class, intent).setup().get();
    }

    private static ViewPager2 pager(DeviceManagerActivity list) {
        return list.findViewById(ResourceIds.vp_manager);
    }

    private static String text(DeviceSweepDraletroActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        // Both the error and offline tips put their message in the dialog's dialog_loading_text
        // view.
        return ((TextView) dialog.findViewById(R.id.dialog_loading_text)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- the stand-ins

    private static String mac(String kind) {
        // The kind prefix, then a fixed middle, then the padded counter: mac("C0") with run 5
        // gives "C0B1C2D3E405". A MAC therefore never repeats across tests on the shared hosts.
        return String.format("%sB1C2D3E4%02d", kind, run);
    }

    private String startOther(Robot robot) throws Exception {
        // The robot is stored in other before binding, so leaveTheRobots stops it even if the bind
        // then fails.
        other = robot.start();
        // Binds the robot's MAC to the account signed in during signInWithRobotA.
        SignedIn.bind(hosts, robot.mac());
        return robot.mac();
    }


    private JsonObject api(String method, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            // Fields come in name, value pairs: ("country", "86") adds country=86. An odd count
            // would read past the end of the array.
            form.add(fields[i], fields[i + 1]);
        }
        // The request goes to the hosts' API, at the path /api/app/, then the auth token, then the
        // method. The DraletroToken header holds the stored user token, or "" if none is stored.
        Request request = new Request.Builder().url(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method)
                .header("DraletroToken", PreferenceStore.get("user_token", "")).post(form.build()).build();
        // The response is closed by try-with-resources after its whole body has been read and
        // parsed with Gson.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
