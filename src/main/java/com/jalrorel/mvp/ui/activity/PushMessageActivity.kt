/*
 * Shows push messages in a pull-to-refresh RecyclerView, one page at a time, and opens a Weex
 * detail page for a tapped message. setupList binds the adapter to the shared messages list and
 * registers two refresh-layout listeners. Both listeners call the presenter's fetchPushMessages
 * with page and pageSize. The presenter answers through showPushMessages or showEmptyPushList,
 * which read page to decide whether a result replaces the list or extends it. A tap serializes the
 * message to JSON, writes it to Weex storage and launches WXPageActivity from the storage
 * callback.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.PushMessageView
import app.di.component.DaggerPushMessageComponent2
import app.log.Logger
import app.ui.adapter.CustomSettingAdapter3
import com.blankj.utilcode.util.c_2
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.scwang.smartrefresh.layout.c.i_2
import com.scwang.smartrefresh.layout.i.b_2
import com.scwang.smartrefresh.layout.i.d_2
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.PushMessageModule
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.presenter.PushMessagePresenter
import com.jalrorel.push.PushBadgeHelper
import kotlinx.android.synthetic.main.activity_push_message.*
import org.apache.weex.WXSDKEngine
import org.apache.weex.appfram.storage.IWXStorageAdapter
import draletro.weex.app.WXPageActivity

class PushMessageActivity : BaseActivity<PushMessagePresenter>(),
    PushMessageView {

    /**
     * Number of messages requested per page; it is sent unchanged with every request.
     */
    private val pageSize = 20
    /**
     * One-based index of the next page to request. It is reset to 1 on refresh and advanced by
     * showPushMessages, so after two delivered results the next load asks for page 3.
     */
    private var page = 1
    private var adapter: CustomSettingAdapter3? = null
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private val messages: MutableList<PushMessageEntity> = arrayListOf()

    override fun initData(savedInstanceState: Bundle?) {
        top_bar_back.setImageResource(R.mipmap.back_dark_44)
        top_bar_title.text = getString(R.string.menu_message_center)
        top_bar_title.setTextColor(resources.getColor(R.color.color_333333))
        top_bar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        setupList()
    }

    override fun showMessage(message: String) {
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerPushMessageComponent2
            .builder()
            .appComponent(appComponent)
            .pushMessageModule(PushMessageModule(this))
            .build()
            .injectPushMessage(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_push_message
    }

    /**
     * page still equal to 1 means this answers a refresh, and any other value means a load-more,
     * so each case gets its own refresh_layout call; page is not advanced here.
     */
    override fun showEmptyPushList() {
        if (page == 1) {
            refresh_layout.c()
        }else{
            refresh_layout.b()
        }
    }

    override fun showPushMessages(messages: List<PushMessageEntity>) {
        // On the first page the old items are dropped and the adapter is told before anything is
        // appended, so a refresh replaces the list instead of adding duplicates.
        if (page == 1) {
            refresh_layout.c()
            this.messages.clear()
            adapter?.notifyDataSetChanged()
        } else {
            refresh_layout.b()
        }
        // This runs before the emptiness check, so an empty result still moves page forward.
        page += 1
        // The adapter is notified when the list was cleared or something was actually added.
        if (messages.isNotEmpty()) {
            this.messages.addAll(messages)
            adapter?.notifyDataSetChanged()
        }else{
            refresh_layout.c(false)
        }
        // Receiving messages resets the badge count to zero and pushes that count to the app icon
        // through PushBadgeHelper.
        PushBadgeHelper.badgeCount = 0
        PushBadgeHelper.updateBadge(this, PushBadgeHelper.badgeCount, R.mipmap.app_logo)
    }

    private fun setupList() {
        // The adapter receives the same messages list that showPushMessages later fills.
        adapter = CustomSettingAdapter3(this, messages)
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        refresh_layout.a()
        adapter?.setListener(object : CustomSettingAdapter3.OnSettingClickListener {
            override fun onSettingClick(position: Int, name: String) {
                try {
                    val intent = Intent(this@PushMessageActivity, WXPageActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // This local adapter shadows the list adapter field; without a storage adapter
                    // a notice is shown and no page opens.
                    val adapter = WXSDKEngine.getIWXStorageAdapter()
                    if (adapter == null) {
                        c_2.b("无法获取WX参数设置对象")
                        return
                    }
                    val json : String
                    try {
                        // position indexes the shared messages list, and a serialization failure
                        // ends the click silently.
                        json = Gson().toJson(messages[position])
                    }catch (e : Exception){
                        return
                    }
                    // The detail page reads the selected message back from Weex storage
                    adapter.setItem(
                        "pushMsg",
                        json,
                        object : IWXStorageAdapter.OnResultReceivedListener {
                            // The activity starts only in this callback, so launching waits until
                            // the storage write reports back; the result map is not inspected.
                            override fun onReceived(p0: MutableMap<String, Any>?) {
                                val url =
                                    "https://api.shop.example/appshopping/dist/components/pages/push-detail.js"
                                val uri =
                                    Uri.parse(url)
                                intent.setData(uri)
                                startActivity(intent)
                            }
                        })
                }catch (tr : Throwable){
                    Logger.error(tr.message)
                }
            }
        })
        // Refresh restarts from page 1, while the second listener below requests the current page,
        // which is the next one not yet fetched.
        refresh_layout.a(object : d_2 {
            override fun b(refreshLayout: i_2) {
                page = 1
                presenter?.fetchPushMessages(page, pageSize)
            }
        })
        refresh_layout.a(object : b_2 {
            override fun a(refreshLayout: i_2) {
                presenter?.fetchPushMessages(page, pageSize)
            }
        })
    }
}
