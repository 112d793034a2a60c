/*
 * Tests the delivery address flow under Robolectric against Hosts servers shared by the class,
 * each test signing in with its own mobile number. The first test goes from the address screen to
 * the editor, fills the form, accepts the area picker's first entries and saves. It then checks
 * the result code and stored user info, and that the resumed address screen shows the address with
 * the area field disabled. The second checks that a bad form raises a toast and keeps the editor
 * open. The third checks that WXUserModule starts the editor for a result.
 */
package com.jalrorel.mvp.ui.activity;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.UserManager;

import com.jalrorel.R;
import com.jalrorel.SignedIn;
import com.jalrorel.di.module.WXUserModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.apache.weex.WXSDKInstance;

import standin.Hosts;

/** Job 11: the delivery address, read and saved through getAddress/setAddress. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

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
    public void addressIsSavedWithPickedAreaAndShownBack() throws Exception {
        SignedIn.as(hosts, "13800000011");
        ActivityController<AddressDraletroActivity> address = Robolectric.buildActivity(AddressDraletroActivity.class).setup();
        AddressDraletroActivity shown = address.get();
        // On the address screen this button is expected to start the editor. Its intent is
        // captured and used to build the editor below.
        click(shown, R.id.edit_address_save_btn);
        Intent toEdit = shadowOf(shown).getNextStartedActivity();
        assertEquals(EditAddressDraletroActivity.class.getName(), toEdit.getComponent().getClassName());

        EditAddressDraletroActivity edit = Robolectric.buildActivity(EditAddressDraletroActivity.class, toEdit).setup().get();
        text(edit, R.id.edit_address_receive_name, "Li Lei");
        text(edit, R.id.edit_address_phone_number, "13900001111");
        text(edit, R.id.edit_address_details_address, "No. 1 Road");
        // This click opens the area picker. Its OK button is then found by text: findText searches
        // the content view depth-first for a TextView whose text equals the platform OK string.
        click(edit, R.id.edit_address_area);
        // The picker (provinces from the province.json asset) opens on its first entries; OK takes them.
        click(findText(edit.findViewById(android.R.id.content), edit.getString(android.R.string.ok)));
        assertEquals("北京市北京市东城区", ((TextView) edit.findViewById(R.id.edit_address_area)).getText().toString());
        click(edit, R.id.edit_address_save_btn);
        // Saving completes later, so the test polls until the editor finishes before reading its
        // result code and the district held by UserManager.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("东城区", UserManager.Companion.getUserInfo().getDistrict());

        // Back on the address screen the saved address comes from the server, read only.
        address.pause().resume();
        // The pause and resume above make the screen load again. The test polls until the address
        // layout turns visible before comparing fields.
        waitFor(() -> shown.findViewById(R.id.edit_address_layout).getVisibility() == View.VISIBLE);
        assertEquals("Li Lei", ((TextView) shown.findViewById(R.id.edit_address_receive_name)).getText().toString());
        assertEquals("北京市北京市东城区", ((TextView) shown.findViewById(R.id.edit_address_area)).getText().toString());
        assertFalse(shown.findViewById(R.id.edit_address_area).isEnabled());
    }

    @Test
    public void incompleteFormIsNotSent() throws Exception {
        SignedIn.as(hosts, "13800000012");
        EditAddressDraletroActivity edit = Robolectric.buildActivity(EditAddressDraletroActivity.class).setup().get();
        text(edit, R.id.edit_address_receive_name, "Han Meimei");
        text(edit, R.id.edit_address_phone_number, "not a phone");
        click(edit, R.id.edit_address_save_btn);
        // Idles the looper so the toast raised by the form check exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写完整的资料", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void shopPageOpensTheEditorForResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WXUserModule module = new WXUserModule();
        // The module needs an instance bound to a host activity, so that the editor is started
        // from that activity and its shadow records the request code.
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.toEditAddress();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EditAddressDraletroActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        assertTrue(view.performClick());
    }

    private static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the string, or null.
     * contentEquals compares against any CharSequence, so styled text also matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
