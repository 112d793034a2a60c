/*
 * The login screen signs in with a phone number plus either an SMS code or a password, and the
 * shared edit field and hint change with the mode held in loginType. Taps pass the trimmed input
 * to the presenter, which answers through the WelcomeView callbacks, so failures, sent codes and
 * success arrive in the methods below. The get-code button is locked and relabelled through the
 * CountdownTimer listener methods onTick and onFinish. The country code comes from Hawk and is
 * redrawn when the country picker returns. A successful login opens SplashActivity on the first
 * run and the main screen afterwards, then closes this screen.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.contract.WelcomeView
import app.ui.dialog.ProcessDialog
import app.util.CountdownTimer
import app.util.UiHelper
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import app.di.component.DaggerLoginComponent
import com.jalrorel.di.module.LoginModule
import com.jalrorel.mvp.presenter.LoginPresenter
import com.jalrorel.mvp.ui.dialog.TipDialog

/**
 * 登录：手机号加验证码，或手机号加密码
 */
class LoginActivity : BaseActivity<LoginPresenter>(), WelcomeView, CountdownTimer.CountdownListener {

    /**
     * Created in initData, so showLoading and hideLoading must not run before it; the lateinit
     * field would throw if they did.
     */
    private lateinit var mProcess: ProcessDialog

    // 0 = 验证码登录, 1 = 密码登录
    private var loginType = 0

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .loginModule(LoginModule(this))
                .build()
                .injectLoginActivity(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        mProcess = ProcessDialog(this)
        showCountryCode()
        findViewById<TextView>(R.id.country_code).setOnClickListener {
            // onActivityResult rereads the country code only when this request code 1003 comes
            // back with RESULT_OK.
            startActivityForResult(Intent(this, CountryActivity::class.java), 1003)
        }
        findViewById<TextView>(R.id.login_get_register).setOnClickListener {
            // The number is passed unchecked; the presenter reports an empty or non-numeric one
            // through onUpdateSkipped or onUpdatePrompt.
            presenter?.sendVerifyCode(phone(), this)
        }
        findViewById<TextView>(R.id.login_switch_type).setOnClickListener {
            // This toggle relies on loginType only ever being 0 or 1: 0 becomes 1, and 1 becomes
            // 0.
            setLoginType(1 - loginType)
        }
        findViewById<TextView>(R.id.login_forget_password).setOnClickListener {
            startActivity(Intent(this, RegisterCodeActivity::class.java).putExtra("data", getString(R.string.input_pwd)))
        }
        findViewById<TextView>(R.id.login_btn).setOnClickListener {
            // The same field holds the code or the password, and loginType tells the presenter
            // which of the two it is.
            presenter?.login(phone(), findViewById<EditText>(R.id.login_code_edit).text.toString().trim(), loginType)
        }
        // The screen always opens in code mode, which sets the hint and shows the get-code button.
        setLoginType(0)
    }

    private fun phone() = findViewById<EditText>(R.id.login_phone_edit).text.toString().trim()

    private fun setLoginType(type: Int) {
        loginType = type
        findViewById<EditText>(R.id.login_code_edit).run {
            // The field is cleared on each switch, so text typed in one mode is never sent as the
            // other.
            setText("")
            setHint(if (type == 0) R.string.login_code_hint else R.string.login_password_hint)
        }
        // The get-code button is hidden in password mode, since no code is needed there.
        findViewById<TextView>(R.id.login_get_register).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.login_switch_type).setText(if (type == 0) R.string.login_with_password else R.string.login_with_code)
    }

    private fun showCountryCode() {
        // Falls back to 86 when nothing is stored, so the label reads "+86"; a stored 44 would
        // give "+44".
        findViewById<TextView>(R.id.country_code).text = "+" + Hawk.get("COUNTRY_CODE", 86).toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            showCountryCode()
        }
    }

    override fun showLoading() {
        mProcess.show()
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showWelcomeMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onStart2() {
    }

    /**
     * The button stays unclickable while the countdown runs, so no second code can be requested;
     * the remaining value goes unchanged into the format string.
     */
    override fun onTick(millisUntilFinished: Long) {
        findViewById<TextView>(R.id.login_get_register).run {
            isClickable = false
            text = getString(R.string.login_get_register_remaining, millisUntilFinished)
            setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.global_btn_press_color))
        }
    }

    override fun onFinish() {
        findViewById<TextView>(R.id.login_get_register).run {
            setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.global_btn_normal_color))
            isClickable = true
            text = getString(R.string.login_get_register)
        }
    }

    // 获取验证码失败
    override fun onWelcomeStarted() {
        TipDialog(this).run {
            show()
            setTip(getString(R.string.http_error))
        }
        // Resets the get-code button, so the user can ask again right after a failure.
        onFinish()
    }

    // 验证码已发送
    override fun onWelcomeFinished() {
        UiHelper(this).showLoadingDialog(getString(R.string.login_get_register_success))
    }

    // 手机号不是数字
    override fun onUpdatePrompt() {
        UiHelper(this).showLoadingDialog(getString(R.string.edit_address_phone_number_hint))
    }

    // 手机号为空
    override fun onUpdateSkipped() {
        UiHelper(this).showLoadingDialog(getString(R.string.login_phone_hint))
    }

    // 登录成功
    override fun onAgreementShown() {
        // The flag defaults to true, so only the first successful login goes to SplashActivity; it
        // is then stored as false.
        val isFirst = Hawk.get("user_is_first", true)
        if (isFirst) {
            startActivity(Intent(this, SplashActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            Hawk.put("user_is_first", false)
        } else {
            startActivity(Intent(this, NewMainDraletroActivity::class.java))
            // Asks AppManager to close StartDraletroActivity as well, and finish below closes this
            // screen in both branches.
            AppManager.getAppManager().killActivity(StartDraletroActivity::class.java)
        }
        finish()
    }

    // 请求失败
    override fun onAgreementAccepted() {
        Toast.makeText(this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show()
    }
}
