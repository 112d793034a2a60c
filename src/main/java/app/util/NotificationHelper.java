/*
 * Shows, updates and cancels one download-progress notification with id 1, and checks or opens the
 * app's notification settings. showProgressNotification stores the builder and manager in static
 * fields that updateProgress reuses. cancelNotification removes the notification and clears both
 * fields, so updates arriving before a show or after a cancel are ignored.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalrorel.R;

public class NotificationHelper {

    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;

    public static void showProgressNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 兼容Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 第一个参数相当于设置了一个id 第二个参数相当于设置了一个name 第三个参数相当于提示的重要程度
            NotificationChannel channel = new NotificationChannel("1", "channel_o1", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            // 设置通知出现时的闪光灯 并且设置闪光灯颜色为红色
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // 关闭通知出现时的震动
            channel.enableVibration(false);
            // Creating a channel whose id already exists does not reset its sound, light or
            // vibration settings, so changes to these values reach only a fresh channel.
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(context, "1");
        } else {
            // Versions before 8.0 have no channels, so the builder is created without an id.
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setContentTitle("正在更新...");
        notificationBuilder.setSmallIcon(R.mipmap.app_logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo));
        notificationBuilder.setDefaults(4);
        notificationBuilder.setPriority(2);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentText((CharSequence) "下载进度:0%");
        // Maximum 100 with a determinate bar, so progress is a percentage starting at 0.
        notificationBuilder.setProgress(100, 0, false);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1, notification);
    }

    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            // Any exception from the check is printed and reported as disabled (false).
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOpened;
    }

    public static void updateProgress(int progress) {
        if(notificationBuilder !=null && notificationManager !=null) {
            // progress is passed through unchanged as a share of 100, so 45 shows a 45% bar and
            // the text "下载进度:45%".
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText((CharSequence) ("下载进度:" + progress + "%"));
            Notification notification = notificationBuilder.build();
            notificationManager.notify(1, notification);
        }

    }

    public static void cancelNotification() {
        // A second cancel does nothing because the first one nulled the manager.
        if(notificationManager == null){
            return;
        }
        notificationManager.cancel(1);
        notificationBuilder =null;
        notificationManager=null;
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // From 8.0 the package travels in EXTRA_APP_PACKAGE. Versions 5.0 to 7.1 use the same
        // action with "app_package" and "app_uid" extras, and older versions open the app details
        // screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // setFlags replaces any earlier flags with only NEW_TASK, which lets a non-Activity
        // Context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
