/*
 * Shows a launch image, then after a countdown or a tap opens the next screen and closes. The
 * background image comes from RomUtils, and the route comes from values kept in Hawk: an
 * advertisement message, then the login flag plus a user uid, then a first-run flag. The
 * CountdownTimer is stopped on tap and in onDestroy, so its onFinish does not route again after a
 * tap or once the screen is gone.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.device.UserManager
import app.util.CountdownTimer
import app.util.RomUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import kotlinx.android.synthetic.main.activity_start_layout.*

class StartDraletroActivity : BaseActivity<IPresenter>(), CountdownTimer.CountdownListener {

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_start_layout
    }

    override fun initData(savedInstanceState: Bundle?) {

        if (RomUtils.isChinese()) {
            bg_iv.setImageResource(R.mipmap.start_bg)
        } else if (RomUtils.country == "KR") {
            bg_iv.setImageResource(R.mipmap.start_bg_en)
        } else {
            bg_iv.setImageResource(R.mipmap.start_bg_en)
        }


        startCountDown()
        setupClickListeners()

        // When this activity is not the root of its task, for example when it is started over an
        // already running task, it closes at once, and onDestroy stops the timer started above.
        if (!isTaskRoot()) {
            finish()
        }
    }


    private fun startCountDown() {
        countDownTimer = CountdownTimer(1000.toLong(), 1000.toLong())
        countDownTimer.setListener(this)
        countDownTimer.start()
    }

    override fun onTick(millis: Long) {

    }

    override fun onStart2() {
    }

    override fun onFinish() {
        navigateNext()
    }

    private lateinit var countDownTimer: CountdownTimer

    private fun setupClickListeners() {
        welcome_root_view.setOnClickListener {
            // Stopping first keeps onFinish from calling navigateNext a second time.
            countDownTimer.stop()
            navigateNext()
        }
    }

    private fun navigateNext() {

        // A missing key reads as an empty string, so only a stored non-empty message leads to the
        // advertisement screen, and the return skips the login routing.
        val advertisementMessage = Hawk.get("advertisement_message", "")
        if (!TextUtils.isEmpty(advertisementMessage)) {
            startActivity(Intent(this, AdvertisementActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
            return
        }

        val user = UserManager.getUserInfo()
        // Both conditions must hold; a null user gives a null uid, which TextUtils.isEmpty treats
        // as empty, so that case goes to the welcome screen.
        if (Hawk.get("user_is_login", false) && !TextUtils.isEmpty(user?.getUid())) {
            val isFirst = Hawk.get("user_is_first", true)
            if (isFirst) {
                startActivity(Intent(this, SplashActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                // A missing flag counts as a first run, and clearing it sends later logged-in
                // starts straight to the main screen.
                Hawk.put("user_is_first", false)
            } else {
                startActivity(Intent(this, NewMainDraletroActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            finish()
        } else {
            startActivity(Intent(this, WelcomeDraletroActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.stop()
    }

}
