package com.jalrorel;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.db.repo.BaseRepository;
import app.db.repo.DeviceRepository;
import app.db.repo.UserRepository;
import app.db.repo.WifiRepository;
import app.device.DeviceManager;
import app.device.UserManager;
import app.device.util.DeviceUtils;
import app.res.ResourceIds;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.User;
import com.jalrorel.mvp.ui.activity.DeviceComparator;
import com.jalrorel.mvp.ui.activity.DeviceManagerActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;

import standin.Hosts;
import standin.robot.House;
import standin.robot.Robot;
import com.orhanobut.hawk.Hawk;

/**
 * Test set-up: a phone signed in with an SMS code at the API stand-in, kept in the app the way the
 * login screen keeps it (the user row, "user_is_login", "user_token").
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static User as(Hosts hosts, String mobile) throws IOException {
        // As on a fresh start of the app: no screen of an earlier test in this JVM still hears its events.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String api = hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/";
        post(api + "sendCountrySms", "country", "86", "mobile", mobile);
        JsonObject login = post(api + "registerCountryUser", "country", "86", "mobile", mobile,
                "register_code", hosts.api().lastSmsCode("86", mobile), "mobile_model", "", "mobile_token", "");
        User user = new Gson().fromJson(login.get("datas"), User.class);
        String token = post(api + "getToken", "userUid", user.getUid()).get("datas").getAsString();
        UserManager.Companion.saveUser(user);
        Hawk.put("COUNTRY_CODE", 86);
        Hawk.put("user_is_login", true);
        Hawk.put("user_token", token);
        return user;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The repositories keep the database session of the first app of this JVM; this points them at this one's. */
    public static void useThisAppsDatabase() {
        try {
            Field dao = BaseRepository.class.getDeclaredField("dao");
            dao.setAccessible(true);
            for (Object repository : new Object[] {UserRepository.getInstance(), DeviceRepository.getInstance(), WifiRepository.getInstance()}) {
                dao.set(repository, DeviceUtils.deviceDao);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The robot stand-in kept as a robot of the user's list keeps it (its DEVICE row); the row's id. */
    public static long keepRobot() {
        Device robot = new Device();
        robot.setMac(Hosts.ROBOT_MAC);
        robot.setDeviceType(Hosts.ROBOT_TYPE);
        robot.setVersion("v1.0.18");
        DeviceManager.Companion.saveDevice(robot);
        return DeviceRepository.getInstance().findByMac(Hosts.ROBOT_MAC).getId();
    }

    /** Adds the robot to the signed-in user as a shared one is added (bindDevice), once it is online. */
    public static void bind(Hosts hosts, String mac) throws Exception {
        User user = UserManager.Companion.getUserInfo();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                call(hosts, "bindDevice", "user_uid", user.getUid(), "mobile", user.getMobile(), "device_macaddress", mac);
                return;
            } catch (AssertionError notOnlineYet) {
                assertTrue("robot " + mac + " not online", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    /** Runs what the main looper holds, then measures and lays the view out at this size. */
    public static void layOut(View view, int width, int height) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The robot list's card of the robot with this MAC, scrolled to; the list shows the robots in DeviceComparator's order. */
    public static View card(DeviceManagerActivity list, String mac) {
        ViewPager2 pager = list.findViewById(ResourceIds.vp_manager);
        RecyclerView.ViewHolder holder = null;
        // Heartbeats redraw the list meanwhile: the order is read again on each try.
        for (int tries = 0; holder == null && tries < 20; tries++) {
            idleFor(tries * 10);
            List<Device> shown = DeviceManager.Companion.getAllDevices();
            shown.sort(DeviceComparator.INSTANCE);
            int i = 0;
            while (!mac.equals(shown.get(i).getMac())) {
                i++;
            }
            pager.setCurrentItem(i, false);
            layOut(pager, 1080, 1920);
            holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(i);
        }
        return holder.itemView;
    }

    /** Another robot of the house (an N2), on the broker only; not started yet. */
    public static Robot otherRobot(Hosts hosts, String mac) {
        return new Robot(mac, "N2", "v1.0.18", 1018, "SN" + mac, House.flat()).provisioned("home")
                .cloud(hosts.api().url()).broker(hosts.broker().host(), hosts.broker().port()).lanHost("127.0.0.2");
    }

    /** Runs the main looper with its clock going along with real time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause();
        }
    }

    /** Like waitFor, with the main looper's clock going along with real time (for screens' timers). */
    public static void waitUntil(int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the API stand-in as the signed-in app does; the call must succeed. */
    public static JsonObject call(Hosts hosts, String method, String... fields) throws IOException {
        return post(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method, fields);
    }

    private static JsonObject post(String url, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(url).header("DraletroToken", (String) Hawk.get("user_token", "")).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
            assertTrue(url + " " + json, json.get("code").getAsInt() == 1);
            return json;
        }
    }
}
