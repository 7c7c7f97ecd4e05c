/*
 * Declares no fields of its own; only the inherited tag is available.
 */
package com.mivaro.snadlib.net.http.responses.queryversion;

import com.mivaro.snadlib.net.http.responses.BaseRespExt;

public class QueryVersionRespData extends BaseRespExt {
}
