/*
 * Fills in the feedback screen against Hosts and checks what its feedback API received, and that
 * empty text is refused. Hosts is started once for the class, and each test signs in with its own
 * number. pick() answers the picker with chosen media as a RESULT_OK result. The test then polls
 * the count labels, submits, and reads back the newest stored feedback. Each uploaded path is
 * fetched from hosts.api().file and its bytes are compared with what was picked.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/** Job 16: feedback text and phone with pictures and a compressed video, uploaded and then submitted. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Shared by both tests, so the feedback list can also hold entries from the other test.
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
    public void feedbackWithPicturesAndVideoIsSubmitted() throws Exception {
        SignedIn.as(hosts, "13800000017");
        FeedBackDraletroActivity feedback = Robolectric.buildActivity(FeedBackDraletroActivity.class).setup().get();
        // The phone field comes prefilled with the signed-in number.
        assertEquals("13800000017", text(feedback, R.id.feedback_phone));
        byte[] clip = "a short clip".getBytes(StandardCharsets.UTF_8);

        pick(feedback, R.id.feedback_image_add, ProfileTest.picked(feedback, "front.jpg", "front".getBytes(StandardCharsets.UTF_8), false),
                ProfileTest.picked(feedback, "side.jpg", "side".getBytes(StandardCharsets.UTF_8), true));
        // The count label updates only after the picked media are handled, so the test polls it.
        waitFor(() -> "2/3".equals(text(feedback, R.id.feedback_img_count)));
        pick(feedback, R.id.feedback_video_add, ProfileTest.picked(feedback, "clip.mp4", clip, false));
        waitFor(() -> "1/1".equals(text(feedback, R.id.feedback_video_count)));

        ((TextView) feedback.findViewById(R.id.content_feedback)).setText("The robot stops at the carpet");
        feedback.findViewById(R.id.submit_feedback).performClick();
        // Finishing is the sign that uploads and submission have run, so it is awaited before
        // reading what Hosts stored.
        waitFor(feedback::isFinishing);

        List<JsonObject> sent = hosts.api().feedbacks();
        // The newest submission is the last entry, because earlier tests in the class add to the
        // same list.
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("The robot stops at the carpet", last.get("feedbackContent").getAsString());
        assertEquals("13800000017", last.get("userMobile").getAsString());
        // The two pictures upload side by side, so either may come first.
        Set<String> images = new HashSet<>();
        // imgPaths is one comma-separated string; each path is fetched back and decoded to its
        // text.
        for (String path : last.get("imgPaths").getAsString().split(",")) {
            images.add(new String(hosts.api().file(path), StandardCharsets.UTF_8));
        }
        assertEquals(new HashSet<>(Arrays.asList("front", "side")), images);
        // videoPaths holds a single path, whose bytes must equal the clip that was picked.
        assertArrayEquals(clip, hosts.api().file(last.get("videoPaths").getAsString()));
    }

    @Test
    public void emptyTextIsNotSubmitted() throws Exception {
        SignedIn.as(hosts, "13800000018");
        FeedBackDraletroActivity feedback = Robolectric.buildActivity(FeedBackDraletroActivity.class).setup().get();
        feedback.findViewById(R.id.submit_feedback).performClick();
        // Runs the posted work on the main looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
        // An empty submission leaves the screen open.
        assertFalse(feedback.isFinishing());
    }

    private static void pick(Activity activity, int button, LocalMedia... media) throws InterruptedException {
        // The picker ignores a tap that comes within 0.8 s of the one before.
        Thread.sleep(1000);
        activity.findViewById(button).performClick();
        // The button's click starts the picker for a result, and that same request intent is
        // answered here.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // PictureSelector.putIntentResult packs the media into the result intent the screen reads
        // back.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
