// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// what a controller learns of a request: sender address, headers (names in any case), query parameters.
package ru.skornei.restserver.server.protocol;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestInfo {
    private final String remoteIpAddress;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, List<String>> parameters;
    private final byte[] body;

    public RequestInfo(String remoteIpAddress, Map<String, String> headers, Map<String, List<String>> parameters, byte[] body) {
        this.remoteIpAddress = remoteIpAddress;
        this.headers.putAll(headers);
        this.parameters = parameters;
        this.body = body;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getParameters() {
        return parameters;
    }

    public byte[] getBody() {
        return body;
    }
}
