package it.bob.bindi.annotation;

import it.bob.bindi.formatter.IFormatter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets rules be read through reflection; the array lists extra view IDs and the
 * formatter converts text when the model is updated.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
/**
 * Used to automatically define which View link by default to a bean's property
 */
public @interface Link2ViewById {

	/**
	 * You can associate more fields with the linked one. For example if you associate the field "firstName" (a String)
	 * with the field <code>username</code> (a TextField), when you update the model Bindi will update both the field (in
	 * this case <code>firstName</code>) that use this annotation, that the properties specified in the array.
	 * 
	 * @return the fields IDs of the fields linked to this one (Note: don't specify the ID of the field in which use
	 *         this annotation, because it's associated by default)
	 */
	public int[] fieldId();

	/**
	 * The formatter used to change the {@link String}, when updating the model, to another Type.
	 * 
	 * @see IFormatter
	 * @return the formatter class.
	 */
	public Class<? extends IFormatter> formatter();
}
