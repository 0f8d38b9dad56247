/*
 * ResponseBody whose content type, length and source are fixed at construction and returned
 * unchanged by each getter, with no reading or computation.
 */
package net.jalvovia;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class CachedResponseBody extends ResponseBody {
    public final MediaType contentTypeValue;
    /**
     * Returned as-is by contentLength; OkHttp uses -1 to mean the length is unknown.
     */
    public final long contentLengthValue;
    public final BufferedSource bodySource;

    public CachedResponseBody(MediaType contentTypeValue , long contentLengthValue, BufferedSource bodySource) {
        this.contentTypeValue = contentTypeValue;
        this.contentLengthValue = contentLengthValue;
        this.bodySource = bodySource;
    }

    @Override public final long contentLength() {
        return contentLengthValue;
    }

    @Override public final MediaType contentType() {
        return contentTypeValue;
    }

    @Override public final BufferedSource source() {
        return bodySource;
    }
}
