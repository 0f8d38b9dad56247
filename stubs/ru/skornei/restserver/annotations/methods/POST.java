// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// marks a controller method that answers HTTP POST requests.
package ru.skornei.restserver.annotations.methods;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
}
