// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// configures a BaseRestServer subclass: its controllers, port, authentication and body converter.
package ru.skornei.restserver.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ru.skornei.restserver.server.authentication.BaseAuthentication;
import ru.skornei.restserver.server.converter.BaseConverter;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestServer {
    Class<?>[] controllers();

    int port();

    Class<? extends BaseAuthentication> authentication();

    Class<? extends BaseConverter> converter();
}
