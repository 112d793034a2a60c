/*
 * Drives the robot's firmware update and voice pack screens under Robolectric against hosts
 * started once for the class. Each test signs in as a new user, binds and saves the robot at
 * v1.0.18, subscribes every device and waits for the MQTT link. It then opens a screen with the
 * robot's database id in the extra_device_id extra. The firmware test changes the robot's battery
 * between two attempts and ends by checking the server's device query for the new version. The
 * voice test finds the published pack's row and checks the adapter's selected id. After each test
 * the shared MQTT manager is reset and marked ready again.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.repo.DeviceRepository;
import app.device.DeviceManager;
import app.mqtt2.MqttSocketManager;
import app.ui.adapter.DeviceVoiceAdapter;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.User;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/** Jobs 44, 45: the robot's firmware update (refused on a low battery) and its voice pack. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAndVoiceTest {

    /**
     * Static and incremented before each sign-in, so each test signs in with a different mobile
     * number; %02d pads the counter to two digits.
     */
    private static int run;
    private static Hosts hosts;
    private User user;
    private long deviceId;

    @BeforeClass
    public static void startHosts() throws Exception {
        // Shared by both tests and stopped in stopHosts after the last one.
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithTheRobot() throws Exception {
        user = SignedIn.as(hosts, String.format("138000440%02d", ++run));
        SignedIn.bind(hosts, Hosts.ROBOT_MAC);
        Device robot = new Device();
        robot.setMac(Hosts.ROBOT_MAC);
        robot.setDeviceType(Hosts.ROBOT_TYPE);
        // One version below the v1.0.19 that the firmware test publishes, so that one counts as
        // newer.
        robot.setVersion("v1.0.18");
        robot.setDevice_sn(hosts.robot().sn());
        DeviceManager.Companion.saveDevice(robot);
        DeviceManager.Companion.subscribeAllDevices();
        // The id the repository gave the saved row; every screen here looks the robot up by it
        // through extra_device_id.
        deviceId = DeviceRepository.getInstance().findByMac(Hosts.ROBOT_MAC).getId();
        // The control screen, which opens the robot's settings, has joined the broker.
        MqttSocketManager.INSTANCE.connectMqttDefault(Hosts.ROBOT_MAC);
        waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
    }

    @After
    public void stopAll() {
        MqttSocketManager.INSTANCE.reset();
        // Leaves the singleton reset and ready, the state the next test's setup starts from.
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void newerFirmwareIsRefusedUnder15PercentBatteryThenInstalledAndReported() throws Exception {
        // 10 % is under the 15 % floor in the test name, so the first tap must only produce the
        // low-power toast.
        hosts.robot().battery(10);
        // Published before the screen opens, so the screen's first version check finds it.
        hosts.api().publishFirmware(Hosts.ROBOT_TYPE, 1019, "v1.0.19", "image".getBytes(StandardCharsets.UTF_8), "fixes", false);
        ActivityController<DeviceOtaDraletroActivity> controller = Robolectric.buildActivity(DeviceOtaDraletroActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup();
        DeviceOtaDraletroActivity ota = controller.get();
        // The version line showing the new version text means the screen's check against the
        // server has finished.
        waitFor(() -> ota.getString(R.string.ota_new_version, "v1.0.19").contentEquals(((TextView) ota.findViewById(R.id.ota_version_detail)).getText()));
        assertEquals(View.VISIBLE, ota.findViewById(R.id.ota_update_btn).getVisibility());
        ota.findViewById(R.id.ota_update_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ota.getString(R.string.update_low_power), ShadowToast.getTextOfLatestToast());
        // Passes when no dialog was ever shown, or when the latest dialog has no confirm button,
        // so no confirm prompt was offered.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn) == null);

        // Charged, and back on the screen, which reads the battery again.
        hosts.robot().battery(100);
        // Only pauses and resumes the same controller, so ota stays the live instance.
        controller.pause().resume();
        // The click is retried inside the wait because the new battery level may not have arrived
        // yet; a refused click only shows the toast again, and the loop ends once a dialog with a
        // confirm button is up.
        waitFor(() -> ota.findViewById(R.id.ota_update_btn).performClick() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // Success is checked twice: first the screen's toast, then the server's device list for
        // this user's mobile containing v1.0.19.
        waitFor(() -> ota.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> {
            try {
                return SignedIn.call(hosts, "queryDevicesByMobile", "country", "86", "type", "APP", "mobile", user.getMobile()).toString().contains("v1.0.19");
            } catch (java.io.IOException e) {
                // A BooleanSupplier cannot throw IOException, so it is rethrown as an
                // AssertionError, which fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void chosenVoicePackIsAppliedOnTheRobot() {
        // The returned id is what the adapter must report as selected at the end.
        int calm = hosts.api().publishVoicePack(Hosts.ROBOT_TYPE, "Calm", "pack".getBytes(StandardCharsets.UTF_8));
        DeviceVoiceActivity voices = open(DeviceVoiceActivity.class);
        RecyclerView list = voices.findViewById(R.id.recycler);
        View[] use = new View[1];
        // Each pass runs pending main-thread work, then measures and lays the list out at
        // 1080×1920 so that its rows exist as child views; before a layout getChildCount is 0. The
        // one-element array lets the lambda hand the Calm row's checkbox out.
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("Calm".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.item_setting_label)).getText())) {
                    use[0] = list.getChildAt(i).findViewById(R.id.checkbox);
                }
            }
            return use[0] != null;
        });
        use[0].performClick();
        // Picking a pack asks for confirmation; the wait then compares the adapter's selected id
        // with the published id as a string.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor(() -> String.valueOf(calm).equals(((DeviceVoiceAdapter) list.getAdapter()).getSelectedId()));
    }

    private <T extends android.app.Activity> T open(Class<T> screen) {
        // Runs the activity through setup with the robot's id and returns only the activity,
        // dropping its controller.
        return Robolectric.buildActivity(screen, new Intent().putExtra("extra_device_id", deviceId)).setup().get();
    }
}
