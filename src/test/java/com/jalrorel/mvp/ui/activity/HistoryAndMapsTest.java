/*
 * Tests cleaning history and saved maps end to end. The hosts run a provisioned robot in a flat
 * house, and the robot is bound once per class. Each clean is started and stopped by sending the
 * app's own MQTT commands. Results are checked on screen and also straight through the API with
 * okhttp, using the signed-in user's token from preferences. The history test runs two cleans and
 * follows the newest record into its detail screen. The map test runs four cleans, then checks
 * save times, the three-in-use limit, turning a map off, restoring one to the robot and renaming
 * it.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.mqtt.MessageListener;
import app.mqtt2.CommandEncoder;
import app.mqtt2.MqttSocketManager;
import app.storage.prefs.PreferenceStore;

import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.mvp.model.entity.CleanHistoryEntity;
import com.jalrorel.mvp.model.entity.DeviceMap;
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView;

import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import standin.robot.House;
import standin.robot.Robot;

/**
 * Jobs 42 and 46: cleaning history (SweepRecordDraletroActivity → CleanHistoryDetailDraletroActivity)
 * and saved maps (DeviceMapActivity → DeviceMapDetailActivity). The robot stand-in leaves a record
 * (and, with map collection on, a saved map) in the API stand-in each time a clean is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndMapsTest {

    private static final String MAC = Hosts.ROBOT_MAC;
    private static final String MOBILE = "13800018001";

    private static Hosts hosts;
    /**
     * Static, so only the first test's setup binds the robot; later tests sign in again and skip
     * the bind.
     */
    private static boolean bound;
    private long deviceId;

    /** Before the first app starts, so that its HTTP client is pointed at the API stand-in. */
    @BeforeClass
    public static void startHosts() throws Exception {
        // The robot carries version v1.0.18, code 1018 and a serial built from its MAC.
        hosts = Hosts.start(new Robot(MAC, Hosts.ROBOT_TYPE, "v1.0.18", 1018, "SN" + MAC, House.flat())
                .provisioned("home").timing(10, 1.0));
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithTheRobot() throws Exception {
        SignedIn.useThisAppsDatabase();
        SignedIn.as(hosts, MOBILE);
        if (!bound) {
            SignedIn.bind(hosts, MAC);
            bound = true;
        }
        // The returned id goes into every screen's extra_device_id.
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        MqttSocketManager.INSTANCE.connectMqttDefault(MAC);
        SignedIn.waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
        // Storage is granted up front, so no screen stops to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopAll() {
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void historyShowsTotalsAndRecordsAndARunsMap() throws Exception {
        // Records already on the server are counted first, so each clean waits for one more than
        // the total before it.
        int before = histories();
        clean(before + 1);
        clean(before + 2);
        // For example, with 3 older records the cleans wait for 4 and then 5, and the list must
        // show 5 runs.
        int runs = before + 2;
        JsonObject totals = api("getDeviceCleanMopDatas", "device_macaddress", MAC).getAsJsonObject("datas");
        // The count shown on screen is the sum of the clean and mop totals, compared as text.
        String times = String.valueOf(totals.get("device_datas_cleantotaltimes").getAsInt()
                + totals.get("device_datas_moptotaltimes").getAsInt());

        SweepRecordDraletroActivity record = Robolectric.buildActivity(SweepRecordDraletroActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup().get();
        RecyclerView list = record.findViewById(R.id.recycler);
        // The records of the page, then the end-of-list marker of a short page; the totals count every run.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == runs + 1);
        SignedIn.waitFor(() -> times.equals(text(record, R.id.history_count)));
        // A layout is needed before findViewHolderForAdapterPosition can return row 0.
        SignedIn.layOut(list, 1080, 1920);
        // Row 0 is the newest record; its click starts the detail screen, whose intent is taken
        // from the shadow and launched by hand.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());

        Intent toDetail = shadowOf(record).getNextStartedActivity();
        CleanHistoryEntity newest = (CleanHistoryEntity) toDetail.getSerializableExtra("data");
        assertTrue(newest.getDevice_history_file_path().startsWith("/history/" + MAC + "/"));
        CleanHistoryDetailDraletroActivity detail =
                Robolectric.buildActivity(CleanHistoryDetailDraletroActivity.class, toDetail).setup().get();
        RobotMapSufaceView map = detail.findViewById(R.id.map_view);
        SignedIn.waitFor(() -> map.getMap() != null);
        // The run stopped by the app is shown as an abnormal end.
        assertEquals(detail.getString(R.string.sweep_end_un_normal), text(detail, R.id.end_text));
    }

    @Test
    public void savedMapsAreListedLimitedToThreeInUseRenamedAndRestored() throws Exception {
        // Sent before any clean; the list below then expects one saved map for each of the four
        // cleans.
        MqttSocketManager.INSTANCE.sendMessage(CommandEncoder.instance.encodeWithContent(new int[] {1707}, MAC, 1), MAC);
        for (int i = 1; i <= 4; i++) {
            clean(i);
        }

        DeviceMapActivity maps = Robolectric.buildActivity(DeviceMapActivity.class,
                new Intent().putExtra("extra_device_id", deviceId)).setup().get();
        RecyclerView list = maps.findViewById(R.id.recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 4);
        SignedIn.layOut(list, 1080, 1920);
        // Saved minutes ago, today: each row shows its time of day.
        String[] shown = ((TextView) row(list, 0).findViewById(R.id.item_setting_value)).getText().toString().split(":");
        // Minutes between now and the shown HH:mm, wrapped into one day with floorMod so that a
        // save just before midnight still passes: shown 23:58 at 00:01 gives floorMod(1 − 1438,
        // 1440) = 3.
        int minutesAgo = Math.floorMod(LocalTime.now().getHour() * 60 + LocalTime.now().getMinute()
                - Integer.parseInt(shown[0]) * 60 - Integer.parseInt(shown[1]), 24 * 60);
        assertTrue(String.join(":", shown), minutesAgo <= 5);

        // Three are in use already: turning on the fourth is refused and nothing changes on the server.
        int unused = -1;
        // Keeps the last unchecked row; the assert below needs one, since only three of the four
        // may be in use.
        for (int i = 0; i < 4; i++) {
            if (!((android.widget.CheckBox) row(list, i).findViewById(R.id.checkbox)).isChecked()) {
                unused = i;
            }
        }
        assertTrue(unused >= 0);
        // Cleared so the wait sees a toast from this click and not an older one.
        ShadowToast.reset();
        row(list, unused).findViewById(R.id.checkbox).performClick();
        SignedIn.waitFor(() -> maps.getString(R.string.maps_full).equals(ShadowToast.getTextOfLatestToast()));
        // The server still reports three maps whose maps_status is 1.
        assertEquals(3, inUse());

        // Turning one off is sent.
        int used = unused == 0 ? 1 : 0;
        row(list, used).findViewById(R.id.checkbox).performClick();
        SignedIn.waitFor(() -> inUse() == 2);

        // The detail screen draws the map, renames it and restores it to the robot (1704).
        assertTrue(row(list, used).performClick());
        Intent toDetail = shadowOf(maps).getNextStartedActivity();
        DeviceMap saved = (DeviceMap) toDetail.getSerializableExtra("data");
        DeviceMapDetailActivity detail = Robolectric.buildActivity(DeviceMapDetailActivity.class, toDetail).setup().get();
        RobotMapSufaceView map = detail.findViewById(R.id.map_view);
        SignedIn.waitFor(() -> map.getMap() != null);

        List<String> heard = new CopyOnWriteArrayList<>();
        // Records every command reply for this MAC as type:text, so the wait below can look for
        // the restore's answer; map, byte and code callbacks are ignored.
        MqttSocketManager.INSTANCE.bindListeners(MAC, null, new MessageListener() {
            @Override
            public void onCommand(int type, String cmd) {
                heard.add(type + ":" + cmd);
            }

            @Override
            public void onMapMessage(MapEntity entity) {
            }

            @Override
            public void onBytes(byte[] bytes) {
            }

            @Override
            public void onCode(int type) {
            }
        });
        assertTrue(detail.findViewById(R.id.reset_map).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("1704:") && h.contains("ok")));

        // Renames through the presenter directly, then reads the name back from the server's map
        // list by maps_id.
        detail.getPresenter().submitStatus(String.valueOf(saved.getMaps_id()), "Living room", "");
        SignedIn.waitFor(() -> "Living room".equals(savedMap(saved.getMaps_id()).get("maps_name").getAsString()));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts a clean through the app's link, lets the robot work a little and stops it. */
    private void clean(int records) throws Exception {
        // Uses the app's encoder and link, so the robot gets the commands as the app sends them;
        // the 600 ms sleep gives it time to work before the stop.
        MqttSocketManager.INSTANCE.sendMessage(CommandEncoder.instance.encode(new int[] {1020}, MAC), MAC);
        Thread.sleep(600);
        MqttSocketManager.INSTANCE.sendMessage(CommandEncoder.instance.encode(new int[] {1080}, MAC), MAC);
        // records is the total history count to wait for, not the number of this clean.
        SignedIn.waitFor(() -> histories() >= records);
    }

    private int histories() {
        try {
            // Counts the entries on page 1 of the history, which is what every clean waits on.
            return api("getDeviceCleanHistory", "device_macaddress", MAC, "pageNum", "1").getAsJsonArray("datas").size();
        } catch (Exception e) {
            // Checked exceptions become AssertionError so the helper can run inside waitFor
            // lambdas.
            throw new AssertionError(e);
        }
    }

    private int inUse() {
        int n = 0;
        for (Object m : maps()) {
            // A map counts as in use when maps_status is the string 1.
            n += "1".equals(((JsonObject) m).get("maps_status").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private JsonObject savedMap(long id) {
        for (Object m : maps()) {
            if (((JsonObject) m).get("maps_id").getAsLong() == id) {
                return (JsonObject) m;
            }
        }
        throw new AssertionError("no map " + id);
    }

    private JsonArray maps() {
        try {
            return api("getDeviceMaps", "device_macaddress", MAC).getAsJsonArray("datas");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int i) {
        // Lays the list out before each lookup, since a view holder exists only for a row that has
        // been laid out.
        SignedIn.layOut(list, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private JsonObject api(String method, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // fields must come in name, value pairs.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The path embeds ApiConfig.authToken, and the header carries the signed-in user's token
        // from preferences, or an empty string when none is stored.
        Request request = new Request.Builder().url(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method)
                .header("DraletroToken", PreferenceStore.get("user_token", "")).post(form.build()).build();
        // try-with-resources closes the response once its body has been parsed.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
