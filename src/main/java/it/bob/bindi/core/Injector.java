/*
 * Fills the fields of a target object that carry InjectView with the views found under their IDs
 * in a view source. The source may be an Activity, a Dialog or a View. injectFields collects the
 * annotated fields, injectField resolves and assigns each one, and getView does the lookup for the
 * source's type.
 */
package it.bob.bindi.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.exception.BindyRuntimeExc;
import it.bob.bindi.exception.InjectException;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * 
 * Inject all fields declared <code>@InjectView(fieldId=R.id.myId)</code> with the view <code>myId</code>
 * 
 */
public class Injector {

	private Inspector	inspector;

	static {
		Log.setLogLevel("Injector", 2);
	}

	public Injector() {
		inspector = new Inspector();
	}

	/**
	 * Inject all fields specified for an {@link InjectView}
	 * 
	 * @param viewSource the view source, cannot be <code>null</code>
	 * @param targetObject target object in which to inject fields, cannot be <code>null</code>
	 * @param silent if false, when a field is not founded a {@link BindyRuntimeExc} is thrown
	 */
	public void injectFields(Object viewSource, Object targetObject, boolean silent) {
		if (viewSource == null)
			throw new BindyRuntimeExc("Null source View. Nothing to inject");
		if (targetObject == null)
			throw new BindyRuntimeExc("Null destination object. Nothing to inject");

		try {
			// Only fields declared in the target's own class are collected, not inherited ones.
			Collection<Field> fields = inspector.getField(targetObject.getClass(), InjectView.class);
			for (Field field : fields) {
				injectField(viewSource, targetObject, field, silent);
			}
		} catch (BindyException e) {
			Log.logAndThrowException("Injector", "Injection error " + e.getMessage());
		} catch (InjectException e) {
			// A missing view in non-silent mode ends the loop at that field, so the fields after
			// it stay unset, and the error leaves as a BindyRuntimeExc.
			if (!silent) {
				throw new BindyRuntimeExc(e);
			}
		}
	}

	private void injectField(Object viewSource, Object targetObject, Field field, boolean silent) throws InjectException {
		InjectView link2ViewById = field.getAnnotation(InjectView.class);
		String fieldName = field.getName();
		View targetView = getView(viewSource, link2ViewById.fieldId());
		// A null from findViewById means the ID is not in the source; silent mode skips the field
		// and leaves its current value.
		if (targetView == null && !silent) {
			throw new InjectException("Field " + fieldName + " not founded in " + viewSource.getClass().getCanonicalName());
		} else if (targetView == null && silent) {
			return;
		}
		try {
			field.setAccessible(true);
			// Assigning a view to a field whose type cannot hold it raises
			// IllegalArgumentException, which is logged through Log.logAndThrowException.
			field.set(targetObject, targetView);
		} catch (IllegalArgumentException e) {
			Log.logAndThrowException("Injector", "Injection error, field " + fieldName + ": " + e.getMessage());
		} catch (IllegalAccessException e) {
			Log.logAndThrowException("Injector", "Injection error, field " + fieldName + ": " + e.getMessage());
		}
	}

	private View getView(Object viewSrc, int fieldId) {
		View result = null;
		// The checks run in the order Activity, Dialog, View; any other source type raises a
		// BindyRuntimeExc.
		if (viewSrc instanceof Activity) {
			result = ((Activity) viewSrc).findViewById(fieldId);
		} else if (viewSrc instanceof Dialog) {
			result = ((Dialog) viewSrc).findViewById(fieldId);
		} else if (viewSrc instanceof View) {
			result = ((View) viewSrc).findViewById(fieldId);
		} else
			throw new BindyRuntimeExc("Class " + viewSrc.getClass().getCanonicalName() + " not supported for injection");
		return result;
	}
}
