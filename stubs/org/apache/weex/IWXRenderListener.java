// Stand-in for the Weex SDK (not served): told when a page's view is ready to be shown.
package org.apache.weex;

import android.view.View;

public interface IWXRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);
}
