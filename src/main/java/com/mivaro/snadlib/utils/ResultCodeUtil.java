/*
 * Maps integer result codes to user-facing error text, using either fixed strings or Android
 * string resources looked up through the shared application context. The codes are grouped by
 * range: 0 and 1 for overall success and failure, the 100s for business errors, the 200s for local
 * parameter and response-parsing problems, the 300s for network trouble, 400 for server errors and
 * 500 for unknown. switchStatusCodeToString picks the text for a code and relies on getTextById
 * for the cases backed by resources.
 */
package com.mivaro.snadlib.utils;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.cache.PubStaticVar;

/**
 * ResultCodeUtil
 */
public class ResultCodeUtil {
    /** 成功 */
    public static final int RESULT_CODE_OK = 0;
    /**
     * 失败
     */
    public static final int RESULT_CODE_FAIL = 1;
    /**
     * Has no case in switchStatusCodeToString, so it falls to the default branch and is reported
     * with the unknown-error text.
     */
    public static final int RESULT_CODE_START = 2;
    /** 获取购物车失败 */
    public static final int RESULT_CODE_CART_ERROR = 100;
    /** 云钻使用 */
    public static final int RESULT_CODE_INTEGRAL_ERROR = 101;
    /**
     * 请求验证码失败
     */
    public static final int RESULT_CODE_REQ_VER_CODE_FAIL = 102;
    /**
     * 支付失败
     */
    public static final int RESULT_CODE_REQ_PAY_FAIL = 103;
    /**
     * Reported with a fixed message written in the switch rather than a string resource.
     */
    public static final int RESULT_CODE_COUPON_ERROR = 104;
    /**
     * 购物车已清除
     */
    public static final int RESULT_CODE_CLEARED = 105;
    /**
     * 支付轮询超时
     */
    public static final int RESULT_POLL_TIME_OUT = 106;
    // 参数转换、数据处理等流程失败
    /**
     * 参数为空
     */
    public static final int RESULT_CODE_EMPTY_PARAM = 200;
    /**
     * 参数无效
     */
    public static final int RESULT_CODE_INVALID_PARAM = 201;
    /**
     * 203 and 204 resolve to string resources, while 205 uses fixed text in
     * switchStatusCodeToString.
     */
    public static final int RESULT_CODE_RESPONSE_NULL = 203;
    public static final int RESULT_CODE_RESPONSE_INVALID_FORMAT = 204;
    public static final int RESULT_CODE_RESPONSE_FAIL = 205;
    /**
     * 本地参数转化及序列化失败
     */
    public static final int RESULT_CODE_LOCAL_ADAPT_FAIL = 206;
    /**
     * 请求返回的属性值为空
     */
    public static final int RESULT_CODE_RESP_ATTR_NULL = 207;
    /**
     * 临时会员号为空
     */
    public static final int RESULT_CODE_TMP_MEMNO_NULL = 208;
    /**
     * 非法的Response格式
     */
    public static final int RESULT_CODE_NOT_BASERESP_FORMAT = 209;

    /**
     * 解析后返回的数据不符合要求
     */
    public static final int RESULT_CODE_ABNORMAL_BASERESP_DATA = 210;
    /**
     * 网络错误
     */
    public static final int RESULT_CODE_NETWORK_ERROR = 300;
    /**
     * 后台繁忙
     */
    public static final int RESULT_CODE_SERVER_IS_BUSY = 301;
    /**
     * 连接失败
     */
    public static final int RESULT_CODE_CONNECT_FAIL = 302;
    /**
     * 请求超时
     */
    public static final int RESULT_CODE_CONNECT_TIME_OUT = 303;
    // 服务器异常
    public static final int RESULT_CODE_SERVER_ERROR = 400;
    // 未知错误
    public static final int RESULT_CODE_UNKNOW_ERROR = 500;

    /**
     * Resolves a string resource through PubStaticVar's application context. When that context is
     * not yet set, it returns the literal text "null" instead of throwing, so callers still
     * receive a string.
     */
    public static String getTextById(int resId) {
        if (PubStaticVar.getAppContext() == null) {
            return "null";
        } else {
            return PubStaticVar.getAppContext().getResources().getString(resId);
        }
    }

    /**
     * Returns an empty string for RESULT_CODE_OK, so an empty result means success.
     * RESULT_CODE_FAIL and RESULT_CODE_SERVER_ERROR share the server-operation error resource. Any
     * code without a case, such as RESULT_CODE_START (2), RESULT_CODE_UNKNOW_ERROR (500) or an
     * arbitrary 999, ends in the default branch and gets the unknown-error resource.
     */
    public static String switchStatusCodeToString(int errorCode) {
        String errStr = "";
        switch (errorCode) {
            case RESULT_CODE_OK:
                break;
            case RESULT_CODE_FAIL:
                // Cases backed by resources depend on getTextById, so before the context is set
                // they yield "null" rather than a message.
                errStr = getTextById(R.string.txt_server_op_error);
                break;
            case RESULT_CODE_CART_ERROR:
                errStr = "获取购物车失败";
                break;
            case RESULT_CODE_INTEGRAL_ERROR:
                errStr = "云钻使用";
                break;
            case RESULT_CODE_REQ_VER_CODE_FAIL:
                errStr = "请求验证码失败";
                break;
            case RESULT_CODE_REQ_PAY_FAIL:
                errStr = "支付失败";
                break;
            case RESULT_CODE_COUPON_ERROR:
                errStr = "不使用优惠券失败";
                break;
            // Its value is 303, a network timeout, even though it sits among the 100s cases; the
            // order of cases does not affect matching.
            case RESULT_CODE_CONNECT_TIME_OUT:
                errStr = getTextById(R.string.txt_connect_time_out);
                break;
            case RESULT_CODE_CLEARED:
                errStr = "购物车已清除返回";
                break;
            case RESULT_POLL_TIME_OUT:
                errStr = "支付轮询超时";
                break;
            case RESULT_CODE_EMPTY_PARAM:
                errStr = getTextById(R.string.txt_local_param_null);
                break;
            case RESULT_CODE_INVALID_PARAM:
                errStr = getTextById(R.string.txt_param_invalid);
                break;
            case RESULT_CODE_RESPONSE_NULL:
                errStr = getTextById(R.string.txt_response_null);
                break;

            case RESULT_CODE_RESPONSE_INVALID_FORMAT:
                errStr = getTextById(R.string.txt_response_invalid);
                break;
            case RESULT_CODE_NETWORK_ERROR:
                errStr = getTextById(R.string.txt_no_net);
                break;
            case RESULT_CODE_SERVER_IS_BUSY:
                errStr = getTextById(R.string.txt_server_is_busy);
                break;
            case RESULT_CODE_CONNECT_FAIL:
                errStr = getTextById(R.string.txt_server_connect_fail);
                break;
            case RESULT_CODE_RESPONSE_FAIL:
                errStr = "服务端正常返回处理失败结果";
                break;

            case RESULT_CODE_LOCAL_ADAPT_FAIL:
                errStr = "本地参数转化及序列化失败";
                break;
            case RESULT_CODE_RESP_ATTR_NULL:
                errStr = "请求返回的属性值为空";
                break;

            case RESULT_CODE_TMP_MEMNO_NULL:
                errStr = "临时会员号为空，请配置临时会员信息";
                break;
            case RESULT_CODE_NOT_BASERESP_FORMAT:
                errStr = "非法的Response格式";
                break;
            case RESULT_CODE_ABNORMAL_BASERESP_DATA:
                errStr = "/解析的数据格式不正确";
                break;
            case RESULT_CODE_SERVER_ERROR:
                errStr = getTextById(R.string.txt_server_op_error);
                break;
            default:
                errStr = getTextById(R.string.txt_unknow_error);
                break;
        }
        return errStr;
    }
}
