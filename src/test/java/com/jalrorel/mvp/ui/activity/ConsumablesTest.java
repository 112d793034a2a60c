/*
 * Tests the consumables screen against fresh Hosts servers for every test. Before each test, a new
 * number signs in, a robot is kept, devices are subscribed, main brush use is recorded on the
 * robot, and the MQTT client connects. The open helper starts the screen with the device id extra,
 * waits for five rows and lays the list out so view holders exist. The tests check the counters
 * and a reset, the buy button's shop page and stored product, and that shop controls hide in the
 * US locale.
 */
package com.jalrorel.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.mqtt2.MqttSocketManager;

import com.jalrorel.R;
import com.jalrorel.SignedIn;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;

/** Job 43: the consumables screen shows the robot's five counters (1504) and resets one (1505). */
@RunWith(RobolectricTestRunner.class)
public class ConsumablesTest {

    /**
     * Raised on each setup so every test signs in with a different number; run 1 gives the suffix
     * 01, run 2 gives 02.
     */
    private static int run;
    private Hosts hosts;
    private long deviceId;

    @Before
    public void signInWithTheRobot() throws Exception {
        hosts = Hosts.start();
        SignedIn.as(hosts, String.format("138000430%02d", ++run));
        deviceId = SignedIn.keepRobot();
        DeviceManager.Companion.subscribeAllDevices();
        // Records main brush use so its counter starts above the zero text; the reset test needs
        // that difference.
        hosts.robot().used("mainBrush", 90000);
        // The control screen, which opens the robot's settings, has joined the broker.
        MqttSocketManager.INSTANCE.connectMqttDefault(Hosts.ROBOT_MAC);
        SignedIn.waitFor(MqttSocketManager.INSTANCE::isMqttConnected);
    }

    @After
    public void stopAll() {
        // The default locale is process-wide, so it is set back to US here to keep one test's
        // locale from reaching the next.
        Locale.setDefault(Locale.US);
        MqttSocketManager.INSTANCE.reset();
        MqttSocketManager.INSTANCE.setReady(true);
        hosts.stop();
    }

    @Test
    public void countersAreShownAndOneIsReset() {
        Locale.setDefault(Locale.CHINA);
        DeviceConsumablesDraletroActivity screen = open();
        assertEquals(5, rows(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_bar_save).getVisibility());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.buy).getVisibility());

        // The text a row shows at zero use, built from the same format resource with "0".
        String none = screen.getString(R.string.used, "0");
        assertTrue(!none.equals(percent(screen, 0)));
        assertTrue(row(screen, 0).findViewById(R.id.reset).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick());
        // Re-lays out the list on every poll so rows rebound after the reset answer reach their
        // views before the percent text is compared.
        SignedIn.waitFor(() -> {
            SignedIn.layOut(rows(screen), 1080, 1920);
            return none.equals(percent(screen, 0));
        });
    }

    @Test
    public void buyKeepsTheProductForTheShopPageAndOpensIt() throws Exception {
        Locale.setDefault(Locale.CHINA);
        DeviceConsumablesDraletroActivity screen = open();
        assertTrue(row(screen, 0).findViewById(R.id.buy).performClick());
        android.content.Intent page = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(draletro.weex.app.WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getData().toString().endsWith("/pages/product.js"));
        // Reads the storage adapter's private items map by reflection to check that the product
        // entry kept for the shop page holds the expected id.
        java.lang.reflect.Field items = org.apache.weex.WXSDKEngine.getIWXStorageAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        assertTrue(((java.util.Map<?, ?>) items.get(org.apache.weex.WXSDKEngine.getIWXStorageAdapter())).get("product").toString().contains("14b500a9ad3745519987d3009101d216"));
        draletro.weex.app.WXPageActivity shop = Robolectric.buildActivity(draletro.weex.app.WXPageActivity.class, page).setup().get();
        // Takes the page's WebView to be the container's first child.
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) shop.findViewById(R.id.container)).getChildAt(0);
        assertEquals(page.getData().toString(), org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void outsideChinaTheShopAndBuyButtonsAreHidden() {
        Locale.setDefault(Locale.US);
        DeviceConsumablesDraletroActivity screen = open();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.top_bar_save).getVisibility());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.buy).getVisibility());
    }

    private DeviceConsumablesDraletroActivity open() {
        Intent intent = new Intent().putExtra("extra_device_id", deviceId);
        DeviceConsumablesDraletroActivity screen =
                Robolectric.buildActivity(DeviceConsumablesDraletroActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> rows(screen).getAdapter().getItemCount() == 5);
        // Lays the list out at phone size so findViewHolderForAdapterPosition finds holders; row()
        // uses the result with no null check.
        SignedIn.layOut(rows(screen), 1080, 1920);
        return screen;
    }

    private static RecyclerView rows(DeviceConsumablesDraletroActivity screen) {
        return screen.findViewById(R.id.recycler);
    }

    private static View row(DeviceConsumablesDraletroActivity screen, int i) {
        return rows(screen).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String percent(DeviceConsumablesDraletroActivity screen, int i) {
        return ((TextView) row(screen, i).findViewById(R.id.percent)).getText().toString();
    }
}
