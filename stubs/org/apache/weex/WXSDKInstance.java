// Stand-in for the Weex SDK (not served): one page instance, holding the context it runs in.
package org.apache.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
