package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.DeviceControlView
import app.device.UserManager
import app.device.util.AesCrypto
import app.di.component.DaggerUserSetComponent
import app.res.ResourceIds
import app.ui.adapter.UserSettingAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import app.util.NotificationHelper
import app.util.RomUtils
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.UserSetModule
import com.jalrorel.mvp.model.entity.CustomSetting
import com.jalrorel.mvp.presenter.UserSetPresenter

/**
 * The user centre: the user's name and avatar, the ways to the account's other screens, push
 * notifications on or off, adding a shared robot by its QR code, deleting the account and logging
 * out.
 */
class UserSetDraletroActivity : BaseActivity<UserSetPresenter>(), DeviceControlView {

    private val scanRequestCode = 1001
    private val unRegisterRequestCode = 1002

    private lateinit var mProcess: ProcessDialog
    private lateinit var adapter: UserSettingAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerUserSetComponent.builder().appComponent(appComponent)
            .userSetModule(UserSetModule(this)).build().injectUserSet(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_user_set_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        mProcess = ProcessDialog(this)
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener { finish() }
        val toProfile = View.OnClickListener {
            startActivity(Intent(this, UserProfileDraletroActivity::class.java))
        }
        findViewById<ImageView>(ResourceIds.user_set_head).setOnClickListener(toProfile)
        findViewById<TextView>(ResourceIds.user_set_name).setOnClickListener(toProfile)
        findViewById<TextView>(ResourceIds.user_set_loginOut).setOnClickListener { confirmLogout() }

        val list = ArrayList<CustomSetting>()
        list.add(CustomSetting(getString(R.string.user_set_address), "", ""))
        list.add(CustomSetting(getString(R.string.menu_message_center), "", ""))
        list.add(CustomSetting(getString(R.string.menu_scan_center), "", ""))
        list.add(CustomSetting(getString(R.string.user_set_push), "", "switch"))
        list.add(CustomSetting(getString(R.string.user_set_feedback), "", ""))
        list.add(CustomSetting(getString(R.string.user_set_about), "", ""))
        list.add(CustomSetting(getString(R.string.user_set_manual), "", ""))
        list.add(CustomSetting(getString(R.string.user_set_log), "", ""))
        list.add(CustomSetting(getString(R.string.update_password), "", ""))
        list.add(CustomSetting(getString(R.string.menu_un_register), "", ""))
        adapter = UserSettingAdapter(this, list)
        adapter.setOnSettingListener(object : UserSettingAdapter.SettingListener {
            override fun onSettingClick(position: Int, label: String) {
                openSetting(label)
            }

            override fun onSwitchChanged(label: String, isOn: Boolean) {
                // Turning push on while the system blocks the app's notifications opens their
                // settings as well.
                if (isOn && !NotificationHelper.isNotificationEnabled(this@UserSetDraletroActivity)) {
                    NotificationHelper.openNotificationSettings(this@UserSetDraletroActivity)
                }
                presenter?.checkPushToken(if (isOn) 1 else 0)
            }
        })
        val recyclerView = findViewById<RecyclerView>(ResourceIds.user_set_rv)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.enableSwitch()
    }

    override fun onResume() {
        super.onResume()
        // The profile screen may have changed them.
        showUser()
    }

    private fun showUser() {
        val user = UserManager.getUserInfo()
        findViewById<TextView>(ResourceIds.user_set_name).text = UserManager.getDisplayName()
        GlideArms.with(this)
            .load("http://resources.example${user.headImg}")
            .placeholder(R.mipmap.left_menu_head_iamge)
            .error(R.mipmap.left_menu_head_iamge)
            .into(findViewById<ImageView>(ResourceIds.user_set_head))
    }

    private fun openSetting(label: String) {
        when (label) {
            getString(R.string.user_set_address) ->
                startActivity(Intent(this, AddressDraletroActivity::class.java))
            getString(R.string.menu_message_center) ->
                startActivity(Intent(this, PushMessageActivity::class.java))
            // The scan opens in onControlResumed once the camera permission is granted.
            getString(R.string.menu_scan_center) -> presenter?.openCamera(this)
            getString(R.string.user_set_feedback) ->
                startActivity(Intent(this, FeedBackDraletroActivity::class.java))
            getString(R.string.user_set_about) ->
                startActivity(Intent(this, AboutDraletroActivity::class.java))
            getString(R.string.user_set_log) ->
                startActivity(Intent(this, LogActivity::class.java))
            getString(R.string.user_set_manual) ->
                startActivity(Intent(this, HelpActivity::class.java))
            // The code screen goes on to SetPasswordActivity, which comes back here.
            getString(R.string.update_password) -> {
                val intent = Intent(this, RegisterCodeActivity::class.java)
                intent.putExtra("data", label)
                startActivity(intent)
            }
            // The code screen, with the user's own number fixed, answers RESULT_OK once the SMS
            // code is verified.
            getString(R.string.menu_un_register) -> {
                val intent = Intent(this, RegisterCodeActivity::class.java)
                intent.putExtra("data", label)
                startActivityForResult(intent, unRegisterRequestCode)
            }
        }
    }

    private fun confirmLogout() {
        val dialog = ConfirmCancelDialog(this)
        dialog.show()
        dialog.setTitleText(getString(R.string.dialog_tips))
        dialog.setTopImage(R.mipmap.menu_warn_pic_exit)
        dialog.setSubTitleText(getString(R.string.user_set_logout_sure))
        dialog.setConfirmText(getString(R.string.text_exit))
        dialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
            override fun onConfirm() {
                logout()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Every screen is closed and the app starts again from the welcome screen.
     */
    private fun logout() {
        RomUtils.logout(this)
        startActivity(Intent(this, WelcomeDraletroActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == unRegisterRequestCode && resultCode == Activity.RESULT_OK) {
            presenter?.loadData()
        } else if (requestCode == scanRequestCode && data != null) {
            bindScannedDevice(data)
        }
    }

    /**
     * The robot's share QR (DeviceQrDraletroActivity) holds its DeviceReturnInfo as JSON,
     * encrypted with the app's AES helper. result_type 2 is a picture without a code.
     */
    private fun bindScannedDevice(data: Intent) {
        val info = try {
            if (data.getIntExtra("result_type", 2) == 1) {
                JSON.parseObject(AesCrypto.decrypt(data.getStringExtra("result_string")), DeviceReturnInfo::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        if (info == null || info.macaddr.isNullOrEmpty()) {
            showMessage(getString(R.string.user_set_scan_fail))
        } else {
            presenter?.bindDevice(info.macaddr, info.type ?: "", info.version ?: "")
        }
    }

    override fun showLoading() {
        mProcess.show()
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    /**
     * The camera permission is granted.
     */
    override fun onControlResumed() {
        startActivityForResult(Intent(this, CaptureDraletroActivity::class.java), scanRequestCode)
    }

    /**
     * The scanned robot is now bound to this account.
     */
    override fun showControlDevice(device: Device) {
        showMessage(getString(R.string.submit_success))
    }

    /**
     * Binding the scanned robot failed.
     */
    override fun onControlStopped() {
        showMessage(getString(R.string.submit_fail))
    }

    /**
     * The account is deleted on the server (true), or the server refused (false).
     */
    override fun setControlEnabled(enabled: Boolean) {
        if (enabled) {
            logout()
        } else {
            showMessage(getString(R.string.submit_fail))
        }
    }

    /**
     * The server took the push state; it is kept on the user row.
     */
    override fun showControlState(state: Int) {
        val user = UserManager.getUserInfo()
        user.ispush = state
        UserManager.saveUser(user)
    }

    /**
     * The push state was not changed: the switch goes back to the stored one.
     */
    override fun onControlReset() {
        adapter.notifyDataSetChanged()
    }

    override fun showControlMessage(message: String) {
    }

    override fun showControlError(message: String) {
    }

    override fun onControlStarted() {
    }

    override fun onControlPaused() {
    }

    override fun onControlCompleted() {
    }

    override fun onControlTimeout() {
    }
}
