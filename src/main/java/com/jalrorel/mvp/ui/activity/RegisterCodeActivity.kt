/*
 * Collects a phone number and a verification code, then either returns to the caller or continues
 * to SetPasswordActivity, depending on the mode string passed in the "data" extra. initViews wires
 * the send-code and next buttons, and both validate the number from getPhoneNumber before calling
 * the presenter. The presenter reports back through onCodeSent, onCodeSendFailed, onCodeVerified
 * and showMessage. The CountdownListener callbacks lock and unlock the send button. The country
 * code shown is read from PreferenceStore at start and again when CountryActivity returns.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import app.contract.SettingsView
import app.device.UserManager
import app.di.component.DaggerRegisterComponent
import app.storage.prefs.PreferenceStore
import app.ui.dialog.CountDownDialog
import app.ui.dialog.ProcessDialog
import app.util.AppTextUtils
import app.util.CountdownTimer
import app.util.UiHelper
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.RegisterModule
import com.jalrorel.mvp.presenter.RegisterPresenter
import com.jalrorel.mvp.ui.widget.LoadButton
import kotlinx.android.synthetic.main.activity_register_code.*

class RegisterCodeActivity : BaseActivity<RegisterPresenter>(),
    SettingsView, CountdownTimer.CountdownListener, TextWatcher {

    // Holds the "data" extra, which also becomes the title; it is compared with localized resource
    // strings, so callers must pass exactly that string text.
    private var mode: String? = ""

    override fun initData(savedInstanceState: Bundle?) {
        ProcessDialog(this)

        initViews()
    }

    // For country code 66, a 10-digit number starting with 0 loses that 0, so "0812345678" becomes
    // "812345678". Any other input is returned as typed, and the country code defaults to 86 when
    // unset.
    private fun getPhoneNumber(): String {
        //判断是否是泰国手机号
        val countryCode = PreferenceStore.get("COUNTRY_CODE", 86)
        val phone = login_phone_edit.text.toString()
        if (countryCode != null && countryCode == 66
            && phone.length == 10 && phone.startsWith("0")
        ) {
            return phone.substring(1, phone.length)
        }
        return phone
    }

    private fun initViews() {
        top_bar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mode = intent.getStringExtra("data")
        top_bar_title.text = mode

        // In the menu_un_register mode the field is filled with the stored user's mobile and made
        // non-focusable, so that number cannot be edited.
        if(getString(R.string.menu_un_register) == mode){
            val user = UserManager.getUserInfo()
            login_phone_edit.setText(user.mobile)
            login_phone_edit.setFocusable(false)
            login_phone_edit.setFocusableInTouchMode(false)
        }

        // Shows the stored code with a plus sign, such as "+86" when nothing has been chosen.
        country_code.setText("+" + PreferenceStore.get("COUNTRY_CODE", 86))

        next_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = getPhoneNumber()
                val registerCode = login_register_input.text.toString()
                // Checks run in order: empty number, then a number rejected by
                // AppTextUtils.isPositiveNumber, then a code shorter than 4 characters. The first
                // failure shows its hint and stops the click.
                if (TextUtils.isEmpty(phone)) {
                    login_phone_error_hint.text = getString(R.string.login_phone_hint)
                    return
                }
                if (!AppTextUtils.isPositiveNumber(phone)) {
                    login_phone_error_hint.text = getString(R.string.edit_address_phone_number_hint)
                    return
                }
                if (registerCode.length < 4) {
                    login_register_error_hint.text = getString(R.string.code_input_error)
                    return
                }
                // Verification starts only after the LoadButton animation ends; the button is
                // later cancelled in onCodeVerified or reset in showMessage.
                next_btn.startLoading(object : LoadButton.OnAnimationEndListener {
                    override fun onLoadingAnimationEnd() {
                        doRegister(phone, registerCode)
                    }
                })
            }
        })

        login_get_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored unless UiHelper.isIntervalElapsed(1000) returns true, and the
                // number is then validated as for the next button.
                if (UiHelper.isIntervalElapsed(1000)) {
                    val phone = getPhoneNumber()
                    if (TextUtils.isEmpty(phone)) {
                        login_phone_error_hint.text = getString(R.string.login_phone_hint)
                        return
                    }
                    if (!AppTextUtils.isPositiveNumber(phone)) {
                        login_phone_error_hint.text =
                            getString(R.string.edit_address_phone_number_hint)
                        return
                    }
                    // The activity itself is passed along, and it implements both the view
                    // contract and CountdownTimer.CountdownListener.
                    presenter?.sendRegisterCode(phone, this@RegisterCodeActivity)
                }
            }
        })

        country_code_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@RegisterCodeActivity, CountryActivity::class.java)
                // Request code 1003 is matched in onActivityResult to refresh the displayed
                // country code.
                startActivityForResult(intent, 1003)
            }
        })
        // Editing the number clears both error hints and hides the success marker that onCodeSent
        // shows.
        login_phone_edit.addTextChangedListener(object: android.text.TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                login_phone_success.visibility = View.GONE
                login_phone_error_hint.text = ""
                login_register_error_hint.text = ""
            }

        })
        // The code field uses the activity as its TextWatcher, whose afterTextChanged clears the
        // hints but leaves the success marker as it is.
        login_register_input.addTextChangedListener(this)
    }

    override fun afterTextChanged(p0: Editable?) {
        login_phone_error_hint.text = ""
        login_register_error_hint.text = ""
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 1003 refreshes the label, and the value comes from
        // PreferenceStore, not from the result intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            country_code.setText("+" + PreferenceStore.get("COUNTRY_CODE", 86))
        }
    }

    // While counting, the send button loses its background and becomes unclickable. It shows
    // millisUntilFinished formatted into the login_get_register_remaining string.
    override fun onTick(millisUntilFinished: Long) {
        login_get_register.setBackgroundResource(0)
        login_get_register.isClickable = false
        login_get_register.text =
            getString(R.string.login_get_register_remaining, millisUntilFinished)
        login_get_register.setTextColor(ContextCompat.getColor(this, R.color.color_313131_50))
    }

    // Restores the background, colour, clickability and label that onTick changed, so a new code
    // can be requested.
    override fun onFinish() {
        login_get_register.setBackgroundResource(R.drawable.shape_4789a8_r15)
        login_get_register.setTextColor(ContextCompat.getColor(this, R.color.white))
        login_get_register.isClickable = true
        login_get_register.text = getString(R.string.login_get_register)
    }

    override fun onCodeSent() {
        login_phone_success.visibility = View.VISIBLE
        UiHelper(this).showLoadingDialog(getString(R.string.login_get_register_success))
    }

    // In the menu_un_register mode the caller gets RESULT_OK and this screen closes. Otherwise
    // SetPasswordActivity opens with the verified number under "mobile", plus "update" set to true
    // when mode is the update_password string.
    override fun onCodeVerified(editPhone: String?) {
        next_btn.cancel()
        if (getString(R.string.menu_un_register) == mode) {
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            val intent = Intent(this, SetPasswordActivity::class.java)
            intent.putExtra("mobile", editPhone)
            if(getString(R.string.update_password) == mode){
                intent.putExtra("update", true)
            }
            startActivity(intent)
        }
    }

    override fun onCodeSendFailed() {
        // A failed send shows a CountDownDialog, and its title is set to the http_error string
        // after it is shown.
        val countDownDialog = CountDownDialog(this)
        countDownDialog.show()
        countDownDialog.setTitleText(getString(R.string.http_error))
    }

    override fun onPasswordSet() {
    }

    override fun onStart2() {
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerRegisterComponent
            .builder()
            .setAppComponent(appComponent)
            .setRegisterViewModule(RegisterModule(this))
            .build()
            .injectRegisterCode(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_register_code
    }

    // Resetting the loading button first lets the user retry after a failed request; the message
    // then appears as a snackbar.
    override fun showMessage(message: String) {
        next_btn.reset()
        ArmsUtils.snackbarText(message)
    }

    // Only forwards the already validated number and code to the presenter.
    private fun doRegister(phone: String, code: String) {
        presenter?.verifyRegisterCode(phone, code)
    }


}
