/*
 * Method annotation holding an endpoint path string, kept at runtime so reflection can read it.
 */
package http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Path of an endpoint, relative to the client's base address. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiPath {
    String value();
}
