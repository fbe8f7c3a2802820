/*
 * Links a View held in an observer field to an observable property, using the linker chosen by the
 * field's declared type. bind reads the view, runs the validators, and then passes the property's
 * setter to the linker. wire reads the property field directly and hands its value and the
 * formatter to the linker.
 */
package it.bob.bindi.core;

import android.view.View;

import it.bob.bindi.core.linker.IViewLinker;
import it.bob.bindi.core.linker.Linker;
import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.exception.BindyRuleException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FieldFieldRule extends AbsFieldRule {

	private Inspector	inspector;

	public FieldFieldRule(String oberFieldId, String obleFieldName) {
		super(oberFieldId, obleFieldName, null);
		this.inspector = new Inspector();
	}

	@Override
	void bind(IObserver observer, IObservable observable) throws BindyRuleException, BindyException {
		// getField looks only at fields declared in the observer's own class, so a view field
		// inherited from a superclass is reported as not existing.
		Field linkedViewField = inspector.getField(observer.getClass(), oberFieldName);
		IViewLinker vEnabler = Linker.get(linkedViewField.getType());
		linkedViewField.setAccessible(true);
		View targetView = (View) inspector.getFieldValue(observer, linkedViewField);
		if (matchValidators(observer, targetView)) {
			throw new BindyRuleException();
		}
		// A view type without a linker, or a rule with no property name, is a rule error. The
		// message names the field's type, as targetView may be null.
		if (vEnabler != null && obleFieldName != null) {
			// For obleFieldName "age", this takes the first public method whose signature matches
			// setAge with exactly one parameter.
			Method m = inspector.getFirst1ParamSetMethod(observable.getClass(), obleFieldName);
			checkMethod(m, observable);
			vEnabler.bind(m, observable, targetView);
		} else
			throw new BindyRuleException("Linker not founded for " + linkedViewField.getType());
	}

	@Override
	void wire(IObserver observer, IObservable observable) throws BindyException {
		// With no property name there is nothing to show, so the rule is skipped without error.
		if (obleFieldName == null) {
			return;
		}
		Field viewField = inspector.getField(observer.getClass(), oberFieldName);
		Field objectField = inspector.getField(observable.getClass(), obleFieldName);
		IViewLinker vEnabler = Linker.get(viewField.getType());
		// A view type without a linker is skipped silently here, whereas bind treats it as an
		// error.
		if (vEnabler != null) {
			viewField.setAccessible(true);
			objectField.setAccessible(true);
			View targetView = (View) inspector.getFieldValue(observer, viewField);
			try {
				vEnabler.wire(targetView, objectField.get(observable), formatter);
			} catch (IllegalArgumentException e) {
				Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Argument " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.logAndThrowException(this.getClass().getCanonicalName(), "Illegal Access" + e.getMessage());
			}
		}
	}
}
