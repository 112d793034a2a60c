/*
 * Handles the avatar upload, the profile update and the user list fetch. Each is a model request
 * run on io, with loading shown around it, results delivered on the main thread and disposal tied
 * to the view's lifecycle. updateUserInfo also writes the new avatar and nickname into
 * UserManager's user and saves it before telling the view to refresh. None of these subscribers
 * overrides onError, so a failed request goes to mErrorHandler and the view gets no callback
 * beyond hideLoading.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import app.contract.UserListModel
import app.contract.UserListView
import app.device.UserManager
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
class UserProfilePresenter @Inject constructor(model: UserListModel, rootView: UserListView) :
    BasePresenter<UserListModel, UserListView>(model, rootView) {

    @Inject
    lateinit var mErrorHandler : RxErrorHandler

    @Inject
    lateinit var application:Application

    @Inject
    lateinit var imageLoader:ImageLoader

    @Inject
    lateinit var appManager:AppManager


    /**
     * The file at path is wrapped as an image/jpg multipart part named file, using the file's own
     * name. The 0 sent with it is forwarded unchanged to uploadUserAvatar.
     */
    fun uploadHeadImg(path : String){
        var file = File(path)
        var requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        var multipartBody = MultipartBody.Part.createFormData("file", file.name, requestFile)
        mModel.uploadUserAvatar(multipartBody,0)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<String>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<String>) {
                    if (t.isSuccess){
                        // A successful upload hands the returned string in datas to showUserError,
                        // and a failed one calls clearUserList.
                        mRootView.showUserError(t.datas)
                    }else{
                        mRootView.clearUserList()
                    }
                }
            })
    }

    fun updateUserInfo(headImg:String,nickName:String){
        // The uid is read from UserManager.getUid2 at call time, and the closure keeps headImg and
        // nickName for the update below.
        mModel.updateUserInfo(UserManager.getUid2(),headImg,nickName)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if(t.isSuccess){
                        // The local user is changed and saved only after the server confirms the
                        // update, so a rejected update leaves it as it was.
                        UserManager.getUserInfo().headImg = headImg
                        UserManager.getUserInfo().nickName = nickName
                        UserManager.saveUser(UserManager.getUserInfo())
                        mRootView.onUserRefresh()
                    }else{
                        // A rejected update passes the server's result code to onUserRoleChanged.
                        mRootView.onUserRoleChanged(t.code)
                    }
                }
            })
    }

    fun fetchUsers(){
        mModel.queryUserList(UserManager.getUid2())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<User>>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<List<User>>) {
                    // Any successful result goes to showUserList, even when datas is null or
                    // empty. Only a failed result calls onUserListEmpty.
                    if (t.isSuccess){
                        if (t.datas!=null && t.datas.isEmpty()){
                        }
                        mRootView.showUserList(t.datas)
                    }else {
                        mRootView.onUserListEmpty()
                    }
                }
            })
    }
}
