/*
 * Adds a read-back path to TextViewLinker's display: bind converts the EditText's text to the
 * setter's parameter type through Converter and invokes the setter.
 */
package it.bob.bindi.core.linker;

import android.widget.EditText;

import it.bob.bindi.core.Converter;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;

import java.lang.reflect.Method;

/**
 * A linker used for the android.widget.EditText view.
 * 
 */
public class EditTextLinker extends TextViewLinker {

	static {
		Log.setLogLevel(EditTextLinker.class.getSimpleName(), 2);
	}

	@Override
	public void bind(Method met, Object oberObj, Object view)
			throws BindyException {

		if (view == null) {
			return;
		}

		EditText txt = (EditText) view;

		// The first parameter type decides the conversion, so the setter must take at least one
		// argument.
		Class<?> clazz =  met.getParameterTypes()[0];
		Object par = Converter.convertFromString(txt.getText().toString(), clazz);
		invoke(met, oberObj, par);
	}
}
