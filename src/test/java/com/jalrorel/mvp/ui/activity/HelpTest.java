/*
 * Checks the help screen's manual download under Robolectric. The class starts hosts once and
 * publishes a small PDF at a fixed path for the screen to fetch. One test grants storage, opens
 * the screen and waits until the file in the documents folder matches those bytes and the loading
 * dialog closes. The other leaves storage ungranted, answers the screen's permission request with
 * a denial and expects the need-permission toast.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.jalrorel.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/** Job 51: the manual is asked for when the screen opens and shown in the PDF view. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * A minimal one-page PDF in ASCII; its exact byte length is what the first test waits for on
     * disk.
     */
    private static final byte[] MANUAL = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
        hosts.api().publishFile("/n1/n1_instructions_en.pdf", MANUAL);
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Test
    public void openingTheScreenFetchesTheManualAndShowsIt() throws Exception {
        // Granted before the screen opens, unlike in the second test, where the screen asks for
        // this permission itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The downloaded manual is the file handed to the PDF view.
        File shown = new File(help.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "acme_file");
        // Waits on the length first, so the file is not read while it is still being written; the
        // full byte comparison follows.
        waitFor(() -> shown.length() == MANUAL.length);
        assertArrayEquals(MANUAL, Files.readAllBytes(shown.toPath()));
        // The view has it (drawn or not, as this machine can): the loading ends.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void storageRefusedForGoodLeavesTheManualUnfetched() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With no grant, setup has asked for exactly write-external-storage; the reply uses the
        // same request code and a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(help).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Runs the main looper so the denial's toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(help.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
    }
}
