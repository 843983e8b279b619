/*
 * Wraps a request body so that, as okhttp writes it, each chunk passing through a counting sink
 * reports the percent, the bytes written and the total to the listener. Content type and length
 * come from the wrapped body.
 */
package cn.eltarex.http.other;

import cn.eltarex.http.listener.OnProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports upload progress while it is written.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final OnProgressListener listener;

    public ProgressRequestBody(RequestBody body, OnProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once up front and used as the divisor for every report.
        long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress((int) (written * 100 / total), written, total);
            }
        });
        body.writeTo(counting);
        // Flushing pushes the last buffered bytes through the counting sink, so the final report
        // reaches 100 before writeTo returns.
        counting.flush();
    }

}
