/*
 * Exposes two methods to Weex JavaScript: getUser returns the current user's uid and mobile as a
 * map, and toEditAddress opens EditAddressDraletroActivity from the hosting activity.
 */
package com.jalrorel.di.module;

import android.app.Activity;
import android.content.Intent;

import app.device.UserManager;

import com.jalrorel.mvp.ui.activity.EditAddressDraletroActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

public class WXUserModule extends WXModule {

    /**
     * Casts the Weex instance's context, so it throws ClassCastException when that context is not
     * an Activity.
     */
    public Activity getActivity() {
        return (Activity) mWXSDKInstance.getContext();
    }

    /**
     * Runs off the UI thread and builds a new map on each call, with keys uid and mobile read from
     * UserManager's companion at call time.
     */
    @JSMethod(uiThread = false)
    public Map getUser() {

        Map map = new HashMap<String,String>();
        map.put("uid", UserManager.Companion.getUid2());
        map.put("mobile",UserManager.Companion.getUserInfo().getMobile());
        return map;
    }

    /**
     * Runs on the UI thread because it starts an activity; the result returns to the hosting
     * activity's onActivityResult under request code 1001.
     */
    @JSMethod(uiThread = true)
    public void toEditAddress() {
        getActivity().startActivityForResult(new Intent(getActivity(), EditAddressDraletroActivity.class),1001);
    }
}
