package app.init;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.db.repo.DatabaseUpgradeHelper;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;

import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jess.arms.base.delegate.AppLifecycles;

/** The app's own start-up: the utilities' context, the local database, the log file and robot presence. */
public class AppInitializer implements AppLifecycles {

    static final String DB_NAME = "draletro.db";

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        com.blankj.utilcode.util.d_2.init(application);
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(application, DB_NAME);
        DeviceUtils.setDeviceDao(new DaoSchemaMaster(helper.getWritableDb()).newSession());
        LogHelper.init(application);
        // Robot presence (UDP discovery and the offline check) starts once the start-up, Hawk included, has run.
        new Handler(Looper.getMainLooper()).post(() -> MqttSocketManager.INSTANCE.startHeartbeat(DeviceManager.Companion.getAllMacs()));
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
