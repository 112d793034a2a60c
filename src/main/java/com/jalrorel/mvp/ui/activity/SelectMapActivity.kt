/*
 * Lists clean history records for one device in pages of 20, so the user can pick one and return
 * its file path to the caller. initData wires the RecyclerView, the back and save buttons, the row
 * click, and two listeners on refresh_layout. One listener reloads from page 1 and the other asks
 * for the next page, both through presenter.loadHistory with the device's mac. The presenter
 * answers via showCleanHistory, which shares historyEntries and pageIndex with those listeners, so
 * pageIndex must be set before each request.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.DeviceManager
import app.contract.CleanView
import app.ui.adapter.CleanHistoryAdapter
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.scwang.smartrefresh.layout.c.i_2
import com.scwang.smartrefresh.layout.i.b_2
import com.scwang.smartrefresh.layout.i.d_2
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter
import app.di.component.AppActivitiesComponent
import kotlinx.android.synthetic.main.activity_select_map.*
import java.io.File

class SelectMapActivity : BaseActivity<CleanHistoryPrsenter>(), CleanView {

    /**
     * Stays -1 when the launching intent carries no "extra_device_id".
     */
    private var deviceId: Long = -1
    /**
     * Typed as Any because, besides CleanHistoryEntity rows, it can end with the Int 0 added in
     * showCleanHistory; the adapter holds this same list instance, so changes appear after
     * notifyDataSetChanged.
     */
    private var historyEntries: MutableList<Any> = ArrayList()
    private lateinit var adapter: CleanHistoryAdapter

    override fun onCleanStarted() {
        TODO("not implemented")
    }

    /**
     * Makes the same two refresh_layout calls that open showCleanHistory and the empty-mac
     * branches.
     */
    override fun onCleanFinished() {
        refresh_layout.b()
        refresh_layout.c()
    }

    //页面加载数量
    private val pageSize = 20

    //页面
    private var pageIndex = 1

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_select_map
    }

    override fun initData(savedInstanceState: Bundle?) {
        adapter = CleanHistoryAdapter(historyEntries)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter

        deviceId = intent.getLongExtra("extra_device_id", -1)
        //开始进入刷新状态
        refresh_layout.a()

        top_bar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        top_bar_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This is an index into historyEntries; a negative value means no row is selected,
                // which shows the no_map string instead of finishing.
                val selectedPosition = adapter.selectedPosition
                if (selectedPosition >= 0) {
                    val cleanHistoryEntity = historyEntries.get(selectedPosition) as CleanHistoryEntity
                    val intent = Intent()
                    // The caller reads the chosen record's device_history_file_path under "url",
                    // together with RESULT_OK.
                    intent.putExtra("url", cleanHistoryEntity.device_history_file_path)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    c_2.b(getString(R.string.no_map))
                }

            }
        })

        adapter.listener = (object : CleanHistoryAdapter.HistoryClickListener {
            // Opens CleanHistoryDetailDraletroActivity for the tapped row, passing the whole
            // entity under "data".
            override fun onRecordClick(i: Int) {
                val cleanHistoryEntity = historyEntries.get(i) as CleanHistoryEntity
                val intent = Intent(this@SelectMapActivity, CleanHistoryDetailDraletroActivity::class.java)
                intent.putExtra("data", cleanHistoryEntity)
                startActivity(intent)
            }
        })

        // Restarts paging: pageIndex goes back to 1, so showCleanHistory clears the old rows
        // before adding the reply.
        refresh_layout.a(object : d_2 {
            override fun b(it: i_2) {
                pageIndex = 1
                val device = DeviceManager.getDeviceById(deviceId)
                // TextUtils.isEmpty also treats a null mac as empty; without a mac no request is
                // sent and the set_default string is shown.
                if (!TextUtils.isEmpty(device.mac)) {
                    presenter?.loadHistory(device.mac, pageIndex)
                } else {
                    refresh_layout.b()
                    refresh_layout.c()
                    c_2.b(getString(R.string.set_default))
                }
            }
        })

        // Asks for the next page: pageIndex is raised before the request, so showCleanHistory
        // appends rather than clears.
        refresh_layout.a(object : b_2 {
            override fun a(it: i_2) {
                pageIndex += 1
                val device = DeviceManager.getDeviceById(deviceId)
                if (!TextUtils.isEmpty(device.mac)) {
                    presenter?.loadHistory(device.mac, pageIndex)
                } else {
                    refresh_layout.b()
                    refresh_layout.c()
                    c_2.b(getString(R.string.set_default))
                }
            }
        })

    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        val builder = AppActivitiesComponent.builder()
        builder.appComponent(appComponent)
        builder.activityModule(ActivityModule(this))
        builder.build().injectSelectMap(this)
    }

    override fun showMessage(message: String) {
        TODO("not implemented")
    }

    override fun showCleanData(data: CleanData) {
        TODO("not implemented")
    }

    override fun showCleanUpload(file: File, url: String, md5: String, mac: String, name: String) {
        TODO("not implemented")
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {
        refresh_layout.b()
        refresh_layout.c()

        // Only page 1 replaces the list; later pages are appended after the existing rows.
        if (pageIndex == 1) {
            historyEntries.clear()
        }

        historyEntries.addAll(list)
        // A page shorter than pageSize is taken as the last one. For example, 7 rows on page 2
        // appends 7 entities, then the Int 0 marker, then calls refresh_layout.c(false). A full
        // page of 20 adds no marker and calls c(true).
        if (list.size < pageSize) {
            historyEntries.add(0)
            refresh_layout.c(false)
        } else {
            refresh_layout.c(true)
        }

        adapter.notifyDataSetChanged()

    }

}
