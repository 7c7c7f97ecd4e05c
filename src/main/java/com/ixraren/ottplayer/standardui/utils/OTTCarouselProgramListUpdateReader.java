/*
 * Fetches one channel's carousel program schedule. doRequest sends a GET to the URL from createUrl
 * and parses the body by hand in parseJson into yesterday, today and tomorrow programs. It then
 * folds entries whose videoType is 1 into the program before them and reports the result to
 * listener through querySucceed or a coded queryFailed. mParams must supply channel_id and also
 * supplies channel_pos and category_pos.
 */
package com.ixraren.ottplayer.standardui.utils;

import com.ixraren.dataservice.epg.UrlConfig;
import com.ixraren.dataservice.epg.data.remote.RemoteReader;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTTCarouselProgramListUpdateReader extends RemoteReader<OTTCarouselProgramListBean> {
    private static final String TAG = "OTTCarouselProgramListUpdateReader";
    /**
     * Keys read from the data object, in this order, and the order in which their programs are
     * joined.
     */
    public static final String[] THREEDAY = new String[] {"yesterday", "today", "tomorrow"};

    @Override
    protected void doRequest() {
        // Used to tag failure callbacks and, through createUrl, the request URL.
        String channelId = mParams.get("channel_id");
        Request request = new Request.Builder()
                .get()
                .tag(this)
                .url(createUrl(null))
                .build();
        try {
            mResponse = CloudyTraceUtil.getResponse(client, request);

            // Any non-success HTTP status is passed on as the failure code.
            if (!mResponse.isSuccessful()) {
                if (null != listener) {
                    listener.queryFailed(mResponse.code(), "服务器响应异常",channelId);
                }
                return;
            }
            /** MARK: 解析服务器返回的数据 **/
            String body = mResponse.body().string();
            // A body that is not a JSON object throws here and ends in the generic handler with
            // code 14.
            JSONObject jsonObject = new JSONObject(body);
            OTTCarouselProgramListBean bean = parseJson(jsonObject);
            /**MARK: 对返回的数据进行相应的处理**/
            if (bean != null && bean.getData() != null) {
                List<SimpleVideoBean> list = bean.getData().getList();
                if (list != null && list.size() > 0) {
                    List<OTTWrapperBean> ottWrapperBeans = new ArrayList<>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        SimpleVideoBean videoBean = list.get(i);
                        // videoType 为 1 的节目并入前一个节目
                        if (videoBean.videoType != 1) {
                            OTTWrapperBean ottWrapperBean = new OTTWrapperBean();
                            ottWrapperBean.index = i;
                            ottWrapperBean.data = videoBean;
                            for (int j = i + 1; j < size; j++) {
                                if (list.get(j).videoType == 1) {
                                    ottWrapperBean.data.extra[1] = list.get(j).extra[1];
                                } else {
                                    break;
                                }
                            }
                            ottWrapperBeans.add(ottWrapperBean);
                        }
                    }
                    bean.getData().setWrapperData(ottWrapperBeans);
                }
                if (listener != null) {
                    // Success is judged on the full list, not on the wrappers, so a list made only
                    // of type-1 entries still succeeds with empty wrapper data.
                    if (bean.getData().getList().size() > 0) {
                        listener.querySucceed(bean, body);
                    } else {
                        listener.queryFailed(4000,"轮播节目单数据非法，或者已经下线",channelId);
                    }
                }

            } else {
                // Reached when the response has no "data" object.
                if (null != listener) {
                    listener.queryFailed(14, "接口返回数据为空或者异常", channelId);
                }
            }
        } catch (SocketException e) {
            if (null != listener) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(88, "网络连接异常",channelId);
            }
        } catch (SocketTimeoutException e) {
            if (null != listener) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(88, "网络连接异常",channelId);
            }
        } catch (UnknownHostException e) {
            if (null != listener) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(256, "网络环境异常",channelId);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e.toString());
            if (null != listener) {
                listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误",channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.queryFailed(14, "接口返回数据为空或者异常", channelId);
            }
        } finally {
            // The body is closed on every path, including failures, once a response was obtained.
            if (mResponse != null) {
                mResponse.body().close();
            }
        }
    }

    @Override
    protected String createUrl(String[] params) {
        // The params argument is ignored, and the channel id fills the URL template from
        // UrlConfig.
        String channelId = mParams != null ? mParams.get("channel_id") : null;
        return String.format(UrlConfig.getOTTCarsouleProgramList(), channelId);
    }

    /**
     * 手动解析数据
     * @param jsonObject
     * @return
     */
    private OTTCarouselProgramListBean parseJson(JSONObject jsonObject) {
        OTTCarouselProgramListBean bean = null;
        if (jsonObject != null) {
            bean = new OTTCarouselProgramListBean();
            bean.setSuccess(jsonObject.optString("success"));
            bean.setCode(jsonObject.optInt("code"));
            bean.setMsg(jsonObject.optString("msg"));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                OTTCarouselProgramListBean.DataBean dataBean = new OTTCarouselProgramListBean.DataBean();
                // Only non-empty day arrays are kept, so a missing day leaves no gap. For example,
                // yesterday with 3 and today with 5 and no tomorrow give sum [3,5,0] and s = 8,
                // which presizes the list.
                ArrayList<JSONArray> dayList = new ArrayList<JSONArray>(THREEDAY.length);
                int[] sum = new int[THREEDAY.length];

                for(int i = 0; i < THREEDAY.length; i++) {
                    JSONArray jsonArray = dataJsonObject.optJSONArray(THREEDAY[i]);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        dayList.add(dataJsonObject.optJSONArray(THREEDAY[i]));
                        sum[i] = jsonArray.length();
                    }
                }

                int s = 0;
                for (int number : sum) {
                    s += number;
                }

                List<SimpleVideoBean> simpleVideoBeen = new ArrayList<SimpleVideoBean>(s);
                for (JSONArray preDay : dayList) {
                    for (int i = 0; i < preDay.length(); i++) {
                        JSONObject object = preDay.optJSONObject(i);
                        // Elements that are not objects are skipped, so the list can end up
                        // shorter than s.
                        if (object != null) {
                            SimpleVideoBean value = new SimpleVideoBean();
                            value.url = object.optString("third_id");
                            value.title = object.optString("title");
                            value.videoType = object.optInt("schdule_class");
                            value.vt = object.optInt("vt");
                            value.coverUrl = object.optString("hthumb");
                            value.beginTime = object.optString("begin_time");
                            value.endTime = object.optString("end_time");
                            // The slots hold id, ad_duration, duration_second, station_id,
                            // program_id and play_day in that order. Missing keys read as empty
                            // strings, and slot 1 may later be overwritten by the folding in
                            // doRequest.
                            value.extra = new String[6];
                            value.extra[0] = object.optString("id");
                            value.extra[1] = object.optString("ad_duration");
                            value.extra[2] = object.optString("duration_second");
                            value.extra[3] = object.optString("station_id");
                            value.extra[4] = object.optString("program_id");
                            value.extra[5] = object.optString("play_day");
                            simpleVideoBeen.add(value);
                        }
                    }
                }
                /*
                 * 装入数据
                 * */
                dataBean.setList(simpleVideoBeen);
                bean.setData(dataBean);
                // Unlike createUrl, this read assumes mParams is set.
                bean.channelId = mParams.get("channel_id");
                bean.channelPos = mParams.get("channel_pos");
                bean.categoryPos = mParams.get("category_pos");

            }
        }
        return bean;
    }
}
