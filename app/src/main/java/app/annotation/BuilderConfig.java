package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The interface Builder config.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BuilderConfig {

    /**
     * With method prefix string.
     *
     * @return the string
     */
    String withPrefix() default "with";

    /**
     * Build method string.
     *
     * @return the string
     */
    String buildMethod() default "build";
}
