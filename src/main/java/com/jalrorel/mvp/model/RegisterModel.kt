/*
 * Handles sign-up against UserApi: sending a code by SMS, checking that code, then setting a
 * password. Each call sends ApiConfig.authToken and the Hawk COUNTRY_CODE value (86 by default) as
 * text. Nothing here enforces the order of the three calls, so the caller sequences them.
 */
package com.jalrorel.mvp.model

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.orhanobut.hawk.Hawk
import com.jalrorel.baseconfig.net.ApiConfig
import app.contract.DeviceControlModel
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import javax.inject.Inject
import lib.security.crypto.util.DataEnDeUtils

@ActivityScope
class RegisterModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceControlModel {
    
    
    override fun sendRegisterCode(mobile: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).sendCountrySms(
            ApiConfig.authToken, countryCode.toString(), mobile)
    }
    
    // regCode is sent unencrypted, unlike the password in setPassword.
    override fun checkRegisterCode(phoneNumber: String, regCode: String): Observable<BaseHttpResult<Any>> {
        
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).checkRegisterCode(
            ApiConfig.authToken, countryCode.toString(),
            phoneNumber, regCode
        )
    }
    
    // The password goes through DataEnDeUtils.Encrypt before sending, as loginUser does for
    // non-zero types, so both calls send it in the same form.
    override fun setPassword(phoneNumber: String, password: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).setPassword(
            ApiConfig.authToken,
            countryCode.toString(), phoneNumber, DataEnDeUtils.Encrypt(password)
        )
    }
}
