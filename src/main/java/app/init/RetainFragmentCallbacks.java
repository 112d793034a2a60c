/*
 * Each fragment created under a manager that registers these callbacks is retained at creation if
 * it has no parent fragment.
 */
package app.init;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Keeps fragments across configuration changes, as GlobalConfiguration asks. */
public class RetainFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        // Child fragments are left unchanged; only top-level ones are retained.
        if (f.getParentFragment() == null) {
            f.setRetainInstance(true);
        }
    }
}
