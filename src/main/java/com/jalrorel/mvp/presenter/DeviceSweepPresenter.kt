/*
 * Controls one device from its screen. It keeps the device given to setDeviceInfo, encodes command
 * IDs with that device's mac and sends them through MqttSocketManager. It also turns a battery
 * percentage into an icon and a view state, and loads map track data. setDeviceInfo must be called
 * before either send method, because both read the stored device. The map request runs on the io
 * scheduler, delivers on the main thread, shows loading around the call and is bound to the view's
 * lifecycle.
 */
package com.jalrorel.mvp.presenter

import android.app.Application

import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.contract.DeviceMapOverlayView
import app.contract.DeviceMapQueryModel
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceMap

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class DeviceSweepPresenter @Inject constructor(model: DeviceMapQueryModel, rootView: DeviceMapOverlayView) : BasePresenter<DeviceMapQueryModel, DeviceMapOverlayView>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var appManager: AppManager

    /**
     * Null until setDeviceInfo is called. Both send methods send nothing while it is null or its
     * mac is null.
     */
    private var device: Device? = null

    fun setDeviceInfo(deviceInfo: Device) {
        device = deviceInfo
    }

    /**
     * The varargs arrive as an IntArray and are encoded together with the mac into one string.
     * That string and the same mac then go to MqttSocketManager.sendMessage.
     */
    fun sendCommand(vararg commandID: Int) {
        run {
            if (this.device != null) {
                val mac = this.device!!.mac
                if (mac != null) {
                    val s = CommandEncoder.getInstance().encode(commandID, mac)
                    MqttSocketManager.sendMessage(s, mac)
                }
            }
        }
    }

    /**
     * Wraps the single ID in a one-element array to match the encoder's array parameter and adds
     * content to the encoding. After sending, it also hands the encoded string to the view's
     * showMapTitle.
     */
    fun sendCommandWithContent(commandID: Int, content: Any) {
        run {
            if (this.device != null) {
                val mac = this.device!!.mac
                if (mac != null) {
                    val s = CommandEncoder.getInstance().encodeWithContent(intArrayOf(commandID), mac, content)

                    MqttSocketManager.sendMessage(s, mac)
                    mRootView.showMapTitle(s)
                }
            }
        }
    }


    /**
     * Ranges are inclusive at both ends: 0–20, 21–45, 46–70, 71–90 and 91–100. For example, 45
     * gives battery_40 with onMapReady, while 20 gives battery_20 with onMapCleared. Values below
     * 0 or above 100 match no branch and change nothing.
     */
    fun updateBattery(progress: Int) {
        //电量显示
        if (0 <= progress && 20 >= progress) {
            mRootView.moveMapCamera(R.mipmap.control_icon_battery_20, progress)
            mRootView.onMapCleared()
        } else if (21 <= progress && 45 >= progress) {
            mRootView.moveMapCamera(R.mipmap.control_icon_battery_40, progress)
            mRootView.onMapReady()
        } else if (46 <= progress && 70 >= progress) {
            mRootView.onMapReady()
            mRootView.moveMapCamera(R.mipmap.control_icon_battery_60, progress)
        } else if (71 <= progress && 90 >= progress) {
            mRootView.onMapReady()
            mRootView.moveMapCamera(R.mipmap.control_icon_battery_80, progress)
        } else if (91 <= progress && 100 >= progress) {
            mRootView.onMapReady()
            mRootView.moveMapCamera(R.mipmap.control_icon_battery_100, progress)
        }
    }


    //加载地图标记
    fun loadDeviceMaps(mac: String) {

        mModel.queryMapTrack(mac, "1")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<List<DeviceMap>>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<DeviceMap>>>(mErrorHandler) {
                    override fun onNext(t: BaseHttpResult<List<DeviceMap>>) {
                        if (t.isSuccess) {
                            mRootView.showMapMarkers(t.datas)

                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.request_fail))
                        }
                    }

                    // super runs first so RxErrorHandler still handles the error. Then the same
                    // request_fail message used for an unsuccessful result is shown.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.showMessage(mApplication.getString(R.string.request_fail))
                    }
                })

    }
}
