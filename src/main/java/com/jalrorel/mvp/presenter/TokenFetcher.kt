/*
 * On Huawei devices only, fetches an HMS push token and caches a non-empty one in Hawk under
 * "hw_token", the key LoginPresenter checks before login. The HMS call blocks, and fetchPushToken
 * runs this on its own thread.
 */
package com.jalrorel.mvp.presenter

import timber.log.Timber
import com.orhanobut.hawk.Hawk
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.util.RomUtils
import com.huawei.hms.aaid.HmsInstanceId

/**
 * 获取push token
 */
internal class TokenFetcher(

        private val activity: FragmentActivity) : Runnable {

    override fun run() {
        try {
            if (RomUtils.isHuawei()) {
                var appId = c.m.b.b.a_2.a(activity!!)!!.a("client/app_id")
                var pushtoken = HmsInstanceId.getInstance(activity!!).getToken(appId, "HCM")
                // the token itself is not written to the log
                Timber.d("token is " + (if (TextUtils.isEmpty(pushtoken)) "empty" else "***"))
                // An empty token is not stored, so a later login still sees no cached token and
                // tries again.
                if (!TextUtils.isEmpty(pushtoken)) {
                    Hawk.put("hw_token", pushtoken)
                }
            }
        } catch (e: Exception) {
            // Every exception is caught here, so the worker thread ends quietly.
            Timber.d("get token fail")
        }

    }
}
