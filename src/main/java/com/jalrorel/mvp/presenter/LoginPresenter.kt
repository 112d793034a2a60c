/*
 * Drives the phone login flow for a welcome view: sending a verification code, logging in with a
 * code or a password, then fetching a user token. Each server call runs on an IO thread, delivers
 * its result on the main thread, is bound to the view's lifecycle, and uses a subscriber built on
 * the injected RxErrorHandler. A successful login saves the user and the login flags, then chains
 * into fetchUserToken, which stores "user_token" in Hawk. One CountdownTimer is shared by
 * sendVerifyCode, login and onDestroy. On Huawei devices, push tokens are fetched on background
 * threads and cached in Hawk under "hw_token".
 */
package com.jalrorel.mvp.presenter

import timber.log.Timber
import com.orhanobut.hawk.Hawk
import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.contract.LoginModel2
import app.contract.WelcomeView
import com.jalrorel.baseconfig.app.App
import app.device.UserManager
import app.util.AppTextUtils
import app.util.CountdownTimer
import app.util.RomUtils
import com.huawei.hms.aaid.HmsInstanceId
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.R
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class LoginPresenter
@Inject
constructor(model: LoginModel2, rootView: WelcomeView) : BasePresenter<LoginModel2, WelcomeView>(model, rootView) {
    // These fields are filled by injection after construction, so reading one before injection
    // throws the lateinit error.
    @Inject
    lateinit var errorHandler: RxErrorHandler
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appManager: AppManager
    // Starts as null until the first code is sent successfully. It is kept so the next code
    // request can stop the running countdown, login can stop it on success, and onDestroy can
    // release it.
    private var countDownTimer: CountdownTimer? = null

    fun login(phoneNumber: String, regCode: String, type: Int) {
        // The push token is fetched only on Huawei and only when none is cached yet. The thread is
        // not awaited, so the login request below starts at once whatever the fetch does.
        if (RomUtils.isHuawei() && TextUtils.isEmpty(Hawk.get("hw_token", ""))) {
            val self = this

            var runnable = Runnable {
                try {
                    var appId = c.m.b.b.a_2.a(this.application!!)!!.a("client/app_id")
                    // getToken blocks, which is why it runs off the main thread. An empty result
                    // leaves "hw_token" unset, so the next login tries again.
                    val pushtoken = HmsInstanceId.getInstance(self.application!!).getToken(appId, "HCM")
                    if (!TextUtils.isEmpty(pushtoken)) {
                        Hawk.put("hw_token", pushtoken)
                    }
                } catch (e: Exception) {
                    // Any failure is only logged, and login goes on.
                    Timber.d("Push token is null, try again error")
                }
            }

            var thread = Thread(runnable)
            thread.start()
        }

        // The loading indicator is shown on subscribe. This chain has no doFinally, so each branch
        // below must take care of hiding it.
        mModel.loginUser(phoneNumber, regCode, type)//请求服务器
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    //显示进度条
                    mRootView.showLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<User>>(errorHandler) {

                    override fun onNext(result: BaseHttpResult<User>) {

                        if (result.isSuccess) {

                            //关闭验证码等待
                            countDownTimer?.stop()

                            //登陆成功，到主界面
                            UserManager.saveUser(result.datas)

                            Hawk.put("user_is_login", true)
                            App.userIsLoggedIn = true

                            var uid = result.datas.uid

                            // On success the indicator stays visible here; fetchUserToken's
                            // doFinally hides it once the token request ends.
                            fetchUserToken(uid)

                        } else {
                            // type 0 means a failed code login and shows code_input_error; any
                            // other type, such as 1, shows login_password_fail.
                            if (type == 0) {
                                mRootView.showWelcomeMessage(application!!.getString(R.string.code_input_error))
                            } else {
                                mRootView.showWelcomeMessage(application!!.getString(R.string.login_password_fail))
                            }
                            mRootView.hideLoading()
                        }
                    }

                    // Transport or parse errors go to the RxErrorHandler through super first, then
                    // the view is told and the indicator is hidden.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onAgreementAccepted()
                        mRootView.hideLoading()
                    }
                })
    }

    // This chain has no doOnSubscribe, so it relies on the indicator that login already showed. An
    // error resubscribes the request up to 3 times before onError runs.
    fun fetchUserToken(userID: String) {
        mModel.requestLoginCode(userID)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }//隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))//使用Rxlifecycle,使Disposable和Activity一起销毁
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<String>>(errorHandler) {


                    override fun onNext(result: BaseHttpResult<String>) {

                        if (result.isSuccess) {

                            // The token is saved before the view is notified.
                            Hawk.put("user_token", result.datas)
                            mRootView.onAgreementShown()
                        } else {
                            Timber.d("get token error")
                            var msg = result.msg
                            // A failure reported by the server shows the server's own message.
                            mRootView.showWelcomeMessage(msg);

                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onAgreementAccepted()
                    }
                })

    }

    // The thread is not kept, so the caller gets no result; a token only appears later in Hawk.
    // Unlike login, this path does not skip the fetch when a token is already cached.
    fun fetchPushToken(activity: FragmentActivity) {
        var runnable: Runnable = TokenFetcher(activity)
        var thread = Thread(runnable)
        thread.start()

    }

    /**
     * 获取验证码
     */
    fun sendVerifyCode(mobile: String, listener: CountdownTimer.CountdownListener) {
        //验证手机号合法性
        if (TextUtils.isEmpty(mobile)) {
            // An empty number gets onUpdateSkipped and sends no request.
            mRootView.onUpdateSkipped()//提示用户
            return
        }

        // A value that AppTextUtils.isPositiveNumber rejects gets onUpdatePrompt instead, again
        // without a request.
        if (!AppTextUtils.isPositiveNumber(mobile)) {
            mRootView.onUpdatePrompt()//提示用户
            return
        }

        //请求服务器,获取验证码
        mModel.logoutUser(mobile)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    //显示进度条
                    mRootView.showLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }//隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))//使用Rxlifecycle,使Disposable和Activity一起销毁
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(errorHandler) {

                    override fun onNext(result: BaseHttpResult<Any>) {

                        if (result.isSuccess) {
                            //倒计时120s,即120秒后才能请求下一次验证码
                            countDownTimer?.stop()
                            // The countdown runs 120 * 1000 ms with a tick every 1000 ms, so the
                            // listener sees about 120 ticks. The earlier timer is stopped first so
                            // it does not keep running alongside the new one.
                            countDownTimer = CountdownTimer(120 * 1000, 1000)
                            countDownTimer?.setListener(listener)
                            countDownTimer?.start()
                            mRootView.onWelcomeFinished()
                        } else {
                            //失败
                            var msg = result.msg
                            mRootView.showWelcomeMessage(msg)
                        }
                    }

                    // This handler does not call super, so the view is notified only through
                    // onWelcomeStarted; doFinally still hides the indicator.
                    override fun onError(t: Throwable) {
                        mRootView.onWelcomeStarted()
                    }
                })
    }

    override fun onDestroy() {
        // Stopping the countdown first keeps its listener from firing after the presenter is gone,
        // before the base cleanup runs.
        countDownTimer?.stop()
        countDownTimer = null
        super.onDestroy()
    }

}
