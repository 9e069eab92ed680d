/*
 * Wraps an OkHttp RequestBody so that writing it reports the bytes sent. writeTo routes the
 * wrapped body through a CountingSink, which adds each written chunk to a running count and passes
 * that count, with the total length, to the ProgressListener.
 */
package com.weldania.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(long progress, long total);
    }

    protected RequestBody requestBody;
    protected ProgressRequestBody.ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestBody.ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made for each write, so the count starts again at 0 if the body is written
        // a second time.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            // OkHttp treats -1 as an unknown length.
            return -1;
        }
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;

            // Progress is reported after the bytes reach the delegate sink. The total is -1 when
            // the wrapped body's length cannot be read.
            listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }
}
