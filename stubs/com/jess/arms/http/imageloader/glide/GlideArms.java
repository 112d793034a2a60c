// Stand-in for MVPArms (not served): the entry to Glide requests for a screen.
package com.jess.arms.http.imageloader.glide;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideArms {

    private GlideArms() {
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
