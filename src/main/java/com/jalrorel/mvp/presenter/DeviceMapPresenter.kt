/*
 * Loads and edits a device's cloud map list for one screen. loadDeviceMap fetches the maps for a
 * MAC address and hands the list to the view; updateDeviceMap saves a map's name and visibility
 * and, on success, tells the view to refresh. Both requests run on the IO scheduler, report on the
 * main thread, show loading while pending and are disposed with the view's lifecycle. Server
 * rejections and exceptions both end in a view message, and exceptions also reach the injected
 * error handler.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import app.contract.DeviceMapModel2
import app.contract.DeviceMapView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class DeviceMapPresenter @Inject
constructor(model: DeviceMapModel2, rootView: DeviceMapView) : BasePresenter<DeviceMapModel2, DeviceMapView>(model, rootView) {
    @Inject
    lateinit var errorHandler: RxErrorHandler
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appManager: AppManager

    // Adds nothing to the base presenter's teardown.
    override fun onDestroy() {
        super.onDestroy()
    }

    // 加载云端地图列表
    fun loadDeviceMap(mac: String) {
        // There is no retry here: one failed call ends the load with a message.
        mModel.queryDeviceMap(mac, "")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<DeviceMap>>>(errorHandler) {
                    // 地图列表
                    override fun onNext(response: BaseHttpResult<List<DeviceMap>>) {
                        if (response.isSuccess()) {
                            // datas goes to the view unchanged, so an empty list is shown as an
                            // empty list, not treated as a failure.
                            mRootView.showDeviceMaps(response.datas)
                        } else {
                            mRootView.showMessage("获取地图失败")
                        }
                    }

                    // super hands the error to the shared handler, and then the fixed message is
                    // shown as well.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.showMessage("获取地图错误")
                    }
                })
    }

    // 修改地图
    fun updateDeviceMap(id: String, name: String, isVisible: Boolean) {
        (mModel as DeviceMapModel2)
                .saveDeviceMap(id, name, if (isVisible) "1" else "0")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    // Visibility is sent as "1" for true and "0" for false. A successful save
                    // returns no map data, so the view is only told to refresh.
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess()) {
                            mRootView.onMapRefreshed()
                        } else {
                            mRootView.showMessage(application.getString(R.string.submit_fail))
                        }
                    }

                    // This shows the same message as a rejected save, so the user cannot tell a
                    // server refusal from a request error. The error handler still receives the
                    // exception through super.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.showMessage(application.getString(R.string.submit_fail))
                    }
                })
    }
}
