/*
 * Edits a device nickname: it reads the device id and the current nickname from intent extras and
 * shows the nickname, with the save button disabled and grey. The text watcher re-enables saving
 * only while the field is non-empty. Saving returns the id and the nickname to the caller with
 * RESULT_OK.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.mvp.presenter.DeviceManagerPresenter
import kotlinx.android.synthetic.main.activity_edit_device_nick.*

class EditDeviceNickDraletroActivity : BaseActivity<DeviceManagerPresenter>(), TextWatcher {

    // Defaults to -1 when the extra is missing and is passed back unchanged.
    private var deviceId: Long = -1

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_edit_device_nick
    }

    override fun initData(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        val extra = intent.getStringExtra("nick")
        if (!TextUtils.isEmpty(extra)) {
            device_nick_edit.setText(extra)
        }
        bindListeners()
        // The watcher is attached after setText, so the prefilled nickname leaves the button
        // disabled until the user edits it.
        device_nick_save.isEnabled = false
        device_nick_save.setTextColor(resources.getColor(R.color.color_999999))
    }

    private fun bindListeners() {
        // 取消按钮
        device_nick_cancle.setOnClickListener { finish() }
        // 保存按钮
        device_nick_save.setOnClickListener {
            val nick = device_nick_edit.text.toString()
            // Empty text is rejected with a message and the screen stays open.
            if (TextUtils.isEmpty(nick)) {
                c_2.b(getString(R.string.empty_content))
            } else {
                val intent = Intent()
                intent.putExtra("id", deviceId)
                intent.putExtra("nick", nick)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // 起名
        device_nick_edit.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // The button is enabled only while the text has at least one character, so deleting the last
    // character greys it out again.
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length > 0) {
            device_nick_save.isEnabled = true
            device_nick_save.setTextColor(resources.getColor(R.color.color_333333))
        } else {
            device_nick_save.isEnabled = false
            device_nick_save.setTextColor(resources.getColor(R.color.color_999999))
        }
    }
}
