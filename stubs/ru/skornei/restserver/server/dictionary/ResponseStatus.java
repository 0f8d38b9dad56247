// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// the HTTP status a response is sent with. The POS_* entries carry the codes the controllers put in
// their error bodies (205 is sent as 409, as an HTTP 205 may carry no body).
package ru.skornei.restserver.server.dictionary;

import fi.iki.elonen.NanoHTTPD;

public enum ResponseStatus implements NanoHTTPD.Response.IStatus {
    OK(200, "OK"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    NOT_FOUND(404, "Not Found"),
    METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
    POS_REVISION_OLD(409, "Revision Old"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    POS_LOCAL_SERVER_ERROR(520, "Local Server Error"),
    POS_CHECK_PAYMENT_NOT_OK(525, "Payment Not OK");

    private final int code;
    private final String description;

    ResponseStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return code + " " + description;
    }

    @Override
    public int getRequestStatus() {
        return code;
    }
}
