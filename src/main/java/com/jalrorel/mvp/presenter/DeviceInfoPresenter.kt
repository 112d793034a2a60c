/*
 * Drives the device binding flow for one screen: each method starts a model request on the IO
 * scheduler, delivers the reply on the main thread and reports it to the bound view, and most show
 * loading while the request is pending. A successful bind either shows its result at once or, when
 * no device is stored locally yet, chains into bindUserDevice, which sends a second request and
 * only then passes the original bind response on. All streams are tied to the view's lifecycle, so
 * leaving the screen disposes pending requests.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import app.contract.BindResultView
import app.contract.DeviceBindModel
import app.device.DeviceManager
import app.device.UserManager
import app.log.Logger
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class DeviceInfoPresenter @Inject
/**
 * The base presenter keeps the injected model and view as mModel and mRootView, which every method
 * below uses.
 */
constructor(model: DeviceBindModel, rootView: BindResultView) :
        BasePresenter<DeviceBindModel, BindResultView>(model, rootView) {

    // Field-injected after construction and handed to each ErrorHandleSubscriber, so no request
    // method may run before injection completes.
    @Inject
    lateinit var errorHandler: RxErrorHandler
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appManager: AppManager

    // 绑定设备
    fun bindDevice(addr: String, type: String, version: String, time: String) {
        // Up to three retries, two seconds apart, happen inside retryWhen. Because doOnSubscribe
        // sits below it, loading is shown only once for the whole sequence. doFinally hides it
        // once, after success, after the final error or on disposal.
        mModel.queryBindDevice(addr, type, version, time)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, 2))
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<UserBindDeviceEntity>>(errorHandler) {
                    // 绑定结果
                    override fun onNext(response: BaseHttpResult<UserBindDeviceEntity>) {
                        if (response.isSuccess()) {
                            // Runs for every successful bind, before the local list is checked.
                            DeviceManager.updateOnlineStatus("", "1", "", "", 1)
                            // 如果设备列表为空，就设置为默认设备
                            if (DeviceManager.getAllDevices().size == 0) {
                                // Here the view callback is deferred: bindUserDevice forwards this
                                // same response only if its own request also succeeds.
                                bindUserDevice(response)
                            } else {
                                mRootView.showBindResult(response)
                                Logger.error("绑定成功")
                            }
                        } else {
                            mRootView.onUnbindSuccess()
                            Logger.error("绑定失败 %s", response.msg)
                        }
                    }

                    // 绑定异常
                    override fun onError(t: Throwable) {
                        // This override does not call super, so the shared error handler never
                        // sees bind errors. Only this log line and the view callback run, and only
                        // after all retries are used up.
                        Logger.error("绑定错误")
                        mRootView.onUnbindSuccess()
                    }
                })
    }

    // 将设备设置为默认设备
    fun bindUserDevice(result: BaseHttpResult<UserBindDeviceEntity>) {
        // Reads device_uid from the successful bind response, so it needs a result whose datas is
        // present. There is no retry and no onError override, so a failure reaches only the error
        // handler, and the view gets nothing beyond hideLoading.
        mModel.unbindDevice(UserManager.getUserInfo().uid, result.datas.device_uid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(t: BaseHttpResult<Any>) {
                        // 直接显示绑定结果 设置默认即可
                        if (t.isSuccess()) {
                            // Shows the earlier bind response, not this reply, so the view
                            // receives the same data as on the direct path.
                            mRootView.showBindResult(result)
                        } else {
                            mRootView.onUnbindSuccess()
                        }
                    }
                })
    }

    // 添加设备
    fun addDevice(nickName: String, device: DeviceReturnInfo) {
        mModel.bindDevice(device.macaddr, nickName, "示例", device.version, device.type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess()) {
                            mRootView.showBindError(device.macaddr, device.version)
                        } else {
                            mRootView.onBindSuccess()
                        }
                    }
                })
    }

    // 上传wifi信息
    fun uploadWifiInfo(ssid: String, type: String, state: String) {
        // Runs in the background without loading or retry. The outcome is only logged, and errors
        // go to the error handler.
        mModel.updateDeviceBinding(ssid, type, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(response: BaseHttpResult<Any>) {
                        if (response.isSuccess()) Logger.error("upload wifiinfo success")
                        else Logger.error("upload wifiinfo fail")
                    }
                })
    }
}
