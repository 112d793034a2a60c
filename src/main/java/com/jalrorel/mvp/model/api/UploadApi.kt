package com.jalrorel.mvp.model.api

import com.jalrorel.mvp.model.entity.BaseHttpResult

import e.a.o

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * @describe 上传文件接口
 **/
interface UploadApi {

    /**
     * 上传用户头像
     */
    @Multipart
    @POST(value = "https://resources.robotvendor.example/upload/user/headimg")
    fun uploadUserHeadImg(
        @Part file: MultipartBody.Part,
        @Part(value = "compress") compress: Int
    ): o<BaseHttpResult<String>>

    /**
     * 上传反馈图片
     */
    @Multipart
    @POST(value = "https://resources.robotvendor.example/upload/feedback/img")
    fun uploadFeedbackImg(
        @Part file: MultipartBody.Part,
        @Part(value = "compress") compress: Int
    ): o<BaseHttpResult<String>>

    /**
     * 上传反馈视频
     */
    @Multipart
    @POST(value = "https://resources.robotvendor.example/upload/feedback/video")
    fun uploadFeedbackVideo(
        @Part file: MultipartBody.Part,
        @Part(value = "compress") compress: Int
    ): o<BaseHttpResult<String>>
}
