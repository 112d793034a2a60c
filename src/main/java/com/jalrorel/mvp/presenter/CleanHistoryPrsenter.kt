/*
 * Drives a cleaning screen by fetching a device's clean data and clean history, downloading a
 * cleaning file or a default report to local storage, and submitting a record's status, then
 * reporting each outcome to the CleanView. Every request uses the same chain. The model call runs
 * on the io scheduler, loading is shown at subscription, results are delivered on the main thread,
 * loading is hidden in doFinally, and the subscription is bound to the view's lifecycle. A
 * non-success server result ends in onCleanFinished, and so does a transport error in loadHistory
 * and both download methods. The two request methods ask for write-storage permission first and
 * start their download only once it is granted.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import androidx.fragment.app.FragmentActivity

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.RxLifecycleUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import app.contract.CleanHistoryModel2
import app.contract.CleanView
import app.util.FileSaver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

import okhttp3.ResponseBody

/**
 * Activity-scoped, so one instance is shared within the activity's component; the model and view
 * come through the constructor, and the remaining dependencies are field-injected after
 * construction.
 */
@ActivityScope
class CleanHistoryPrsenter @Inject constructor(model: CleanHistoryModel2, rootView: CleanView) :
    BasePresenter<CleanHistoryModel2, CleanView>(model, rootView) {
    /**
     * Passed to every ErrorHandleSubscriber; the overridden onError methods call super first, so
     * the handler still receives each error before the view is told.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Used as the Context for saving downloaded bodies and for resolving the submit_fail string,
     * so those paths do not depend on a live activity.
     */
    @Inject
    lateinit var mApplication: Application


    fun loadCleanData(mac: String) {
        // No subscribeOn follows doOnSubscribe, so showLoading runs on the thread that calls this
        // method; only the model call moves to io.
        mModel.queryCleanData(mac).subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<CleanData>>(mErrorHandler) {
                // onError is not overridden here, so transport errors reach only the error
                // handler, and onCleanFinished runs only for a non-success result.
                override fun onNext(t: BaseHttpResult<CleanData>) {
                    if (t.isSuccess) {
                        mRootView.showCleanData(t.datas)
                    } else {
                        mRootView.onCleanFinished()
                    }
                }
            });
    }
    fun loadHistory(mac: String, type: Int) {
        mModel.queryCleanHistory(mac, type).subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<CleanHistoryEntity>>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<List<CleanHistoryEntity>>) {
                    if (t.isSuccess) {
                        mRootView.showCleanHistory(t.datas)
                    }else{
                        mRootView.onCleanFinished()
                    }
                }

                // Ends the cleaning flow on transport errors as well, so the view leaves its
                // in-progress state for either kind of failure.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onCleanFinished()
                }
            })
    }

    // Storage permission is needed before the file can be saved
    fun requestDownloadFile(url:String,activity: FragmentActivity) {
        // Only a weak reference is held by the pending permission callbacks; the activity must
        // still be reachable when RxPermissions is built and when a failure message is built,
        // because both unwrap with !!.
        val activityRef = WeakReference(activity)
        PermissionUtil.requestPermission(
            object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    // Only the URL is real input here; md5, path, mac and name are passed as empty
                    // strings and reach showCleanUpload that way.
                    downloadFile(url,"","","","")
                }

                override fun onRequestPermissionFailure(permissions: List<String>) {
                    mRootView.showMessage(activityRef.get()?.getString(R.string.request_fail)!!)
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                    mRootView.showMessage(activityRef.get()?.getString(R.string.need_permission)!!)
                }
            },
            RxPermissions(activityRef.get()!!),
            mErrorHandler,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * The parameter order differs from the view call: showCleanUpload receives path before md5.
     */
    fun downloadFile(url: String,md5: String, path: String,mac: String, name: String) {
        mModel.downloadCleanFile(url).subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(2, 1))
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ResponseBody>(mErrorHandler) {
                override fun onNext(responseBody: ResponseBody) {
                    // A null file means the body could not be saved, and that is handled the same
                    // way as a failed download.
                    val file: File? = FileSaver.saveResponseBody(mApplication, responseBody)
                    if (file == null) {
                        mRootView.onCleanFinished()
                    }else{
                        mRootView.showCleanUpload(file,path,md5,mac,name)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onCleanFinished()
                }
            })
    }


    /**
     * Same flow as downloadFile, except there are no retries and every extra showCleanUpload
     * argument is empty.
     */
    fun downloadDefaultFile() {
        mModel.downloadCleanReport()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ResponseBody>(mErrorHandler) {
                override fun onNext(responseBody: ResponseBody) {
                    val file: File? = FileSaver.saveResponseBody(mApplication, responseBody)
                    if (file == null) {
                        mRootView.onCleanFinished()
                    }else{
                        mRootView.showCleanUpload(file,"","","","")
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onCleanFinished()
                }
            })
    }
    fun requestDefaultDownload(activity: FragmentActivity) {
        val activityRef = WeakReference(activity)
        PermissionUtil.requestPermission(
            object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    downloadDefaultFile()
                }

                override fun onRequestPermissionFailure(permissions: List<String>) {
                    mRootView.showMessage(activityRef.get()?.getString(R.string.request_fail)!!)
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                    mRootView.showMessage(activityRef.get()?.getString(R.string.need_permission)!!)
                }
            },
            RxPermissions(activityRef.get()!!),
            mErrorHandler,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * A successful submission starts the clean through onCleanStarted. A non-success result and a
     * transport error both show the same submit_fail message instead of calling onCleanFinished.
     */
    fun submitStatus(id: String,name: String,status : String) {
        mModel.submitCleanRecord(id,name,status)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        mRootView.onCleanStarted()
                    }else{
                        mRootView.showMessage(mApplication.getString(R.string.submit_fail))
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.showMessage(mApplication.getString(R.string.submit_fail))
                }
            })
    }
}
