/*
 * Declares the remote endpoints the library calls, as a Retrofit interface that ApiManager.getApi
 * turns into a proxy. Each method returns an RxJava2 Single that emits the decoded body once, or
 * an error. The oamp-web paths use the OampResponse wrapper, the wcms-web paths use Response, and
 * the upgrade check uses UpdateResponse. All paths are relative, so they resolve against the base
 * URL given to getApi, which Retrofit requires to end with a slash. Two methods also declare a
 * JSON Content-Type header, and ApiManager's interceptor adds one more Content-Type header to
 * every request.
 */
package com.mivaro.snadlib.http;

import com.mivaro.snadlib.entity.AppInfo;
import com.mivaro.snadlib.entity.request.AddPositionParam;
import com.mivaro.snadlib.entity.request.DeviceHeartBeatParam;
import com.mivaro.snadlib.entity.request.DeviceLoginParam;
import com.mivaro.snadlib.entity.request.DeviceLogoutParam;
import com.mivaro.snadlib.entity.request.PlayHeartBeatParam;
import com.mivaro.snadlib.entity.request.SendCaptureParam;
import com.mivaro.snadlib.entity.request.StoreAndPositionParam;
import com.mivaro.snadlib.entity.request.wcms.WcmsDeviceLoginParam;
import com.mivaro.snadlib.entity.request.wcms.WcmsDeviceLogoutParam;
import com.mivaro.snadlib.entity.response.DeviceHeartBeatData;
import com.mivaro.snadlib.entity.response.DeviceLoginData;
import com.mivaro.snadlib.entity.response.DeviceTypeData;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.entity.response.PlayHeartBeatData;
import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.entity.response.wcms.WcmsStoreInfoData;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.Response;
import com.mivaro.snadlib.http.response.UpdateResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiServer {
    // 获取设备类型
    @Headers({"Content-Type:application/json; charset=UTF-8"})
    @POST("oamp-web/deviceTypes")
    Single<OampResponse<List<DeviceTypeData>>> getDeviceTypeList();

    // 注册接口
    @POST("oamp-web/registerDevice")
    Single<OampResponse<DeviceLoginData>> register(
            @Body DeviceLoginParam deviceLoginParam
    );

    // 删除接口
    @Headers({"Content-Type:application/json; charset=UTF-8"})
    @HTTP(method = "DELETE", path = "oamp-web/unregisterDevice", hasBody = true)
    Single<OampResponse> unregisterDevice(
            @Body DeviceLogoutParam deviceLogoutParam);

    // wcms登录
    @POST("wcms-web/device/login.do")
    Single<Response<DeviceLoginData>> login(
            @Body WcmsDeviceLoginParam wcmsDeviceLoginParam
    );

    // wcms 登出
    @POST("wcms-web/device/logout.do")
    Single<Response> logout(
            @Body WcmsDeviceLogoutParam wcmsDeviceLogoutParam
    );

    // 门店查询
    @GET("wcms-web/store/storeInfo.do")
    Single<Response<WcmsStoreInfoData>> getStoreInfo(
            @Query("storeCode")String storeCode,
            @Query("deviceType")String deviceType
    );

    // 门店查询
    @POST("oamp-web/storeAndPositions")
    Single<OampResponse<StoreInfoData>> getStoreAndPosition(
            @Body StoreAndPositionParam storeAndPositionParam
    );

    // 添加机位号
    @POST("oamp-web/createPositions")
    Single<OampResponse> addPosition(
            @Body AddPositionParam addPositionParam
    );

    // 心跳
    @PUT("oamp-web/refreshDevice")
    Single<OampResponse<DeviceHeartBeatData>> deviceHeartBeat(
            @Body DeviceHeartBeatParam deviceHeartBeatParam
    );

    // 心跳
    @POST("wcms-web/device/heartbeat.do")
    Single<Response<PlayHeartBeatData>> playHeartBeat(
            @Body PlayHeartBeatParam playHeartBeatParam
    );

    // 截屏上传
    @POST("wcms-web/device/upload.do")
    Single<Response> sendCapture(
            @Body SendCaptureParam sendCaptureParam
    );

    // 轮播
    @GET("wcms-web/api2/program/getCarouselProgram.do")
    Single<Response<ProgramListData>> carouselProgram(
            @Query("positionId")String positionId,
            @Query("startDate")String startDate,
            @Query("endDate")String endDate
    );

    // 特投
    @GET("wcms-web/api3/program/getOrderProgram.do")
    Single<Response<ProgramListData>> orderProgram(
            @Query("positionId")String positionId,
            @Query("startDate")String startDate,
            @Query("endDate")String endDate
    );

    // 普通投放
    @GET("wcms-web/api3/program/getCommonProgram.do")
    Single<Response<ProgramListData>> commonProgram(
            @Query("positionId")String positionId,
            @Query("startDate")String startDate,
            @Query("endDate")String endDate
    );

    // 获取悬浮广告信息
    @GET("wcms-web/floate/getFloateInfo.do")
    Single<Response<List<FloateInfoData>>> getFloateInfo(
            @Query("positionId")String positionId
    );

    // 获取升级信息
    @FormUrlEncoded
    @POST("sawp/client/freeLoginUpgrade.htm")
    Single<UpdateResponse<AppInfo>> getUpdateInfo(@Field("appCode") String appCode, @Field("storeCode") String storeCode);
}
