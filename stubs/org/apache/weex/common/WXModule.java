// Stand-in for the Weex SDK (not served): base of native modules; the engine sets the page instance they serve.
package org.apache.weex.common;

import org.apache.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
