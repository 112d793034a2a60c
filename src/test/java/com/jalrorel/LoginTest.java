/*
 * Robolectric tests of login by SMS code or password, choosing a country code, and setting a
 * password, against one Hosts instance for the class. The screens are chained by hand: next takes
 * the intent a screen started, and the test builds the following screen from it. askCode reads
 * back from the server the code it sent for a country and phone, so a test can type the real code
 * or a surely wrong one. Fields are filled by setting their text directly, and the server's
 * answers are waited on with SignedIn.waitFor. Each test uses its own phone number.
 */
package com.jalrorel;

import static com.jalrorel.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.device.UserManager;

import com.jalrorel.mvp.ui.activity.CountryActivity;
import com.jalrorel.mvp.ui.activity.LoginActivity;
import com.jalrorel.mvp.ui.activity.RegisterCodeActivity;
import com.jalrorel.mvp.ui.activity.SetPasswordActivity;
import com.jalrorel.mvp.ui.activity.SplashActivity;
import com.jalrorel.mvp.ui.activity.StartDraletroActivity;
import com.jalrorel.mvp.ui.activity.WelcomeDraletroActivity;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;
import com.orhanobut.hawk.Hawk;

/** Jobs 4–7: log in with an SMS code or a password, the country code, setting a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void freshInstallLogsInWithTheSmsCodeAndLandsOnTheIntroPages() {
        Activity start = Robolectric.buildActivity(StartDraletroActivity.class).setup().get();
        // The launcher's countdown has to run out before it starts the welcome screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        WelcomeDraletroActivity welcome = Robolectric.buildActivity(WelcomeDraletroActivity.class, next(start)).setup().get();
        welcome.findViewById(R.id.next_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(welcome)).setup().get();

        String code = askCode(login, "86", "13900000001");
        type(login, R.id.login_code_edit, code);
        login.findViewById(R.id.login_btn).performClick();
        // Logging in is answered asynchronously, so the test waits until the next screen is
        // started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent intro = next(login);
        // A fresh account is taken to the intro pages, not to home.
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(Hawk.get("user_is_login", false));
        // The stored token must be non-empty; an empty default means it was never saved.
        assertFalse(((String) Hawk.get("user_token", "")).isEmpty());
        assertEquals("13900000001", UserManager.Companion.getUserInfo().getMobile());
        SplashActivity pages = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
        // The intro screen built from that intent has four pages.
        assertEquals(4, ((ViewPager) pages.findViewById(R.id.vp_splash)).getAdapter().getCount());
    }

    @Test
    public void wrongCodeIsRefusedAndTheScreenStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = askCode(login, "86", "13900000002");
        // Always differs from the real code, e.g. a real "0000" gets "1111" and any other code
        // gets "0000".
        type(login, R.id.login_code_edit, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_btn).performClick();

        // Refusal is shown as a toast with the code_input_error text.
        waitFor(() -> login.getString(R.string.code_input_error).equals(ShadowToast.getTextOfLatestToast()));
        // The login screen stays open and no login flag is stored.
        assertFalse(login.isFinishing());
        assertFalse(Hawk.get("user_is_login", false));
    }

    @Test
    public void chosenCountryCodeIsShownAndUsedForTheCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.country_code).performClick();
        // The country picker is started for a result, so the intent is read from the for-result
        // queue.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        RecyclerView list = countries.findViewById(R.id.recycler);
        // Laying out the list binds its rows, so position 5 has a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The test expects the row at position 5 to carry code 1.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();

        assertTrue(countries.isFinishing());
        // The choice is saved in Hawk at once; 86 is the default when nothing is saved.
        assertEquals(1, (int) Hawk.get("COUNTRY_CODE", 86));
        // Delivers the picker's result so the login screen reads the saved code and updates its
        // label.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("+1", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        // The server keys codes by country and phone, so a code recorded under "1" shows the new
        // country was sent.
        assertNotNull(askCode(login, "1", "6135550100"));
    }

    @Test
    public void passwordIsSetThroughTheCodeTwiceAlikeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_password).performClick();
        RegisterCodeActivity register = Robolectric.buildActivity(RegisterCodeActivity.class, next(login)).setup().get();
        type(register, R.id.login_phone_edit, "13900000003");
        register.findViewById(R.id.login_get_register).performClick();
        // Codes are stored per country and phone; this screen sends under the default 86.
        waitFor(() -> hosts.api().lastSmsCode("86", "13900000003") != null);
        type(register, R.id.login_register_input, hosts.api().lastSmsCode("86", "13900000003"));
        register.findViewById(R.id.next_btn).performClick();
        // Checking the code is asynchronous, so the test waits for the set-password screen to be
        // started.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, next(register)).setup().get();
        type(password, R.id.login_phone_edit, "abc12345");
        type(password, R.id.login_register_input, "abc12346");
        password.findViewById(R.id.next_btn).performClick();
        // A mismatch is caught on the screen itself, so the hint is set at once, without waiting.
        assertEquals(password.getString(R.string.password_input_error), text(password, R.id.login_register_error_hint));

        type(password, R.id.login_register_input, "abc12345");
        password.findViewById(R.id.next_btn).performClick();
        // After a successful save a dialog with a confirm button appears; the test waits until it
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // Confirming sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), next(password).getComponent().getClassName());

        // Switches the still-open login screen to password mode, where the code field takes the
        // password.
        login.findViewById(R.id.login_switch_type).performClick();
        type(login, R.id.login_phone_edit, "13900000003");
        type(login, R.id.login_code_edit, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The password login also leads to the intro pages and stores this phone as the user.
        assertEquals(SplashActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("13900000003", UserManager.Companion.getUserInfo().getMobile());
    }

    /**
     * Caller must pass the country currently chosen on the screen, since the server records the
     * code under that country and phone. Waits until a code is recorded, then returns it.
     */
    private static String askCode(LoginActivity login, String country, String phone) {
        type(login, R.id.login_phone_edit, phone);
        login.findViewById(R.id.login_get_register).performClick();
        waitFor(() -> hosts.api().lastSmsCode(country, phone) != null);
        return hosts.api().lastSmsCode(country, phone);
    }

    /**
     * Consumes the next started intent; a later call returns the one after it.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Sets the text directly; no key events or focus changes are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
