package app.http;

import net.jalvovia.k0_2;
import net.jalvovia.p0_2;
import xk.j0_2;
import xk.l0_2;

/**
 * A request is written through the first four methods, and its response is read through the rest.
 */
public interface Exchange {

    void writeRequestHeaders(k0_2 request);

    j0_2 createRequestBody(k0_2 request, long contentLength);

    void finishRequest();

    void flushRequest();

    void cancel();

    p0_2.a_2 readResponseHeaders(boolean expectContinue);

    nk.f_2 getConnection();

    long reportedContentLength(p0_2 response);

    l0_2 openResponseBody(p0_2 response);

}
