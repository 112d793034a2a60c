/*
 * Welcome screen that loops a background video from a raw resource and sends the user on to
 * LoginActivity. It also serves as the WelcomeView for a LoginPresenter injected through Dagger,
 * and those callbacks update a countdown-styled register button, show toasts and dialogs, or move
 * on. On the agreement callback it opens the splash screen or the main screen, depending on a
 * first-launch flag stored in Hawk. Video playback follows the activity lifecycle: it pauses in
 * onPause, restarts in onResume and is stopped in onStop.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import app.util.CountdownTimer
import app.util.UiHelper
import app.di.component.DaggerLoginComponent
import com.jalrorel.di.module.LoginModule
import app.contract.WelcomeView
import com.jalrorel.mvp.presenter.LoginPresenter
import app.ui.dialog.ProcessDialog
import com.jalrorel.mvp.ui.dialog.TipDialog
import com.jalrorel.mvp.ui.widget.BgVideoView
import com.jalrorel.mvp.ui.widget.LoadButton

/**
 * 欢迎页，登陆注册入口
 */
class WelcomeDraletroActivity : BaseActivity<LoginPresenter>(), WelcomeView, CountdownTimer.CountdownListener{

    /**
     * Created in initData, so showLoading and hideLoading depend on initData having run first.
     */
    private lateinit var mProcess: ProcessDialog

    private var loadButton: LoadButton? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_welcome_layout
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Passes this activity into LoginModule as the view, then injects the presenter into this
        // screen.
        DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .loginModule(LoginModule(this))
                .build()
                .injectWelcomeActivity(this)
    }

    private fun initListeners() {

        findViewById<TextView>(R.id.next_btn).run {
            setOnClickListener {
                goToLogin()
            }
        }

        findViewById<BgVideoView>(R.id.welcome_video).setOnPreparedListener {
            // Returning true tells MediaPlayer the info event was handled.
            it.setOnInfoListener { _, what, _ ->
                when (what) {
                    // 视频开始渲染后去掉背景
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        // Once the first video frame is drawn, the placeholder background is
                        // removed so it no longer hides the video.
                        findViewById<BgVideoView>(R.id.welcome_video).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }
        }
    }

    /**
     * Pauses the video before leaving, and finish drops the welcome screen from the back stack.
     */
    private fun goToLogin() {
        findViewById<BgVideoView>(R.id.welcome_video).pause()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The presenter is nullable here, so without injection the push token request is skipped.
        presenter?.fetchPushToken(this)
        mProcess = ProcessDialog(this)
        initListeners()
        initVideo()

        // With the "login" extra set to true, the screen finishes its setup and then forwards
        // straight to login.
        if(intent?.getBooleanExtra("login", false) == true) {
            goToLogin()
        }
    }

    private fun initVideo() {
        //获取视频文件的路径
        val path = "android.resource://" + packageName + "/" + R.raw.login_bg
        //将路径转换成uri
        val mVideoUri: Uri = Uri.parse(path)

        //为VideoView设置视频路径
        findViewById<BgVideoView>(R.id.welcome_video).setVideoURI(mVideoUri)

        findViewById<BgVideoView>(R.id.welcome_video).start()//开始播放视频
        //监听视频播放完的代码
        findViewById<BgVideoView>(R.id.welcome_video).setOnCompletionListener {
            //下面的方式是重复播放
            findViewById<BgVideoView>(R.id.welcome_video).start()
        }
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    override fun showWelcomeMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        loadButton?.reset()
    }

    override fun killMyself() {
        finish()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showLoading() {
        mProcess.show()
    }

    override fun onStart2() {
    }

    private var paused : Boolean = false

    override fun onPause() {
        super.onPause()
        if (!paused) {
            findViewById<BgVideoView>(R.id.welcome_video).pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            findViewById<BgVideoView>(R.id.welcome_video).start()
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<BgVideoView>(R.id.welcome_video).stopPlayback()
    }

    override fun onBackPressed() {
        // Closes every activity tracked by AppManager, so back from here leaves the app, not just
        // this screen.
        AppManager.getAppManager().killAll()
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 点击输入框以外的区域时收起软键盘
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (UiHelper.isTouchOutsideEditText(v, ev)) {
                if (UiHelper(this).hideKeyboard(v?.getWindowToken()))
                    return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // For request 1003 the stored country code is shown with a plus sign; when nothing
                // is stored, the default 86 gives "+86".
                1003 -> {
                    findViewById<TextView>(R.id.country_code).run {
                        text = "+" + Hawk.get("COUNTRY_CODE", 86).toString()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each tick makes the register text unclickable, puts the remaining value into the string
     * resource and switches to the pressed color.
     */
    override fun onTick(millisUntilFinished: Long) {
        findViewById<TextView>(R.id.login_get_register).run {
            isClickable= false
            text = getString(R.string.login_get_register_remaining, millisUntilFinished)
            setTextColor(ContextCompat.getColor(this@WelcomeDraletroActivity, R.color.global_btn_press_color))
        }
    }

    /**
     * Undoes onTick: normal color, clickable again and the plain register label.
     */
    override fun onFinish() {
        findViewById<TextView>(R.id.login_get_register).run {
            setTextColor(ContextCompat.getColor(this@WelcomeDraletroActivity, R.color.global_btn_normal_color))
            isClickable = true
            text = getString(R.string.login_get_register)
        }
    }

    /**
     * Shows the HTTP error tip, then restores the register text the same way onFinish does.
     */
    override fun onWelcomeStarted() {
        TipDialog(this).run {
            show()
            setTip(getString(R.string.http_error))
        }
        findViewById<TextView>(R.id.login_get_register).run {
            setTextColor(ContextCompat.getColor(this@WelcomeDraletroActivity, R.color.global_btn_normal_color))
            isClickable = true
            text = getString(R.string.login_get_register)
        }
    }

    override fun onWelcomeFinished() {
        UiHelper(this).run {
            showLoadingDialog(getString(R.string.login_get_register_success))
        }
    }

    override fun onUpdatePrompt() {
        UiHelper(this).run {
            showLoadingDialog(getString(R.string.edit_address_phone_number_hint))
        }
        loadButton?.reset()
    }

    override fun onUpdateSkipped() {
        UiHelper(this).run {
            showLoadingDialog(getString(R.string.login_phone_hint))
        }
        loadButton?.reset()
    }

    override fun onAgreementShown() {
        loadButton?.cancel()

        // A missing flag counts as first launch.
        val isFirst = Hawk.get("user_is_first", true)
        if (isFirst) {
            startActivity(Intent(this@WelcomeDraletroActivity, SplashActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
            // Written false after the splash is started, so later runs take the branch that opens
            // NewMainDraletroActivity.
            Hawk.put("user_is_first", false)
        } else {
            startActivity(Intent(this@WelcomeDraletroActivity, NewMainDraletroActivity::class.java))
            // Also closes StartDraletroActivity, so back from the main screen does not return to
            // it.
            AppManager.getAppManager().killActivity(StartDraletroActivity::class.java)
            finish()
        }
    }

    override fun onAgreementAccepted() {
        Toast.makeText(this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show()
        loadButton?.reset()
    }

}
