/*
 * Loads one page of push messages through the model and gives the view either the list or an empty
 * state. The request runs on io, loading is shown when it is subscribed and hidden in doFinally on
 * the main thread, and the chain is disposed with the view's lifecycle.
 */
package com.jalrorel.mvp.presenter

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.PushMessageEntity
import app.contract.PushMessageModel2
import app.contract.PushMessageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class PushMessagePresenter @Inject constructor(model: PushMessageModel2, rootView: PushMessageView) :
    BasePresenter<PushMessageModel2, PushMessageView>(model, rootView) {

    @Inject
    lateinit var mErrorHandler : RxErrorHandler

    /**
     * pageNum and pageSize are passed unchanged to queryPushList. No paging state is kept here, so
     * the caller tracks which page comes next.
     */
    fun fetchPushMessages(pageNum: Int,pageSize:Int) {
        mModel.queryPushList(pageNum,pageSize).subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<PushMessageEntity>>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<List<PushMessageEntity>>) {
                    // A failed result and a successful one with null datas both end in
                    // showEmptyPushList, while an empty but non-null list still goes to
                    // showPushMessages.
                    if (t.isSuccess && t.datas!=null) {
                        mRootView.showPushMessages(t.datas)
                    }else{
                        mRootView.showEmptyPushList()
                    }
                }

                // Errors are passed to RxErrorHandler and the list is shown empty.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.showEmptyPushList()
                }
            })
    }
}
