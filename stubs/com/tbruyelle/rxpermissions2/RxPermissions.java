// Stand-in for RxPermissions (not served): checks and asks for runtime permissions of one activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The user's answer: the permissions refused, and of those the ones refused for good. */
    public interface Answer {
        void onAnswer(List<String> refused, List<String> refusedForGood);
    }

    /** Asks the user through a headless fragment, which hears the answer. */
    public void request(Answer answer, String... permissions) {
        Asker asker = (Asker) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (asker == null) {
            asker = new Asker();
            activity.getSupportFragmentManager().beginTransaction().add(asker, TAG).commitNow();
        }
        asker.answer = answer;
        // Asks for every listed permission, granted or not, and answers by callback; RxPermissions
        // answers granted ones without asking and returns an Observable.
        asker.requestPermissions(permissions, REQUEST_CODE);
    }

    public static class Asker extends Fragment {

        private Answer answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> refused = new ArrayList<>();
            List<String> forGood = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        forGood.add(permissions[i]);
                    }
                }
            }
            if (answer != null) {
                answer.onAnswer(refused, forGood);
            }
        }
    }
}
