// Stand-in for the Weex SDK (not served): how a page is rendered; this stand-in knows one way.
package org.apache.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
