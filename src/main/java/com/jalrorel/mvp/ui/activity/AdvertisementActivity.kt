/*
 * Runs a timed image ad before the app's normal start flow. It reads a stored push message from
 * Hawk, parses it with Gson and shows the image from its file path next to a countdown. A skip tap
 * or the countdown's end calls goToNextPage, which picks the next screen by login state and closes
 * this one. An image tap saves the raw message in the Weex storage adapter and opens a Weex page,
 * and adClicked makes onResume move on once the user comes back. adTimer holds the countdown so
 * onDestroy can stop it.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.device.UserManager
import app.util.CountdownTimer
import c.d.a.e_2
import com.google.gson.Gson
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.PushMessageEntity
import timber.log.Timber
import org.apache.weex.WXSDKEngine
import draletro.weex.app.WXPageActivity
import java.io.File

/**
 * desc: 广告界面
 */
class AdvertisementActivity : BaseActivity<IPresenter>() {

    //是否点击广告
    private var adClicked = false

    //广告计时器
    private var adTimer: CountdownTimer? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_advertisement
    }

    override fun initData(savedInstanceState: Bundle?) {
        val message = Hawk.get("advertisement_message", "")
        val entity = Gson().fromJson(
            message,
            PushMessageEntity::class.java
        )
        val imagePath = entity.absolutePath
        // If the ad image is not on disk, go straight on; no timer is created, so onDestroy's stop
        // does nothing.
        if (!File(imagePath).exists()) {
            goToNextPage()
            return
        }
        val tvTime = findViewById<TextView>(R.id.tv_Num)
        // Shows the starting value before the first tick replaces it.
        tvTime.text = entity.showAdTime
        // The total is one second shorter than showAdTime. For example, "5" gives (5 - 1) * 1000 =
        // 4000 ms, ticking every 1000 ms. showAdTime must parse as a Long, or toLong throws here.
        val countdownTimer = CountdownTimer((entity.showAdTime.toLong() - 1L) * 1000, 1000L)
        countdownTimer.setListener(CountdownCallback())
        adTimer = countdownTimer
        countdownTimer.start()

        e_2.a(this).load_4(entity.absolutePath).into(findViewById<ImageView>(R.id.iv_image))

        findViewById<LinearLayout>(R.id.ll_break).setOnClickListener {
            // Stopping the timer first keeps onFinish from starting a second navigation.
            countdownTimer.stop()
            goToNextPage()
        }
        findViewById<ImageView>(R.id.iv_image).setOnClickListener {
            countdownTimer.stop()
            // Set before leaving so that onResume moves on when the user returns from the ad page.
            adClicked = true
            try {
                val intent = Intent(
                    this@AdvertisementActivity,
                    WXPageActivity::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val storageAdapter = WXSDKEngine.getIWXStorageAdapter()
                if (storageAdapter == null) {
                    c_2.b("无法获取WX参数设置对象")
                } else {
                    // The activity starts inside the completion callback, so it runs only after
                    // "pushMsg" has been written and the Weex page can read it.
                    storageAdapter.setItem("pushMsg", message) {
                        val url =
                            "https://api.robot.example/appshopping/dist/components/pages/push-detail.js"
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    }
                }
            } catch (e: Throwable) {
                // Any failure while building or starting the page is logged and swallowed, so the
                // ad screen stays open.
                Timber.d(e.message)
            }
        }
    }

    /**
     * desc: 计时回调
     */
    inner class CountdownCallback : CountdownTimer.CountdownListener {

        override fun onTick(millisUntilFinished: Long) {
            val tvTime = findViewById<TextView>(R.id.tv_Num)
            tvTime.text = "$millisUntilFinished"
        }

        override fun onFinish() {
            goToNextPage()
        }

        override fun onStart2() {
        }
    }

    /**
     * desc: 根据登录状态跳转到下一个页面
     */
    private fun goToNextPage() {
        val user: User? = UserManager.getUserInfo()
        val isLogin = Hawk.get("user_is_login", false)
        // Login counts only when the stored flag is true and the user record has a non-empty uid;
        // otherwise the welcome screen opens.
        if (isLogin && !TextUtils.isEmpty(user?.uid)) {
            val isFirst =
                Hawk.get("user_is_first", true)
            // A logged-in user sees SplashActivity once; after that the flag is cleared and the
            // main screen opens.
            if (isFirst) {
                startActivity(Intent(this, SplashActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                Hawk.put("user_is_first", false)
            } else {
                startActivity(Intent(this, NewMainDraletroActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        } else {
            startActivity(Intent(this, WelcomeDraletroActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        // Closing the ad means Back cannot return to it.
        finish()
    }

    override fun onResume() {
        super.onResume()
        //有可能广告在跳转页面，在返回本页面时，需要跳转到下一个页面
        if (adClicked) {
            goToNextPage()
            finish()
        }
    }

    override fun onDestroy() {
        // Stopping here keeps tick and finish callbacks from reaching a destroyed activity.
        adTimer?.stop()
        adTimer = null
        super.onDestroy()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
