/*
 * Hook that IMExceptionHandler calls on an uncaught exception; the handler ignores its boolean
 * result.
 */
package com.mivaro.snadplay.error;

public interface IErrorCallBack {
    public boolean onCrashed();
}
