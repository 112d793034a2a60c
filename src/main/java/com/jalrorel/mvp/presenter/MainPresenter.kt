/*
 * Loads and syncs the user's robots, event errors, push messages, version info, ad banner and
 * upgrade file from the model, and hands each result to the view. Almost every request follows the
 * same RxJava chain: the call runs on the io scheduler, results come back on the main thread, the
 * chain is bound to the view's lifecycle, and an ErrorHandleSubscriber built on the shared
 * RxErrorHandler turns the result into one view callback. Hawk stores state kept between calls:
 * the default robot id, per-robot event timestamps and the cached ad banner. subscribeTopics
 * builds push topic names from the country code and robot types, then registers them with the push
 * SDK chosen by RomUtils on a background thread.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.contract.MainView
import app.contract.DraletroModel
import app.device.DeviceManager
import app.device.UserManager
import app.log.Logger
import app.util.FileSaver
import app.util.NotificationHelper
import app.util.RomUtils
import com.blankj.utilcode.util.c
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessaging
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.RxLifecycleUtils
import com.orhanobut.hawk.Hawk
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import cn.jpush.android.api.JPushInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import okhttp3.ResponseBody
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashSet

/**
 * Created once per activity scope; the fields below are filled by injection after construction, so
 * the public methods are meant to be called only after injection has finished.
 */
@ActivityScope
class MainPresenter @Inject constructor(model: DraletroModel, rootView: MainView) :
    BasePresenter<DraletroModel, MainView>(model, rootView) {
    /**
     * Passed to every ErrorHandleSubscriber and to PermissionUtil, so the handlers whose onError
     * calls super report errors through it.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager
    /** Home's first robot query is the login sync; later ones keep the robots' online state. */
    private var loginSynced = false

    /**
     * Retries up to three times with a two-second delay, as RetryWithDelay(3, 2) is configured.
     * The loading view is shown on subscribe, and doFinally hides it on success, on a failed
     * response and after the last failed retry.
     */
    private fun queryDevices(mobile: String) {
        mModel.queryDevices(mobile)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, 2))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<QueryDevicesEntity>>>(mErrorHandler) {
                    override fun onNext(vqDevicesQueryResultBaseVQCamAppResponse: BaseHttpResult<List<QueryDevicesEntity>>) {
                        // There are three outcomes: a successful response with robots syncs them,
                        // a successful empty list clears local robot state, and an unsuccessful
                        // response asks the view to refresh.
                        if (vqDevicesQueryResultBaseVQCamAppResponse.isSuccess) {
                            if (vqDevicesQueryResultBaseVQCamAppResponse.datas.size > 0) {
                                //如果回来的数据中默认没有Default的
                                if (vqDevicesQueryResultBaseVQCamAppResponse.datas.size == 1 && "1" != vqDevicesQueryResultBaseVQCamAppResponse.datas[0].user_defaultdevice) {
                                    //手动设置为第一个Default
                                    vqDevicesQueryResultBaseVQCamAppResponse.datas[0].user_defaultdevice = "1"
                                    // With a single robot that is not marked "1", it is marked as
                                    // default before syncing. The !loginSynced flag is true only
                                    // until one non-empty list has been synced.
                                    mRootView.showMainDevices(
                                            DeviceManager.syncDevices(vqDevicesQueryResultBaseVQCamAppResponse, !loginSynced)
                                    )
                                } else {
                                    mRootView.showMainDevices(
                                            DeviceManager.syncDevices(vqDevicesQueryResultBaseVQCamAppResponse, !loginSynced)
                                    )
                                }
                                loginSynced = true
                            } else {
                                // The stored default id is reset to -1L and DeviceManager is
                                // cleared before the view is told loading finished, so the view
                                // sees no leftover robots.
                                Hawk.put("default_device_id", -1L)
                                DeviceManager.clearDevices()
                                mRootView.onMainLoaded()
                            }
                        } else {
                            // Loading is still hidden by doFinally, because that runs for every
                            // terminal event.
                            mRootView.onMainRefresh()
                        }
                    }

                    // super.onError hands the error to RxErrorHandler first. A Throwable with a
                    // null message shows as "error:null" through Kotlin's string template.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.showDownloadError("error:${t.message}")
                    }
                })
    }

    /**
     * Only the phone number is passed on to queryDevices.
     */
    fun queryDevicesForPhone(phoneNumber: String, activity: FragmentActivity) {
        queryDevices(phoneNumber)
    }

    /**
     * A granted camera permission moves the view on through onMainSwitched. A plain denial and a
     * "never ask again" denial show different messages.
     */
    fun launchCameraWithPermission(activity: FragmentActivity) {
        PermissionUtil.launchCamera(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mRootView.onMainSwitched()
            }

            override fun onRequestPermissionFailure(permissions: List<String>) {
                mRootView.showMessage(mApplication.getString(R.string.request_fail))
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                mRootView.showMessage(mApplication.getString(R.string.need_permission))
            }
        }, RxPermissions(WeakReference(activity).get()!!), mErrorHandler)
    }

    /**
     * An empty MAC does nothing. The last query time for each robot is stored under a Hawk key
     * built from the MAC plus a fixed suffix.
     */
    fun fetchEvents(mac: String) {
        if (!TextUtils.isEmpty(mac)) {
            // With no stored value, the default is the current time, so the first call for a MAC
            // queries from about now.
            var currentTime = Hawk.get(mac + "_EVENT_LAST_TIME", System.currentTimeMillis())
            // A stored value below 10000000000 only refreshes the stamp and returns, so no request
            // is made on that call.
            if (currentTime < 10000000000) {
                Hawk.put(mac + "_EVENT_LAST_TIME", System.currentTimeMillis())
                return
            }
            // Integer division drops the last three digits before adding one: for example,
            // 1700000000123 becomes 1700000000 + 1 = 1700000001.
            currentTime = currentTime/1000 + 1
            // The stamp is moved forward before the request runs, so a failed request does not
            // query the same window again on the next call.
            Hawk.put(mac + "_EVENT_LAST_TIME", System.currentTimeMillis())
            mModel.queryEventErrors(mac, currentTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<EventAndErrorEntity>>>(mErrorHandler) {
                        // Unsuccessful responses are dropped silently. Transport errors go only to
                        // the error handler.
                        override fun onNext(response: BaseHttpResult<List<EventAndErrorEntity>>) {
                            if (response.isSuccess) {
                                mRootView.showEventErrors(response.datas)
                            }
                        }
                    })
        }
    }

    /**
     * A failed response, an empty list and a transport error all end in onMainPaused, so the view
     * always gets exactly one callback.
     */
    fun fetchPushMessages(userId: Int, adType: Int) {
        mModel.queryPushMessages(userId, adType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<PushMessageEntity>>>(mErrorHandler) {
                    override fun onNext(response: BaseHttpResult<List<PushMessageEntity>>) {
                        if (response.isSuccess && response.datas.isNotEmpty()) {
                            mRootView.showPushList(response.datas)
                        } else {
                            mRootView.onMainPaused()
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onMainPaused()
                    }
                })
    }

    /**
     * onError does not call super here, so a version-check failure skips RxErrorHandler and only
     * reaches the view as onMainEmpty, the same callback as a failed or empty response.
     */
    fun checkVersion() {
        mModel.queryDraletroVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<DraletroVersionEntity>>(mErrorHandler) {
                    override fun onNext(response: BaseHttpResult<DraletroVersionEntity>) {
                        if (response.isSuccess && response.datas != null) {
                            mRootView.showVersionInfo(response.datas!!)
                        }else {
                            mRootView.onMainEmpty()
                        }
                    }

                    override fun onError(t: Throwable) {
                        mRootView.onMainEmpty()
                    }
                })
    }

    /**
     * The first character of path is dropped before the request. For example, "/a/b" is sent as
     * "a/b", and an empty path throws from substring.
     */
    fun downloadUpgrade(context: Context, path: String) {
        val url = path.substring(1, path.length)
        mModel.downloadDraletroLog(url)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { disposable ->
                    c.a(
                            context.getString(R.string.upgrade_start)
                    )
                    // The start message, the progress notification and the loading view all begin
                    // at subscribe time, before any bytes arrive.
                    NotificationHelper.showProgressNotification(context)
                    mRootView.showLoading()
                }
                .map { body -> listOf(FileSaver.saveResponseBody(mApplication, body)) }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                    NotificationHelper.cancelNotification()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<File?>>(mErrorHandler) {
                    // The saved File is wrapped in a one-item list because RxJava cannot emit
                    // null. This lets a null save result reach onNext instead of failing the
                    // stream.
                    override fun onNext(response: List<File?>) {
                        val file = response[0]
                        if (file == null) {
                            c.b(
                                    context.getString(R.string.upgrade_error)
                            )
                        } else {
                            mRootView.showDownloadedFile(file)
                        }
                    }

                    // super is not called here, so download errors do not reach RxErrorHandler;
                    // they only go to c.b with the upgrade error string.
                    override fun onError(t: Throwable) {
                        c.b(
                                context.getString(R.string.upgrade_error)
                        )
                    }
                })
    }

    /**
     * A MAC already known to DeviceManager is rejected locally, and no request is sent.
     */
    fun bindDevice(addr: String, type: String, version: String) {
        if (DeviceManager.containsMac(addr)) {
            c.b(mApplication.getString(R.string.device_has_add))
            return
        }
        mModel.bindDraletro(addr, type, version)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<UserBindDeviceEntity>>(mErrorHandler) {
                    override fun onNext(response: BaseHttpResult<UserBindDeviceEntity>) {
                        if (response.isSuccess) {
                            val userBindDeviceEntity = response.datas!!
                            // The Device combines server fields (uid, names, type) with the
                            // caller's addr and version, plus the literal "0".
                            val deviceEntity = Device(userBindDeviceEntity.device_uid, userBindDeviceEntity.device_nickname, userBindDeviceEntity.device_name, "0", addr, version, userBindDeviceEntity.device_type)
                            mRootView.showMainDevice(deviceEntity)
                        } else {
                            // A rejected bind and a transport error both report through
                            // onDownloadStarted.
                            mRootView.onDownloadStarted()
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onDownloadStarted()
                    }
                })
    }

    /**
     * Fetches the current ad entry for the stored country code (default 86) and the user's mobile
     * number, and caches it as JSON under "advertisement_message" with a local file path for its
     * banner.
     */
    fun loadAdBanner(context: Context) {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        val mobile = UserManager.getUserInfo().mobile
        mModel.queryPushDetail(countryCode.toString(), mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<PushMessageEntity>>(mErrorHandler) {
                    override fun onNext(response: BaseHttpResult<PushMessageEntity>) {
                        if (response.isSuccess) {
                            if (response.datas != null) {
                                val datas = response.datas!!
                                if (!TextUtils.isEmpty(datas.adBanner)) {
                                    // The previous cached entry is read back so an already
                                    // downloaded banner can be reused.
                                    val preAdvertisement = Hawk.get(
                                            "advertisement_message",
                                            ""
                                    )
                                    val entity =
                                        Gson().fromJson(
                                            preAdvertisement,
                                            PushMessageEntity::class.java
                                        )
                                    // If the previous entry has a file path and the same adBanner
                                    // value, its path is copied onto the new entry and stored, so
                                    // nothing is downloaded again.
                                    if (entity != null && !TextUtils.isEmpty(entity.absolutePath)) {
                                        val preAdBanner = entity.adBanner
                                        if (preAdBanner == datas.adBanner) {
                                            datas.absolutePath = entity.absolutePath
                                            Hawk.put(
                                                    "advertisement_message",
                                                    Gson().toJson(response.datas)
                                            )
                                            return
                                        }
                                    }
                                    // Otherwise the banner is preloaded through Glide. The cache
                                    // is written only in onResourceReady, so a failed download
                                    // leaves the previous cache as it was. Both listener methods
                                    // return false so Glide's normal handling goes on.
                                    Glide.with(context)
                                        .downloadOnly()
                                        .load("http://www.vendor.example" + datas.adBanner)
                                        .listener(object : RequestListener<File> {
                                            override fun onLoadFailed(
                                                e: GlideException?,
                                                model: Any?,
                                                target: Target<File>?,
                                                isFirstResource: Boolean
                                            ): Boolean {
                                                return false
                                            }

                                            override fun onResourceReady(
                                                resource: File?,
                                                model: Any?,
                                                target: Target<File>?,
                                                dataSource: DataSource?,
                                                isFirstResource: Boolean
                                            ): Boolean {
                                                // A null resource stores the entry with a null
                                                // absolutePath, so the reuse check above fails next
                                                // time and the banner is fetched again.
                                                datas.absolutePath = resource?.absolutePath
                                                Hawk.put(
                                                        "advertisement_message",
                                                        Gson().toJson(response.datas)
                                                )
                                                return false
                                            }
                                        })
                                        .preload()
                                    return
                                }
                            }
                            // Reached only for a successful response with no data or an empty
                            // adBanner, and it clears the cache. An unsuccessful response leaves
                            // the cache untouched.
                            Hawk.put("advertisement_message", "");
                        }
                    }
                })
    }

    /**
     * Builds the topic set from the country code, "inside" or "outside", and each robot type. For
     * code 86 and one robot of type "X", the set is {"86", "inside", "X", "86_X", "inside_X"}. The
     * HashSet removes names repeated across robots of the same type.
     */
    fun subscribeTopics(devices: MutableList<Device>, context: Context) {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)

        val targetSet = HashSet<String>()
        targetSet.add("" + countryCode)
        val domain = if (countryCode != 86) {
            "outside"
        } else {
            "inside"
        }
        targetSet.add(domain)

        devices.forEach {
            var deviceType = it.deviceType
            targetSet.add(deviceType)
            val target = countryCode.toString() + "_" + deviceType
            targetSet.add(target)
            if (countryCode != 86) {
                val target2 = domain + "_" + deviceType
                targetSet.add(target2)
            } else {
                val target2 = domain + "_" + deviceType
                targetSet.add(target2)
            }
        }
        // Runs on a new thread because the SDK calls, and the sleeps in the PushClient branch,
        // would otherwise block the caller.
        Thread(Runnable {
            try {
                // The first matching check decides which SDK is used. If none match,
                // JPushInterface is used.
                if (RomUtils.helper.isXiaomi()) {
                    val allTopic = MiPushClient.getAllTopic(context)
                    targetSet.forEach {
                        var contains = false
                        // Only topics missing from MiPushClient.getAllTopic are subscribed. Each
                        // target is compared against the whole list.
                        allTopic.forEach { topic ->
                            if (topic == it) {
                                contains = true
                            }
                        }
                        if (!contains) {
                            MiPushClient.subscribe(context, it, null)
                        }
                    }
                    Logger.error("xiaomi topic set success $targetSet")
                } else if (RomUtils.helper.isHuawei()) {
                    // Every topic is subscribed through HmsMessaging, without checking which ones
                    // already exist.
                    targetSet.forEach {
                        HmsMessaging.getInstance(context).subscribe(it)
                    }
                    Logger.error("huawei topic set success $targetSet")
                } else if (RomUtils.helper.isOppo()) {
                    // no topics are set on this ROM
                } else if (RomUtils.helper.isVivo()) {
                    // The topic list is read once before the loop; topics added during the loop
                    // are not added back to it, but the targets are unique anyway.
                    var topics = PushClient.getInstance(context).topics
                    targetSet.forEach {
                        var contains = false
                        topics.forEach { topic ->
                            if (topic == it) {
                                contains = true
                            }
                        }
                        if (!contains) {
                            PushClient.getInstance(context).setTopic(it, null)
                            // Each new topic adds a three-second pause, so registering four new
                            // topics takes about twelve seconds.
                            Thread.sleep(3000)
                        }
                    }
                    Logger.error("vivo topic set success $targetSet")
                } else {
                    // All targets are sent at once as tags with sequence number 1.
                    JPushInterface.setTags(context, 1, targetSet)
                    Logger.error("极光 topic set success $targetSet")
                }
            } catch (e: Exception) {
                Logger.error("set topic fail")
            }
        }).start()
    }

    /**
     * The outcome is only logged. Errors go to the error handler and nothing is reported to the
     * view.
     */
    fun uploadInfo(ipAddress: String, mobile: String) {
        Logger.error("ip ${ipAddress}")
        mModel.updateDraletroDevice(ipAddress, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                    override fun onNext(response: BaseHttpResult<Any>) {
                        if (response.isSuccess) {
                            Logger.error("upload info success")
                        } else {
                            Logger.error("upload info fail")
                        }
                    }
                })
    }
}
