package com.jalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.device.UserManager;
import app.res.ResourceIds;

import com.google.gson.JsonObject;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.User;
import com.jalrorel.mvp.model.api.UserApi;
import com.jalrorel.mvp.model.entity.BaseHttpResult;
import com.jalrorel.mvp.ui.activity.DeviceConfigDraletroActivity;
import com.jalrorel.mvp.ui.activity.DeviceInfoDraletroActivity;
import com.jalrorel.mvp.ui.activity.DeviceLogActivity;
import com.jalrorel.mvp.ui.activity.DeviceManagerActivity;
import com.jalrorel.mvp.ui.activity.DeviceToSysWifiActivity;
import com.jalrorel.mvp.ui.activity.LogActivity;
import com.jalrorel.mvp.ui.activity.StartNetDraletroActivity;
import com.jalrorel.mvp.ui.activity.WifiInputDraletroActivity;
import com.jalrorel.mvp.ui.activity.WifiSearchDeviceLogActivity;
import com.jalrorel.mvp.ui.activity.WifiSearchDraletroActivity;
import com.jess.arms.base.App;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Hosts;
import standin.robot.House;
import standin.robot.Robot;
import com.orhanobut.hawk.Hawk;

/**
 * Pairing a new robot over Wi-Fi through the real screens. This test plays Android: it sets the
 * phone's Wi-Fi, scan results, location and the join of the robot's hotspot; the robot, the API
 * and the broker are the stand-ins on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PairRobotTest {

    private static final String PHONE = "13800138013";
    /**
     * HOTSPOT_BSSID is MAC in lower case with colons, and HOTSPOT ends with MAC's last four hex
     * digits; the log test's upload check looks for a file name ending in "_" plus MAC.
     */
    private static final String MAC = "B0C1D2E3F4A5";
    private static final String HOTSPOT = "DRALETRO_N1_F4A5";
    private static final String HOTSPOT_BSSID = "b0:c1:d2:e3:f4:a5";
    private static final String HOME = "home";

    /**
     * Static so that startHosts and stopHosts can reach it; every test in the class shares these
     * hosts and whatever reports they have collected.
     */
    private static Hosts hosts;

    /**
     * Set again in setUpPhone before each test, since each test runs against a fresh application.
     */
    private Application app;
    private WifiManager wifi;
    private ConnectivityManager connectivity;

    /** The hosts start before the app, whose HTTP client reads their setting when it is built. */
    @BeforeClass
    public static void startHosts() throws Exception {
        // The one robot given to the hosts carries MAC, and its serial is "SN" followed by that
        // MAC.
        hosts = Hosts.start(new Robot(MAC, "N1", "v1.0.18", 1018, "SN" + MAC, House.flat()));
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The repositories are pointed at this application's database before logIn stores the
        // signed-in user.
        SignedIn.useThisAppsDatabase();
        logIn();

        // Permission, an enabled GPS provider and a last-known fix are in place before any screen
        // starts; the search screen waits for a location fix before it scans.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix carries the current time rather than zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is connected Wi-Fi, and getActiveNetwork's network is given the Wi-Fi
        // transport and the INTERNET capability.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @Test
    public void pairsANewRobotFromTheRobotListToTheNamedRobotInIt() throws Exception {
        // 2412 MHz is in the 2.4 GHz band; the 5 GHz case is refusesAHomeNetworkOnlyOn5GHz.
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        scanFinds(HOME, 2412);

        // The robot list stays alive through the whole flow, so the last step can look for the new
        // robot's name on it.
        Activity robotList = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        robotList.findViewById(ResourceIds.device_manager_add_device).performClick();
        // next fails unless the click started exactly this activity, so each screen is built from
        // the intent the previous one sent.
        Activity startNet = Robolectric.buildActivity(StartNetDraletroActivity.class, next(StartNetDraletroActivity.class)).setup().get();
        startNet.findViewById(R.id.search_next_btn).performClick();

        // enterHomeWifi yields the intent to the search screen, and pickRobotHotspot turns that
        // into the intent to the config screen.
        Intent config = pickRobotHotspot(enterHomeWifi(next(WifiInputDraletroActivity.class)));
        DeviceConfigDraletroActivity configScreen = Robolectric.buildActivity(DeviceConfigDraletroActivity.class, config).setup().get();

        // Android joins the robot's hotspot that the screen asked for; the robot hands out 192.168.78.x.
        ConnectivityManager.NetworkCallback hotspotRequest = awaitHotspotRequest();
        // The connection info already names the hotspot, with a 192.168.78.x address, when
        // onAvailable arrives, so anything the app reads about the current network matches it.
        joinWifi(HOTSPOT, HOTSPOT_BSSID, "192.168.78.2", 2437);
        hotspotRequest.onAvailable(ShadowNetwork.newInstance(78));
        // The app lets the hotspot go once the robot has its Wi-Fi; the phone is back home.
        settle(() -> !shadowOf(connectivity).getNetworkCallbacks().contains(hotspotRequest));
        // The phone returns to HOME only after the app has unregistered the hotspot request.
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        Intent nameIt = awaitStarted(DeviceInfoDraletroActivity.class);
        // The config screen has finished itself by the time the naming screen has been started.
        assertTrue(configScreen.isFinishing());

        Activity nameScreen = Robolectric.buildActivity(DeviceInfoDraletroActivity.class, nameIt).setup().get();
        ((EditText) nameScreen.findViewById(ResourceIds.add_device_wifi_name_edit)).setText("Kitchen");
        // The naming screen finishes after the save; the list is then expected to show "Kitchen"
        // once the looper has run its update.
        nameScreen.findViewById(ResourceIds.search_next_btn).performClick();
        settle(nameScreen::isFinishing);

        settle(() -> showsText(robotList.getWindow().getDecorView(), "Kitchen"));
        settle(() -> hasReport("1"));
    }

    @Test
    public void refusesAHomeNetworkOnlyOn5GHz() {
        // 5180 MHz is in the 5 GHz band, and the scan lists home5g only on that frequency.
        joinWifi("home5g", "10:20:30:40:50:61", "192.168.1.24", 5180);
        scanFinds("home5g", 5180);

        Activity input = Robolectric.buildActivity(WifiInputDraletroActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.add_device_password_edit)).setText("secret-pass");
        input.findViewById(R.id.search_next_btn).performClick();
        // Runs the work the click posted, so any dialog it opens exists before the check.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(), app.getString(R.string.wifi_cannot_5G)));
        // No screen is started: the click is refused and only the dialog appears.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsTheFailureWhenNoRobotAnswers() {
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        scanFinds(HOME, 2412);
        // Counted first because the hosts are shared across tests, so the final check needs a
        // report added by this test.
        int reports = hosts.api().wifiReports().size();

        Intent config = pickRobotHotspot(enterHomeWifi(new Intent(app, WifiInputDraletroActivity.class)));
        Robolectric.buildActivity(DeviceConfigDraletroActivity.class, config).setup();
        // The request is registered, but onAvailable is never delivered.
        awaitHotspotRequest();
        // The robot's hotspot never comes up: after a minute the screen gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), app.getString(R.string.net_fail)));
        settle(() -> hosts.api().wifiReports().size() > reports && hasReport("0"));
    }

    @Test
    public void joinsTheRobotsHotspotInTheSettingsWhenTheUserChoosesTo() {
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        scanFinds(HOME, 2412);

        Intent toSearch = enterHomeWifi(new Intent(app, WifiInputDraletroActivity.class));
        Activity search = Robolectric.buildActivity(WifiSearchDraletroActivity.class, toSearch).setup().get();
        // The hint leads to the manual path, where the user joins the hotspot in the system
        // settings.
        search.findViewById(R.id.add_device_hint).performClick();
        ActivityController<DeviceToSysWifiActivity> manual =
                Robolectric.buildActivity(DeviceToSysWifiActivity.class, next(DeviceToSysWifiActivity.class)).setup();
        manual.get().findViewById(R.id.search_next_btn).performClick();
        // The manual screen's button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The user joins the robot's hotspot in the settings and comes back.
        joinWifi(HOTSPOT, HOTSPOT_BSSID, "192.168.78.3", 2437);
        // Pausing and resuming stands for coming back from the settings; on resume the screen
        // finds the hotspot in the connection info and starts the config screen with "from" set to
        // "sys".
        manual.pause().resume();
        Intent config = next(DeviceConfigDraletroActivity.class);
        assertEquals("sys", config.getStringExtra("from"));
        Robolectric.buildActivity(DeviceConfigDraletroActivity.class, config).setup();
        // Here the test delivers no network callback; the naming screen must be started all the
        // same.
        awaitStarted(DeviceInfoDraletroActivity.class);
    }

    /** Job 55: the robot's log, pulled over its hotspot from the user centre's log screen and uploaded. */
    @Test
    public void pullsTheRobotsLogOverItsHotspotAndUploadsIt() {
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        scanFinds(HOME, 2412);
        Activity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        log.findViewById(ResourceIds.log_device).performClick();
        Activity search = Robolectric.buildActivity(WifiSearchDeviceLogActivity.class, next(WifiSearchDeviceLogActivity.class)).setup().get();
        TextView nextButton = search.findViewById(R.id.search_next_btn);
        // The button enables only once the scan has found the robot's hotspot.
        settle(nextButton::isEnabled);
        nextButton.performClick();
        Activity pull = Robolectric.buildActivity(DeviceLogActivity.class, next(DeviceLogActivity.class)).setup().get();
        pull.findViewById(R.id.start_tv).performClick();

        // Held in a one-element array because the lambda cannot assign a local; a class name
        // beginning with DeviceLogActivity's name also matches its nested and anonymous classes,
        // and the last match wins.
        ConnectivityManager.NetworkCallback[] request = new ConnectivityManager.NetworkCallback[1];
        settle(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                if (callback.getClass().getName().startsWith(DeviceLogActivity.class.getName())) {
                    request[0] = callback;
                }
            }
            return request[0] != null;
        });
        joinWifi(HOTSPOT, HOTSPOT_BSSID, "192.168.78.2", 2437);
        request[0].onAvailable(ShadowNetwork.newInstance(78));
        // Waits until the content view shows exactly the download-success string.
        settle(() -> pull.getString(R.string.log_download_success).contentEquals(((TextView) pull.findViewById(R.id.content_tv)).getText()));
        joinWifi(HOME, "10:20:30:40:50:60", "192.168.1.23", 2412);
        settle(() -> hosts.api().files("/upload/app/log/").stream().anyMatch(name -> name.endsWith("_" + MAC)));
    }

    /** WifiInputDraletroActivity: the phone's network is filled in; the user adds its password. */
    private Intent enterHomeWifi(Intent toInput) {
        Activity input = Robolectric.buildActivity(WifiInputDraletroActivity.class, toInput).setup().get();
        // The name field is filled from the current connection, so a caller must join HOME first
        // or this assertion fails.
        assertEquals(HOME, ((EditText) input.findViewById(R.id.add_device_wifi_name_edit)).getText().toString());
        ((EditText) input.findViewById(R.id.add_device_password_edit)).setText("home-pass");
        input.findViewById(R.id.search_next_btn).performClick();
        return next(WifiSearchDraletroActivity.class);
    }

    /** WifiSearchDraletroActivity: a location fix, then a scan that finds the robot's hotspot. */
    private Intent pickRobotHotspot(Intent toSearch) {
        Activity search = Robolectric.buildActivity(WifiSearchDraletroActivity.class, toSearch).setup().get();
        TextView nextButton = search.findViewById(R.id.search_next_btn);
        // Waits for the scan to find the hotspot, which is what enables the button.
        settle(nextButton::isEnabled);
        nextButton.performClick();
        return next(DeviceConfigDraletroActivity.class);
    }

    /** The app's own login calls against the API stand-in, then what the login screen keeps. */
    private void logIn() {
        // The app's own Retrofit service is used, so the calls go through the app's HTTP client to
        // the hosts; blockingFirst makes each call run to its answer before the next.
        UserApi api = ((App) app).getAppComponent().repositoryManager().obtainRetrofitService(UserApi.class);
        api.sendCountrySms(ApiConfig.authToken, "86", PHONE).blockingFirst();
        BaseHttpResult<User> login = api.registerCountryUser(ApiConfig.authToken, "86", PHONE, "robolectric", "",
                hosts.api().lastSmsCode("86", PHONE), 1).blockingFirst();
        UserManager.Companion.saveUser(login.getDatas());
        Hawk.put("user_is_login", true);
        // The token is fetched for the new user's uid and stored under "user_token", the key
        // SignedIn.post also sends.
        Hawk.put("user_token", api.getToken(ApiConfig.authToken, login.getDatas().getUid()).blockingFirst().getDatas());
    }

    private void joinWifi(String ssid, String bssid, String ip, int frequency) {
        // A fresh WifiInfo each time, so no field set for an earlier network carries over.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setFrequency(frequency);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    private void scanFinds(String home, int frequency) {
        // Home is secured with WPA2 at -40 dBm and uses the same BSSID as joinWifi's HOME; the
        // hotspot is open, shown only as [ESS], at 2437 MHz and -50 dBm.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(home, "10:20:30:40:50:60", "[WPA2-PSK-CCMP][ESS]", -40, frequency),
                ShadowScanResult.newInstance(HOTSPOT, HOTSPOT_BSSID, "[ESS]", -50, 2437)));
    }

    /** The request DeviceConnector made for the robot's hotspot. */
    private ConnectivityManager.NetworkCallback awaitHotspotRequest() {
        // One-element array because the lambda cannot assign a local; a prefix match on the class
        // name also catches nested and anonymous classes, and the last match wins.
        ConnectivityManager.NetworkCallback[] found = new ConnectivityManager.NetworkCallback[1];
        settle(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                if (callback.getClass().getName().startsWith("app.resources.DeviceConnector")) {
                    found[0] = callback;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private boolean hasReport(String state) {
        for (JsonObject report : hosts.api().wifiReports()) {
            // Matches only a report with both the given wifistate and wifiname equal to HOME.
            if (state.equals(report.get("wifistate").getAsString()) && HOME.equals(report.get("wifiname").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Intent next(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so started activities must be
        // consumed in the order they were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent awaitStarted(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        settle(() -> {
            // Intents for other activities are consumed and dropped while waiting.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the main looper, 100 ms of its clock at a time, while the hosts answer in real time. */
    private static void settle(BooleanSupplier done) {
        // Each round moves the looper clock 100 ms and then sleeps 20 ms, so the clock runs about
        // five times faster than real time: with no work done, the 30 s deadline allows about
        // 1,500 rounds, or about 150 s of looper time.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever is already due at the current clock once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsText(View view, String text) {
        // Depth-first; counts only a TextView whose text equals the whole string and which isShown
        // reports as visible.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
