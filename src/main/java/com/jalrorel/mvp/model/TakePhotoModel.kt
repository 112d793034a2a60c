/*
 * Holds injected Gson and Application fields and defines no requests of its own; onDestroy only
 * defers to BaseModel.
 */
package com.jalrorel.mvp.model

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import app.contract.PlaceholderModel
import javax.inject.Inject

@ActivityScope
class TakePhotoModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), PlaceholderModel {
    @Inject
    lateinit var cacheManager: Gson
    @Inject
    lateinit var application: Application
    
    override fun onDestroy() {
        super.onDestroy()
    }
}
