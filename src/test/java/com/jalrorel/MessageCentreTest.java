/*
 * Robolectric tests of the message centre reached from home and of the push tags home registers,
 * against one Hosts instance for the class. The first test pushes 25 messages to the account,
 * checks that home shows the first page of unread ones, opens the centre from a row, loads the
 * second page with a pull-up gesture, and finally checks that home no longer shows them. The
 * second test reads the push tags that home registered. The helpers lay views out at 1080×1920 so
 * lists bind their rows, and read back every TextView's text, each followed by a newline.
 */
package com.jalrorel;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.jpush.android.api.JPushInterface;

import com.jalrorel.mvp.ui.activity.NewMainDraletroActivity;
import com.jalrorel.mvp.ui.activity.PushMessageActivity;
import com.jalrorel.push.PushBadgeHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Hosts;

/** Jobs 52, 53: the message centre from the home screen, and the push topics registered at start. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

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
    public void unreadMessagesOnHomeOpenTheCentreWhichPagesAndMarksThemRead() throws Exception {
        SignedIn.as(hosts, "13600000001");
        // Pushed oldest first, so "title 25" is the newest.
        for (int i = 1; i <= 25; i++) {
            hosts.api().pushMessage("86", "13600000001", "title " + i, "text " + i);
        }
        // A badge count is set before home opens; opening the centre must bring it to zero.
        PushBadgeHelper.INSTANCE.setBadgeCount(3);
        NewMainDraletroActivity home = Robolectric.buildActivity(NewMainDraletroActivity.class).setup().get();
        RecyclerView feed = home.findViewById(ResourceIds.home_rv);
        // The first page of unread ones, newest first; the feed scrolls to its end.
        waitFor(() -> texts(layOut(feed)).contains("title 6\n"));
        View oldestShown = null;
        // Finds the row holding the oldest shown message; the loop keeps the last match.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (texts(feed.getChildAt(i)).contains("title 6\n")) {
                oldestShown = feed.getChildAt(i);
            }
        }
        oldestShown.performClick();
        PushMessageActivity centre = Robolectric.buildActivity(PushMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycler);
        // The centre's first page is 20 messages, the same size as home's page.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(0, PushBadgeHelper.INSTANCE.getBadgeCount());

        list.scrollToPosition(19);
        // The refresh layout must be laid out before a touch gesture can reach it.
        layOut(centre.findViewById(R.id.refresh_layout));
        pullUp(centre.findViewById(R.id.refresh_layout));
        // The second page adds the remaining 5, giving 25.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        // The trailing newline keeps "title 1" from matching "title 10" to "title 19".
        assertTrue(texts(layOut(list)).contains("title 1\n"));

        NewMainDraletroActivity again = Robolectric.buildActivity(NewMainDraletroActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // An absence cannot be waited for, so home's query gets a fixed half second to arrive.
        Thread.sleep(500);
        // Every message was marked read by the centre, so none reappears in home's feed.
        assertFalse(texts(layOut(again.findViewById(ResourceIds.home_rv))).contains("title"));
    }

    @Test
    public void homeRegistersTheTopicsOfTheCountryAndTheRobotType() throws Exception {
        SignedIn.as(hosts, "13600000002");
        SignedIn.bind(hosts, Hosts.ROBOT_MAC);
        Robolectric.buildActivity(NewMainDraletroActivity.class).setup();
        // Country "86", "inside" and robot type "N1" singly, plus country and "inside" each joined
        // with the robot type by an underscore.
        Set<String> expected = new HashSet<>(Arrays.asList("86", "inside", "N1", "86_N1", "inside_N1"));
        // Compared as sets, so order and duplicates do not matter; the registration is waited on
        // because home does it asynchronously.
        waitFor(() -> expected.equals(new HashSet<>(tags())));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> tags() {
        try {
            // Reads the tags that JPushInterface's static TAGS set holds.
            Field field = JPushInterface.class.getDeclaredField("TAGS");
            field.setAccessible(true);
            Set<String> tags = (Set<String>) field.get(null);
            // Copied while holding the set's monitor, so the comparison works on a snapshot
            // instead of the live set.
            synchronized (tags) {
                return new HashSet<>(tags);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View layOut(View view) {
        // Runs pending posts first, so data already delivered is in the adapter before layout.
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static void pullUp(View layout) {
        // An upward drag from y 1500 to y 900, 600 px over 100 ms, asks the refresh layout to load
        // more.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 1500f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500f, 900f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500f, 900f, 0));
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by a newline; other views are
     * only descended into.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
