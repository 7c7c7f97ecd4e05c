/*
 * View that receives version query success and failure results.
 */
package com.mivaro.snadlib.iview;

import com.mivaro.snadlib.biz.callbackForUi.QueryVersionCB;

public interface IQueryVersionView extends IBaseView, QueryVersionCB {
}
