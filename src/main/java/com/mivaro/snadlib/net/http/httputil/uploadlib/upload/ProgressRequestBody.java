/*
 * Wraps an OkHttp RequestBody so upload progress is reported to an Android Handler. writeTo sends
 * the wrapped body's bytes through a CountingSink. After each chunk passes through, the sink posts
 * message 0x1002 with bytes so far and total length. If writing throws, message 0x1008 carries the
 * exception text and the exception is rethrown so OkHttp still sees the failure.
 * UploadProgressHandler turns these codes into callback calls.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.upload;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    // 实际的待包装请求体
    private RequestBody requestBody;
    private CountingSink countingSink;
    private Handler handler;

    public ProgressRequestBody(RequestBody requestBody, Handler handler) {
        this.requestBody = requestBody;
        this.handler = handler;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // A fresh CountingSink is made on each writeTo, so the byte count restarts at zero if
            // the body is written again.
            countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            requestBody.writeTo(bufferedSink);
            // Without this flush, bytes still held in the Okio buffer would not reach the counting
            // sink, and the last progress message would be missing.
            bufferedSink.flush();
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = 0x1008;
            message.obj = e.toString();
            handler.sendMessage(message);
            throw e;
        }

    }

    protected class CountingSink extends ForwardingSink {

        private long currentLength = 0L;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            currentLength += byteCount;

            Message message = Message.obtain();
            message.what = 0x1002;
            // arg1 and arg2 are ints, so lengths beyond Integer.MAX_VALUE wrap when cast.
            // contentLength() is re-read from the wrapped body on every write.
            message.arg1 = (int) currentLength;
            message.arg2 = (int) contentLength();
            handler.sendMessage(message);
        }
    }
}
