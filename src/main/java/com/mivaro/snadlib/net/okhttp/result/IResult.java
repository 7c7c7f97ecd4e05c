/*
 * Marker interface for result types that also holds the two flag string constants.
 */
package com.mivaro.snadlib.net.okhttp.result;

public interface IResult {

    String YES = "1";//成功

    String NO = "0";//失败
}
