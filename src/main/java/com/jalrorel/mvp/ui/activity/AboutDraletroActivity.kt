/*
 * Builds the About screen: a line with two tappable agreement links, a warranty link, and a
 * two-row settings list. Tapping the first row asks the presenter for version data. The answer
 * comes back through the MainView callbacks: showVersionInfo may open an upgrade dialog,
 * confirming it starts a download through the presenter, and showDownloadedFile passes the
 * finished file to the installer. initData reaches views through synthetic properties, so the
 * layout returned by initView must already be on screen when it runs.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.UiHelper
import app.di.component.MainComponent
import app.contract.MainView
import app.ui.adapter.UserSettingAdapter
import app.ui.dialog.UpgradeDialog
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.MainModule
import com.jalrorel.mvp.model.entity.CustomSetting
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import com.jalrorel.mvp.presenter.MainPresenter
import kotlinx.android.synthetic.main.activity_about.*
import app.device.util.DeviceUtils
import java.io.File

class AboutDraletroActivity : BaseActivity<MainPresenter>(),
    MainView {

    override fun onMainEmpty() {
        c_2.b(resources.getString(R.string.upgrade_normal))
    }

    override fun onMainPaused() {
        TODO("not implemented")
    }

    override fun onDownloadStarted() {

    }

    override fun showMainDevice(device: Device) {
    }

    override fun showMainDevices(devices: MutableList<Device>) {
        TODO("not implemented")
    }

    override fun onMainSwitched() {
    }

    /**
     * Injects the presenter through MainComponent, with a MainModule bound to this activity. Every
     * presenter call below uses mPresenter?., so a call made while it is still null does nothing.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        MainComponent
            .builder()
            .appComponent(appComponent)
            .mainModule(MainModule(this))
            .build().injectAbout(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val firstStr = getString(R.string.about_user)
        val secondStr = getString(R.string.and)
        val thirdStr = getString(R.string.about_privacy)

        // The three strings are joined in this fixed order, and both span ranges below are
        // computed from their lengths.
        val receiptStr = firstStr + secondStr + thirdStr
        val ssb = SpannableStringBuilder()
        ssb.append(receiptStr)
        // The first span covers [0, firstStr.length). It opens the service agreement page in
        // WebDraletroActivity.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webIntent =
                    Intent(this@AboutDraletroActivity, WebDraletroActivity::class.java)
                webIntent.putExtra("extra_web_page_flag", "web_page_service_agreement")
                startActivity(webIntent)
            }

            // Calls super first so the default link paint is set, then overrides it with grey text
            // and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_b0b0b0)
                ds.isUnderlineText = false
            }
        }, 0, firstStr.length, 0);

        // Starts the second span after the connector, so the connector itself stays plain text.
        // For example, with lengths 4, 1 and 6 the agreement span is [0,4), the connector sits at
        // [4,5) and the privacy span is [5,11).
        val secondStart = firstStr.length + secondStr.length
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webIntent =
                    Intent(this@AboutDraletroActivity, WebDraletroActivity::class.java)
                // WebDraletroActivity receives the same extra key as in the first span; only this
                // value differs, and it decides which page loads.
                webIntent.putExtra("extra_web_page_flag", "web_page_provacy_policy")
                startActivity(webIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_b0b0b0)
                ds.isUnderlineText = false
            }
        }, secondStart, receiptStr.length, 0)
        // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
        // highlight colour hides the press background.
        login_treaty.movementMethod = (LinkMovementMethod.getInstance())
        // SPANNABLE keeps the spans attached when the builder is set as the text.
        login_treaty.setText(ssb, TextView.BufferType.SPANNABLE)
        login_treaty.highlightColor =
            ContextCompat.getColor(this, R.color.transparent)
        // The warranty lookup, beside the agreement and privacy links.
        findViewById<TextView>(R.id.about_warranty).setOnClickListener {
            // Uses the same extra key as the agreement links, but the value here is a full web
            // address, not a page flag.
            startActivity(Intent(this, WebDraletroActivity::class.java)
                .putExtra("extra_web_page_flag", "http://www.company.example/yanbao/query.html"))
        }

        // The order of items sets the positions that onSettingClick switches on: 0 is the version
        // row and 1 is the rating row. The version text is a fixed string.
        val list = ArrayList<CustomSetting>()
        list.add(CustomSetting(this.getString(R.string.current_version), "1.2.9", ""))
        list.add(CustomSetting(this.getString(R.string.go_to_score), "", ""))

        val adapter = UserSettingAdapter(this, list)
        adapter.setOnSettingListener(object : UserSettingAdapter.SettingListener {
            override fun onSettingClick(position: Int, name: String) {
                // Any position other than 0 or 1 falls through the when and does nothing.
                when (position) {
                    0 -> {
                        //checkUpgrade
                        mPresenter?.checkVersion()
                    }

                    1 -> {
                        DeviceUtils.openMarket(
                            this@AboutDraletroActivity,
                            "com.jalrorel",
                            null
                        )
                    }
                }
            }

            override fun onSwitchChanged(name: String, checked: Boolean) {
            }

        })

        // Lists the settings vertically, top to bottom, with no reversed layout.
        val manager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        recycler.layoutManager = manager
        recycler.adapter = adapter
        bindBackButton()

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_about
    }

    override fun onMainRefresh() {
        TODO("not implemented")
    }

    /**
     * Shows an UpgradeDialog with the release description. Confirming passes the download path on
     * to installPackage, and cancelling only closes the dialog, where dismissible allows that.
     */
    private fun showAgreementDialog(msg: String, path: String, dismissible: Boolean) {
        val dialog = UpgradeDialog(this)
        dialog.show()
        dialog.setContent(msg)
        dialog.setDismissible(dismissible)
        dialog.setButtonListener(object : UpgradeDialog.UpgradeDialogListener {
            override fun onConfirm() {
                installPackage(path)
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Starts the download through the presenter. When the file is ready, the result arrives in
     * showDownloadedFile.
     */
    fun installPackage(path: String) {
        mPresenter?.downloadUpgrade(this, path)
    }

    override fun showPushList(data: List<PushMessageEntity>) {
        TODO("not implemented")
    }

    override fun showEventErrors(data: List<EventAndErrorEntity>) {
        TODO("not implemented")
    }

    override fun showVersionInfo(data: DraletroVersionEntity) {
        // Offers the dialog only when versionInt is greater than 117. For example, 118 opens it,
        // while 117 or lower shows nothing.
        if (data.versionInt > 117) {
            showAgreementDialog(data.describle, data.path, true)
        }
    }

    override fun showDownloadError(msg: String) {
        TODO("not implemented")
    }

    override fun showDownloadedFile(file: File) {
        // Passes the downloaded file's absolute path to UiHelper.installApk.
        UiHelper.installApk(this, file.absolutePath)
    }

    override fun showMessage(message: String) {
        TODO("not implemented")
    }

    override fun onMainLoaded() {
        TODO("not implemented")
    }

    private fun bindBackButton() {
        top_bar_back.setOnClickListener {
            finish()
        }
    }

}
