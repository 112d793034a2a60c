/*
 * Robolectric tests of the user settings screen, UserSetDraletroActivity, run against servers that
 * Hosts starts once for the whole class. The tests cover logout, the navigation of each row, a
 * rejected token, the push switch, deleting the account with an SMS code, and adding a robot
 * shared by QR picture. Each test signs in with its own mobile number, builds the screen, and
 * clicks rows that row() finds by their label. It then checks Hawk storage, UserManager, the
 * started intents, or the server's state as read through api() and status(). Those helpers send
 * the token stored in Hawk at the moment of the call, so they act as whoever is signed in then.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.UserManager;
import app.device.DeviceManager;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.baseconfig.net.ApiConfig;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.User;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.suke.widget.SwitchButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import com.orhanobut.hawk.Hawk;

/** Jobs 8, 9, 12 and 26: the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserSetTest {

    /**
     * Shared by every test in the class, so server-side accounts, bound devices and SMS codes
     * carry over between tests. That is why no two tests sign in with the same number.
     */
    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    /**
     * Logout must clear the session but leave the first-run flag and the push token in Hawk.
     */
    @Test
    public void logoutKeepsFirstRunAndPushTokensAndReturnsToWelcome() throws Exception {
        SignedIn.as(hosts, "13800000101");
        // These two keys are seeded before the screen opens. The checks further down read them
        // with defaults opposite to the seeded values (true and ""), so a deleted key fails them
        // just as a changed one would.
        Hawk.put("user_is_first", false);
        Hawk.put("hw_token", "hms-token");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        assertEquals("13800000101", ((TextView) set.findViewById(R.id.user_set_name)).getText().toString());

        set.findViewById(R.id.user_set_loginOut).performClick();
        // The logout row only opens a confirm dialog. The session is cleared only after its
        // confirm button is clicked, so the test reaches into the dialog Robolectric saw last.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();

        assertNull(UserManager.Companion.getUserInfo().getUid());
        assertFalse(Hawk.get("user_is_login", false));
        // The null default means any token still stored fails this check.
        assertNull(Hawk.get("user_token", null));
        assertFalse(Hawk.get("user_is_first", true));
        assertEquals("hms-token", Hawk.get("hw_token", ""));
        assertTrue(set.isFinishing());
        // getNextStartedActivity removes the intent it returns, so this sees the first activity
        // started after the confirm click.
        assertEquals(WelcomeDraletroActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SignedIn.as(hosts, "13800000107");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        // The head area is not a row of the settings list, so it is clicked directly instead of
        // through row().
        set.findViewById(R.id.user_set_head).performClick();
        assertEquals(UserProfileDraletroActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Each pair is a label's string resource and the activity class its row must start. The
        // label is resolved with getString and matched against the adapter's labels by row().
        Object[][] rows = {{R.string.user_set_address, AddressDraletroActivity.class}, {R.string.menu_message_center, PushMessageActivity.class},
                {R.string.user_set_feedback, FeedBackDraletroActivity.class}, {R.string.user_set_about, AboutDraletroActivity.class},
                {R.string.user_set_log, LogActivity.class}, {R.string.user_set_manual, HelpActivity.class}};
        for (Object[] row : rows) {
            // Each click is followed by one getNextStartedActivity, which takes that click's
            // intent off the queue. A row that starts nothing leaves null there, and the loop
            // fails at getComponent.
            row(set, set.getString((Integer) row[0])).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rejectedTokenLogsOutToLogin() throws Exception {
        SignedIn.as(hosts, "13800000102");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        // The bad token is stored only after setup, so the screen loads with a valid session and
        // only the next request, sent by the push switch, carries "expired".
        Hawk.put("user_token", "expired");

        pushSwitch(set).toggle(false);

        Application app = RuntimeEnvironment.getApplication();
        // The return to the welcome screen follows the server's rejection asynchronously, so the
        // test polls the application's queue. peekNextStartedActivity leaves the intent queued for
        // the read that follows.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeDraletroActivity.class.getName(), welcome.getComponent().getClassName());
        // The "login" extra distinguishes this forced logout from the plain one, which the first
        // test checks without it.
        assertTrue(welcome.getBooleanExtra("login", false));
        assertNull(UserManager.Companion.getUserInfo().getUid());
        assertTrue(set.isFinishing());
    }

    @Test
    public void pushTurnsOffAndOnAtTheServerAndOnTheUserRow() throws Exception {
        User user = SignedIn.as(hosts, "13800000103");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        // The switch must mirror the stored flag: checked exactly when ispush is 1.
        int before = UserManager.Companion.getUserInfo().getIspush();
        assertEquals(before == 1, pushSwitch(set).isChecked());

        pushSwitch(set).toggle(false);
        // The local value changes only once the server answers. The server row must then hold the
        // opposite value, so a starting value of 1 expects 0.
        waitFor(() -> UserManager.Companion.getUserInfo().getIspush() != before);
        assertEquals(1 - before, serverUser(user).get("ispush").getAsInt());

        pushSwitch(set).toggle(false);
        // The second toggle must bring the local value and the server row back to where they
        // started.
        waitFor(() -> UserManager.Companion.getUserInfo().getIspush() == before);
        assertEquals(before, serverUser(user).get("ispush").getAsInt());
    }

    @Test
    public void deletingTheAccountWithItsSmsCodeLogsOut() throws Exception {
        User user = SignedIn.as(hosts, "13800000104");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        row(set, set.getString(R.string.menu_un_register)).performClick();
        // The delete row starts RegisterCodeActivity for a result. The code screen is built from
        // that same intent so that it receives the account's extras.
        Intent codeIntent = shadowOf(set).getNextStartedActivityForResult().intent;
        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class, codeIntent).setup().get();
        // The number is the account's own and can't be changed.
        TextView phone = code.findViewById(R.id.login_phone_edit);
        assertEquals(user.getMobile(), phone.getText().toString());
        assertFalse(phone.isFocusable());

        code.findViewById(R.id.login_get_register).performClick();
        // Polls until the Hosts API has recorded a code for country "86" and this mobile, then
        // types in that same code.
        waitFor(() -> hosts.api().lastSmsCode("86", user.getMobile()) != null);
        ((TextView) code.findViewById(R.id.login_register_input)).setText(hosts.api().lastSmsCode("86", user.getMobile()));
        code.findViewById(R.id.next_btn).performClick();
        // Advances the paused main looper by two seconds, so that messages posted with a delay of
        // up to two seconds run before the test polls for the finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(code::isFinishing);
        // Robolectric does not pass results between activities that were built separately. The
        // code screen's result is therefore handed to the settings screen by hand, keyed by the
        // original request intent.
        shadowOf(set).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());

        waitFor(set::isFinishing);
        assertNull(UserManager.Companion.getUserInfo().getUid());
        // status() only returns the HTTP code, so the refusal below is checked without parsing a
        // body.
        assertEquals(WelcomeDraletroActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // The account is gone at the server: its old token is refused.
        assertEquals(401, status("getUserInfo", "uid", user.getUid()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void robotSharedByQrFromAnotherAccountIsAddedToThisOne() throws Exception {
        // The owner's share screen shows the robot's QR; the picture of it is saved.
        SignedIn.as(hosts, "13800000105");
        // The first account binds the robot at the server, using its own uid and a device name
        // built from the prefix, the robot type and the MAC. The device_id in "datas" is the
        // server's id for that binding.
        JsonObject bound = api("bindDevice", "country", "86", "mobile", "13800000105", "user_uid", UserManager.Companion.getUid2(),
                "user_type", "APP", "device_name", "DRALETRO_" + Hosts.ROBOT_TYPE + "_" + Hosts.ROBOT_MAC,
                "device_version", "v1.0.18", "device_macaddress", Hosts.ROBOT_MAC, "device_type", Hosts.ROBOT_TYPE).getAsJsonObject("datas");
        // A local Device row carrying the server's id is saved so the QR screen, opened with that
        // id as its extra, can find the robot.
        Device owned = new Device();
        owned.setId(bound.get("device_id").getAsLong());
        owned.setMac(Hosts.ROBOT_MAC);
        owned.setDeviceType(Hosts.ROBOT_TYPE);
        owned.setVersion("v1.0.18");
        DeviceManager.Companion.saveDevice(owned);
        DeviceQrDraletroActivity share = Robolectric.buildActivity(DeviceQrDraletroActivity.class,
                new Intent().putExtra("extra_device_id", owned.getId())).setup().get();
        // The annotation runs this test in native graphics mode, so the QR bitmap is drawn by real
        // Android graphics code and has pixels that can be written out and later read back.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.device_qr_image)).getDrawable()).getBitmap();
        File picture = new File(share.getCacheDir(), "shared-robot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the saved picture holds exactly the pixels of the QR.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Another account, on a phone of its own, picks that picture from the album on the scan screen.
        DeviceManager.Companion.clearDevices();
        // The owner's robot is cleared locally first, so the second account starts with no
        // devices. Only the server query at the end can then show the robot being added.
        User user = SignedIn.as(hosts, "13800000106");
        UserSetDraletroActivity set = Robolectric.buildActivity(UserSetDraletroActivity.class).setup().get();
        // Granting camera and storage up front lets the scan screen go past its permission checks
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(set, set.getString(R.string.menu_scan_center)).performClick();
        Intent scanIntent = shadowOf(set).getNextStartedActivityForResult().intent;
        CaptureDraletroActivity scan = Robolectric.buildActivity(CaptureDraletroActivity.class, scanIntent).setup().get();
        // The top bar's right button opens the album picker for a result instead of scanning with
        // the camera.
        scan.findViewById(R.id.top_bar_right_tv).performClick();
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Both the path and the compressed path point at the saved PNG, so the scan screen reads
        // the same file whichever of the two it uses.
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Returns the pick the way the picture library's own picker would: a list under
        // PictureConfig.EXTRA_RESULT_SELECTION with RESULT_OK.
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        waitFor(scan::isFinishing);
        // As in the deletion test, the scan screen's result is handed to the settings screen by
        // hand.
        shadowOf(set).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(set.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // This query runs with the second account's token, so finding the MAC shows the robot was
        // added to that account at the server.
        assertTrue(api("queryDevicesByMobile", "country", "86", "type", "APP", "mobile", user.getMobile()).toString().contains(Hosts.ROBOT_MAC));
    }

    /**
     * The row is looked up again on each call, so the switch returned belongs to the view
     * currently bound to the push label.
     */
    private static SwitchButton pushSwitch(UserSetDraletroActivity set) {
        return row(set, set.getString(R.string.user_set_push)).findViewById(R.id.item_setting_switch_btn);
    }

    /**
     * Scrolls to the adapter position whose label matches, lets the main looper lay the list out,
     * then searches the attached children by the text of their label view. Only rows currently on
     * screen can be found. If several settings share a label, the scroll ends at the last of them.
     * A label shown by no attached row raises an AssertionError.
     */
    private static android.view.View row(UserSetDraletroActivity set, String label) {
        RecyclerView list = set.findViewById(R.id.user_set_rv);
        java.util.List<com.jalrorel.mvp.model.entity.CustomSetting> settings = ((app.ui.adapter.UserSettingAdapter) list.getAdapter()).getMSettings();
        for (int i = 0; i < settings.size(); i++) {
            if (label.equals(settings.get(i).getSettingLabel())) {
                list.scrollToPosition(i);
            }
        }
        // Runs the pending scroll and layout so the target row is attached before the children are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.item_setting_label)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * getUserInfo answers with an array under "datas"; only its first element is used.
     */
    private static JsonObject serverUser(User user) throws Exception {
        return api("getUserInfo", "uid", user.getUid()).getAsJsonArray("datas").get(0).getAsJsonObject();
    }

    private static int status(String method, String... fields) throws Exception {
        // try-with-resources closes the response once only its status code has been read.
        try (Response response = new OkHttpClient().newCall(request(method, fields)).execute()) {
            return response.code();
        }
    }

    /**
     * fields alternate name and value: ("uid", "42") posts uid=42. An odd count throws
     * ArrayIndexOutOfBoundsException. The URL is the API host followed by /api/app/,
     * ApiConfig.authToken and the method. The header sends the stored user token, or "" when no
     * token is stored.
     */
    private static Request request(String method, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return new Request.Builder().url(hosts.api().url() + "/api/app/" + ApiConfig.authToken + "/" + method)
                .header("DraletroToken", Hawk.get("user_token", "")).post(form.build()).build();
    }

    private static JsonObject api(String method, String... fields) throws Exception {
        try (Response response = new OkHttpClient().newCall(request(method, fields)).execute()) {
            // The body is read in full into a JsonObject before the try block closes the response.
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
