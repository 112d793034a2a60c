/*
 * Drives the about screen under Robolectric against servers that Hosts.start runs once for the
 * whole class. One test clicks the first list row twice: once with no newer version published,
 * then after publishing one through the api host. It follows the upgrade dialog to the install
 * intent and checks the package written to disk. The other test clicks the rating row, the treaty
 * text's clickable spans and the warranty view, and checks that each web page opens with its title
 * and URL.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.UpgradeDialog;

import com.jalrorel.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/** Jobs 17 and 18: about, the app update with its install intent, rating, and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Shared by both tests and started once for the class, so a version published in one test is
     * still there in the next.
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

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        AboutDraletroActivity about = Robolectric.buildActivity(AboutDraletroActivity.class).setup().get();
        // Nothing newer than 117 yet: no dialog, only the up-to-date message.
        row(about, 0).performClick();
        // The message is a toast raised after the click, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.upgrade_normal), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        byte[] installer = "a new installer".getBytes(StandardCharsets.UTF_8);
        // Publishes version code 118, above the 117 that the first click treated as current, with
        // the installer bytes and the note the dialog must show.
        hosts.api().publishAppVersion("com.jalrorel", 1, 118, "1.3.0", installer, "Faster maps", false);
        row(about, 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster maps", ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();

        // Peeks so the queued intent stays in place until it exists, then takes it.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package handed to the installer, through the app's file provider.
        assertEquals("com.jalrorel.fileprovider", install.getData().getAuthority());
        // Maps the content URI back to a file by resolving the path after its "/files/" prefix
        // under the external files directory. For example, /files/x.apk becomes that directory's
        // x.apk.
        File apk = new File(about.getExternalFilesDir(null), install.getData().getPath().substring("/files/".length()));
        assertArrayEquals(installer, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void rateOpensTheMarketAndTheTextsOpenTheAgreementPages() {
        AboutDraletroActivity about = Robolectric.buildActivity(AboutDraletroActivity.class).setup().get();
        row(about, 1).performClick();
        assertEquals("market://details?id=com.jalrorel", shadowOf(about).getNextStartedActivity().getDataString());

        TextView treaty = about.findViewById(R.id.login_treaty);
        // The spans come back in text order: index 0 is expected to open the user agreement and
        // index 1 the privacy policy.
        ClickableSpan[] links = ((Spanned) treaty.getText()).getSpans(0, treaty.length(), ClickableSpan.class);
        links[0].onClick(treaty);
        assertPage(shadowOf(about).getNextStartedActivity(), R.string.user_policy, "http://www.company.example/community/agreement.html");
        links[1].onClick(treaty);
        assertPage(shadowOf(about).getNextStartedActivity(), R.string.privacy_policy, "http://www.company.example/community/privacy.html");
        // performClick returns true only when a click listener is set, so this also checks that
        // the warranty view reacts to clicks.
        assertTrue(about.findViewById(R.id.about_warranty).performClick());
        assertPage(shadowOf(about).getNextStartedActivity(), R.string.ybcx, "http://www.company.example/yanbao/query.html");
    }

    /**
     * Checks that the intent targets the web activity, then builds it and compares its title with
     * the string resource and its WebView's last loaded URL with the one given.
     */
    private static void assertPage(Intent intent, int title, String url) {
        assertEquals(WebDraletroActivity.class.getName(), intent.getComponent().getClassName());
        WebDraletroActivity web = Robolectric.buildActivity(WebDraletroActivity.class, intent).setup().get();
        assertEquals(web.getString(title), ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(url, shadowOf(webView(web.findViewById(R.id.container))).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * For a view that is not a group, the loop ends at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(AboutDraletroActivity about, int position) {
        RecyclerView list = about.findViewById(R.id.recycler);
        // Idles the main looper so the list has laid out its rows before they are counted. The
        // assertion then fails plainly instead of getChildAt returning null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > position);
        return list.getChildAt(position);
    }
}
