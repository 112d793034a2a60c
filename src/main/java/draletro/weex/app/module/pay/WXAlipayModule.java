/*
 * Bridges Weex JavaScript to the Alipay SDK, running its blocking pay and auth calls off the main
 * thread and passing the SDK's result map to a JS callback. Login uses PayAuthTask, whose
 * background step calls the SDK and whose completion step invokes the callback. Pay runs on a new
 * thread and posts the result and callback to mHandler, which then invokes the callback.
 */
package draletro.weex.app.module.pay;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

import draletro.weex.app.WeexActivityForNav;

public class WXAlipayModule extends WXModule {

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        public void handleMessage(Message msg) {
            try {
                Map obj = (HashMap) msg.obj;
                final JSCallback callback = (JSCallback) obj.get("callback");
                callback.invoke((Map) obj.get("data"));
            } catch (Exception e) {}
        }
    };

    public WeexActivityForNav getActivity() {
        // Throws ClassCastException if the instance's context is not a WeexActivityForNav.
        return (WeexActivityForNav) this.mWXSDKInstance.getContext();
    }

    @JSMethod
    public void login(final String authInfo, final JSCallback callback){
        // Mode 1 selects authorization rather than payment.
        new PayAuthTask(1, callback).execute(authInfo);
    }

    @JSMethod(uiThread = true)
    public void pay(final String payInfo, final JSCallback callback){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                try {
                    // Waits one second after payV2 returns before posting the result.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                Message msg = new Message();
                Map data = new HashMap();
                data.put("data", result);
                data.put("callback", callback);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public class PayAuthTask extends AsyncTask<String, Integer, Map> {
        int mode = 0;
        JSCallback callback;
        public PayAuthTask(int mode, JSCallback callback) {
            this.mode = mode;
            this.callback = callback;
        }

        @Override
        protected Map doInBackground(String... params) {
            // mode 0 pays, any other mode authorizes
            Map result = mode==0 ?
                    new PayTask(getActivity()).payV2(params[0], true) :
                    new AuthTask(getActivity()).authV2(params[0], true);
            return result;
        }

        @Override
        protected void onPostExecute(Map map) {
            // invokeAndKeepAlive lets the same JS callback be called again later.
            if (callback!=null) {
                callback.invokeAndKeepAlive(map);
            }
        }
    }
}
