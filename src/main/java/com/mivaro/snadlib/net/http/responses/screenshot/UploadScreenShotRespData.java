/*
 * Declares no fields; instances carry only the inherited tag.
 */
package com.mivaro.snadlib.net.http.responses.screenshot;

import com.mivaro.snadlib.net.http.responses.BaseRespExt;

public class UploadScreenShotRespData extends BaseRespExt {
}
