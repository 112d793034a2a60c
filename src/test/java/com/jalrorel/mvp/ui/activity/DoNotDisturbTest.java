/*
 * Drives the do-not-disturb list and set screens under Robolectric against Hosts, checking that
 * periods are added, edited, deleted, and refused when they overlap or when three already exist.
 * Each test signs in as a new user who keeps the robot. open() rebuilds the list and waits until
 * DeviceConfig.deviceInfo.ruglarSet is filled again, so each reopen shows what the robot holds.
 * add() and save() hand a period to the set screen through the "data" extra, tap save, feed the
 * result back to the list and wait for the success toast. The shared MQTT socket manager is reset
 * after every test.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.mqtt2.MqttSocketManager;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.entity.DeviceInfo;
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity;

import com.jalrorel.R;
import com.jalrorel.SignedIn;

import com.suke.widget.SwitchButton;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/**
 * Job 41: do-not-disturb periods (DisturbDraletroActivity → DisturbSetDraletroActivity), kept by
 * the robot stand-in through 1230 / 1231. The set screen is handed its period the way the list
 * hands an existing one ("data"), in place of turning the picker's wheels.
 */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest {

    private static final String MAC = Hosts.ROBOT_MAC;
    /**
     * Counts the tests run in this class so each sign-in uses a new number; with "138000170%02d",
     * run 1 gives "13800017001".
     */
    private static int run;

    private Hosts hosts;
    private long deviceId;

    @Before
    public void signInWithTheRobot() throws Exception {
        // Hosts is started and stopped around every test here, not once per class.
        hosts = Hosts.start();
        SignedIn.useThisAppsDatabase();
        SignedIn.as(hosts, String.format("138000170%02d", ++run));
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        // open() writes ruglarSet on this object, so it must exist; a new one also drops whatever
        // an earlier test left in it.
        DeviceConfig.deviceInfo = new DeviceInfo();
    }

    @After
    public void stopAll() {
        // Reset and then marked ready again, so the next test finds the shared manager in a usable
        // state.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        hosts.stop();
    }

    @Test
    public void periodsAreAddedEditedAndDeletedOnTheRobot() {
        DisturbDraletroActivity list = open();
        // A newly signed-in user's robot holds no periods.
        assertEquals(0, rows(list).getAdapter().getItemCount());

        add(list, period(22, 7));
        add(list, period(12, 13));
        // Reopening rebuilds the rows from a fresh robot answer instead of the list's own copy.
        list = open();
        assertEquals(2, rows(list).getAdapter().getItemCount());
        // The first period added stays row 0; 22 to 7 is shown as "22:00 -- 07:00".
        assertEquals("22:00 -- 07:00", time(list, 0));

        // Editing the first period replaces it; the set screen skips that period in its overlap check.
        assertTrue(row(list, 0).findViewById(R.id.disturb_item).performClick());
        // putExtra overwrites the "data" the row put on the intent, so the set screen opens with
        // 21 to 8 in place of 22 to 7.
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        toEdit.intent.putExtra("data", period(21, 8));
        save(list, toEdit.intent);
        list = open();
        assertEquals("21:00 -- 08:00", time(list, 0));

        // Row 1 is the 12 to 13 period; deleting it asks for confirmation in a dialog first.
        assertTrue(row(list, 1).findViewById(R.id.disturb_delete).performClick());
        // Without this reset, the success toast left by the edit would satisfy the wait below
        // before the delete is answered.
        ShadowToast.reset();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        waitForToast(list, R.string.submit_success);
        list = open();
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void anOverlappingPeriodIsRefused() {
        DisturbDraletroActivity list = open();
        // 13 to 15 shares the hour from 13 to 14 with this period.
        add(list, period(12, 14));

        assertTrue(list.findViewById(R.id.top_bar_add).performClick());
        Intent toSet = shadowOf(list).getNextStartedActivityForResult().intent;
        toSet.putExtra("data", period(13, 15));
        DisturbSetDraletroActivity set = Robolectric.buildActivity(DisturbSetDraletroActivity.class, toSet).setup().get();
        assertTrue(set.findViewById(R.id.top_bar_save).performClick());
        // A refused save keeps the set screen open and hands no result back.
        assertFalse(set.isFinishing());
        waitForToast(set, R.string.set_time_error);
    }

    @Test
    public void switchingOnAPeriodThatOverlapsAnotherIsRefused() {
        DisturbDraletroActivity list = open();
        add(list, period(12, 14));
        // Clears the toast from the add, so the wait below only matches the toast the switch
        // produces.
        ShadowToast.reset();
        ((SwitchButton) row(list, 0).findViewById(R.id.switch_btn)).setChecked(false);
        waitForToast(list, R.string.submit_success);
        // The set screen checks a new period only against the periods that are on.
        add(list, period(13, 15));

        list = open();
        ((SwitchButton) row(list, 0).findViewById(R.id.switch_btn)).setChecked(true);
        waitForToast(list, R.string.set_time_error);
    }

    @Test
    public void aFourthPeriodIsRefused() {
        DisturbDraletroActivity list = open();
        add(list, period(1, 2));
        add(list, period(3, 4));
        add(list, period(5, 6));

        assertTrue(list.findViewById(R.id.top_bar_add).performClick());
        // With three periods held, the add button opens no set screen.
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        waitForToast(list, R.string.disturb_full);
    }

    // ---------------------------------------------------------------- the screens

    /** Opens the list and waits for the robot's 1230 answer. */
    private DisturbDraletroActivity open() {
        // Clearing this before the screen is built makes the wait below end only on a new answer.
        DeviceConfig.deviceInfo.ruglarSet = null;
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        DisturbDraletroActivity list = Robolectric.buildActivity(DisturbDraletroActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> DeviceConfig.deviceInfo.ruglarSet != null);
        // Rows get view holders only after a layout pass, and row() needs those holders.
        SignedIn.layOut(rows(list), 1080, 1920);
        return list;
    }

    private static void add(DisturbDraletroActivity list, RuglarSetEntity period) {
        assertTrue(list.findViewById(R.id.top_bar_add).performClick());
        // The intent the add button started is reused to build the set screen, so its result
        // matches that request.
        Intent toSet = shadowOf(list).getNextStartedActivityForResult().intent;
        toSet.putExtra("data", period);
        save(list, toSet);
    }

    /** Saves on the set screen, hands its result back to the list and waits for the robot's "ok". */
    private static void save(DisturbDraletroActivity list, Intent toSet) {
        DisturbSetDraletroActivity set = Robolectric.buildActivity(DisturbSetDraletroActivity.class, toSet).setup().get();
        assertTrue(set.findViewById(R.id.top_bar_save).performClick());
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Cleared before the result is delivered, so the wait matches only the toast this save
        // produces.
        ShadowToast.reset();
        shadowOf(list).receiveResult(toSet, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        waitForToast(list, R.string.submit_success);
        // Laid out again so rows added by this result get view holders.
        SignedIn.layOut(rows(list), 1080, 1920);
    }

    /** Toasts are posted to the main thread. */
    private static void waitForToast(Activity screen, int text) {
        // Polls through SignedIn.waitFor until the latest toast text equals the string resource.
        SignedIn.waitFor(() -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RuglarSetEntity period(int fromHour, int toHour) {
        RuglarSetEntity period = new RuglarSetEntity();
        // Hours become seconds: period(22, 7) gives startTime 79200 and endTime 25200.
        period.startTime = fromHour * 3600L;
        period.endTime = toHour * 3600L;
        // Day indexes 0 through 6, so the period repeats every day.
        period.period = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
        return period;
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.disturb_recycler);
    }

    private static View row(Activity list, int i) {
        // Throws if row i has no holder yet, which is why open() and save() lay the rows out.
        return rows(list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String time(Activity list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.disturb_time)).getText().toString();
    }
}
