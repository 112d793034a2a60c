/*
 * Drives the robot-control screens under Robolectric against hosts started once for the class.
 * Before each test the shared MQTT manager is reset, the connection state is cleared and a new
 * user is signed in with the robot kept. Camera and microphone are also granted. The tests read
 * private fields of the screens and of the robot through reflection, and use their own waitFor,
 * which moves the main looper's clock in 100 ms steps so that timed work runs. The tests cover
 * holding a direction, a drawn route followed to the video screen, and a photo save into an
 * unwritable folder.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.devicepath.DevicePathFragment;

import app.device.DeviceManager;
import app.mqtt2.MqttSocketManager;
import app.state.ConnectStatus;
import app.util.FileSaver;
import app.res.ResourceIds;

import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.mvp.model.entity.ClearZonePosition;
import com.jalrorel.mvp.model.entity.DevicePosition;
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;
import standin.robot.Robot;

/**
 * Job 49: driving the robot by hand from the control page (1080, then 1091 while a direction is
 * held). Job 50: a route drawn on the path page goes to the robot (1598) from the video screen, which
 * also saves the photos it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualDriveTest {

    /**
     * The robot's status once the control screen has taken it over; the first test waits for it
     * before driving.
     */
    private static final int APP_CONTROL = 7;
    private static int run;

    private static Hosts hosts;
    private long deviceId;

    /** Started before the app is, so the app's HTTP client is pointed at the stand-in. */
    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Before
    public void signInWithTheRobot() throws Exception {
        // A fresh app's links: none left from an earlier test's hosts in this JVM.
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        // -1 clears the static connection state that an earlier test may have left.
        ConnectStatus.state = -1;
        SignedIn.useThisAppsDatabase();
        // The static counter with %02d gives each test its own two-digit suffix, so each test
        // signs in as a new user.
        SignedIn.as(hosts, String.format("138000490%02d", ++run));
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        // The phone's camera and microphone, which the user allows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void resetLinks() {
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
    }

    @Test
    public void holdingADirectionDrivesTheRobot() throws Exception {
        ActivityController<NewDevicePhotoDraletroActivity> controller = Robolectric.buildActivity(
                NewDevicePhotoDraletroActivity.class, new Intent().putExtra("extra_device_id", deviceId)).setup();
        NewDevicePhotoDraletroActivity screen = controller.get();
        // Driving starts only after the robot reports app control and the screen holds a first
        // position to compare with.
        waitFor(() -> hosts.robot().status() == APP_CONTROL);
        waitFor(() -> position(screen) != null);
        DevicePosition start = position(screen);

        View forward = screen.findViewById(ResourceIds.photo_control_top_btn);
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Any change in x or y counts as movement; the button stays held from the DOWN until the
        // UP below.
        waitFor(() -> position(screen).getX() != start.getX() || position(screen).getY() != start.getY());
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // The UP releases the hold before the screen is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRouteDrawnOnThePathPageIsDrivenOnceTheVideoScreenCountsDown() throws Exception {
        ActivityController<NewDevicePhotoDraletroActivity> controller = Robolectric.buildActivity(
                NewDevicePhotoDraletroActivity.class, new Intent().putExtra("extra_device_id", deviceId)).setup();
        NewDevicePhotoDraletroActivity screen = controller.get();
        assertTrue(screen.findViewById(ResourceIds.device_photo_path_layout).performClick());
        DevicePathFragment pathFragment = null;
        // Keeps the last DevicePathFragment among the manager's fragments; the click above shows
        // that page.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            pathFragment = page instanceof DevicePathFragment ? (DevicePathFragment) page : pathFragment;
        }
        View pathPage = pathFragment.requireView();
        RobotMapSufaceView map = pathPage.findViewById(ResourceIds.device_photo_map_view);
        waitFor(map::hasMap);

        // Edit, then a finger from the dock (0, 0) to 1 m right and 0.5 m up, in the study.
        assertTrue(pathPage.findViewById(ResourceIds.path_edit_btn).performClick());
        // onScreen turns millimetre map points into view pixels, so the stroke runs from the dock
        // at 0,0 to 1000,500 mm on the map's own scale.
        PointF dock = onScreen(map, 0, 0);
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, dock));
        // Three moves between the down and the up give the view a drawn route.
        for (int[] mm : new int[][] {{300, 0}, {600, 200}, {1000, 500}}) {
            map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, onScreen(map, mm[0], mm[1])));
        }
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, onScreen(map, 1000, 500)));
        assertTrue(pathPage.findViewById(ResourceIds.path_ok_btn).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());

        // Confirming leads to the video screen; its intent is read from the shadow and launched by
        // hand after the control screen is paused and stopped.
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakePhotoDraletroActivity.class.getName(), video.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<TakePhotoDraletroActivity> camera = Robolectric.buildActivity(TakePhotoDraletroActivity.class, video).setup();
        // Three seconds' countdown, then the robot drives the route to its end.
        waitFor(() -> Math.abs(robotAt("col") - 28) <= 1 && Math.abs(robotAt("row") - 90) <= 1);
        // Meanwhile it films: the shutter now stops the video.
        assertEquals(camera.get().getString(R.string.take_photo_video_stop),
                ((TextView) camera.get().findViewById(ResourceIds.take_photo_picture_text)).getText().toString());
        camera.pause().stop().destroy();
        // A map that comes as the screen closes is not waited for once the page's view is gone.
        pathFragment.setMapData3(new MapEntity());
        controller.destroy();
        pathFragment.setUserVisibleHint(false);
        assertFalse(((Handler) field(pathFragment, "handler")).hasCallbacks((Runnable) field(pathFragment, "waitMapTask")));
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsReportedAsNotSaved() throws Exception {
        // The app's picture folder can't be written: a file stands in its place.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // delete followed by createNewFile leaves a plain file where the folder was, so a write
        // into it fails.
        assertTrue(pictures.delete() && pictures.createNewFile());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to JPEG gives real image bytes to save.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        List<String> outcome = new ArrayList<>();
        FileSaver.Companion.saveBitmapWithListener(RuntimeEnvironment.getApplication(), jpeg.toByteArray(), new FileSaver.SaveListener() {
            @Override
            public void onSuccess() {
                outcome.add("saved");
            }

            @Override
            public void onFailure() {
                outcome.add("failed");
            }
        });
        // The listener must have been called exactly once, with failure, before
        // saveBitmapWithListener returned.
        assertEquals(Arrays.asList("failed"), outcome);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Where the robot stand-in stands, in its 5 cm cells (it has no reader for it). */
    private static double robotAt(String axis) {
        try {
            Field field = Robot.class.getDeclaredField(axis);
            field.setAccessible(true);
            // Reads while holding the robot object's monitor, so the read does not interleave with
            // synchronized code on the same object.
            synchronized (hosts.robot()) {
                return field.getDouble(hosts.robot());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view point of a map point in millimetres. */
    private static PointF onScreen(RobotMapSufaceView map, int x, int y) {
        List<Integer> point = Arrays.asList(x, y);
        // A zone whose four corners are the same point becomes a rectangle whose top-left corner
        // is that point in view coordinates.
        RectF rect = map.positionToRect(new ClearZonePosition(point, point, point, point));
        return new PointF(rect.left, rect.top);
    }

    private static MotionEvent touch(int action, PointF at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at the given point, with meta state 0.
        return MotionEvent.obtain(now, now, action, at.x, at.y, 0);
    }

    private static DevicePosition position(NewDevicePhotoDraletroActivity screen) {
        try {
            return (DevicePosition) field(screen, "devicePosition");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Without a point, the touch lands at 10,10 in the view's coordinates.
        return MotionEvent.obtain(now, now, action, 10f, 10f, 0);
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Real time limits the wait to 15 s, while the looper's clock moves 100 ms on each pass;
        // the 30 ms sleep lets other threads, such as network replies, run in between.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
