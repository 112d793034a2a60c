/*
 * Builds the sign-in request, an SMS request for a mobile number and a token lookup by user ID,
 * each as an RxJava Observable from a Retrofit service obtained through the repository manager.
 * Every request carries ApiConfig.authToken. The country code comes from Hawk under COUNTRY_CODE,
 * with 86 used when none is stored. Nothing here subscribes, so the caller decides when and on
 * which thread each request runs.
 */
package com.jalrorel.mvp.model

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.orhanobut.hawk.Hawk
import com.jalrorel.baseconfig.net.ApiConfig
import app.util.RomUtils
import com.jalrorel.db.table.User
import app.contract.LoginModel2
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import javax.inject.Inject
import lib.security.crypto.util.DataEnDeUtils

@ActivityScope
class LoginModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), LoginModel2 {
    // Both fields are lateinit and field-injected after construction, so reading either before
    // injection completes throws.
    @Inject
    lateinit var cacheManager: Gson
    @Inject
    lateinit var application: Application
    
    // Both login endpoints take a push platform name and token, so these are resolved first. The
    // when stops at the first ROM check that matches, and a matching branch without a Hawk lookup
    // sends an empty token.
    override fun loginUser(phoneNumber: String, regCode: String, type: Int): Observable<BaseHttpResult<User>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        var manufacturer = ""
        var brand = ""
        
        // Push platform of this device and its registration token
        when {
            RomUtils.isHuawei() -> {
                brand = Hawk.get("hw_token", "")
                manufacturer = "huawei"
                
            }
            RomUtils.isXiaomi() -> {
                manufacturer = "xiaomi"
            }
            RomUtils.isOppo() -> {
                brand = Hawk.get("oppo_regid", "")
                manufacturer = "oppo"
            }
            
            RomUtils.isVivo() -> {
                brand = Hawk.get("vivo_regid", "")
                manufacturer = "vivo"
            }
            else -> {
                // Reached only when no ROM check matches: the token stays empty, and the platform
                // is the lower-cased Build.MANUFACTURER, or Build.BRAND when the manufacturer is
                // empty.
                manufacturer = Build.MANUFACTURER.toLowerCase()
                if (TextUtils.isEmpty(manufacturer)){
                    manufacturer = Build.BRAND.toLowerCase()
                }
            }
        }
        // Type 0 sends the code as is, any other type sends it encrypted
        if (type == 0){
            return mRepositoryManager.obtainRetrofitService(UserApi::class.java).registerCountryUser(
                ApiConfig.authToken, countryCode.toString(), phoneNumber, manufacturer, brand,
                regCode, 1
            )
        }
        else {
            return mRepositoryManager.obtainRetrofitService(UserApi::class.java).loginWithPassword(
                ApiConfig.authToken, countryCode.toString(), phoneNumber, manufacturer, brand,
                DataEnDeUtils.Encrypt(regCode), 1
            )
        }
        
    }
    
    
    // The country code is read fresh on each call, so a value newly stored in Hawk applies to the
    // next request. sendCountrySms gets only the token, the country code as text and the mobile.
    override fun logoutUser(mobile: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).sendCountrySms(
            ApiConfig.authToken, countryCode.toString(), mobile)
    }
    
    override fun requestLoginCode(userID: String): Observable<BaseHttpResult<String>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).getToken(
            ApiConfig.authToken, userID
        )
    }
}
