/*
 * Declares the app update check as a form POST, plus a raw GET download from the resources host,
 * as a Retrofit interface.
 */
package com.jalrorel.mvp.model.api

import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DraletroVersionEntity

import e.a.o

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * @describe 升级检测相关接口
 **/
interface VersionApi {

    /**
     * 检查软件版本
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/app/ota/secret/checkVersion")
    fun checkAppVersion(
        @Field(value = "versionInt") versionInt: Int,
        @Field(value = "packageName") packageName: String,
        @Field(value = "platform") platform: Int
    ): o<BaseHttpResult<DraletroVersionEntity>>

    @GET(value = "https://resources.robotvendor.example/{path}")
    fun downloadResource(@Path(value = "path") url: String): o<ResponseBody>

}
