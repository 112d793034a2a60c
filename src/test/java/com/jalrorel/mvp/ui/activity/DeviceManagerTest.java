/*
 * Robolectric tests of the robot list screen, DeviceManagerActivity, run against local hosts that
 * start once for the class and serve both the API and the broker. Before each test a new robot B
 * starts, the app signs in under a new mobile number, and robots A and B are bound to that
 * account. Each test opens the list, taps views on a robot's card (found through SignedIn.card by
 * MAC), and checks three places: the card, the local DeviceRepository and PreferenceStore, and the
 * server through api. After each test robot B stops and MqttSocketManager is reset, so no broker
 * link carries over to the next test.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.db.repo.DeviceRepository;
import app.device.DeviceManager;
import app.device.util.AesCrypto;
import app.mqtt2.MqttSocketManager;
import app.res.ResourceIds;
import app.storage.prefs.PreferenceStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.Device;

import java.io.File;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import standin.robot.Robot;

/**
 * Jobs 21–25: the robot list with each robot's online state, and its card actions (set default,
 * rename, remove, share by QR code). Robot A is the stand-in on the LAN; robot B is reachable only
 * through the broker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceManagerTest {

    /**
     * A's MAC is fixed by Hosts and is the same for every test; only B's MAC and the mobile number
     * change from one test to the next.
     */
    private static final String A = Hosts.ROBOT_MAC;
    /**
     * Started once in startHosts and shared by every test in the class; api reads its API address.
     */
    private static Hosts hosts;
    /**
     * JUnit makes a new instance for each test, so the counter must be static to keep counting.
     * Its value makes each test's MAC and mobile number unique while the hosts keep state across
     * tests.
     */
    private static int run;

    /**
     * The MAC of robot B for the current test, which also keys its card and its repository row.
     */
    private String b;
    private Robot robotB;
    /**
     * The number signed in for this test; queryOnServer asks the server for the devices bound to
     * it.
     */
    private String mobile;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithTwoRobots() throws Exception {
        run++;
        // %02d pads the counter to two digits: when run is 3, b is "B0B1C2D3E403" and mobile is
        // "13800001203".
        b = String.format("B0B1C2D3E4%02d", run);
        // B is started before it is bound, and it stays running until stopRobotB.
        robotB = SignedIn.otherRobot(hosts, b).start();
        mobile = String.format("138000012%02d", run);
        // Signing in comes before both binds, because the binds attach to the account that is
        // signed in.
        SignedIn.as(hosts, mobile);
        SignedIn.bind(hosts, A);
        SignedIn.bind(hosts, b);
    }

    @After
    public void stopRobotB() {
        robotB.stop();
        // reset is followed by setReady(true), the same pair that DeviceSweepTest calls before and
        // after each of its tests.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void listShowsEachRobotWithItsOnlineKind() {
        DeviceManagerActivity list = open();
        // A answers the app's UDP discovery on the LAN; B is only on the broker, which the list
        // joins: B's heartbeat there shows it online by cloud.
        SignedIn.waitUntil(15, () -> status(list, A).getCurrentTextColor() == list.getColor(R.color.status_online_wifi));
        // The waitUntil above checks only the colour, so the text is asserted on its own here.
        assertEquals(list.getString(R.string.item_status_online), status(list, A).getText().toString());
        // With no nickname set, the card name is a type prefix followed by the MAC.
        assertEquals("DRALETRO_N1_" + A, name(list, A));
        SignedIn.waitUntil(30, () -> status(list, b).getCurrentTextColor() == list.getColor(R.color.status_online));
        assertEquals(list.getString(R.string.item_status_online), status(list, b).getText().toString());
        assertEquals("DRALETRO_N2_" + b, name(list, b));
        // With nothing changed, A's card has the default label and B's does not; the set-default
        // test depends on this.
        assertEquals(list.getString(R.string.default_device), button(list, A).getText().toString());
        // Clean, history and feng shui; manual drive is offered only on a OnePlus phone.
        assertEquals(3, functions(list, A).getChildCount());
    }

    @Test
    public void cardFunctionsOpenTheirScreensAndCleaningNeedsTheRobotOnline() {
        // This test sets the manufacturer, so A's card lists four functions instead of the three
        // that the first test counts.
        ShadowBuild.setManufacturer("OnePlus");
        DeviceManagerActivity list = open();
        SignedIn.waitUntil(15, () -> status(list, A).getCurrentTextColor() == list.getColor(R.color.status_online_wifi));
        RecyclerView functions = functions(list, A);
        assertEquals(4, functions.getChildCount());
        // assertOpens also checks that the intent carries A's id, so it is used only with A's
        // card.
        assertOpens(list, functions.getChildAt(0), DeviceSweepDraletroActivity.class);
        assertOpens(list, functions(list, A).getChildAt(1), SweepRecordDraletroActivity.class);
        assertOpens(list, functions(list, A).getChildAt(2), DivinationActivity.class);
        assertOpens(list, functions(list, A).getChildAt(3), NewDevicePhotoDraletroActivity.class);

        // B's online state is never awaited in this test. Its first function (clean) starts no
        // screen and shows the offline toast instead.
        assertTrue(functions(list, b).getChildAt(0).performClick());
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.device_offline_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setDefaultAsksFirstThenMovesTheDefaultAndJoinsTheBroker() throws Exception {
        DeviceManagerActivity list = open();
        assertTrue(button(list, b).performClick());
        // Cancel is tested first. idle() then runs any work posted to the main looper, so a change
        // made on cancel would be visible before the assert.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick());
        idle();
        assertEquals(idOf(A), (long) PreferenceStore.get("default_device_id", -1L));

        assertTrue(button(list, b).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        // After confirming, the default moves on the device (the preference holds B's row id), in
        // both repository rows ("1" for B, "0" for A) and on the server.
        SignedIn.waitUntil(10, () -> PreferenceStore.get("default_device_id", -1L) == idOf(b));
        assertEquals("1", DeviceRepository.getInstance().findByMac(b).getDefaultDevice());
        assertEquals("0", DeviceRepository.getInstance().findByMac(A).getDefaultDevice());
        assertEquals("1", onServer(b).get("defaultdevice").getAsString());
        assertEquals(list.getString(R.string.default_device), button(list, b).getText().toString());
    }

    @Test
    public void renameSavesTheNickOnTheServerAndShowsIt() throws Exception {
        DeviceManagerActivity list = open();
        assertTrue(SignedIn.card(list, b).findViewById(R.id.layout_device_nick).performClick());
        // The nickname screen is started for a result. Its intent is used twice: to build that
        // screen here, and later to hand its result back to the list.
        ShadowActivity.IntentForResult toNick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(EditDeviceNickDraletroActivity.class.getName(), toNick.intent.getComponent().getClassName());

        EditDeviceNickDraletroActivity nick = Robolectric.buildActivity(EditDeviceNickDraletroActivity.class, toNick.intent).setup().get();
        TextView save = nick.findViewById(R.id.device_nick_save);
        // Save stays disabled both on opening and with an empty nickname. Typing text enables it.
        assertFalse(save.isEnabled());
        ((TextView) nick.findViewById(R.id.device_nick_edit)).setText("");
        assertFalse(save.isEnabled());
        ((TextView) nick.findViewById(R.id.device_nick_edit)).setText("Kitchen");
        assertTrue(save.performClick());
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        // Robolectric does not deliver the result on its own. receiveResult feeds the nickname
        // screen's result intent to the list, which then updates the card and the server.
        shadowOf(list).receiveResult(toNick.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        SignedIn.waitUntil(10, () -> "Kitchen".equals(name(list, b)));
        assertEquals("Kitchen", onServer(b).get("device_nickname").getAsString());
    }

    @Test
    public void removeUnbindsTheRobotAndTheDefaultMovesOn() throws Exception {
        DeviceManagerActivity list = open();
        assertTrue(SignedIn.card(list, A).findViewById(R.id.device_delete).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        // Removal counts as done only when both are true: the pager has one page left and A's row
        // is gone from the repository.
        SignedIn.waitUntil(10, () -> pager(list).getAdapter().getItemCount() == 1 && DeviceRepository.getInstance().findByMac(A) == null);
        assertEquals(1, queryOnServer().size());
        // A was the default, so removing it makes B the default.
        assertEquals(b, DeviceManager.Companion.getDefaultDevice().getMac());
        assertEquals("DRALETRO_N2_" + b, name(list, b));

        // With the last robot gone the list is one hint, which leads to pairing.
        assertTrue(SignedIn.card(list, b).findViewById(R.id.device_delete).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        // Once the last robot is gone, the pager still has one item, but of view type 1, the hint.
        SignedIn.waitUntil(10, () -> pager(list).getAdapter().getItemCount() == 1 && pager(list).getAdapter().getItemViewType(0) == 1);
        assertEquals(0, queryOnServer().size());
        // The preference is read with a fallback of 0. A result of -1 therefore means the app
        // wrote -1; the key was not simply left missing.
        assertEquals(-1L, (long) PreferenceStore.get("default_device_id", 0L));
        // ViewPager2 keeps its pages in an inner RecyclerView (its child 0). Laying out at
        // 1080x1920 makes that view create the holder for position 0.
        SignedIn.layOut(pager(list), 1080, 1920);
        View hint = ((RecyclerView) pager(list).getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(hint.findViewById(R.id.device_manager_default_btn).performClick());
        assertEquals(StartNetDraletroActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareShowsTheQrOfTheRobotsDataAndLongPressSavesIt() throws Exception {
        DeviceManagerActivity list = open();
        assertTrue(SignedIn.card(list, A).findViewById(R.id.layout_device_share).performClick());
        Intent toQr = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceQrDraletroActivity.class.getName(), toQr.getComponent().getClassName());

        DeviceQrDraletroActivity qr = Robolectric.buildActivity(DeviceQrDraletroActivity.class, toQr).setup().get();
        ImageView image = qr.findViewById(R.id.device_qr_image);
        // The QR is read back from the image's own pixels: ZXing decodes the bitmap, AesCrypto
        // decrypts the text, and fastjson parses the result.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        JSONObject info = JSON.parseObject(AesCrypto.decrypt(text));
        assertEquals("N1", info.getString("type"));
        assertEquals("v1.0.18", info.getString("version"));
        assertEquals(A, info.getString("macaddr"));

        assertTrue(image.performLongClick());
        idle();
        // A long press adds a DialogFragment of choices. The test takes the first fragment in the
        // manager.
        DialogFragment choice = (DialogFragment) qr.getSupportFragmentManager().getFragments().get(0);
        RecyclerView items = choice.requireView().findViewById(R.id.dialog_recycler);
        // The dialog's list has no child views until it is laid out.
        SignedIn.layOut(items, 1080, 1920);
        assertTrue(items.getChildAt(0).performClick());
        // The first choice writes a single .jpg into the app's external Pictures directory.
        File[] saved = qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
    }

    @Test
    public void robotThatGoesQuietTurnsOfflineOnItsCard() throws Exception {
        DeviceManagerActivity list = open();
        // B is made the default first, and the test then waits until its card reads online through
        // the broker before stopping it.
        assertTrue(button(list, b).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        SignedIn.waitUntil(30, () -> status(list, b).getCurrentTextColor() == list.getColor(R.color.status_online));

        robotB.stop();
        SignedIn.idleFor(1000);
        // What the app last heard from B is now more than the 63 s window old: the next presence
        // check reports it offline.
        Device row = DeviceRepository.getInstance().findByMac(b);
        row.setCreateTime(row.getCreateTime() - 64_000);
        // Saving the row back puts the older time into the repository that findByMac reads. The
        // row object alone would not change what is stored.
        DeviceRepository.getInstance().saveDevice(row);
        SignedIn.waitUntil(25, () -> status(list, b).getCurrentTextColor() == list.getColor(R.color.status_offline));
        assertEquals(list.getString(R.string.item_status_offline), status(list, b).getText().toString());
    }

    // ---------------------------------------------------------------- the screen

    private DeviceManagerActivity open() {
        // setup() runs the activity through create, start and resume. The wait then blocks until
        // both rows exist and the pager shows both cards, because every test reads one or both of
        // them.
        DeviceManagerActivity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        SignedIn.waitUntil(10, () -> DeviceRepository.getInstance().findByMac(A) != null && DeviceRepository.getInstance().findByMac(b) != null
                && pager(list).getAdapter().getItemCount() == 2);
        return list;
    }

    private static ViewPager2 pager(Activity list) {
        // ResourceIds.vp_manager is the ViewPager2 that holds one page per robot.
        return list.findViewById(ResourceIds.vp_manager);
    }

    private static RecyclerView functions(DeviceManagerActivity list, String mac) {
        // The RecyclerView of function buttons on the robot's card; its child order follows the
        // order of the functions.
        return SignedIn.card(list, mac).findViewById(R.id.device_manager_function_list);
    }

    private static void assertOpens(DeviceManagerActivity list, View function, Class<?> screen) {
        assertTrue(function.performClick());
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The extra defaults to -1, so a missing id fails the test instead of matching some row.
        assertEquals(idOf(A), started.getLongExtra("extra_device_id", -1L));
    }

    private static TextView status(DeviceManagerActivity list, String mac) {
        return SignedIn.card(list, mac).findViewById(R.id.item_device_manager_device_status);
    }

    private static TextView button(DeviceManagerActivity list, String mac) {
        return SignedIn.card(list, mac).findViewById(R.id.device_manager_default_btn);
    }

    private static String name(DeviceManagerActivity list, String mac) {
        return ((TextView) SignedIn.card(list, mac).findViewById(R.id.item_device_manager_device_name_type)).getText().toString();
    }

    private static long idOf(String mac) {
        // The id of the robot's local row, the same id the screens receive as extra_device_id.
        return DeviceRepository.getInstance().findByMac(mac).getId();
    }

    private static void idle() {
        // Runs every task already queued on the main looper. Background work that has not posted
        // to it yet is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }


    // ---------------------------------------------------------------- the API stand-in

    private JsonArray queryOnServer() throws Exception {
        // The server's list of devices bound to this test's mobile number (country 86, type APP),
        // taken from the "datas" array of the reply.
        return api("queryDevicesByMobile", "country", "86", "type", "APP", "mobile", mobile).getAsJsonArray("datas");
    }

    private JsonObject onServer(String mac) throws Exception {
        for (JsonElement robot : queryOnServer()) {
            // Matches on device_macaddress and returns the first bound device with this MAC.
            if (mac.equals(robot.getAsJsonObject().get("device_macaddress").getAsString())) {
                return robot.getAsJsonObject();
            }
        }
        // Thrown when the MAC is not among the devices bound on the server, which fails the test.
        throw new AssertionError(mac + " not bound");
    }

    private static JsonObject api(String method, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come in name, value pairs: ("mobile", m) adds mobile=m. An odd count would read
        // past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The URL is the hosts' API address, then /api/app/, then the auth token, then the method
        // name. The DraletroToken header carries the user token the app stored at sign-in, or ""
        // if none is stored.
        Request request = new Request.Builder().url(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method)
                .header("DraletroToken", PreferenceStore.get("user_token", "")).post(form.build()).build();
        // try-with-resources closes the response once its body has been read into a string and
        // parsed with Gson.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
