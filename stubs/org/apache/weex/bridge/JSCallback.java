// Stand-in for the Weex SDK (not served): a page's callback; invoke once, or keep it for later calls.
package org.apache.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
