// Stand-in for a status-bar helper library (obfuscated): sets the colour of the status-bar icons.
package c.k.a;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class h_2 {

    private final Activity activity;
    private boolean darkIcons;

    private h_2(Activity activity) {
        this.activity = activity;
    }

    public static h_2 b(Activity activity) {
        return new h_2(activity);
    }

    /** Whether the status-bar icons and text are dark (for a light bar) or light. */
    public h_2 b(boolean darkIcons) {
        this.darkIcons = darkIcons;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void l() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
