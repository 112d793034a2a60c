// Stand-in for AndroidUtilCode (served jar lacks the called members): a view-less fragment that asks for permissions and hands the answer back.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1;

    private PermissionUtils request;

    static void ask(FragmentActivity activity, String[] permissions, PermissionUtils request) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = request;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionUtils answered = request;
        request = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        answered.done(granted);
    }
}
