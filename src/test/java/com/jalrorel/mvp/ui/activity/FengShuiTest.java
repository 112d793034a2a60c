/*
 * Scores a cleaned map in the feng-shui screen against Hosts. Before each test a new user keeps
 * the robot, and a generated cleaning record is published at MAP_PATH. openWithMap answers the map
 * picker with that path and waits until the map view has loaded it. place() puts palette icons on
 * the map through the touch view, and submit() reads the score from FortuneResultFragment. Hawk is
 * checked for the chosen path and the placed icons under keys ending in the device id. A local
 * waitFor polls the main looper with a 15 s limit.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.mqtt2.MqttSocketManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.mvp.model.entity.DivinationMapData;
import com.jalrorel.mvp.ui.widget.DivinationMapView;
import com.jalrorel.mvp.ui.widget.SingleTouchView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import net.jpountz.lz4.LZ4Factory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import com.orhanobut.hawk.Hawk;

/**
 * Job 52: the feng-shui score of a cleaned map. The map is chosen the way SelectMapActivity answers
 * (the record's file path as "url"), icons are placed through the palette and the touch view, and
 * the score is shown in FortuneResultFragment, from where its picture is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class FengShuiTest {

    /**
     * The record's path is built from the robot's MAC, so it belongs to the robot the user keeps.
     */
    private static final String MAP_PATH = "/history/" + Hosts.ROBOT_MAC + "/1.json";
    /**
     * Gives each test its own user; run 1 signs in as "13800052001".
     */
    private static int run;

    private static Hosts hosts;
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
    public void signInWithACleanedMap() throws Exception {
        SignedIn.as(hosts, String.format("138000520%02d", ++run));
        deviceId = SignedIn.keepRobot();
        // Publishes a 40 by 30 floor ringed by wall as the robot's cleaning record.
        hosts.api().publishFile(MAP_PATH, cleanRecord(40, 30));
        // The map file is saved to storage, which the user allows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetLinks() {
        // Resets the shared socket manager so the next test starts from a ready state.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void aChosenMapIsScoredAndKeptPerRobot() throws Exception {
        DivinationActivity screen = openWithMap();
        // The chosen map is kept under "divi_url" plus the device id, so each robot keeps its own.
        assertEquals(MAP_PATH, Hawk.get("divi_url" + deviceId, ""));

        place(screen, 1); // plant
        // A slow pan from the plant and back moves the map and leaves the plant on it.
        SingleTouchView touch = screen.findViewById(R.id.touch_view);
        // The touch view's center point is where a newly placed icon shows, so the drag starts on
        // the plant.
        float x = touch.getCenterPoint().x, y = touch.getCenterPoint().y;
        DivinationMapView map = screen.findViewById(R.id.map_view);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            // dx climbs 10, 20 ... 100 by step 10, then falls back to 0 at step 20, so the pointer
            // ends where it began after 16 ms steps.
            float dx = 10 * (step <= 10 ? step : 20 - step);
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 16, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        // Released 400 ms after the press, at the starting point.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y, 0));
        // The pan neither added nor removed an icon.
        assertEquals(1, map.getDivinations().size());
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        int score = submit(screen);
        // 90, one for the map's shape (40 x 30), one for the plant, one for the ticked box.
        assertEquals(93, score);

        // Shared to a WeChat chat: the picture goes as a content URI that the other app may read.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.ui.dialog.FortuneResultFragment) {
                assertTrue(f.requireView().findViewById(R.id.share_wx).performClick());
            }
        }
        Intent share = shadowOf(screen).getNextStartedActivity();
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.getContentResolver().openInputStream(picture)) {
            assertTrue(in.read() >= 0);
        }

        // Finishing the screen stores its map data in Hawk under "divi_map" plus the device id,
        // which is read just below.
        screen.finish();
        DivinationMapData kept = Hawk.get("divi_map" + deviceId, new DivinationMapData());
        assertEquals(1, kept.getListDivination().size());
        // The plant, palette item 1, is kept with id type 2.
        assertEquals(2, kept.getListDivination().get(0).getIdType());
    }

    @Test
    public void theScoreStaysBetween90And100() {
        DivinationActivity screen = openWithMap();
        // Places palette items 0 to 5, one of each.
        for (int item = 0; item < 6; item++) {
            place(screen, item);
        }
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb2)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb3)).setChecked(true);
        int score = submit(screen);
        // Even with six icons and all three boxes ticked, the score must stay inside 90 to 100.
        assertTrue("score " + score, score >= 90 && score <= 100);
    }

    @Test
    public void nothingIsScoredWithoutAMap() {
        DivinationActivity screen = Robolectric.buildActivity(DivinationActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup().get();
        // With no map chosen, submit shows the no_map toast instead of a score.
        assertTrue(screen.findViewById(R.id.submit).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.no_map), ShadowToast.getTextOfLatestToast());
    }

    private DivinationActivity openWithMap() {
        DivinationActivity screen = Robolectric.buildActivity(DivinationActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup().get();
        assertTrue(screen.findViewById(R.id.select_map).performClick());
        Intent toSelect = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Confirms the select button opens SelectMapActivity before answering it the way that
        // screen does.
        assertEquals(SelectMapActivity.class.getName(), toSelect.getComponent().getClassName());
        shadowOf(screen).receiveResult(toSelect, Activity.RESULT_OK, new Intent().putExtra("url", MAP_PATH));
        DivinationMapView map = screen.findViewById(R.id.map_view);
        // The map loads from the published file in the background, so the test polls until it is
        // shown.
        waitFor(map::hasMap);
        return screen;
    }

    /** Picks a palette item and taps the icon where the touch view shows it, which puts it on the map. */
    private static void place(DivinationActivity screen, int item) {
        RecyclerView palette = screen.findViewById(R.id.recycler);
        DivinationMapView map = screen.findViewById(R.id.map_view);
        int before = map.getDivinations().size();
        // Scrolling binds the item's holder only on a later layout pass, so the test waits for it.
        palette.scrollToPosition(item);
        waitFor(() -> palette.findViewHolderForAdapterPosition(item) != null);
        assertTrue(palette.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.image).performClick());
        SingleTouchView touch = screen.findViewById(R.id.touch_view);
        float x = touch.getCenterPoint().x, y = touch.getCenterPoint().y;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms tap at the center, with no movement between press and release.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(before + 1, map.getDivinations().size());
    }

    private static int submit(DivinationActivity screen) {
        assertTrue(screen.findViewById(R.id.submit).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment result = null;
        // Keeps the last FortuneResultFragment found, if there is more than one.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.ui.dialog.FortuneResultFragment) {
                result = f;
            }
        }
        assertNotNull(result);
        String text = ((TextView) result.requireView().findViewById(R.id.score)).getText().toString();
        // Drops every non-digit, so text around the number still parses; "Score: 93" gives 93.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    /** A cleaning record in the shape the robot uploads: a floor of w x h cells inside a wall. */
    private static byte[] cleanRecord(int w, int h) {
        byte[] cells = new byte[w * h];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                // Edge cells are wall (-1) and the rest floor (0); for 40 by 30 that is 136 wall
                // and 1064 floor cells.
                cells[r * w + c] = (r == 0 || c == 0 || r == h - 1 || c == w - 1) ? (byte) -1 : (byte) 0;
            }
        }
        // The cells are LZ4-compressed and then Base64-encoded, and the lengths of both go into
        // the record.
        byte[] packed = LZ4Factory.fastestInstance().fastCompressor().compress(cells);
        String base64 = Base64.getEncoder().encodeToString(packed);
        // The true flag makes fastjson keep insertion order, so keys are written in the order they
        // are put.
        JSONObject data = new JSONObject(true);
        data.put("map", base64);
        data.put("width", w);
        data.put("height", h);
        data.put("resolution", 0.05);
        data.put("x_min", 0);
        data.put("y_min", 0);
        data.put("lz4_len", packed.length);
        data.put("base64_len", base64.length());
        data.put("chargeHandleState", "find");
        data.put("chargeHandlePhi", 0);
        data.put("chargeHandlePos", new JSONArray(Arrays.asList(100, 100)));
        data.put("area", new JSONArray());
        data.put("posArray", new JSONArray());
        // The map data is wrapped in an outer object whose infoType is 1.
        JSONObject detail = new JSONObject(true);
        detail.put("infoType", 1);
        detail.put("data", data);
        return detail.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails after 15 s of real time.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the main looper's clock 100 ms each round so delayed posts run, then sleeps 30
            // ms of real time so background threads can proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
