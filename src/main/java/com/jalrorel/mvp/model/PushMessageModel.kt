/*
 * Fetches one page of push messages through UserApi.getPushMessages and returns it as an
 * unsubscribed Observable. No token or country code is added.
 */
package com.jalrorel.mvp.model

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import app.contract.PushMessageModel2
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.PushMessageEntity
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class PushMessageModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), PushMessageModel2 {
    
    
    // page and size go straight to the service with no checks.
    override fun queryPushList(page: Int, size: Int): Observable<BaseHttpResult<List<PushMessageEntity>>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).getPushMessages(page, size)
    }
}
