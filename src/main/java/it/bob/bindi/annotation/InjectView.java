package it.bob.bindi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the Injector can find annotated fields through reflection; only fields may
 * carry it, and the ID is passed to findViewById.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
/**
 * Annotation used for injecting fields (only {@link View} fields are supported)
 *
 */
public @interface InjectView {

	/**
	 * The ID of the field to be injected (like "R.id.name")
	 */
	public int fieldId();
}
