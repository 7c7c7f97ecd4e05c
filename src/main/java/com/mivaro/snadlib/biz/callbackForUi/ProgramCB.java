/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.mivaro.snadlib.biz.callbackForUi;

public interface ProgramCB {
}
