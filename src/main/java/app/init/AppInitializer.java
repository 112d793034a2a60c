package app.init;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.db.repo.DatabaseUpgradeHelper;
import app.device.util.DeviceUtils;

import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jess.arms.base.delegate.AppLifecycles;

/** The app's own start-up: the local database and the log file. */
public class AppInitializer implements AppLifecycles {

    static final String DB_NAME = "draletro.db";

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(application, DB_NAME);
        DeviceUtils.setDeviceDao(new DaoSchemaMaster(helper.getWritableDb()).newSession());
        LogHelper.init(application);
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
