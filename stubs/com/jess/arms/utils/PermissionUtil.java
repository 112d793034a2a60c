// Stand-in for MVPArms (not served): asks for the permissions not granted yet and reports the user's answer.
package com.jess.arms.utils;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    public interface RequestPermission {

        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    /**
     * Success when every permission is granted; otherwise the ones not granted are asked for, and
     * the user's answer goes to success, failure, or failure for good (asked never again).
     */
    public static void requestPermission(RequestPermission requestPermission, RxPermissions rxPermissions,
                                         RxErrorHandler errorHandler, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            requestPermission.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.request((refused, refusedForGood) -> {
            if (refused.isEmpty()) {
                requestPermission.onRequestPermissionSuccess();
            } else if (!refusedForGood.isEmpty()) {
                requestPermission.onRequestPermissionFailureWithAskNeverAgain(refusedForGood);
            } else {
                requestPermission.onRequestPermissionFailure(refused);
            }
        }, missing.toArray(new String[0]));
    }

    /** The camera also needs storage to save the picture. */
    public static void launchCamera(RequestPermission requestPermission, RxPermissions rxPermissions,
                                    RxErrorHandler errorHandler) {
        requestPermission(requestPermission, rxPermissions, errorHandler,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }
}
