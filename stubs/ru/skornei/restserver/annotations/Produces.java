// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// the content type a controller method answers with.
package ru.skornei.restserver.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Produces {
    String value();
}
