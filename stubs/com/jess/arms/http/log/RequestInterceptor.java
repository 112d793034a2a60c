// Stand-in for MVPArms (not served): the HTTP interceptor that runs the app's GlobalHttpHandler.
package com.jess.arms.http.log;

import com.jess.arms.http.GlobalHttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class RequestInterceptor implements Interceptor {

    /**
     * MVPArms' Level also has REQUEST, RESPONSE and ALL for logging, but this stub has only NONE
     * and logs nothing.
     */
    public enum Level {
        NONE
    }

    private final GlobalHttpHandler handler;

    public RequestInterceptor(GlobalHttpHandler handler) {
        this.handler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = handler.onHttpRequestBefore(chain, chain.request());
        Response response = chain.proceed(request);
        return handler.onHttpResultResponse(readText(response), chain, response);
    }

    /** The body as text when it is text, without consuming it; null for other bodies. */
    private static String readText(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType())) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        Charset charset = body.contentType().charset(StandardCharsets.UTF_8);
        return source.buffer().clone().readString(charset);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return type.type().equals("text") || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
