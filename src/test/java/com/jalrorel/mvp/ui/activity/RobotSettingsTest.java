/*
 * Drives the robot settings screen against the Hosts servers and their robot, one fresh account
 * per test bound to the same robot MAC. DeviceConfig.deviceInfo is static state shared with the
 * app: signInWithTheRobot replaces it before each test, tests set its firmware number before
 * opening, and assertions read what the app wrote there. The settings screen is reached in one of
 * two ways. open builds it directly, without waiting for the robot. openControl followed by
 * openSettings first waits until the control screen holds the robot's answers, so the rows start
 * from the robot's values. Rows are found by their label text in a list laid out tall enough to
 * hold them all. The robot's own state is read by reflection on its fields.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.repo.DeviceRepository;
import app.device.DeviceManager;
import app.device.UserManager;
import app.mqtt2.CommandEncoder;
import app.mqtt2.MqttSocketManager;
import app.res.ResourceIds;
import app.ui.adapter.SingleChoiceAdapter2;
import app.ui.dialog.EditNameDialog;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.entity.DeviceInfo;

import com.jalrorel.R;
import com.google.gson.JsonElement;
import com.jalrorel.SignedIn;
import com.jalrorel.mvp.ui.widget.LoadImageView;
import com.suke.widget.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import standin.robot.House;
import standin.robot.Robot;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 37, 47: the robot's settings rows follow its firmware and the user's role; volume, mop
 * re-wash interval, map collection and factory reset reach the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingsTest {

    /**
     * The MAC of the robot that Hosts runs, bound to each test's account.
     */
    private static final String MAC = Hosts.ROBOT_MAC;
    /**
     * Incremented before each test and never reset, so every test method gets its own mobile
     * number: run 3 gives "138000160" plus "03", that is "13800016003". The docked test also uses
     * it as the suffix of its second robot's MAC.
     */
    private static int run;

    private static Hosts hosts;
    /**
     * Set in signInWithTheRobot from keepRobot and sent as extra_device_id by open and
     * openControl. The docked test overwrites it with its own robot's ID before opening any
     * screen.
     */
    private long deviceId;

    /** Started before the app is, so the app's HTTP client is pointed at the stand-in. */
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
        SignedIn.as(hosts, String.format("138000160%02d", ++run));
        SignedIn.bind(hosts, MAC);
        // Returns the local ID of the bound robot, which the screens take as extra_device_id.
        deviceId = SignedIn.keepRobot();
        // A fresh DeviceInfo, so that firmware number, volume, status and map flag from the
        // previous test cannot leak into this one.
        DeviceConfig.deviceInfo = new DeviceInfo();
    }

    @After
    public void stopAll() {
        // Resetting the MQTT manager drops any connection a test opened, and setReady(true) then
        // leaves it ready for the next test.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void oldFirmwareHasNoResetRowAndAUserNoEngineeringRow() {
        // With firmware 1017 the reset row must be absent, while at 1018 the reset test finds it.
        // The account is not an admin here, so the engineering row is absent too.
        DeviceConfig.deviceInfo.versionNum = 1017;
        CustomSettingsDraletroActivity settings = open();
        List<String> rows = labels(settings);
        assertTrue(rows.contains(settings.getString(R.string.custom_setting_volume)));
        assertFalse(rows.contains(settings.getString(R.string.custom_setting_reset)));
        assertFalse(rows.contains(settings.getString(R.string.custom_setting_inner_test)));
    }

    @Test
    public void eachScreenRowOpensItsScreenForTheRobot() {
        DeviceConfig.deviceInfo.versionNum = 1018;
        CustomSettingsDraletroActivity settings = open();
        // Pairs each row's label string ID with the screen class that clicking the row must start.
        Object[][] rows = {{R.string.custom_setting_wash_clock, RegularSweepListDraletroActivity.class},
                {R.string.custom_setting_disturb, DisturbDraletroActivity.class}, {R.string.custom_setting_wash_record, SweepRecordDraletroActivity.class},
                {R.string.custom_setting_device_ota, DeviceOtaDraletroActivity.class}, {R.string.custom_setting_device_consumables, DeviceConsumablesDraletroActivity.class},
                {R.string.custom_setting_voice_set, DeviceVoiceActivity.class}, {R.string.custom_setting_inner_zone, ZoneSetDraletroActivity.class},
                {R.string.collect_map, DeviceMapActivity.class}};
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        // For each pair, every child with that label is clicked. If none matches,
        // getNextStartedActivity returns null and the next line fails with an exception instead of
        // passing.
        for (Object[] row : rows) {
            String label = settings.getString((Integer) row[0]);
            // open laid the list out 1080 by 8000, so every row is a child here and not scrolled
            // off.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.item_setting_label);
                if (shown != null && label.contentEquals(shown.getText())) {
                    list.getChildAt(i).performClick();
                }
            }
            Intent started = shadowOf(settings).getNextStartedActivity();
            // The label is the assertion message, so a failure names the row that opened the wrong
            // screen.
            assertEquals(label, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(deviceId, started.getLongExtra("extra_device_id", -1));
        }
    }

    @Test
    public void theRobotIsRenamedFromItsNameRow() throws Exception {
        CustomSettingsDraletroActivity settings = open();
        // row throws an AssertionError when no row carries the label, so a missing name row fails
        // here.
        assertTrue(row(settings, R.string.custom_setting_device_name).performClick());
        // Idling lets the fragment transaction commit; the loop below keeps the last
        // EditNameDialog it finds, and leaves dialog null if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        for (Fragment shown : settings.getSupportFragmentManager().getFragments()) {
            dialog = shown instanceof EditNameDialog ? ((EditNameDialog) shown).getDialog().getWindow().getDecorView() : dialog;
        }
        ((EditText) dialog.findViewById(R.id.dialog_setting_device_name_edit)).setText("Hallway");
        assertTrue(dialog.findViewById(R.id.dialog_setting_sweep_mode_ok).performClick());

        TextView value = row(settings, R.string.custom_setting_device_name).findViewById(R.id.item_setting_value);
        // The row's value changes asynchronously after the rename, so it is polled.
        SignedIn.waitFor(() -> "Hallway".contentEquals(value.getText()));
        // The local device cache and the server must both carry the new name.
        assertEquals("Hallway", DeviceManager.Companion.getDeviceById(deviceId).getNickName());
        String mobile = UserManager.Companion.getUserInfo().getMobile();
        // Asks the server for every device bound to this mobile; each entry in "datas" must show
        // the new nickname, and an empty array passes the loop without a check.
        for (JsonElement robot : SignedIn.call(hosts, "queryDevicesByMobile", "country", "86", "type", "APP", "mobile", mobile).getAsJsonArray("datas")) {
            assertEquals("Hallway", robot.getAsJsonObject().get("device_nickname").getAsString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void volumeAndWashIntervalReachTheRobotAndItsAnswerIsShown() {
        DeviceSweepDraletroActivity control = openControl();
        ActivityController<CustomSettingsDraletroActivity> controller = openSettings(control);
        CustomSettingsDraletroActivity settings = controller.get();

        // 30 on a 0 to 100 bar and 15 on a 0 to 40 bar; drag converts each value into an x
        // position.
        drag(row(settings, R.string.custom_setting_volume).findViewById(R.id.custom_set_seek_100), 30, 100);
        drag(row(settings, R.string.custom_setting_sweep_area).findViewById(R.id.custom_set_seek_40), 15, 40);
        // Each value must reach both the robot's fields and the app's shared DeviceInfo (volume
        // and washValue).
        SignedIn.waitFor(() -> (int) robot("volume") == 30 && (int) robot("washInterval") == 15);
        SignedIn.waitFor(() -> Integer.valueOf(30).equals(DeviceConfig.deviceInfo.volume) && Integer.valueOf(15).equals(DeviceConfig.deviceInfo.washValue));
        // A volume the robot reports while the screen is open (set from elsewhere) shows on its row.
        MqttSocketManager.INSTANCE.sendMessage(CommandEncoder.instance.encodeWithContent(new int[] {1502}, MAC, 70), MAC);
        // The list is laid out again on each poll so its rows are rebound from the new value
        // before the bar is read.
        SignedIn.waitFor(() -> {
            layOut(settings);
            return progress(row(settings, R.string.custom_setting_volume).findViewById(R.id.custom_set_seek_100)) == 70f;
        });
        // Changing the volume leaves the wash interval row at 15.
        assertEquals(15f, progress(row(settings, R.string.custom_setting_sweep_area).findViewById(R.id.custom_set_seek_40)), 0f);

        // The wash interval row opens the 5/10/15/20 m²/none choice, which shows the robot's 15.
        assertTrue(row(settings, R.string.custom_setting_sweep_area).performClick());
        // The wash interval row starts WashSetDraletroActivity instead of editing in place; the
        // intent is reused so the new screen gets the same extras.
        Intent toWash = shadowOf(settings).getNextStartedActivity();
        assertEquals(WashSetDraletroActivity.class.getName(), toWash.getComponent().getClassName());
        WashSetDraletroActivity wash = Robolectric.buildActivity(WashSetDraletroActivity.class, toWash).setup().get();
        RecyclerView choices = wash.findViewById(ResourceIds.recycler);
        layOut(choices);
        // By the existing order 5, 10, 15, 20, none, the robot's 15 sits at position 2, and
        // clicking position 1 picks 10.
        assertEquals(2, ((SingleChoiceAdapter2) choices.getAdapter()).getSelectedPosition());
        assertTrue(choices.findViewHolderForAdapterPosition(1).itemView.performClick());
        assertTrue(wash.findViewById(ResourceIds.top_bar_save).performClick());
        // Saving finishes the choice screen, and the 10 must then reach the robot and DeviceInfo.
        assertTrue(wash.isFinishing());
        SignedIn.waitFor(() -> (int) robot("washInterval") == 10 && Integer.valueOf(10).equals(DeviceConfig.deviceInfo.washValue));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapCollectionIsSwitchedOnAndOffOnTheRobot() {
        DeviceSweepDraletroActivity control = openControl();
        ActivityController<CustomSettingsDraletroActivity> controller = openSettings(control);
        CustomSettingsDraletroActivity settings = controller.get();
        SwitchButton collect = row(settings, R.string.collect_map).findViewById(R.id.item_setting_switch_btn);
        // The fresh account's robot has map collection off when the screen opens.
        assertFalse(collect.isChecked());

        collect.setChecked(true);
        SignedIn.waitFor(() -> (boolean) robot("mapCollection") && DeviceConfig.deviceInfo.isOpenMapUpload);
        // After a pause and resume the list is laid out again and the switch looked up anew, since
        // the earlier row view may have been rebound.
        controller.pause().resume();
        layOut(settings);
        SwitchButton shown = row(settings, R.string.collect_map).findViewById(R.id.item_setting_switch_btn);
        assertTrue(shown.isChecked());

        shown.setChecked(false);
        // Turning it off must clear both the robot's flag and isOpenMapUpload.
        SignedIn.waitFor(() -> !(boolean) robot("mapCollection") && !DeviceConfig.deviceInfo.isOpenMapUpload);
    }

    @Test
    public void factoryResetAfterItsConfirmResetsTheRobot() {
        DeviceConfig.deviceInfo.versionNum = 1018;
        // This test opens settings directly, without the control screen, so it connects MQTT
        // itself and waits for the connection before the reset is sent.
        MqttSocketManager.INSTANCE.connectMqttDefault(MAC);
        SignedIn.waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
        // The robot's map ID grows after the reset, so the ID from before is kept to prove the
        // reset arrived.
        int mapBefore = (int) robot("mapId");
        CustomSettingsDraletroActivity settings = open();

        assertTrue(row(settings, R.string.custom_setting_reset).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.check_reset), ((TextView) confirm.findViewById(R.id.dialog_title_text)).getText().toString());
        // Nothing is sent until the confirm button is clicked; the success toast and the larger
        // map ID then show the reset happened.
        assertTrue(confirm.findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitFor(() -> settings.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        SignedIn.waitFor(() -> (int) robot("mapId") > mapBefore);
    }

    @Test
    public void aBaseStationsRowsTakeSettingsOnlyWhileTheRobotIsDocked() throws Exception {
        // Built from run, so each run's second robot gets a MAC the earlier runs did not bind.
        String mac = String.format("H1B1C2D3E4%02d", run);
        // A second robot with an H10 base station and firmware 1018, pointed at the same API host
        // and MQTT broker as the hosts and given its own LAN host.
        Robot docked = new Robot(mac, Hosts.ROBOT_TYPE, "v1.0.18", 1018, "SN" + mac, House.flat()).station("H10").provisioned("home")
                .cloud(hosts.api().url()).broker(hosts.broker().host(), hosts.broker().port()).lanHost("127.0.0.2").start();
        // The finally block stops this robot even when an assertion fails.
        try {
            SignedIn.bind(hosts, mac);
            // The robot list brings the robots from the server, each with its base station.
            ActivityController<DeviceManagerActivity> list = Robolectric.buildActivity(DeviceManagerActivity.class).setup();
            // Waits until the robot list has stored the new robot in the repository, with
            // isShowH10 set, before its ID is read.
            SignedIn.waitFor(() -> DeviceRepository.getInstance().findByMac(mac) != null && DeviceRepository.getInstance().findByMac(mac).isShowH10());
            // From here on, openControl and openSettings target this robot and not the one bound
            // in signInWithTheRobot.
            deviceId = DeviceRepository.getInstance().findByMac(mac).getId();
            DeviceSweepDraletroActivity control = openControl();
            ActivityController<CustomSettingsDraletroActivity> controller = openSettings(control);
            CustomSettingsDraletroActivity settings = controller.get();

            // Charging on its dock, the station takes the spray level: high goes out as 3.
            assertTrue(row(settings, R.string.custom_setting_H10_Spray_Water).findViewById(R.id.item_setting_choose_right).performClick());
            // The choice is sent while the robot is charging on its dock, and the robot's
            // sprayWater field must become 3.
            SignedIn.waitFor(() -> (int) field(docked, "sprayWater") == 3);

            // Cleaning, it is refused with the hint and the robot keeps its air drying.
            controller.pause();
            SignedIn.waitFor(() -> ((LoadImageView) control.findViewById(ResourceIds.start_sweep_image)).loadState != 0);
            assertTrue(control.findViewById(ResourceIds.control_start_sweep).performClick());
            // Both the robot and the app's shared DeviceInfo must report status 2 before the air
            // drying row is tried.
            SignedIn.waitFor(() -> docked.status() == 2 && DeviceConfig.deviceInfo.deviceStatus == 2);
            controller.resume();
            layOut(settings);
            assertTrue(row(settings, R.string.custom_setting_H10_Air_Drying).findViewById(R.id.item_setting_choose_middle).performClick());
            // Idling lets the refusal toast be posted before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(settings.getString(R.string.device_setting_H10_hint), ShadowToast.getTextOfLatestToast());
            // airDrying is still 1, so the middle choice never reached the robot.
            assertEquals(1, (int) field(docked, "airDrying"));
            // Both screens are destroyed before the finally block stops the robot.
            controller.pause().stop().destroy();
            list.pause().stop().destroy();
        } finally {
            docked.stop();
        }
    }

    @Test
    public void anAdminsEngineeringScreenSwitchesTheFanAndShowsTheRobotsSensors() throws Exception {
        String mobile = UserManager.Companion.getUserInfo().getMobile();
        // The API host marks this account as an admin, but the app only learns the role on its
        // next sign-in.
        hosts.api().setAdmin("86", mobile, true);
        // Signed in again, the user's role comes with the login.
        SignedIn.as(hosts, mobile);
        // The engineering row appears only for an admin, so this click fails with an
        // AssertionError from row if the role did not arrive.
        CustomSettingsDraletroActivity settings = openSettings(openControl()).get();
        assertTrue(row(settings, R.string.custom_setting_inner_test).performClick());
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(RemoteControlctivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RemoteControlctivity> controller = Robolectric.buildActivity(RemoteControlctivity.class, started).setup();
        RemoteControlctivity test = controller.get();

        assertTrue(test.findViewById(R.id.remote_fan_btn).performClick());
        // The fan button must set the robot's fan field to true.
        SignedIn.waitFor(() -> (boolean) robot("fan"));
        // The once-a-second sensor poll (800028) shows the fan turning.
        SignedIn.waitFor(() -> {
            // Each poll advances the main looper by 500 ms so the screen's timed poll runs. The
            // text must end in a colon and a number starting 1 to 9, so ":1200" passes and ":0"
            // does not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ((TextView) test.findViewById(ResourceIds.tv_fj_s)).getText().toString().matches(".*:[1-9][0-9]*");
        });
        controller.pause().stop().destroy();
        // Destroying the engineering screen must turn the robot's fan off again.
        SignedIn.waitFor(() -> !(boolean) robot("fan"));
    }

    // ---------------------------------------------------------------- the screen

    private CustomSettingsDraletroActivity open() {
        // Builds the settings screen without waiting for any answer from the robot, so rows follow
        // whatever DeviceConfig.deviceInfo already holds, such as the firmware number a test set.
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        CustomSettingsDraletroActivity settings = Robolectric.buildActivity(CustomSettingsDraletroActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring exactly 1080 by 8000 makes the list tall enough that every row is a child and
        // can be found by row and labels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return settings;
    }

    /** The control screen for the robot, once it has the robot's settings (888 answers). */
    private DeviceSweepDraletroActivity openControl() {
        // Clearing volume first makes the wait below see a fresh answer from the robot and not a
        // value left over from earlier.
        DeviceConfig.deviceInfo.volume = null;
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        DeviceSweepDraletroActivity control = Robolectric.buildActivity(DeviceSweepDraletroActivity.class, intent).setup().get();
        // Also waits for a firmware number of at least 1018, which the directly opened tests set
        // by hand instead.
        SignedIn.waitFor(() -> DeviceConfig.deviceInfo.volume != null && DeviceConfig.deviceInfo.versionNum >= 1018);
        return control;
    }

    /** Through the control screen's settings button. */
    private ActivityController<CustomSettingsDraletroActivity> openSettings(DeviceSweepDraletroActivity control) {
        // The click must start CustomSettingsDraletroActivity, and the started intent, with its
        // extras, is what builds it.
        assertTrue(control.findViewById(R.id.control_settings_btn).performClick());
        Intent started = shadowOf(control).getNextStartedActivity();
        assertEquals(CustomSettingsDraletroActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CustomSettingsDraletroActivity> controller = Robolectric.buildActivity(CustomSettingsDraletroActivity.class, started).setup();
        layOut(controller.get());
        return controller;
    }

    private static void layOut(CustomSettingsDraletroActivity settings) {
        layOut((View) settings.findViewById(R.id.custom_settings_list));
    }

    private static void layOut(View view) {
        // Uses the same 1080 by 8000 size as open, so every row is laid out as a child.
        SignedIn.layOut(view, 1080, 8000);
    }

    /**
     * Returns the first laid-out child whose label matches, or throws an AssertionError naming the
     * label.
     */
    private static View row(CustomSettingsDraletroActivity settings, int label) {
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.item_setting_label);
            if (shown != null && settings.getString(label).contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + settings.getString(label));
    }

    /** A finger put down on the bar where the value lies (0..max) and lifted. */
    private static void drag(BubbleSeekBar bar, int value, int max) {
        // An 8 dp thumb margin in pixels is kept clear at both ends. At density 1, width 300 and
        // no padding: left 8, right 292, and value 30 of 100 gives x = 8 + 284 × 30 / 100 = 93.2.
        float thumb = 8 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb;
        float right = bar.getWidth() - bar.getPaddingRight() - thumb;
        float x = left + (right - left) * value / max;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same x make a tap at the value's position, and the bar must consume
        // both events.
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5f, 0)));
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5f, 0)));
        // Idling lets the bar's listeners run, so the new value is handed on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value the bar shows (the stand-in bar keeps it unexposed). */
    private static float progress(BubbleSeekBar bar) {
        try {
            // The bar's progress is read straight from its private field by reflection.
            Field progress = BubbleSeekBar.class.getDeclaredField("progress");
            progress.setAccessible(true);
            return progress.getFloat(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the robot stand-in keeps (it has no reader for these). */
    private static Object robot(String name) {
        // Reads a field of the robot that hosts runs, by name, through field.
        return field(hosts.robot(), name);
    }

    private static Object field(Robot robot, String name) {
        try {
            Field field = Robot.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reading under the robot's monitor gives the read a happens-before edge with any
            // writer synchronized on the same object.
            synchronized (robot) {
                return field.get(robot);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the label text of every laid-out row in list order; children without a label view
     * are skipped.
     */
    private static List<String> labels(CustomSettingsDraletroActivity settings) {
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.item_setting_label);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }
}
