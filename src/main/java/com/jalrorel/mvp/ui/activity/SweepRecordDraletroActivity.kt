/*
 * Shows cleaning totals and a paged clean-history list for the device whose id arrives in the
 * extra_device_id extra. The injected CleanHistoryPrsenter does the loading. initData asks it for
 * the totals and attaches two refresh_layout listeners that call loadHistory with the page
 * counter, and results come back through the CleanView callbacks. records is shared with
 * RecordAdapter, and page decides in showCleanHistory whether a result replaces the list or
 * extends it.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.component.AppActivitiesComponent
import app.contract.CleanView
import app.ui.adapter.RecordAdapter
import app.device.DeviceManager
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
import kotlinx.android.synthetic.main.activity_sweep_record.*
import java.io.File

class SweepRecordDraletroActivity : BaseActivity<CleanHistoryPrsenter>(), CleanView {

    /**
     * Stays -1 when the extra is absent, since -1 is the default passed to getLongExtra.
     */
    private var deviceId: Long = -1

    private lateinit var adapter: RecordAdapter

    /**
     * Typed Any because, after a short page, an Int 0 is appended behind the CleanHistoryEntity
     * items.
     */
    private var records = ArrayList<Any>()

    /**
     * A page holding fewer than pageSize items is treated as the last one.
     */
    private val pageSize = 20
    private var page = 1

    override fun setupActivityComponent(appComponent: AppComponent) {
        AppActivitiesComponent
            .builder()
            .appComponent(appComponent)
            .activityModule(ActivityModule(this))
            .build()
            .injectSweepRecord(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_sweep_record
    }

    override fun initData(savedInstanceState: Bundle?) {

        adapter = RecordAdapter(records)
        recycler.apply {
            this.layoutManager = LinearLayoutManager(this@SweepRecordDraletroActivity, LinearLayoutManager.VERTICAL, false)
            this.adapter = this@SweepRecordDraletroActivity.adapter
        }

        deviceId = intent.getLongExtra("extra_device_id", -1)
        refresh_layout.a()
        val device = DeviceManager.getDeviceById(deviceId)
        if (!TextUtils.isEmpty(device.getMac())) {
            // The !! relies on the check above, which also rejects a null MAC.
            presenter?.loadCleanData(device.getMac()!!)
        }

        top_bar_back.setOnClickListener {
            finish()
        }

        adapter.setOnItemClickListener(object : RecordAdapter.RecordClickListener {
            override fun onItemClick(position: Int) {
                // The clicked record is passed whole to the detail screen under the data key.
                val record = records[position] as CleanHistoryEntity
                startActivity(Intent(this@SweepRecordDraletroActivity, CleanHistoryDetailDraletroActivity::class.java).apply {
                    putExtra("data", record)
                })
            }

        })
        refresh_layout.a(object : d_2 {
            override fun b(refreshLayout: i_2) {
                // Resetting to page 1 makes showCleanHistory clear the old records before adding
                // the new ones.
                page = 1
                val device = DeviceManager.getDeviceById(deviceId)
                if (!TextUtils.isEmpty(device.getMac())) {
                    presenter?.loadHistory(device.getMac()!!, page)
                } else {
                    c_2.b(getString(R.string.request_fail))
                }
            }

        })
        refresh_layout.a(object : b_2 {
            override fun a(refreshLayout: i_2) {
                // The counter moves before the request, so after page 1 this asks for page 2, and
                // the result is appended.
                page += 1
                val device = DeviceManager.getDeviceById(deviceId)
                if (!TextUtils.isEmpty(device.getMac())) {
                    presenter?.loadHistory(device.getMac()!!, page)
                } else {
                    c_2.b(getString(R.string.request_fail))
                }
            }

        })
    }

    override fun showMessage(message: String) {
    }

    override fun showCleanData(data: CleanData) {
        // The clean and mop durations are summed, then divided by 60 with integer truncation: 150
        // + 100 = 250 gives 4.
        val int = ((data.getDevice_datas_cleantotalduration() + data.getDevice_datas_moptotalduration())) / 60
        history_time.text = int.toString()
        history_count.text = (data.getDevice_datas_cleantotaltimes() + data.getDevice_datas_moptotaltimes()).toString()
        history_area.text = (data.getDevice_datas_cleantotalarea() + data.getDevice_datas_moptotalarea()).toString()
    }

    override fun showCleanUpload(file: File, url: String, md5: String, mac: String, name: String) {
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {
        refresh_layout.b()
        refresh_layout.c()
        // Page 1 replaces the whole list, while any later page adds to the end of what is already
        // shown.
        if (page == 1) {
            records.clear()
        }
        records.addAll(list)
        // With 20 items, true is passed to refresh_layout.c; with 7 items, a 0 is added after them
        // and false is passed instead.
        if (list.size < pageSize) {
            records.add(0)
            refresh_layout.c(false)
        } else {
            refresh_layout.c(true)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCleanStarted() {
    }

    override fun onCleanFinished() {
        // The request_fail text is passed to c_2.b here as well, the same text used when a device
        // has no MAC.
        c_2.b(getString(R.string.request_fail))
    }

}
