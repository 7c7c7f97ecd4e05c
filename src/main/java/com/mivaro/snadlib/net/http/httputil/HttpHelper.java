/*
 * Sends POST requests and reports their outcome to an Android Handler under the caller's msgWhat.
 * Each public request method builds a Gson type for BaseAdRespData wrapping its own response
 * class, except the version query, which uses a StringResultCallback. It wraps that in a callback
 * built with the same handler and msgWhat, then calls httpRequestByPost. httpRequestByPost runs
 * checkParamAndNet first. On failure, the error message has already been sent and no request is
 * made; on success, the params and callback go to the shared OkHttpManager instance.
 */
package com.mivaro.snadlib.net.http.httputil;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.net.http.RespDataResultCallBack;
import com.mivaro.snadlib.net.http.StringResultCallback;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;
import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.heartbeat.DeviceHearBeatRequest;
import com.mivaro.snadlib.net.http.requests.programdetail.ProgramDetailRequest;
import com.mivaro.snadlib.net.http.requests.queryversion.QueryVersionRequest;
import com.mivaro.snadlib.net.http.requests.screeninfo.StoreScreenAddrRequest;
import com.mivaro.snadlib.net.http.requests.screenshot.UploadScreenshotRequest;
import com.mivaro.snadlib.net.http.requests.store.StoreInfoRequest;
import com.mivaro.snadlib.net.http.responses.BaseAdRespData;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;
import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;
import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;
import com.mivaro.snadlib.net.okhttp.OkHttpManager;
import com.mivaro.snadlib.net.okhttp.params.AbsParams;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.MsgUtils;

import java.lang.reflect.Type;

/**
 * 网络访问类
 * 
 *
 */
public class HttpHelper {

	/**
	 * 判断入参是否为空如果为空则返回参数为空错误提醒 并判断网络是否可用如果不可用则返回断网错误提醒
	 * 
	 * @param params
	 * @param handler
	 * @param msgWhat
	 * @return
	 */
	private static boolean checkParamAndNet(AbsParams params, Handler handler, int msgWhat) {
		// The emptiness check runs before the network check, so an empty request made while
		// offline reports 206, not 300. Each failing branch sends exactly one message and returns
		// false.
		if (EmptyUtils.isEmpty(params)) {
			// 206: 参数为空
			MsgUtils.sendMsg(handler, msgWhat, 206, -1, "", false);
			return false;
		}
		// Network state is read from PubStaticVar.issNetAvailable(), so this check is only as
		// current as that value.
		if (!PubStaticVar.issNetAvailable()) {
			// 300: 网络不可用
			MsgUtils.sendMsg(handler, msgWhat, 300, -1, "", false);
			return false;
		}
		// No message is sent on success; any further reporting is left to the callback passed on
		// to OkHttpManager.
		return true;
	}

	/**
	 * 提交post请求
	 * 
	 * @param params
	 *            请求内容包装类
	 * @param callback
	 *            回调
	 * @param handler
	 *            异步请求handler
	 * @param msgWhat
	 *            异步请求标示
	 */
	private static void httpRequestByPost(BaseAdRequest params, RespDataResultCallBack callback, Handler handler, int msgWhat) {
		// A false result means the handler has already been told why, so the method simply ends
		// without calling OkHttpManager.
		if (checkParamAndNet(params, handler, msgWhat)) {
			OkHttpManager.getInstance().httpCall(params, callback);
		}
	}

	/**
	 * 请求门店信息
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            请求标示
	 */
	public static void requestStoreInfo(StoreInfoRequest params, Handler handler, int msgWhat) {
		// The anonymous TypeToken subclass keeps the full generic type
		// BaseAdRespData<StoreInfoRespData>, which erasure would lose with a plain class literal.
		// That type is handed to the callback.
		Type type = new TypeToken<BaseAdRespData<StoreInfoRespData>>() {
		}.getType();
		// params must be non-null here, because getTag() is called before checkParamAndNet gets
		// the chance to report 206 for an empty request.
		RespDataResultCallBack callback = new RespDataResultCallBack(params.getTag(), handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 设备登录请求
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestDeviceLogin(DeviceLoginRequest params, Handler handler, int msgWhat) {
		// This follows the same pattern as requestStoreInfo, with DeviceLoginRespData as the
		// payload type and the request's tag as the first callback argument.
		Type type = new TypeToken<BaseAdRespData<DeviceLoginRespData>>() {
		}.getType();
		RespDataResultCallBack callback = new RespDataResultCallBack(params.getTag(), handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 获取屏幕信息请求
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestStoreScreenAddrInfo(StoreScreenAddrRequest params, Handler handler, int msgWhat) {
		// The same pattern is used with StoreScreenAddrInfoRespData as the payload type.
		Type type = new TypeToken<BaseAdRespData<StoreScreenAddrInfoRespData>>() {
		}.getType();
		RespDataResultCallBack callback = new RespDataResultCallBack(params.getTag(), handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 心跳请求
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestDeviceHearBeat(DeviceHearBeatRequest params, Handler handler, int msgWhat) {
		Type type = new TypeToken<BaseAdRespData<DeviceHearBeatRespData>>() {
		}.getType();
		// Unlike most request methods, the first constructor argument is the handler itself rather
		// than params.getTag(). params is not dereferenced here, so a null params reaches
		// checkParamAndNet and is reported as 206.
		RespDataResultCallBack callback = new RespDataResultCallBack(handler, handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 节目单详情请求
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestProgramDetail(ProgramDetailRequest params, Handler handler, int msgWhat) {
		// The same pattern as requestStoreInfo is used, with ProgramDetailRespData as the payload
		// type.
		Type type = new TypeToken<BaseAdRespData<ProgramDetailRespData>>() {
		}.getType();
		RespDataResultCallBack callback = new RespDataResultCallBack(params.getTag(), handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 上传报表和截图信息的请求
	 * 
	 * @param params
	 *            入参类
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestUploadScreenshot(UploadScreenshotRequest params, Handler handler, int msgWhat) {
		Type type = new TypeToken<BaseAdRespData<UploadScreenShotRespData>>() {
		}.getType();
		// Like the heartbeat request, this passes the handler where other methods pass
		// params.getTag(), so a null params yields the 206 message instead of an exception here.
		RespDataResultCallBack callback = new RespDataResultCallBack(handler, handler, msgWhat, type);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

	/**
	 * 请求版本更新信息
	 * 
	 * @param params
	 *            请求内容
	 * @param handler
	 *            处理结果handler
	 * @param msgWhat
	 *            标示
	 */
	public static void requestQueryVersion(QueryVersionRequest params, Handler handler, int msgWhat) {
		// No type token or tag is built; the callback gets only the handler and msgWhat.
		StringResultCallback callback = new StringResultCallback(handler, msgWhat);
		httpRequestByPost(params, callback, handler, msgWhat);
	}

}
