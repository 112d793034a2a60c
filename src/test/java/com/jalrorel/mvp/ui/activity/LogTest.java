/*
 * Checks that the log screen zips the app's log and uploads it only with a valid sign-in. The test
 * signs in, then overwrites the stored token so that the home screen's requests fail with the
 * token-error toast. An upload from the log screen is then expected to be refused. After a second
 * sign-in as the same mobile, an upload succeeds. The test reads back the single file in the
 * user's upload folder and checks its name ending and that its first zip entry holds the logged
 * HTTP 401.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.db.table.User;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import com.orhanobut.hawk.Hawk;

/** Job 20: the app's own log, zipped and uploaded from the log screen. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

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
    public void errorTheAppLoggedIsUploadedOnceSignedInAgainAndARefusedUploadIsReported() throws Exception {
        User user = SignedIn.as(hosts, "13800000013");
        // A newer login elsewhere: the home screen's requests are refused, and the app logs the error.
        Hawk.put("user_token", "replaced-by-a-newer-login");
        NewMainDraletroActivity home = Robolectric.buildActivity(NewMainDraletroActivity.class).setup().get();
        // Waiting for the token-error toast ensures the refused request has been made, and so
        // logged, before the first upload.
        waitFor(() -> home.getString(R.string.http_error_token).equals(ShadowToast.getTextOfLatestToast()));
        LogActivity refused = Robolectric.buildActivity(LogActivity.class).setup().get();
        upload(refused);
        waitFor(() -> refused.getString(R.string.log_upload_fail).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh sign-in as the same mobile stores a valid token; the user's uid from the first
        // sign-in is still the one used in the upload path.
        SignedIn.as(hosts, "13800000013");
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        upload(log);
        waitFor(() -> log.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        List<String> uploads = hosts.api().files("/upload/app/log/" + user.getUid() + "/");
        // Exactly one file, so the refused upload left nothing on the server.
        assertEquals(1, uploads.size());
        // Month and day in the default locale, the date part the file name must end with.
        String date = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(uploads.get(0), uploads.get(0).endsWith(date + "_android_8613800000013_1.2.9"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(hosts.api().file(uploads.get(0))))) {
            // Only the first entry is read; its name and whether its text contains HTTP 401 are
            // checked.
            ZipEntry entry = zip.getNextEntry();
            assertEquals("app_log.log", entry.getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("HTTP 401"));
        }
    }

    private static void upload(LogActivity log) {
        // Opens the upload prompt and confirms it; the outcome arrives later as a toast.
        log.findViewById(R.id.log_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
    }
}
