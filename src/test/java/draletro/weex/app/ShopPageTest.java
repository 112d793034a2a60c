/*
 * Robolectric tests that open WXPageActivity on a shop script URL and call the app's Weex modules
 * the way a page script would. Each module is built from the class that the Weex engine's registry
 * holds under its name, is tied to the page's instance, and then has its methods called by
 * reflection. One test checks the status that alipay's pay hands to its callback. The other checks
 * that user's getUser returns the signed-in mobile and that toEditAddress starts the address
 * editor for a result.
 */
package draletro.weex.app;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jalrorel.SignedIn;
import com.jalrorel.mvp.ui.activity.EditAddressDraletroActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.common.WXModule;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;

/** Job 50: the shop's pages call the app's modules, registered at start, as a page script would. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = Hosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        hosts.stop();
    }

    @Test
    public void paymentFromAPageComesBackUnpaidToItsCallback() throws Exception {
        WXPageActivity page = open();
        // The callback may run on another thread, so the answer is held in an AtomicReference.
        // Both invoke methods store it.
        AtomicReference<Object> answer = new AtomicReference<>();
        WXModule alipay = module(page, "alipay");
        // The module is only typed as WXModule, so pay is looked up by its name and parameter
        // types.
        alipay.getClass().getMethod("pay", String.class, org.apache.weex.bridge.JSCallback.class)
                .invoke(alipay, "order=1", new org.apache.weex.bridge.JSCallback() {
                    @Override
                    public void invoke(Object data) {
                        answer.set(data);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        answer.set(data);
                    }
                });
        waitFor(() -> answer.get() != null);
        // The callback's map must carry "6001" as resultStatus.
        assertEquals("6001", ((Map<?, ?>) answer.get()).get("resultStatus"));
    }

    @Test
    public void pageGetsTheUserAndOpensTheAddressEditor() throws Exception {
        SignedIn.as(hosts, "13500000001");
        WXPageActivity page = open();
        WXModule user = module(page, "user");
        assertEquals("13500000001", ((Map<?, ?>) user.getClass().getMethod("getUser").invoke(user)).get("mobile"));
        user.getClass().getMethod("toEditAddress").invoke(user);
        // The editor is started for a result, so it is read from the for-result queue.
        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(EditAddressDraletroActivity.class.getName(), editor.getComponent().getClassName());
    }

    private static WXPageActivity open() {
        // The script URL is passed as the intent's data.
        Intent intent = new Intent().setData(Uri.parse("https://api.shop.example/appshopping/dist/components/pages/main.js"));
        return Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    /** The module registered under the name, made for the page as the engine does. */
    private static WXModule module(WXPageActivity page, String name) throws Exception {
        // MODULES is the engine's static map from name to module class. It is read by reflection
        // and a new instance is made on each call. A name that is not registered yields null and
        // fails with a NullPointerException.
        Field modules = WXSDKEngine.class.getDeclaredField("MODULES");
        modules.setAccessible(true);
        WXModule module = ((Map<String, Class<? extends WXModule>>) modules.get(null)).get(name).getDeclaredConstructor().newInstance();
        // Linking the module to the page's instance gives its methods the page's context, which is
        // the activity that then starts the editor.
        module.mWXSDKInstance = page.mInstance;
        return module;
    }
}
