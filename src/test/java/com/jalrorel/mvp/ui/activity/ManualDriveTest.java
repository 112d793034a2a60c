package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.db.repo.BaseRepository;
import app.db.repo.DeviceRepository;
import app.db.repo.UserRepository;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;
import app.state.ConnectStatus;
import app.res.ResourceIds;

import com.jalrorel.SignedIn;
import com.jalrorel.db.table.Device;
import com.jalrorel.mvp.model.entity.DevicePosition;

import java.lang.reflect.Field;
import java.time.Duration;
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

import standin.Hosts;

/**
 * Job 49: driving the robot by hand from the control page (1080, then 1091 while a direction is
 * held).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualDriveTest {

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
        ConnectStatus.state = -1;
        // The repositories keep the session of the first app of this JVM; point them at this one.
        Field dao = BaseRepository.class.getDeclaredField("dao");
        dao.setAccessible(true);
        for (Object repository : new Object[] {UserRepository.getInstance(), DeviceRepository.getInstance()}) {
            dao.set(repository, DeviceUtils.deviceDao);
        }
        SignedIn.as(hosts, String.format("138000490%02d", ++run));
        Device robot = new Device();
        robot.setMac(Hosts.ROBOT_MAC);
        robot.setDeviceType(Hosts.ROBOT_TYPE);
        robot.setVersion("v1.0.18");
        DeviceManager.Companion.saveDevice(robot);
        DeviceManager.Companion.subscribeAllDevices();
        deviceId = DeviceRepository.getInstance().findByMac(Hosts.ROBOT_MAC).getId();
        // The robot list, which opens this screen, has joined the broker.
        MqttSocketManager.INSTANCE.connectMqttDefault(Hosts.ROBOT_MAC);
        SignedIn.waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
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
        waitFor(() -> hosts.robot().status() == APP_CONTROL);
        waitFor(() -> position(screen) != null);
        DevicePosition start = position(screen);

        View forward = screen.findViewById(ResourceIds.photo_control_top_btn);
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        waitFor(() -> position(screen).getX() != start.getX() || position(screen).getY() != start.getY());
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        controller.pause().stop().destroy();
    }

    private static DevicePosition position(NewDevicePhotoDraletroActivity screen) {
        try {
            Field field = NewDevicePhotoDraletroActivity.class.getDeclaredField("devicePosition");
            field.setAccessible(true);
            return (DevicePosition) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, 10f, 0);
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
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
