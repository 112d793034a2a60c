/*
 * Backs the device list screen: it shows the locally stored devices, refreshes them from the
 * server and applies save, rename and default-device changes. Each request runs on the IO
 * scheduler, reports on the main thread and is disposed with the view's lifecycle, and most wrap
 * the call in showLoading and hideLoading. Server results are written into the shared
 * DeviceManager store, the DeviceRepository and the default_device_id preference, so later readers
 * of those see the same state. Setting a default also posts a FlagHolder event on the EventBus.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import app.contract.DeviceListView
import app.contract.DeviceManageModel
import app.device.DeviceManager
import app.device.UserManager
import app.holder.FlagHolder
import app.storage.prefs.PreferenceStore
import app.db.repo.DeviceRepository
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import org.greenrobot.eventbus.EventBus

@ActivityScope
class DeviceManagerPresenter @Inject
constructor(model: DeviceManageModel, rootView: DeviceListView) : BasePresenter<DeviceManageModel, DeviceListView>(model, rootView) {

    @Inject
    lateinit var errorHandler: RxErrorHandler
    // Used to resolve the string resource sent with a nickname change.
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appManager: AppManager

    // 从网络查询设备列表
    fun queryDevices(phoneNumber: String) {
        // The cached list is shown before the request starts, so the screen has content at once. A
        // successful reply replaces it, and a failure leaves it in place.
        mRootView.showDeviceList(DeviceManager.getAllDevices())
        // Three retries, two seconds apart. Loading stays visible across them because
        // doOnSubscribe is downstream of retryWhen.
        mModel.queryDeviceList(phoneNumber)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, 2))
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<QueryDevicesEntity>>>(errorHandler) {
                    // 设备列表
                    override fun onNext(response: BaseHttpResult<List<QueryDevicesEntity>>) {
                        if (response.isSuccess()) {
                            if (response.datas.isNotEmpty()) {
                                // A lone device is forced to be the default before syncing. For
                                // example, one device with user_defaultdevice "0" is changed to
                                // "1" in the response itself, so syncDevices stores it as the
                                // default. With two or more devices, the server's flags are synced
                                // unchanged.
                                if (response.datas.size == 1) {
                                    val device = response.datas[0]
                                    // Both branches make the same sync call; they differ only in
                                    // whether the response is changed first.
                                    if ("1" != device.user_defaultdevice) {
                                        // 默认设备status为空时，只有一个默认设备时修改为默认
                                        device.user_defaultdevice = "1"
                                        mRootView.showDeviceList(DeviceManager.syncDevices(response, false))
                                    } else {
                                        mRootView.showDeviceList(DeviceManager.syncDevices(response, false))
                                    }
                                } else {
                                    mRootView.showDeviceList(DeviceManager.syncDevices(response, false))
                                }
                            } else {
                                // An empty server list stores -1L as the default id, clears the
                                // in-memory default and the stored robots before showing an empty list.
                                PreferenceStore.put("default_device_id", -1L)
                                DeviceManager.clearDefault()
                                DeviceManager.removeAllDevices()
                                mRootView.showDeviceList(ArrayList())
                            }
                        } else {
                            // A server-side rejection leaves the shown list untouched and only
                            // ends the view's edit state.
                            mRootView.onDeviceEditDone()
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super hands the error to the shared handler before the view callback
                        // runs.
                        super.onError(t)
                        mRootView.onDeviceEditDone()
                    }
                })
    }

    // 更新并保存设备信息
    fun updateDevice(device: Device) {
        // On success the view receives the device object that was passed in, not data from the
        // reply. On rejection it receives the server's msg.
        mModel.saveDevice(device)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess()) {
                            mRootView.showDeviceDetail(device)
                        } else {
                            mRootView.showDeviceError(t.msg)
                        }
                    }
                })
    }

    // 设置设备别名
    fun setNickname(deviceId: Long, nickName: String) {
        // The nickname is sent together with a localized string resource. The local cache is
        // renamed only after the server accepts, so a rejected or failed request leaves the stored
        // name unchanged.
        mModel.updateDeviceName(deviceId, nickName, application.getString(R.string.random_robot_voice))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess()) {
                            DeviceManager.renameDevice(deviceId, nickName)
                            mRootView.onDeviceDeleted(deviceId)
                        } else {
                            mRootView.onDeviceListRefresh()
                        }
                    }
                })
    }

    // 设置默认设备
    fun setDefaultDevice(deviceUid: String, deviceId: Long) {
        // Local default flags change only after the server accepts. On error nothing local is
        // touched, and the error handler reports the failure.
        mModel.renameDevice(UserManager.getUserInfo().uid, deviceUid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess()) {
                            // 如果成功
                            val oldDefaultDevice = DeviceManager.getDefaultDevice()
                            oldDefaultDevice.defaultDevice = "0"
                            DeviceRepository.getInstance().saveDevice(oldDefaultDevice)
                            val newDefaultDevice = DeviceManager.getDeviceById(deviceId)
                            newDefaultDevice.defaultDevice = "1"
                            DeviceRepository.getInstance().saveDevice(newDefaultDevice)
                            // 存储默认设备
                            PreferenceStore.put("default_device_id", deviceId)
                            // The posted flag is true only if DeviceManager holds no devices at
                            // this moment.
                            EventBus.getDefault().post(FlagHolder(DeviceManager.getAllDevices().size == 0))
                            mRootView.onDeviceListEmpty()
                        } else {
                            mRootView.onDeviceRemoved()
                        }
                    }
                })
    }
}
