/*
 * Robolectric tests of the app start, the four intro pages, the advert, the home screen's links
 * and its feed of robot errors, all against one Hosts instance started for the whole class. Each
 * test signs in through SignedIn with a mobile number of its own, so the accounts on the shared
 * server stay apart. Screens are reached the way the app reaches them: startFromLauncher lets the
 * launcher's countdown run out and hands the started intent to the next Robolectric.buildActivity.
 * Server-side changes such as binding a robot or a robot reporting an error are made between
 * stopping and resuming home, and the tests then check that home refreshes. feed lays out the home
 * list so it binds rows, then reads back their texts.
 */
package com.jalrorel;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.repo.DeviceRepository;
import app.res.ResourceIds;

import com.jalrorel.mvp.ui.activity.AdvertisementActivity;
import com.jalrorel.mvp.ui.activity.CaptureDraletroActivity;
import com.jalrorel.mvp.ui.activity.DeviceManagerActivity;
import com.jalrorel.mvp.ui.activity.NewMainDraletroActivity;
import com.jalrorel.mvp.ui.activity.SplashActivity;
import com.jalrorel.mvp.ui.activity.StartDraletroActivity;
import com.jalrorel.mvp.ui.activity.StartNetDraletroActivity;
import com.jalrorel.mvp.ui.activity.UserSetDraletroActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.Hosts;
import standin.robot.Robot;
import com.orhanobut.hawk.Hawk;

/** Jobs 1–3, 13, 14: the start, the intro pages, the advert, the home screen and its feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Test
    public void loggedInStartShowsTheRobotOnHomeAndOpensEachLink() throws Exception {
        signInWithRobot("13700000001");
        // With the first-run flag cleared, the launcher goes straight to home rather than to the
        // intro pages.
        Hawk.put("user_is_first", false);
        NewMainDraletroActivity home = Robolectric.buildActivity(NewMainDraletroActivity.class, startFromLauncher(NewMainDraletroActivity.class)).setup().get();
        waitFor(() -> home.findViewById(ResourceIds.home_device_layout).getVisibility() == View.VISIBLE);
        // The home card's name ends with the bound robot's MAC.
        assertTrue(((TextView) home.findViewById(ResourceIds.home_device_name)).getText().toString().endsWith(Hosts.ROBOT_MAC));

        // Each assertOpens consumes the next started intent, so the three checks see their own
        // clicks in order.
        assertOpens(home, ResourceIds.home_left_top_head, UserSetDraletroActivity.class);
        assertOpens(home, ResourceIds.home_device_layout, DeviceManagerActivity.class);
        assertOpens(home, ResourceIds.home_right_add_device, StartNetDraletroActivity.class);
        // A fresh install: the scan asks for the camera (and storage), which the user allows.
        home.findViewById(ResourceIds.home_right_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Grants the permissions exactly as asked, then reports the result by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int[] is all zeros, and zero is PERMISSION_GRANTED, so every asked permission
        // counts as granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The scanner is started for a result, so it is read from the for-result queue.
        assertEquals(CaptureDraletroActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void firstLoggedInStartShowsTheFourIntroPagesThenHome() throws Exception {
        // Only signed in: user_is_first is never set, so the launcher sends this account to the
        // intro pages.
        SignedIn.as(hosts, "13700000002");
        SplashActivity pages = Robolectric.buildActivity(SplashActivity.class, startFromLauncher(SplashActivity.class)).setup().get();
        ViewPager pager = pages.findViewById(R.id.vp_splash);
        for (int page = 0; page < 4; page++) {
            // Lets each click's page change be applied before the current page is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView().findViewById(ResourceIds.bg_splash).performClick();
        }
        assertEquals(NewMainDraletroActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        // After the last page the flag is stored as false, read here with true as the default.
        assertEquals(false, Hawk.get("user_is_first", true));
    }

    @Test
    public void advertPublishedAtTheServerShowsOnTheStartAfterHomeForItsCountdown() throws Exception {
        SignedIn.as(hosts, "13700000003");
        Hawk.put("user_is_first", false);
        // Publishes an advert with a three-second countdown; the first argument is left null.
        hosts.api().publishAdvert(null, "Spring sale", new byte[] {1, 2, 3}, 3);
        // Visiting home once makes the app fetch the advert and save it.
        Robolectric.buildActivity(NewMainDraletroActivity.class).setup();
        // The saved advert record includes the downloaded file's path, so "absolutePath" shows the
        // download is done.
        waitFor(() -> Hawk.get("advertisement_message", "").contains("absolutePath"));

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, startFromLauncher(AdvertisementActivity.class)).setup().get();
        // The countdown label starts at the published 3.
        assertEquals("3", ((TextView) ad.findViewById(R.id.tv_Num)).getText().toString());
        // Three seconds of main-looper time run the countdown out, after which the advert hands
        // over to home.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(NewMainDraletroActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorTheRobotRaisedSinceTheLastVisitAppearsInTheFeed() throws Exception {
        signInWithRobot("13700000004");
        NewMainDraletroActivity first = Robolectric.buildActivity(NewMainDraletroActivity.class).setup().get();
        waitFor(() -> first.findViewById(ResourceIds.home_device_layout).getVisibility() == View.VISIBLE);
        String needCharge = first.getString(R.string.need_charge);
        // Before the robot reports anything, the charge message is not in the feed.
        assertTrue(!feed(first).contains(needCharge));
        first.finish();

        // The event time is sent in whole seconds; sleeping 1 100 ms puts it at least one second
        // after the first visit, e.g. a visit at second 1000 and an event stamped 1001.
        Thread.sleep(1100);
        // Type 1700 with code 2 is the report the test expects to show as the need_charge text.
        robotReports("{\"mac\":\"" + Hosts.ROBOT_MAC + "\",\"type\":\"1700\",\"code\":\"2\",\"time\":" + System.currentTimeMillis() / 1000 + "}");
        NewMainDraletroActivity again = Robolectric.buildActivity(NewMainDraletroActivity.class).setup().get();
        waitFor(() -> feed(again).contains(needCharge));
    }

    @Test
    public void robotPairedFromHomeShowsWhenHomeComesBack() throws Exception {
        SignedIn.as(hosts, "13700000005");
        ActivityController<NewMainDraletroActivity> controller = Robolectric.buildActivity(NewMainDraletroActivity.class).setup();
        NewMainDraletroActivity home = controller.get();
        // With no robot bound, the feed shows the no-device text.
        waitFor(() -> feed(home).contains(home.getString(R.string.home_no_device_text)));
        assertOpens(home, ResourceIds.home_right_add_device, StartNetDraletroActivity.class);
        // Home goes to the background the way it does when the pairing screen opens.
        controller.pause().stop();
        // The pairing ends with the robot bound to the account, then goes back to home.
        SignedIn.bind(hosts, Hosts.ROBOT_MAC);
        // On return home queries the account again and must show the robot bound meanwhile.
        controller.restart().resume();
        waitFor(() -> home.findViewById(ResourceIds.home_device_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) home.findViewById(ResourceIds.home_device_name)).getText().toString().endsWith(Hosts.ROBOT_MAC));
        // The no-device text must leave the feed once the robot shows.
        assertTrue(!feed(home).contains(home.getString(R.string.home_no_device_text)));
    }

    @Test
    public void robotShownOnlineStaysOnlineWhenHomeComesBack() throws Exception {
        String other = "B0B1C2D3E499";
        // A second robot is started now, before sign-in, so it is running when it is bound later;
        // it is stopped in finally.
        Robot robotB = SignedIn.otherRobot(hosts, other).start();
        try {
            signInWithRobot("13700000006");
            ActivityController<NewMainDraletroActivity> controller = Robolectric.buildActivity(NewMainDraletroActivity.class).setup();
            NewMainDraletroActivity home = controller.get();
            TextView status = home.findViewById(R.id.home_device_status);
            String online = home.getString(R.string.item_status_online);
            // Reaching online can take longer than the usual wait, so up to 30 s is allowed.
            SignedIn.waitUntil(30, () -> online.contentEquals(status.getText()));
            controller.pause().stop();
            // A second robot is added meanwhile; home's query shows it and keeps the first one's state.
            SignedIn.bind(hosts, other);
            controller.restart().resume();
            // Waits for home's new query to store the second robot, then checks the first robot's
            // status was not reset.
            waitFor(() -> DeviceRepository.getInstance().findByMac(other) != null);
            assertEquals(online, status.getText().toString());
            DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            // The device list must agree with home on the first robot's status.
            TextView onList = SignedIn.card(list, Hosts.ROBOT_MAC).findViewById(R.id.item_device_manager_device_status);
            assertEquals(online, onList.getText().toString());
        } finally {
            robotB.stop();
        }
    }

    private static void signInWithRobot(String mobile) throws Exception {
        SignedIn.as(hosts, mobile);
        SignedIn.bind(hosts, Hosts.ROBOT_MAC);
    }

    /** The launcher's screen, its countdown run out; returns where it goes. */
    private static Intent startFromLauncher(Class<? extends Activity> expected) {
        Activity start = Robolectric.buildActivity(StartDraletroActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertOpens(Activity home, int id, Class<? extends Activity> screen) {
        home.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The texts the feed shows. */
    private static String feed(NewMainDraletroActivity home) {
        // Rows are only bound once the list is measured and laid out; 1080×1920 exact gives room
        // for the visible rows.
        RecyclerView list = home.findViewById(ResourceIds.home_rv);
        // Runs pending posts first, so data already delivered is in the adapter before layout.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(list, texts);
        return texts.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by a newline; other views are
     * only descended into.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void robotReports(String event) throws Exception {
        // Posts a robot event to the API that Hosts serves, as the robot would.
        HttpURLConnection connection = (HttpURLConnection) new URL(hosts.api().url() + "/robot/event").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(event.getBytes(StandardCharsets.UTF_8));
        }
        // The server's JSON reply must contain "code":1 for the event to count as accepted.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
    }
}
