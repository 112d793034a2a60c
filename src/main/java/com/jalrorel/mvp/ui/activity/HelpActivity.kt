/*
 * Displays a PDF file in a PDFView while a ProcessDialog shows a loading message. initData creates
 * and shows the dialog and then calls presenter.requestDefaultDownload. Of the CleanView
 * callbacks, showCleanUpload loads the given file and closes the dialog once loading completes,
 * and onCleanFinished shows the request_fail string and closes it.
 */
package com.jalrorel.mvp.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.res.ResourceIds
import app.di.component.AppActivitiesComponent
import app.contract.CleanView
import app.ui.dialog.ProcessDialog
import com.blankj.utilcode.util.ToastUtils
import com.jess.arms.di.component.AppComponent
import com.joanzapata.pdfview.PDFView
import com.joanzapata.pdfview.listener.OnLoadCompleteListener
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter
import java.io.File

class HelpActivity : BaseActivity<CleanHistoryPrsenter>(), CleanView {

    private lateinit var mLoadDialog: ProcessDialog

    /**
     * The isShowing check lets the back button and the load callback both call this without
     * dismissing twice.
     */
    private fun dismissLoadDialog() {
        if (mLoadDialog.isShowing) {
            mLoadDialog.dismiss()
        }
    }

    private fun showLoadDialog(msg: String) {
        // Showing is skipped when the dialog is already up or the activity is finishing, but the
        // message is set in every case.
        if (!mLoadDialog.isShowing && !isFinishing) {
            mLoadDialog.show()
        }
        mLoadDialog.setMessage(msg)
    }

    override fun onCleanStarted() {
        TODO("not implemented")
    }

    override fun onCleanFinished() {
        ToastUtils.b(getString(R.string.request_fail))
        dismissLoadDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mLoadDialog = ProcessDialog(this)
        mLoadDialog.setOutsideCancelable(false)
        val loading = getString(R.string.loading)
        showLoadDialog(loading)
        // The loading dialog is already up before the manual is requested, and it stays up until
        // the PDF load completes or onCleanFinished runs.
        presenter?.requestDefaultDownload(this)
        findViewById<ImageView>(ResourceIds.web_back_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is closed before finishing so it is not left attached to the closing
                // activity.
                dismissLoadDialog()
                finish()
            }
        })
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        AppActivitiesComponent.builder().appComponent(appComponent)
            .activityModule(ActivityModule(this)).build().injectHelp(this)
    }

    override fun showMessage(message: String) {
        ToastUtils.b(message)
    }

    /**
     * Only file is used; url, md5, mac and name are ignored. The view opens the file at
     * defaultPage(1).
     */
    override fun showCleanUpload(file: File, url: String, md5: String, mac: String, name: String) {
        val pdfView = findViewById<PDFView>(ResourceIds.container)
        val configurator = pdfView.fromFile(file)
        configurator.defaultPage(1)
        configurator.b(false)
        configurator.a(true)
        configurator.onLoad(object : OnLoadCompleteListener {
            override fun loadComplete(nbPages: Int) {
                // This is the normal path that ends the loading dialog started in initData.
                dismissLoadDialog()
            }
        })
        configurator.load()
    }

    override fun showCleanData(data: CleanData) {
        TODO("not implemented")
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf
    }

}
