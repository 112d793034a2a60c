/*
 * Hosts an AgentWeb browser inside the layout's container, starts it on a fixed default page and
 * lets the back button walk the web history before closing the screen. initData must build
 * mAgentWeb before onResume uses it. On each resume that brings an intent not yet handled,
 * handleIntent reads a page flag and loads either a known page with its own title or the flag
 * itself as a URL.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import timber.log.Timber

/**
 * 内嵌web
 */
class WebDraletroActivity : BaseActivity<IPresenter>() {

    /**
     * Built in initData and shared by the back handlers, the lifecycle hook and handleIntent, so
     * none of them may run before initData.
     */
    private lateinit var mAgentWeb: AgentWeb

    private var pageFlag : String? = null

    /**
     * Holds the last Intent object processed, so returning to this screen does not reload a page
     * that was already opened.
     */
    private var handledIntent: Intent? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web_layout
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor("#269DFF"))
                .createAgentWeb()
                .ready()
                .go("http://203.0.113.10/app_shopping")

        findViewById<ImageView>(R.id.web_back_btn).run {
            setOnClickListener {
                // back() reports whether the web view could step back in its history; when it
                // could not, the screen closes instead.
                if (!mAgentWeb.back()) {
                    finish()
                }
            }
        }


        mAgentWeb.clearWebCache()
    }

    override fun onBackPressed() {
        if (!mAgentWeb.back()) {
            finish()
        }
    }

    override fun onResume() {
        // Forwards resume to the web view before the activity's own resume and the intent handling
        // below.
        mAgentWeb.webLifeCycle?.onResume();
        super.onResume()
        // Compares identity, not contents, so the same Intent object is handled at most once.
        if (handledIntent !== intent) {
            handledIntent = intent
            handleIntent(intent)
        }
    }

    private fun handleIntent(data: Intent) {
        pageFlag = data.getStringExtra("extra_web_page_flag")
        val titleFlag = data.getStringExtra("extra_web_title_flag")
        // A missing flag loads nothing more, leaving the default page from initData on screen.
        pageFlag?.run {
            Timber.d("打开网页 $pageFlag")
            // Each known key maps to a fixed page and a title from string resources; any other
            // value is loaded as a URL, and the title comes from the title extra, which shows
            // empty text when that extra is absent.
            when (pageFlag) {
                "web_page_service_agreement" -> {
                    mAgentWeb.urlLoader.loadUrl("http://www.company.example/community/agreement.html")
                    findViewById<TextView>(R.id.web_title).run {
                        text = getString(R.string.user_policy)
                    }
                }
                "web_page_provacy_policy" -> {
                    mAgentWeb.urlLoader.loadUrl("http://www.company.example/community/privacy.html")
                    findViewById<TextView>(R.id.web_title).run {
                        text = getString(R.string.privacy_policy)
                    }
                }
                "http://www.company.example/yanbao/query.html" -> {
                    mAgentWeb.urlLoader.loadUrl("http://www.company.example/yanbao/query.html")
                    findViewById<TextView>(R.id.web_title).run {
                        text = getString(R.string.ybcx)
                    }
                }
                else -> {
                    // 加载指定 URL
                    mAgentWeb.urlLoader.loadUrl(this)
                    findViewById<TextView>(R.id.web_title).run {
                        text = titleFlag
                    }
                }
            }
        }
    }
}
