/*
 * Empty model: BaseModel receives null as its repository manager and no requests are defined.
 */
package com.jalrorel.mvp.model

import app.contract.PlaceholderModelK
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

@ActivityScope
class DevicePhotoModel @Inject protected constructor() : BaseModel(null), PlaceholderModelK {
}
