package com.mivaro.snadlib.net.http.requests;

import com.mivaro.snadlib.net.okhttp.params.AbsParams;

import java.io.Serializable;

/**
 * 请求类基类
 * 
 *
 */
public abstract class BaseAdRequest extends AbsParams implements Serializable {

}
