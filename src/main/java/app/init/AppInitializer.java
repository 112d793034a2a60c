package app.init;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.db.repo.DatabaseUpgradeHelper;
import app.draletro.result.LogTree;
import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.mqtt2.MqttSocketManager;
import app.state.ConnectStatus;

import cn.pelnovik.veniimqtt.entity.NetOffLineEvent;

import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jess.arms.base.delegate.AppLifecycles;

import org.greenrobot.eventbus.EventBus;

/** The app's own start-up: the utilities' context, the local database, the log file, the phone's network and robot presence. */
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
        timber.log.Timber.plant(new LogTree());
        com.luck.picture.lib.config.PictureSelectionConfig.imageEngine = new PictureEngine();
        org.apache.weex.WXSDKEngine.registerModule("user", com.jalrorel.di.module.WXUserModule.class);
        org.apache.weex.WXSDKEngine.registerModule("alipay", draletro.weex.app.module.pay.WXAlipayModule.class);
        // The phone's network as the robot screens read it (ConnectStatus.state): 1 Wi-Fi, 0 another network, -1 none;
        // the screens hear of its loss through NetOffLineEvent.
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
                    ConnectStatus.state = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 1 : 0;
                }

                @Override
                public void onLost(@NonNull Network network) {
                    ConnectStatus.state = -1;
                    EventBus.getDefault().post(new NetOffLineEvent());
                }
            });
        }
        // Robot presence (UDP discovery and the offline check) starts once the start-up, Hawk included, has run.
        new Handler(Looper.getMainLooper()).post(() -> MqttSocketManager.INSTANCE.startHeartbeat(DeviceManager.Companion.getAllMacs()));
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
