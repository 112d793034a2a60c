/*
 * Turns request failures into a message for the user and, for HTTP 401, logs the user out and
 * opens the welcome screen with a "login" extra set to true. handleResponseError stores the
 * Context it receives, and getErrorMessage and buildHttpErrorMessage read their string resources
 * through that field, so those two need handleResponseError to have run first. An exception of any
 * type not checked here yields an empty message, and nothing is passed on for display.
 */
package com.jalrorel.app.http;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.text.TextUtils;

import app.util.RomUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import com.blankj.utilcode.util.c_2;
import com.jess.arms.utils.ArmsUtils;
import com.jalrorel.R;
import com.jalrorel.mvp.ui.activity.WelcomeDraletroActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Shows request errors to the user and sends the user back to login on HTTP 401.
 */
public class ApiResponseErrorListener implements ResponseErrorListener {

    /**
     * Replaced on each handleResponseError call; it is null until the first one.
     */
    private Context context;

    private String buildHttpErrorMessage(HttpException httpException) {
        String message = "ERROR " + httpException.code();
        // For example, 404 gives "ERROR 404", 401 gives the token string, and 502 falls to the
        // generic error string.
        if (httpException.code() == 500
                || httpException.code() == 404
                || httpException.code() == 403
                || httpException.code() == 307) {
            // these codes keep the plain "ERROR <code>" message
        } else if (httpException.code() == 401) {
            message = context.getResources().getString(R.string.http_error_token);
        } else {
            message = context.getResources().getString(R.string.http_error);
        }
        return message;
    }

    @Override
    public void handleResponseError(Context context, Throwable t) {
        this.context = context;
        Timber.e(t);
        if (t instanceof HttpException) {
            if (((HttpException) t).code() == 401) {
                // Logout runs before the welcome screen starts, and the 401 message is still shown
                // afterwards.
                RomUtils.Companion.logout(context);
                Intent intent = new Intent(context, WelcomeDraletroActivity.class);
                intent.putExtra("login", true);
                ArmsUtils.startActivity(intent);
            }
        }
        String errorMsg = getErrorMessage(t);
        if (!TextUtils.isEmpty(errorMsg)) {
            // Only non-empty messages reach c_2.a.
            c_2.a(errorMsg);
        }
    }

    public String getErrorMessage(Throwable t) {
        String errorMsg = "";
        if (t instanceof UnknownHostException) {
            errorMsg = context.getResources().getString(R.string.http_error_net);
        } else if (t instanceof SocketTimeoutException) {
            errorMsg = context.getResources().getString(R.string.http_error_timeout);
        } else if (t instanceof HttpException) {
            errorMsg = buildHttpErrorMessage((HttpException) t);
        } else if (t instanceof JsonParseException
                || t instanceof ParseException
                || t instanceof JSONException
                || t instanceof JsonIOException) {
            errorMsg = context.getResources().getString(R.string.http_error_data);
        }
        Timber.d("http error:" + errorMsg);
        return errorMsg;
    }

}
