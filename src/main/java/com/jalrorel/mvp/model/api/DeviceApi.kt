/*
 * Declares the device-related HTTP calls as a Retrofit interface, where each method only describes
 * a request and returns it wrapped in `o`. Paths that start with /api/app/{version}/ resolve
 * against the Retrofit base URL, and the caller's version string fills that segment. Absolute URLs
 * go to fixed hosts regardless of the base URL. Most calls are form-encoded POSTs whose @Field
 * strings are the keys sent on the wire, so renaming a Kotlin parameter changes nothing but
 * editing a field string changes the request. Retrofit omits null form fields. Replies parse into
 * BaseHttpResult, except the two GET downloads, which stay as raw ResponseBody.
 * updateDeviceMapsName and updateDeviceMapsStatus post to the same updateDeviceMaps endpoint and
 * differ only in sending maps_name or maps_status.
 */
package com.jalrorel.mvp.model.api

import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.model.entity.DeviceVoice
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity

import e.a.o

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * @describe 设备相关Api关联
 **/
interface DeviceApi {

    /**
     * 下载说明书
     */
    @GET(value = "https://www.robotvendor.example/n1/n1_instructions_en.pdf")
    fun getInstructionsPdf(): o<ResponseBody>

    @GET(value = "https://resources.robotvendor.example/{url}")
    fun downloadResource(@Path(value = "url") url: String): o<ResponseBody>

    /**
     * 检查OTA升级版本
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/device/ota/secret/checkVersion")
    fun checkOtaVersion(
        @Field(value = "mobile") mobile: String?,
        @Field(value = "versionId") versionId: Int,
        @Field(value = "sn") sn: String?
    ): o<BaseHttpResult<OTAVersionEntity>>

    /**
     * 获取设备地图
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getDeviceMaps")
    fun getDeviceMaps(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?
    ): o<BaseHttpResult<List<DeviceMap>>>

    /**
     * 获取打扫记录
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getDeviceCleanHistory")
    fun getDeviceCleanHistory(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "pageNum") pageNum: Int
    ): o<BaseHttpResult<List<CleanHistoryEntity>>>

    /**
     * 获取设备事件和错误事件
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getDeviceEventAndError")
    fun getDeviceEventAndError(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "time1970") time1970: Long
    ): o<BaseHttpResult<List<EventAndErrorEntity>>>

    /**
     * 设置默认设备
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setDefaultDevice")
    fun setDefaultDevice(
        @Path(value = "version") version: String?,
        @Field(value = "user_uid") user_uid: String?,
        @Field(value = "device_uid") device_uid: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 根据用户手机号查询设备
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/queryDevicesByMobile")
    fun queryDevicesByMobile(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "type") type: String?,
        @Field(value = "mobile") mobile: String?
    ): o<BaseHttpResult<List<QueryDevicesEntity>>>

    /**
     * 设置wifi信息
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setWIFIInfo")
    fun setWifiInfo(
        @Path(value = "version") version: String?,
        @Field(value = "useruid") useruid: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "country") country: String?,
        @Field(value = "wifiname") wifiname: String?,
        @Field(value = "wifimodel") wifimodel: String?,
        @Field(value = "wifistate") wifistate: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 绑定设备
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/bindDevice")
    fun bindDevice(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "user_uid") user_uid: String?,
        @Field(value = "user_type") user_type: String?,
        @Field(value = "device_name") device_name: String?,
        @Field(value = "device_version") device_version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "device_type") device_type: String?
    ): o<BaseHttpResult<UserBindDeviceEntity>>

    /**
     * 设置设备信息和经纬度
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setDeviceWithLonAndLan")
    fun setDeviceWithLonAndLan(
        @Path(value = "version") version: String?,
        @Field(value = "device_name") device_name: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "device_version") device_version: String?,
        @Field(value = "device_type") device_type: String?,
        @Field(value = "device_nickname") device_nickname: String?,
        @Field(value = "device_voicename") device_voicename: String?,
        @Field(value = "user_country") user_country: String?,
        @Field(value = "user_mobile") user_mobile: String?,
        @Field(value = "device_longitude") device_longitude: Double?,
        @Field(value = "device_latitude") device_latitude: Double?
    ): o<BaseHttpResult<Any>>

    /**
     * 带时间戳绑定设备
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/bindDeviceTimestamp")
    fun bindDeviceTimestamp(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "user_uid") user_uid: String?,
        @Field(value = "user_type") user_type: String?,
        @Field(value = "device_name") device_name: String?,
        @Field(value = "device_version") device_version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "device_type") device_type: String?,
        @Field(value = "timestamp") timestamp: String?
    ): o<BaseHttpResult<UserBindDeviceEntity>>

    /**
     * 获取设备语音列表
     */
    @FormUrlEncoded
    @POST(value = "https://www.robotvendor.example/device/voice/secret/list")
    fun getDeviceVoiceList(@Field(value = "sn") sn: String?): o<BaseHttpResult<List<DeviceVoice>>>

    /**
     * 恢复出厂设置
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/restoreFactorySetting")
    fun restoreFactorySetting(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 修改设备地图名
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/updateDeviceMaps")
    fun updateDeviceMapsName(
        @Path(value = "version") version: String?,
        @Field(value = "maps_id") maps_id: String?,
        @Field(value = "maps_name") maps_name: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 解绑设备
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/unbindDevice")
    fun unbindDevice(
        @Path(value = "version") version: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?,
        @Field(value = "device_name") device_name: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 设置设备参数
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/setDevice/")
    fun setDevice(
        @Path(value = "version") version: String?,
        @Field(value = "device_name") device_name: String?,
        @Field(value = "device_version") device_version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "device_type") device_type: String?,
        @Field(value = "device_nickname") device_nickname: String?,
        @Field(value = "device_voicename") device_voicename: String?,
        @Field(value = "country") country: String?,
        @Field(value = "mobile") mobile: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 获取设备3D地图
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getDeviceThreeMaps")
    fun getDeviceThreeMaps(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?
    ): o<BaseHttpResult<List<DeviceMap>>>

    /**
     * 更新设备地图状态
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/updateDeviceMaps")
    fun updateDeviceMapsStatus(
        @Path(value = "version") version: String?,
        @Field(value = "maps_id") maps_id: String?,
        @Field(value = "maps_status") maps_status: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 记录设备版本
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/insertDeviceVersion")
    fun insertDeviceVersion(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?,
        @Field(value = "device_version") device_version: String?,
        @Field(value = "device_sn") device_sn: String?
    ): o<BaseHttpResult<Any>>

    /**
     * 根据设备mac地址获取设备打扫和拖地数据
     */
    @FormUrlEncoded
    @POST(value = "/api/app/{version}/getDeviceCleanMopDatas")
    fun getDeviceCleanMopData(
        @Path(value = "version") version: String?,
        @Field(value = "device_macaddress") device_macaddress: String?
    ): o<BaseHttpResult<CleanData>>
}
