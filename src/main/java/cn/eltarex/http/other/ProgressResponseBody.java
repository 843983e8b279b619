/*
 * Wraps a response body so each read through its source reports the percent, the bytes read and
 * the total length to the listener. Consumers read it like the original body.
 */
package cn.eltarex.http.other;

import cn.eltarex.http.listener.OnProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports download progress while it is read.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final BufferedSource source;

    public ProgressResponseBody(ResponseBody body, OnProgressListener listener) {
        this.body = body;
        // The total is the content length known when the body is wrapped; 5000 bytes read out of
        // 5000 gives 100.
        long total = body.contentLength();
        this.source = Okio.buffer(new ForwardingSource(body.source()) {
            long written;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks the end of the stream and adds nothing, so the last report keeps the
                // full count.
                if (read != -1) {
                    written += read;
                    listener.onProgress((int) (written * 100 / total), written, total);
                }
                return read;
            }
        });
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }

}
