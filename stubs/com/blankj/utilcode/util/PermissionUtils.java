// Stand-in for AndroidUtilCode (served jar lacks the called members): checks runtime permissions and asks for them from the current activity.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    // The app's code uses both name sets: onGranted/onDenied and a/b. The first pair hands on to the second.
    public interface SimpleCallback {

        default void onGranted() {
            a();
        }

        default void onDenied() {
            b();
        }

        default void a() {
        }

        default void b() {
        }
    }

    public interface d_2 extends SimpleCallback {
    }

    private final List<String> permissions;
    private SimpleCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = expand(permissions);
    }

    // Permission groups stand for the permissions in them.
    private static List<String> expand(String... permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission_group.LOCATION.equals(permission)) {
                result.addAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
            } else if (Manifest.permission_group.CAMERA.equals(permission)) {
                result.add(Manifest.permission.CAMERA);
            } else {
                result.add(permission);
            }
        }
        return result;
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : expand(permissions)) {
            if (ContextCompat.checkSelfPermission(com.blankj.utilcode.util.d_2.a(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    // Granted at once when nothing is missing; otherwise the current activity asks the user.
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            done(true);
            return;
        }
        Activity activity = com.blankj.utilcode.util.d_2.currentActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            done(false);
            return;
        }
        PermissionFragment.ask((FragmentActivity) activity, missing.toArray(new String[0]), this);
    }

    void done(boolean granted) {
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
