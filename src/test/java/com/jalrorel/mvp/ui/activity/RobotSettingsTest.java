package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.repo.BaseRepository;
import app.db.repo.DeviceRepository;
import app.db.repo.UserRepository;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;

import cn.pelnovik.veniimqtt.config.DeviceConfig;
import cn.pelnovik.veniimqtt.entity.DeviceInfo;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.db.table.Device;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;

import static org.robolectric.Shadows.shadowOf;

/** Job 37: the robot's settings rows follow its firmware and the user's role. */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingsTest {

    private static final String MAC = Hosts.ROBOT_MAC;
    private static int run;

    private Hosts hosts;
    private long deviceId;

    @Before
    public void signInWithTheRobot() throws Exception {
        hosts = Hosts.start();
        // The repositories keep the session of the first app of this JVM; point them at this one.
        Field dao = BaseRepository.class.getDeclaredField("dao");
        dao.setAccessible(true);
        for (Object repository : new Object[] {UserRepository.getInstance(), DeviceRepository.getInstance()}) {
            dao.set(repository, DeviceUtils.deviceDao);
        }
        SignedIn.as(hosts, String.format("138000160%02d", ++run));
        Device robot = new Device();
        robot.setMac(MAC);
        robot.setDeviceType(Hosts.ROBOT_TYPE);
        robot.setVersion("v1.0.18");
        DeviceManager.Companion.saveDevice(robot);
        deviceId = DeviceRepository.getInstance().findByMac(MAC).getId();
        DeviceConfig.deviceInfo = new DeviceInfo();
    }

    @After
    public void stopAll() {
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        hosts.stop();
    }

    @Test
    public void oldFirmwareHasNoResetRowAndAUserNoEngineeringRow() {
        DeviceConfig.deviceInfo.versionNum = 1017;
        CustomSettingsDraletroActivity settings = open();
        List<String> rows = labels(settings);
        assertTrue(rows.contains(settings.getString(R.string.custom_setting_volume)));
        assertFalse(rows.contains(settings.getString(R.string.custom_setting_reset)));
        assertFalse(rows.contains(settings.getString(R.string.custom_setting_inner_test)));
    }

    @Test
    public void eachScreenRowOpensItsScreenForTheRobot() {
        DeviceConfig.deviceInfo.versionNum = 1018;
        CustomSettingsDraletroActivity settings = open();
        Object[][] rows = {{R.string.custom_setting_wash_clock, RegularSweepListDraletroActivity.class},
                {R.string.custom_setting_disturb, DisturbDraletroActivity.class}, {R.string.custom_setting_wash_record, SweepRecordDraletroActivity.class},
                {R.string.custom_setting_device_ota, DeviceOtaDraletroActivity.class}, {R.string.custom_setting_device_consumables, DeviceConsumablesDraletroActivity.class},
                {R.string.custom_setting_voice_set, DeviceVoiceActivity.class}, {R.string.custom_setting_inner_zone, ZoneSetDraletroActivity.class}};
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        for (Object[] row : rows) {
            String label = settings.getString((Integer) row[0]);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.item_setting_label);
                if (shown != null && label.contentEquals(shown.getText())) {
                    list.getChildAt(i).performClick();
                }
            }
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(label, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(deviceId, started.getLongExtra("extra_device_id", -1));
        }
    }

    // ---------------------------------------------------------------- the screen

    private CustomSettingsDraletroActivity open() {
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        CustomSettingsDraletroActivity settings = Robolectric.buildActivity(CustomSettingsDraletroActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return settings;
    }

    private static List<String> labels(CustomSettingsDraletroActivity settings) {
        RecyclerView list = settings.findViewById(R.id.custom_settings_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.item_setting_label);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }
}
