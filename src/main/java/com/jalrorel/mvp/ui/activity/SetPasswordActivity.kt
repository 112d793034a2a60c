/*
 * Collects a new password twice for the phone number passed as "mobile" and submits it through
 * RegisterPresenter.submitPassword. The next button checks both fields in order and stops at the
 * first failure, writing the hint under the field concerned. Only when every check passes does it
 * start the button's loading state and send the request. The presenter reports back through
 * SettingsView: showMessage resets the button and shows a snackbar, while onPasswordSet opens a
 * confirm dialog whose button moves on to UserSetDraletroActivity or LoginActivity. Editing either
 * field clears both hints.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.contract.SettingsView
import app.di.component.DaggerRegisterComponent
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.ProcessDialog
import app.util.AppTextUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.RegisterModule
import com.jalrorel.mvp.presenter.RegisterPresenter
import kotlinx.android.synthetic.main.activity_set_password.*

/**
 * 设置密码界面
 */
class SetPasswordActivity : BaseActivity<RegisterPresenter>(), SettingsView, TextWatcher{

    // Set from the "update" extra; after success it picks UserSetDraletroActivity instead of
    // LoginActivity.
    private var isUpdate: Boolean = false

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_set_password
    }

    override fun initData(savedInstanceState: Bundle?) {
        ProcessDialog(this)
        setupViews()
    }

    private fun setupViews(){
        // Read once here; it must be present, because the submit callback unwraps it with !!.
        val mobile = intent.getStringExtra("mobile")
        isUpdate = intent.getBooleanExtra("update", false)
        top_bar_back.setOnClickListener { finish() }
        top_bar_title.setText(getString(R.string.input_pwd))
        next_btn.setOnClickListener {
            // Both hints are cleared first, so only the current failure stays visible.
            login_phone_error_hint.text = ""
            login_register_error_hint.text = ""
            val password = login_phone_edit.text.toString()
            val confirm = login_register_input.text.toString()
            // Checks run in this order: password empty, password rule via
            // AppTextUtils.isValidPassword, confirm empty, then equality. For example, a password
            // that passes isValidPassword with a confirm differing by one character fails only the
            // last check and shows password_input_error under the confirm field.
            if (TextUtils.isEmpty(password)) {
                login_phone_error_hint.text = getString(R.string.login_password_hint)
                return@setOnClickListener
            } else {
                if (!AppTextUtils.isValidPassword(password)) {
                    login_phone_error_hint.text = getString(R.string.password_error)
                    return@setOnClickListener
                }
            }

            if (TextUtils.isEmpty(confirm)) {
                login_register_error_hint.text = getString(R.string.login_password_hint)
                return@setOnClickListener
            } else {
                if (password != confirm) {
                    login_register_error_hint.text = getString(R.string.password_input_error)
                    return@setOnClickListener
                }
            }
            next_btn.startLoading {
                // confirm is sent; by this point it equals password.
                requestRegister(mobile!!, confirm)
            }
        }

        login_phone_edit.addTextChangedListener(this)
        login_register_input.addTextChangedListener(this)
    }


    private fun requestRegister(phone: String, password: String) {
        presenter?.submitPassword(phone, password)
    }

    // Builds the register component with this activity wrapped in RegisterModule, then injects
    // into this activity.
    override fun setupActivityComponent(appComponent: AppComponent) {
        val builder = DaggerRegisterComponent.builder()
        builder.setAppComponent(appComponent)
        builder.setRegisterViewModule(RegisterModule(this))
        builder.build().injectSetPassword(this)

    }

    override fun onCodeSent() {
    }

    override fun showMessage(message: String) {
        // Resets the loading button so the user can retry after the message.
        next_btn.reset()
        ArmsUtils.snackbarText(message)
    }

    override fun onPasswordSet() {
        next_btn.cancel()
        var dialog = ConfirmDialog(this)
        dialog.show()
        val text = getString(R.string.set_password_success)
        dialog.setSubTitleText(text)
        val confirmText = getString(R.string.dialog_confirm_text)
        dialog.setConfirmText(confirmText)
        // Touches outside do not dismiss the dialog, so its confirm button is the only way on.
        dialog.setCancelOnTouchOutside(false)
        dialog.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                val intent = Intent(this@SetPasswordActivity,if(isUpdate)UserSetDraletroActivity::class.java else LoginActivity::class.java)
                // SINGLE_TOP reuses the target activity if it is already at the top of the task
                // instead of creating another instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this@SetPasswordActivity.startActivity(intent)
                finish()
            }
        })
    }

    override fun onCodeSendFailed() {
    }

    override fun onCodeVerified(mobile: String?) {
    }

    // Any edit in either field clears both error hints, since both fields register this activity
    // as their watcher.
    override fun afterTextChanged(s: Editable?) {
        login_phone_error_hint.text = ""
        login_register_error_hint.text = ""
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
