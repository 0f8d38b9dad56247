// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// a controller method so marked runs only when the server's authentication accepts the request.
package ru.skornei.restserver.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresAuthentication {
}
