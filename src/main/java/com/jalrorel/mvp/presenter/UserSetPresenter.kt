/*
 * Runs device and account actions for one screen: each public method either checks local state or
 * starts one model request, then reports the outcome through view callbacks. Every request uses
 * the same RxJava chain. Work runs on the io scheduler, and the loading indicator shows on
 * subscribe and hides in doFinally. Results arrive on the main thread, the stream is bound to the
 * view's lifecycle, and errors go to an ErrorHandleSubscriber built on mErrorHandler. The lateinit
 * fields must be assigned before any method runs, or reading them throws
 * UninitializedPropertyAccessException. checkPushToken runs a vendor push-registration check first
 * and may return before any request is made.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.log.Logger
import com.blankj.utilcode.util.ToastUtils
import app.device.DeviceManager
import app.device.UserManager
import app.util.RomUtils
import app.contract.DeviceControlView
import app.contract.DeviceFileModel
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.aaid.HmsInstanceId
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.RxLifecycleUtils
import c.m.b.b.a_2
import app.storage.prefs.PreferenceStore
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@ActivityScope
class UserSetPresenter(model: DeviceFileModel, rootView: DeviceControlView) :
    BasePresenter<DeviceFileModel, DeviceControlView>(model, rootView) {

    /**
     * Every subscriber below passes this handler to ErrorHandleSubscriber; it sees a failure only
     * where onError is not overridden or the override calls super.
     */
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Resolves string resources and is also the context for the HMS token request.
     */
    lateinit var mApplication: Application

    lateinit var imageLoader: ImageLoader

    lateinit var appManager: AppManager

    fun loadData() {
        // Only isSuccess of the status response decides whether controls are enabled; the payload
        // is not read.
        mModel.queryDeviceStatus()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    mRootView.setControlEnabled(t.isSuccess)
                }
            })
    }

    fun openCamera(activity: FragmentActivity) {
        val reference = WeakReference(activity)
        // Maps the three permission outcomes to the view: a grant resumes control, while a plain
        // denial and a "never ask again" denial each show a different message.
        val requestPermission: PermissionUtil.RequestPermission = object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mRootView.onControlResumed()
            }

            override fun onRequestPermissionFailure(permissions: List<String?>) {
                mRootView.showMessage(mApplication.getString(R.string.request_fail))
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String?>) {
                mRootView.showMessage(mApplication.getString(R.string.need_permission))
            }
        }
        // RxPermissions is built from the activity held by the reference; the !! throws if that
        // reference has been cleared.
        val rxPermissions = RxPermissions(reference.get()!!)
        PermissionUtil.launchCamera(requestPermission, rxPermissions, mErrorHandler)
    }

    fun bindDevice(addr: String, type: String, version: String) {
        // A MAC already known to DeviceManager is rejected locally with a toast, so no request is
        // sent for a duplicate.
        if (DeviceManager.containsMac(addr)) {
            ToastUtils.showShort(mApplication.getString(R.string.device_has_add))
        } else {
            mModel.bindDeviceWithCode(addr, type, version)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<UserBindDeviceEntity>>(mErrorHandler) {
                    override fun onNext(t: BaseHttpResult<UserBindDeviceEntity>) {
                        if (t.isSuccess) {
                            // The Device combines the response's uid, nickname, name and type with
                            // the address and version the caller passed; datas must be non-null
                            // when isSuccess is true, or !! throws.
                            val device = Device(t.datas!!.device_uid, t.datas!!.device_nickname, t.datas!!.device_name, "0", addr, version, t.datas!!.device_type)
                            mRootView.showControlDevice(device)
                        } else {
                            mRootView.onControlStopped()
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError passes the error to mErrorHandler first, then the view is
                        // told the bind stopped.
                        super.onError(t)
                        mRootView.onControlStopped()
                    }
                })
        }
    }

    fun uploadFile(path: String, name: String) {
        val file = File(path)
        // The file is sent as a multipart part named "file" under its own file name, and name
        // travels as a separate body with no media type.
        val body = RequestBody.create(MediaType.parse("application/json"), file)
        val builder = MultipartBody.Part.createFormData("file", file.name, body)
        val body2 = RequestBody.create(null, name)
        mModel.uploadDeviceFileWithBody(builder, body2)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        mRootView.onControlCompleted()
                    } else {
                        mRootView.onControlTimeout()
                    }
                }

                // There is no super call, so mErrorHandler never sees this failure; a network
                // error and an unsuccessful response both end in onControlTimeout.
                override fun onError(t: Throwable) {
                    mRootView.onControlTimeout()
                }
            })
    }

    fun checkPushToken(deviceId: Int) {
        if (RomUtils.isHuawei()) {
            // Without a stored HMS token, fetch one and let the user retry
            if (TextUtils.isEmpty(PreferenceStore.getValue("hw_token", "") as String?)) {
                // The value that context.a returns for "client/app_id" is the app id used to
                // request an HCM token for this application.
                val context = a_2.a(this.mApplication)
                val appid = context.a("client/app_id")
                val pushToken = HmsInstanceId.getInstance(this.mApplication).getToken(appid, "HCM")
                if (!TextUtils.isEmpty(pushToken)) {
                    PreferenceStore.putValue("hw_token", pushToken)
                }
                // The toast, reset and return run whether or not a token was just stored, so with
                // no saved hw_token this call never reaches the query; a later call can proceed
                // once the token is saved.
                ToastUtils.showShort("Push token is null, try again")
                mRootView.onControlReset()
                return
            }
        } else if (RomUtils.isOppo()) {
            // The default "id" makes a missing key read as non-empty, so this branch runs only
            // when an empty value has been stored.
            if (TextUtils.isEmpty(PreferenceStore.getValue("oppo_regid", "id") as String?)) {
                Logger.error("oppo register again")
                ToastUtils.showShort("Push id is null, try again")
                // Registration is requested again, but there is no return, so after onControlReset
                // the query below still runs.
                HeytapPushManager.getRegister()
                mRootView.onControlReset()
            }
        }

        // On success the view shows state for the same deviceId; a false isSuccess and an error
        // both reset the control.
        mModel.queryDeviceFile(deviceId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        mRootView.showControlState(deviceId)
                    } else {
                        mRootView.onControlReset()
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onControlReset()
                }
            })
    }

    fun uploadImage(path: String) {
        val file = File(path)
        val body = RequestBody.create(MediaType.parse("image/jpg"), file)
        val builder = MultipartBody.Part.createFormData("file", file.name, body)
        // The image goes as a jpg part named "file" with 0 as the second argument. On success the
        // string in datas is passed to the view. onError is not overridden, so a failure reaches
        // only mErrorHandler and the view gets no callback beyond hideLoading.
        mModel.uploadDeviceFile(builder, 0)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<String>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<String>) {
                    if (t.isSuccess) {
                        mRootView.showControlMessage(t.datas)
                    } else {
                        mRootView.onControlStarted()
                    }
                }
            })
    }

    fun updateUserInfo(headImg: String, nickName: String) {
        // Sends the current uid from getUid2 together with the new head image and nickname.
        mModel.unbindDeviceCode(UserManager.getUid2(), headImg, nickName)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        // The cached user info changes only after the server reports success: both
                        // fields are set on the object from getUserInfo, that object is saved, and
                        // headImg goes to the view. On failure nothing local changes.
                        UserManager.getUserInfo().headImg = headImg
                        UserManager.getUserInfo().nickName = nickName
                        UserManager.saveUser(UserManager.getUserInfo())
                        mRootView.showControlError(headImg)
                    } else {
                        mRootView.onControlPaused()
                    }
                }
            })
    }
}
