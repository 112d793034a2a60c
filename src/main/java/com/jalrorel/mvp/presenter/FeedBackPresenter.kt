/*
 * Uploads feedback images and videos one file at a time and submits the feedback form, reporting
 * each outcome through FeedBackView callbacks. Each upload wraps a local file as a multipart part
 * named "file" and, on success, passes the server's returned string to the view. submitFeedback
 * builds a FeedBackEntity from the caller's phone, text and media lists plus the current user's
 * id. The presenter keeps no upload results, so any paths from earlier uploads must be collected
 * by the caller and passed in. All requests run on the io scheduler, deliver on the main thread
 * and are bound to the view's lifecycle.
 */
package com.jalrorel.mvp.presenter

import android.app.Application

import app.device.UserManager
import app.util.AppTextUtils
import app.contract.FeedBackModel2
import app.contract.FeedBackView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.FeedBackEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@ActivityScope
class FeedBackPresenter @Inject constructor(model: FeedBackModel2, rootView: FeedBackView) : BasePresenter<FeedBackModel2, FeedBackView>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var appManager: AppManager

    /**
     * The file is not read here. OkHttp streams it when the request body is written on the io
     * thread, so a missing file surfaces as a request error rather than at this point.
     */
    fun uploadImage(path: String) {

        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        mModel.uploadFeedBackImage(body, 0).subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<String>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<String>>(mErrorHandler) {
                    override fun onNext(t: BaseHttpResult<String>) {
                        if (t.isSuccess) {
                            mRootView.onImageUploaded(t.datas)

                        } else {
                            mRootView.onImageUploadFailed()
                        }
                    }

                    // Overrides onError without calling super, so the error is reported only
                    // through onImageUploadFailed and does not reach RxErrorHandler.
                    override fun onError(t: Throwable) {
                        mRootView.onImageUploadFailed()
                    }
                })
    }

    fun uploadVideo(path: String) {

        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("video/mp4"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        // Same flow as uploadImage but with a video/mp4 part. doOnSubscribe and doFinally are
        // empty, so no loading indicator is shown while the video uploads.
        mModel.uploadFeedBackFile(body, 0).subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<String>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<String>>(mErrorHandler) {
                    override fun onNext(t: BaseHttpResult<String>) {
                        if (t.isSuccess) {
                            mRootView.onVideoUploaded(t.datas)

                        } else {
                            mRootView.onVideoUploadFailed()
                        }
                    }

                    override fun onError(t: Throwable) {
                        mRootView.onVideoUploadFailed()
                    }
                })

    }

    fun submitFeedback(phone: String, content: String, images: List<String>, videos: List<String>) {

        val entity = FeedBackEntity()
        entity.product = "app"
        // A null uid becomes an empty string, so userId is never null.
        entity.userId = if (UserManager.getUserInfo().uid == null) "" else UserManager.getUserInfo().uid
        entity.userMobile = phone
        entity.feedbackContent = content
        // Each list becomes one comma-separated string through AppTextUtils.joinList.
        entity.imgPaths = AppTextUtils.joinList(images, ",")
        entity.videoPaths = AppTextUtils.joinList(videos, ",")

        mModel.submitFeedBack(entity).subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<Any>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                    // There is no onError override, so a transport error goes only to
                    // RxErrorHandler. onFeedBackSendFailed runs only for an unsuccessful result
                    // flag.
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess) {
                            mRootView.onFeedBackSent()

                        } else {
                            mRootView.onFeedBackSendFailed()
                        }
                    }
                })
    }

}
