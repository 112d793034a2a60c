package com.jalrorel.mvp.model.api

import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.FeedBackEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity

import e.a.o

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * @describe 用户相关api
 **/
interface UserApi {

    /**
     * 根据uid获取用户信息
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getUserInfo")
    fun getUserInfo(
        @Path(value = "version") version: String?,
        @Field(value = "uid") uid: String
    ): o<BaseHttpResult<List<User>>>

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/registerCountryUser")
    fun registerCountryUser(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "mobile_model") mobile_model: String?,
        @Field(value = "mobile_token") mobile_token: String?,
        @Field(value = "register_code") register_code: String?,
        @Field(value = "app_type_id") app_type_id: Int
    ): o<BaseHttpResult<User>>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/sendCountrySms")
    fun sendCountrySms(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/settingPassword")
    fun setPassword(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "password") password: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/loginWithPassword")
    fun loginWithPassword(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "mobile_model") mobile_model: String?,
        @Field(value = "mobile_token") mobile_token: String?,
        @Field(value = "password") password: String?,
        @Field(value = "app_type_id") app_type_id: Int
    ): o<BaseHttpResult<User>>

    /**
     * 获取地址
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getAddress")
    fun getAddress(
        @Path(value = "version") version: String?,
        @Field(value = "uid") uid: String
    ): o<BaseHttpResult<List<User>>>

    /**
     * 上传地址信息
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setAddress")
    fun setAddress(
        @Path(value = "version") version: String?,
        @FieldMap address: HashMap<String, String>
    ): o<BaseHttpResult<Any>>

    /**
     * 检查注册验证码
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/checkRegisterCode")
    fun checkRegisterCode(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "register_code") register_code: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 获取令牌
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getToken")
    fun getToken(
        @Path(value = "version") version: String?,
        @Field(value = "userUid") userUid: String?
    ): o<BaseHttpResult<String>>

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/logoffUser")
    fun logoffUser(
        @Path(value = "version") version: String?,
        @Field(value = "user_uid") user_uid: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 设置用户头像和昵称
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setUserInfo")
    fun setUserInfo(
        @Path(value = "version") version: String?,
        @Field(value = "uid") uid: String?,
        @Field(value = "headImg") headImg: String?,
        @Field(value = "nickName") nickName: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 上传app信息
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setAppInfo")
    fun setAppInfo(
        @Path(value = "version") version: String?,
        @Field(value = "useruid") useruid: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "country") country: String?,
        @Field(value = "ip") ip: String?,
        @Field(value = "appversion") appversion: String?,
        @Field(value = "osversion") osversion: String
    ): o<BaseHttpResult<Any>>

    /**
     * 提交反馈信息
     */
    @Headers(value = ["Content-Type:application/json;charset=UTF-8"])
    @POST(value = "https://www.robotvendor.example/feedback/secret/add")
    fun submitFeedback(@Body feedback: FeedBackEntity?): o<BaseHttpResult<Any>>

    /**
     * 获取Push Ad
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/pushMsg/secret/getAd")
    fun getPushAd(
        @Field(value = "countryCode") countryCode: String,
        @Field(value = "mobile") mobile: String,
        @Field(value = "os") os: String
    ): o<BaseHttpResult<PushMessageEntity>>

    /**
     * 获取push的message
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/pushMsg/secret/list/all")
    fun getPushMessages(
        @Field(value = "page") page: Int,
        @Field(value = "size") size: Int
    ): o<BaseHttpResult<List<PushMessageEntity>>>

    /**
     * 获取未读的PushMessage
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/pushMsg/secret/list/notRead")
    fun getUnreadPushMessages(
        @Field(value = "page") page: Int,
        @Field(value = "size") size: Int
    ): o<BaseHttpResult<List<PushMessageEntity>>>

    /**
     * 上传log到服务器
     */
    @Multipart
    @POST(value = "https://resources.robotvendor.example/upload/app/log")
    fun uploadAppLog(
        @Part file: MultipartBody.Part,
        @Part(value = "fileName") fileName: RequestBody?
    ): o<BaseHttpResult<Any>>

    /**
     * 更新通知信息
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/updateNotificationState")
    fun updateNotificationState(
        @Path(value = "version") version: String?,
        @Field(value = "user_country") user_country: Int,
        @Field(value = "user_mobile") user_mobile: String?,
        @Field(value = "mobile_model") mobile_model: String?,
        @Field(value = "mobile_token") mobile_token: String?,
        @Field(value = "user_ispush") user_ispush: Int
    ): o<BaseHttpResult<Any>>
}
