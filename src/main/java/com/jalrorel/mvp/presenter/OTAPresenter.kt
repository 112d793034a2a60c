/*
 * Wraps the two OTA network calls in Rx chains that run the request on the io scheduler, show the
 * view's loading indicator around it, deliver results on the main thread and stay bound to the
 * view's lifecycle. checkOtaUpdate turns every outcome into one of two view callbacks.
 * reportOtaResult sends the result and ignores the response.
 */
package com.jalrorel.mvp.presenter

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import app.contract.OtaModel
import app.contract.OtaView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class OTAPresenter @Inject constructor(model: OtaModel, rootView: OtaView) :
    BasePresenter<OtaModel, OtaView>(model, rootView) {
    @Inject
    lateinit var mErrorHandler : RxErrorHandler

    fun checkOtaUpdate(mobile:String,deviceType:Int,serialNo:String?){
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls this
        // method. observeOn then moves doFinally and the subscriber onto the main thread, so
        // hideLoading runs after either onNext or onError.
        mModel.queryOtaVersion(mobile,deviceType, serialNo).subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<OTAVersionEntity>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<OTAVersionEntity>) {
                    // A response whose isSuccess is false is treated as no update available, the
                    // same as a failed request.
                    if (t.isSuccess) {
                        mRootView.showOtaVersion(t.datas)
                    }else{
                        mRootView.onOtaUpToDate()
                    }
                }
                override fun onError(t: Throwable) {
                    // super.onError hands the throwable to mErrorHandler before the view is told
                    // the firmware is current.
                    super.onError(t)
                    mRootView.onOtaUpToDate()
                }
            })
    }

    fun reportOtaResult(mac:String,version:String,result:String?){
        mModel.reportOtaResult(mac,version,result).subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                // The report's response isn't shown to the user, and a failed request reaches only
                // mErrorHandler through super.onError.
                override fun onNext(t: BaseHttpResult<Any>) {

                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                }
            })
    }
}
