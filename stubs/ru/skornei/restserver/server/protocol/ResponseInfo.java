// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// lets a controller set the status its answer is sent with (OK unless set).
package ru.skornei.restserver.server.protocol;

import ru.skornei.restserver.server.dictionary.ResponseStatus;

public class ResponseInfo {
    private ResponseStatus status = ResponseStatus.OK;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
