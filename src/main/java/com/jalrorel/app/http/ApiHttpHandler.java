/*
 * Wraps the requests and responses for the two service hosts as they pass through the app's HTTP
 * stack. Before a request is sent, it adds the stored user token and uid headers and replaces the
 * form body of a non-GET/DELETE request with an RSA-encrypted JSON string. After a response
 * arrives, it decrypts a successful text body from those hosts with the same RsaUtils helper. The
 * response, decrypted or not, is then wrapped in a ProgressResponseBody whose callback pushes a
 * percentage to NotificationHelper. The Context is used only for the network check before each
 * request.
 */
package com.jalrorel.app.http;

import android.content.Context;
import android.text.TextUtils;

import app.device.UserManager;
import app.util.NotificationHelper;
import app.util.RsaUtils;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import com.jess.arms.http.GlobalHttpHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

import app.wifi.WifiHelper;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiHttpHandler implements GlobalHttpHandler {
    private Context context;

    public ApiHttpHandler(Context context) {
        this.context = context;
    }

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {


        String newData = null;

        String originUrl = response.request().url().toString();


        // Decryption is skipped for failed responses, for empty bodies, for any URL containing
        // "txt" or "pdf", and for URLs outside the two service prefixes. Only what remains is
        // treated as ciphertext.
        if (!response.isSuccessful()
                || originUrl.contains("txt")
                || originUrl.contains("pdf")
                || TextUtils.isEmpty(httpResult)
                || !(originUrl.startsWith("http://api.service.example") || originUrl.startsWith("http://www.service.example"))) {
            // the response is passed on undecrypted
        } else {
            newData = RsaUtils.decryptDefault(httpResult);
            // With a null media type, OkHttp encodes the plaintext as UTF-8.
            ResponseBody responseBody = ResponseBody.create(null, newData);
            Response realResponse = response.newBuilder().body(responseBody).addHeader("Content-Encoding", "").build();
            realResponse.newBuilder().body(responseBody).build();
            response = realResponse;


        }

        // For URLs containing "txt" only the URL is logged. Other responses also log the raw body
        // and the decrypted body, and newData stays null when nothing was decrypted.
        if (originUrl.contains("txt")) {
            Timber.d("http url:%s", originUrl);
        } else {
            Timber.d("http url:" + originUrl + "\n result:" + httpResult + " \n newData = " + newData);
        }
        // The percentage is computed on longs before the int cast. For example, 512 of 2048 bytes
        // gives 512*100/2048 = 25. The contentLength > 0 guard skips unknown (-1) or zero lengths
        // and so avoids dividing by zero.
        return response.newBuilder().body(new ProgressResponseBody(response.body(),
                (bytesRead, contentLength, done) -> {
                    if (contentLength > 0) {
                        int progress = (int) (bytesRead * 100 / contentLength);
                        NotificationHelper.updateProgress(progress);
                    }
                })).build();

    }


    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {

        // Without a network, the request goes out untouched, with no token headers and no
        // encryption.
        if (!WifiHelper.isNetworkAvailable(context)) {
            Timber.d("网络不可用");
            return request;
        }
        // Headers are added only when a token is stored under "user_token", and a null uid is sent
        // as an empty header value. The new request is built from chain.request(), not from the
        // request passed in.
        String userToken = Hawk.get("user_token", null);
        if (userToken != null) {
            Timber.d(request.url().url().toString());
            request = chain.request()
                    .newBuilder()
                    .header("DraletroToken", userToken)
                    .header("UserUid", UserManager.Companion.getUserInfo().getUid() == null ? "" : UserManager.Companion.getUserInfo().getUid())
                    .build();

        }
        final String method = request.method().toLowerCase().trim();

        HttpUrl url = request.url();
        String urlStr = url.toString();
        String requestUrl = url.scheme() + "://" + url.host();

        // Only requests to the two service prefixes are encrypted. GET and DELETE requests are
        // returned unchanged before any body handling.
        if (!(urlStr.startsWith("http://api.service.example") || urlStr.startsWith("http://www.service.example"))) {
            return request;
        }
        if (method.equals("get") || method.equals("delete")) {
            return request;
        }
        RequestBody requestBody;

        requestBody = request.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                mediaType.charset(StandardCharsets.UTF_8);
                // Multipart bodies are sent as they are.
                if (mediaType.type().toLowerCase().equals("multipart")) {
                    return request;
                }
            }


            // The cast throws for any body that is not a FormBody. The catch then logs the error
            // and returns the request with its original body.
            try {
                //普通参数表单
                FormBody formBody = (FormBody) requestBody;
                long size = formBody.size();
                // Names and values stay in their encoded form. A repeated name keeps only its last
                // value, so a=1&a=2 becomes {"a":"2"}.
                Map<String, String> mapParams = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    mapParams.put(formBody.encodedName(i), formBody.encodedValue(i));
                }
                //转为json
                String jsonParams = new Gson().toJson(mapParams);
                String eccryptParams = RsaUtils.encryptDefault(jsonParams);
                Timber.d("http url: " + urlStr + "\nparams = " + jsonParams + "\nencipher params = " + eccryptParams);
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json"), eccryptParams);
                // Only POST and PUT receive the encrypted body. Any other method with a form body,
                // such as PATCH, is sent with its original body.
                if ("post".equals(method)) {
                    request = request.newBuilder().post(requestBody1).build();
                } else if ("put".equals(method)) {
                    request = request.newBuilder().put(requestBody1).build();
                }

            } catch (Exception e) {
                Timber.d("加密异常====" + e.getMessage());
            }
        }
        return request;
    }
}
