/*
 * Loads user address records from the model and saves an edited one, reporting outcomes through
 * UserView callbacks. Both requests follow one pattern: io scheduler for the work, main thread for
 * results, a loading indicator around the call and a subscription bound to the view's lifecycle.
 */
package com.jalrorel.mvp.presenter

import android.app.Application

import app.contract.UserModel
import app.contract.UserView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class EditAddressPresenter @Inject constructor(model: UserModel, rootView: UserView) : BasePresenter<UserModel, UserView>(model, rootView) {
    /**
     * Used by both subscribers. In loadAddresses it is the only place a transport error is
     * reported.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var appManager: AppManager

    fun loadAddresses() {

        // There is no onError override, so a transport error goes only to RxErrorHandler through
        // the base subscriber, and no view callback runs for it.
        mModel.queryAllUsers().subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<List<User>>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<User>>>(mErrorHandler) {
                    override fun onNext(t: BaseHttpResult<List<User>>) {
                        if (t.isSuccess) {
                            mRootView.showUserProfiles(t.datas)

                        } else {
                            mRootView.onUserProfileSaved()
                        }
                    }
                })
    }

    /**
     * The seven strings go to updateUserProfile unchanged and in this order. Callers must
     * therefore pass them positionally, matching the model's parameters.
     */
    fun saveAddress(id: String, realName: String, mobile: String, province: String, city: String, district: String, detail: String) {

        mModel.updateUserProfile(id, realName, mobile, province, city, district, detail)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<Any>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                    // An unsuccessful flag and a transport error both end in onUserUnselected. In
                    // the error case super runs first, so RxErrorHandler still sees the exception.
                    override fun onNext(t: BaseHttpResult<Any>) {
                        if (t.isSuccess) {
                            mRootView.onUserProfileFailed()

                        } else {
                            mRootView.onUserUnselected()
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onUserUnselected()
                    }
                })

    }

}
