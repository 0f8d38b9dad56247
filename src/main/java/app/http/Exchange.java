/*
 * Declares the steps one HTTP exchange needs over OkHttp types: writing request headers and body,
 * flushing or finishing the request, reading response headers and body, and cancelling.
 */
package app.http;

import okhttp3.Request;
import okhttp3.Response;
import okio.Sink;
import okio.Source;

public interface Exchange {

    void writeRequestHeaders(Request request);

    Sink createRequestBody(Request request, long contentLength);

    void finishRequest();

    void flushRequest();

    void cancel();

    Response.Builder readResponseHeaders(boolean expectContinue);

    okhttp3.internal.connection.RealConnection getConnection();

    long reportedContentLength(Response response);

    Source openResponseBody(Response response);

}
