package it.bob.bindi.core.linker;

import android.view.View;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.formatter.IFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Moves values between a view and a model field; bind reads the view, wire writes it.
 */
public interface IViewLinker {

	/**
	 * Invoke the observable set method with the view value.
	 */
	void bind(Method met, Object oberOBj, Object view) throws BindyException;

	/**
	 * Set obleObj fied to observer field.
	 */
	void wire(View view, Object obj, IFormatter formatter);

	/**
	 * Set the obleObj value to the oberObj's view field.
	 */
	void wire(Object oberObj, Field field, Object obleObj, IFormatter formatter);

}
