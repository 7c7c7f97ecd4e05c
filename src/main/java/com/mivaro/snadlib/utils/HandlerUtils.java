package com.mivaro.snadlib.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有消息监听器的Handler工具类。
 * 
 * 具体用法：通过重载OnReceiveMessageListener的handlerMessage()方法来实现代码中原handleMassage()方法， 使用方法如下：
 * <code>
 mHandler = new HandlerUtils.WrapperHandler(new HandlerUtils.OnReceiveMessageListener() {
 
    @Override
    public void handlerMessage(Message msg) {
    
    }
});
 * </code>
 * 
 */
public class HandlerUtils {

	/** 不可实例化 */
	private HandlerUtils() {
		// Static helper holder; the constructor always throws, so not even reflection can create
		// an instance.
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 自定义接口，将handleMessage()写到它的实现方法体中
	 * 
	 */
	public interface OnReceiveMessageListener {
		public void handlerMessage(Message msg);
	}

	/**
	 * 自定义Handler类
	 * 
	 */
	public static class WrapperHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep the listener (often an Activity) alive.
		 * The caller must keep its own strong reference, or messages are silently dropped.
		 */
		WeakReference<OnReceiveMessageListener> mListenerWeakReference;

		public WrapperHandler(OnReceiveMessageListener listener) {
			mListenerWeakReference = new WeakReference<OnReceiveMessageListener>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			// Reads the reference once into a local so the listener cannot be collected between
			// the check and the call.
			OnReceiveMessageListener listener = null != mListenerWeakReference ? mListenerWeakReference.get() : null;
			if (null != listener) {
				listener.handlerMessage(msg);
			}
		}
	}
}
