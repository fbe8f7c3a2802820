package it.bob.bindi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to a whole class and stays visible at runtime, so the stop-at-first-error choice can be
 * read off the annotated type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Use this annotation to manage errors in a different manner. If this annotation is set, when Bindi meets a validation
 * error, it will stop processing immediately all rules and fields.
 */
public @interface StopFirstError {

}
