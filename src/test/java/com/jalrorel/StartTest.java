/*
 * Checks under Robolectric that a fresh install's start activity hands off to the welcome
 * activity, and that the welcome screen shows its next button.
 */
package com.jalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalrorel.mvp.ui.activity.StartDraletroActivity;
import com.jalrorel.mvp.ui.activity.WelcomeDraletroActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallLandsOnWelcomeScreen() {
        Robolectric.buildActivity(StartDraletroActivity.class).setup();
        // Runs the main looper three seconds ahead so a delayed hand-off from the start screen
        // fires. Without this, no started intent would be queued yet.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeDraletroActivity.class.getName(), next.getComponent().getClassName());

        WelcomeDraletroActivity welcome = Robolectric.buildActivity(WelcomeDraletroActivity.class, next).setup().get();
        View login = welcome.findViewById(R.id.next_btn);
        assertTrue(login.isShown());
    }
}
