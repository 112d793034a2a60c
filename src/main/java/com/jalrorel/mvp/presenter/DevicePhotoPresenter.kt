/*
 * Declares an injectable, activity-scoped presenter with no members of its own, built through the
 * base presenter's no-argument constructor.
 */
package com.jalrorel.mvp.presenter

import app.contract.PlaceholderModelK
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class DevicePhotoPresenter @Inject
constructor() : BasePresenter<PlaceholderModelK, Any>()
