/*
 * Checks that a picked avatar is uploaded and a new nickname is saved for the signed-in account,
 * and that a nickname already held by another account is refused. Both tests sign in to the same
 * Hosts servers, open the profile screen, rename through the EditNameDialog and press save. The
 * first test also hands the picture picker's result back as a file in the activity's cache, then
 * waits until the upload reaches the API host's upload folder. It then confirms the saved head
 * image path points at the same bytes. In the second test, two different accounts in turn save the
 * same nickname, and the second save must leave its screen open with the nickname_repeat toast.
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

import androidx.fragment.app.DialogFragment;

import app.device.UserManager;
import app.ui.dialog.EditNameDialog;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

/** Job 10: the avatar (picked, cropped, uploaded) and the nickname, saved through setUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared by both tests, started once in startHosts and stopped once in stopHosts, so anything
     * saved on it by one test is still there for the next.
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
    public void pickedAvatarAndNewNicknameAreSavedAndShownBack() throws Exception {
        // Each sign-in in this class uses its own number, so every account starts without the
        // nickname or avatar another sign-in saved.
        SignedIn.as(hosts, "13800000014");
        UserProfileDraletroActivity profile = Robolectric.buildActivity(UserProfileDraletroActivity.class).setup().get();
        profile.findViewById(R.id.profile_head_layout).performClick();
        // The avatar row starts an activity for result, and its intent is passed back to
        // receiveResult so the screen matches the answer to that request.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        byte[] avatar = "a cropped avatar".getBytes(StandardCharsets.UTF_8);
        // picked marks the media compressed with its compress path set to the same cached file, so
        // whichever path the screen reads, it uploads exactly these bytes.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(
                new java.util.ArrayList<>(Collections.singletonList(picked(profile, "avatar.jpg", avatar, true)))));
        // Both conditions are needed: the file must be on the API host, and the upload's loading
        // dialog must be closed, because rename treats the latest dialog being closed as its
        // signal to start.
        waitFor(() -> hosts.api().files("/upload/user/headimg/").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());

        rename(profile, "Robo");
        // The name shows on the screen as soon as the dialog confirms, before anything is saved.
        assertEquals("Robo", ((TextView) profile.findViewById(R.id.profile_user_name_value)).getText().toString());
        profile.findViewById(R.id.profile_save).performClick();
        waitFor(profile::isFinishing);

        // The path saved in the user's info is the key under which the API host keeps the uploaded
        // file, so equal bytes prove that the picked file is the one saved.
        String headImg = UserManager.Companion.getUserInfo().getHeadImg();
        assertArrayEquals(avatar, hosts.api().file(headImg));
        // A fresh screen has to load the nickname back from the server, and that value arrives
        // asynchronously, hence the wait.
        UserProfileDraletroActivity again = Robolectric.buildActivity(UserProfileDraletroActivity.class).setup().get();
        waitFor(() -> "Robo".contentEquals(((TextView) again.findViewById(R.id.profile_user_name_value)).getText()));
    }

    @Test
    public void nicknameOfAnotherAccountIsRefused() throws Exception {
        SignedIn.as(hosts, "13800000015");
        UserProfileDraletroActivity first = Robolectric.buildActivity(UserProfileDraletroActivity.class).setup().get();
        // The first account takes the nickname and saves successfully, since its screen finishes.
        rename(first, "Taken");
        first.findViewById(R.id.profile_save).performClick();
        waitFor(first::isFinishing);

        SignedIn.as(hosts, "13800000016");
        UserProfileDraletroActivity second = Robolectric.buildActivity(UserProfileDraletroActivity.class).setup().get();
        rename(second, "Taken");
        second.findViewById(R.id.profile_save).performClick();
        // The refusal shows only as a toast, so the following assertFalse checks that the screen
        // stayed open instead of finishing.
        waitFor(() -> second.getString(R.string.nickname_repeat).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    private static void rename(UserProfileDraletroActivity profile, String name) {
        // The user's own row comes first from the server (the loading dialog closes), then the dialog edits it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        profile.findViewById(R.id.profile_user_name_layout).performClick();
        // Idling the main looper lets the fragment transaction commit, so the dialog can be found
        // by its tag, the EditNameDialog class name.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(EditNameDialog.class.getName());
        ((TextView) dialog.requireView().findViewById(R.id.dialog_setting_device_name_edit)).setText(name);
        // Confirming hands the typed name back to the profile screen; nothing reaches the server
        // until profile_save is clicked.
        dialog.requireView().findViewById(R.id.dialog_setting_sweep_mode_ok).performClick();
    }

    /**
     * Writes the bytes into the activity's cache directory under the given name, replacing any
     * earlier file, and returns a LocalMedia pointing at it. When compressed is false the compress
     * path is null, so only the original path is set.
     */
    static LocalMedia picked(Activity activity, String name, byte[] bytes, boolean compressed) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(compressed);
        media.setCompressPath(compressed ? file.getPath() : null);
        return media;
    }
}
