// Stand-in for the Weex SDK (not served): one page instance, holding the context it runs in. It runs no
// page script: rendering loads the page address into a WebView and hands that view to the render listener.
package org.apache.weex;

import android.content.Context;
import android.webkit.WebView;

import org.apache.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

    private final Context context;
    private IWXRenderListener renderListener;
    private WebView view;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        view = new WebView(context);
        view.loadUrl(url);
        if (renderListener != null) {
            renderListener.onViewCreated(this, view);
        }
    }

    public void onActivityDestroy() {
        if (view != null) {
            view.destroy();
            view = null;
        }
    }
}
