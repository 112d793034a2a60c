/*
 * Uploads feedback video and image parts through UploadApi and submits the FeedBackEntity through
 * UserApi. Each call is its own Observable, and no order between them is enforced here.
 */
package com.jalrorel.mvp.model

import android.app.Application
import app.contract.FeedBackModel2
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.mvp.model.api.UploadApi
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.FeedBackEntity
import io.reactivex.Observable
import okhttp3.MultipartBody
import javax.inject.Inject

/**
 * 意见反馈
 */

@ActivityScope
class FeedBackModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), FeedBackModel2 {
    /**
     * The multipart part and the id go to uploadFeedbackVideo unchanged, and the String in the
     * result is whatever the server returns.
     */
    override fun uploadFeedBackFile(file: MultipartBody.Part, id: Int): Observable<BaseHttpResult<String>> {
        return mRepositoryManager.obtainRetrofitService(UploadApi::class.java).uploadFeedbackVideo(file, id)
    }

    /**
     * Works like uploadFeedBackFile but sends the part to uploadFeedbackImg.
     */
    override fun uploadFeedBackImage(file: MultipartBody.Part, id: Int): Observable<BaseHttpResult<String>> {
        return mRepositoryManager.obtainRetrofitService(UploadApi::class.java).uploadFeedbackImg(file, id)
    }

    /**
     * The whole entity is passed as one argument, and no auth token is added here.
     */
    override fun submitFeedBack(content: FeedBackEntity): Observable<BaseHttpResult<Any>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).submitFeedback(content)
    }

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application


}
