// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// decides whether a request may reach a method marked @RequiresAuthentication.
package ru.skornei.restserver.server.authentication;

import ru.skornei.restserver.server.protocol.RequestInfo;

public interface BaseAuthentication {
    boolean authentication(RequestInfo requestInfo);
}
