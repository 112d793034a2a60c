/*
 * Tests cleaning schedules on a robot: adding, switching off and deleting them, the midnight hour,
 * the limit of ten and a clash with a do-not-disturb period. Unlike the other tests here, each
 * test starts its own Hosts and stops it afterwards, and signs in with a new account. The list
 * screen is reopened after every change, so each count and switch state is read back from the
 * robot's answer and not from the screen's memory. add hands a schedule to the set screen as its
 * "data" extra, saves, passes the set screen's result back to the list, and waits for the
 * submit_success toast. ShadowToast is reset before each wait, so an earlier toast cannot satisfy
 * it.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.mqtt2.MqttSocketManager;
import app.res.ResourceIds;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.entity.DeviceInfo;
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/**
 * Job 40: cleaning schedules (RegularSweepListDraletroActivity → RegularSetDraletroActivity), kept
 * by the robot stand-in through 1227 / 1230 / 1231. The set screen is handed its schedule the way
 * the list hands an existing one ("data"), in place of turning the picker's wheels.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private static final String MAC = Hosts.ROBOT_MAC;
    /**
     * Incremented before each test, so every test signs in as "138000171" plus two digits: run 2
     * gives "13800017102".
     */
    private static int run;

    /**
     * An instance field, because each test starts its own Hosts and stopAll stops it.
     */
    private Hosts hosts;
    private long deviceId;

    @Before
    public void signInWithTheRobot() throws Exception {
        hosts = Hosts.start();
        SignedIn.useThisAppsDatabase();
        SignedIn.as(hosts, String.format("138000171%02d", ++run));
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        DeviceConfig.deviceInfo = new DeviceInfo();
    }

    @After
    public void stopAll() {
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        hosts.stop();
    }

    @Test
    public void scheduleIsAddedSwitchedOffAndDeletedOnTheRobot() {
        RegularSweepListDraletroActivity list = open();
        // With new hosts and a new account, the robot starts with no schedules.
        assertEquals(0, rows(list).getAdapter().getItemCount());

        add(list, schedule(9));
        list = open();
        // The reopened list shows the schedule the robot kept, and a newly added schedule starts
        // switched on.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertTrue(switchOf(list, 0).isChecked());

        ShadowToast.reset();
        switchOf(list, 0).setChecked(false);
        // Toasts were reset just before, so this success can only come from switching the schedule
        // off.
        waitForToast(list, R.string.submit_success);
        list = open();
        assertFalse(switchOf(list, 0).isChecked());

        ShadowToast.reset();
        assertTrue(row(list, 0).findViewById(R.id.regular_delete).performClick());
        // Delete asks for confirmation, and nothing is sent until confirm is clicked.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        waitForToast(list, R.string.submit_success);
        list = open();
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aScheduleAtMidnightIsSaved() {
        RegularSweepListDraletroActivity list = open();
        // schedule(0) gives a startTime of 0 seconds, and the schedule must still be kept.
        add(list, schedule(0));
        list = open();
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void anEleventhScheduleIsRefused() {
        RegularSweepListDraletroActivity list = open();
        // Ten schedules at hours 1 to 10, each confirmed by the robot before the next is added.
        for (int hour = 1; hour <= 10; hour++) {
            add(list, schedule(hour));
        }

        assertTrue(list.findViewById(ResourceIds.top_bar_add).performClick());
        // With ten schedules, add starts no screen and shows Scheduled_full instead.
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        waitForToast(list, R.string.Scheduled_full);
    }

    @Test
    public void aScheduleInsideADoNotDisturbPeriodIsRefused() {
        DeviceConfig.deviceInfo.ruglarSet = null;
        DisturbDraletroActivity quiet = Robolectric.buildActivity(DisturbDraletroActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup().get();
        // The do-not-disturb screen must first receive the robot's answer, or its add button is
        // not ready.
        SignedIn.waitFor(() -> DeviceConfig.deviceInfo.ruglarSet != null);
        assertTrue(quiet.findViewById(R.id.top_bar_add).performClick());
        Intent toPeriod = shadowOf(quiet).getNextStartedActivityForResult().intent;
        RuglarSetEntity period = new RuglarSetEntity();
        // 22 × 3600 = 79200 and 7 × 3600 = 25200, so the end comes before the start and the period
        // runs across midnight.
        period.startTime = 22 * 3600L;
        period.endTime = 7 * 3600L;
        toPeriod.putExtra("data", period);
        DisturbSetDraletroActivity set = Robolectric.buildActivity(DisturbSetDraletroActivity.class, toPeriod).setup().get();
        assertTrue(set.findViewById(R.id.top_bar_save).performClick());
        ShadowToast.reset();
        // The set screen's result goes back to the do-not-disturb screen, which submits the period
        // and shows submit_success.
        shadowOf(quiet).receiveResult(toPeriod, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        waitForToast(quiet, R.string.submit_success);

        RegularSweepListDraletroActivity list = open();
        assertTrue(list.findViewById(ResourceIds.top_bar_add).performClick());
        Intent toSet = shadowOf(list).getNextStartedActivityForResult().intent;
        // 23 × 3600 = 82800 lies inside the 22 to 7 period, so saving is refused: the set screen
        // stays open and shows set_time_error.
        toSet.putExtra("data", schedule(23));
        RegularSetDraletroActivity edit = Robolectric.buildActivity(RegularSetDraletroActivity.class, toSet).setup().get();
        assertTrue(edit.findViewById(ResourceIds.top_bar_save).performClick());
        assertFalse(edit.isFinishing());
        waitForToast(edit, R.string.set_time_error);
    }

    // ---------------------------------------------------------------- the screens

    /** Opens the list and waits for the robot's 1230 answer (asked after its rooms, 1227). */
    private RegularSweepListDraletroActivity open() {
        // Cleared so the wait below only ends once the robot has answered this newly built list.
        DeviceConfig.deviceInfo.ruglarSet = null;
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        RegularSweepListDraletroActivity list = Robolectric.buildActivity(RegularSweepListDraletroActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> DeviceConfig.deviceInfo.ruglarSet != null);
        // Laying out the rows lets findViewHolderForAdapterPosition return holders for row and
        // switchOf.
        SignedIn.layOut(rows(list), 1080, 1920);
        return list;
    }

    /** Adds through the set screen, hands its result back to the list and waits for the robot's "ok". */
    private static void add(RegularSweepListDraletroActivity list, RuglarSetEntity schedule) {
        assertTrue(list.findViewById(ResourceIds.top_bar_add).performClick());
        Intent toSet = shadowOf(list).getNextStartedActivityForResult().intent;
        toSet.putExtra("data", schedule);
        RegularSetDraletroActivity set = Robolectric.buildActivity(RegularSetDraletroActivity.class, toSet).setup().get();
        assertTrue(set.findViewById(ResourceIds.top_bar_save).performClick());
        // The set screen finishes only when its save is accepted; a refused save fails here.
        assertTrue(set.isFinishing());
        // Reset after the save and before the result is handed back, so the awaited toast is the
        // list's own.
        ShadowToast.reset();
        shadowOf(list).receiveResult(toSet, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        waitForToast(list, R.string.submit_success);
        // The list changed after the robot's answer, so it is laid out again before any row is
        // looked up.
        SignedIn.layOut(rows(list), 1080, 1920);
    }

    /** Every day at this hour, one pass over the whole home. */
    private static RuglarSetEntity schedule(int hour) {
        RuglarSetEntity schedule = new RuglarSetEntity();
        // startTime counts seconds from midnight: hour 9 gives 32400.
        schedule.startTime = hour * 3600L;
        schedule.cleanNum = 1;
        schedule.cleanAreas = new ArrayList<>();
        // Days 0 to 6 make all seven days; with cleanAreas empty, no room is chosen.
        schedule.period = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
        return schedule;
    }

    private static void waitForToast(Activity screen, int text) {
        SignedIn.waitFor(() -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(ResourceIds.regular_sweep_recycler);
    }

    private static View row(Activity list, int i) {
        // Returns null, and so throws here, if the row at i was not laid out.
        return rows(list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static SwitchButton switchOf(Activity list, int i) {
        return row(list, i).findViewById(R.id.switch_btn);
    }
}
