/*
 * Base for rules that link one observer field to one observable property. Subclasses implement
 * bind, which moves view data into the bean, and wire, which shows bean data in the view. They
 * share two helpers: matchValidators runs the attached validators against a view, and checkMethod
 * rejects a missing setter.
 */
package it.bob.bindi.core;

import android.view.View;

import it.bob.bindi.core.util.StringUtils;
import it.bob.bindi.exception.BindyException;
import it.bob.bindi.exception.BindyRuleException;
import it.bob.bindi.formatter.IFormatter;
import it.bob.bindi.validator.AbsValidator;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsFieldRule {

	String					oberFieldName;
	String					obleFieldName;
	List<AbsValidator>		validators;
	IFormatter				formatter;
	boolean					stopFirstError;

	public AbsFieldRule(String oberFieldName, String obleFieldName, IFormatter formatter) {
		this.validators = new LinkedList<AbsValidator>();
		this.oberFieldName = oberFieldName;
		this.obleFieldName = obleFieldName;
		this.formatter = formatter;
	}

	abstract void bind(IObserver observer, IObservable observable) throws BindyRuleException, BindyException;

	abstract void wire(IObserver observer, IObservable observable) throws BindyException;

	public void addFieldRule(AbsValidator tag) {
		this.validators.add(tag);
	}

	public void setFormatter(IFormatter formatter) {
		this.formatter = formatter;
	}

	void setStopFirstError(boolean stopFirstError) {
		this.stopFirstError = stopFirstError;
	}

	/**
	 * Runs the validators in the order they were added and stops at the first whose check returns
	 * false. That validator is passed to observerClass.validatorFailed and true is returned; with
	 * no validators, or with all of them passing, the result is false.
	 */
	boolean matchValidators(IObserver observerClass, View v) {
		boolean found = false;
		for (Iterator<AbsValidator> iterator = validators.iterator(); !found && iterator.hasNext();) {
			AbsValidator tag = iterator.next();
			found = !tag.check(v);
			if (found) {
				observerClass.validatorFailed(tag);
			}
		}
		return found;
	}

	void checkMethod(Method m, IObservable observable) throws BindyRuleException {
		if (m == null) {
			throw new BindyRuleException("No set method set\"" + StringUtils.toUpperCaseSansAccent(obleFieldName) + "\" in "
					+ observable.getClass().getCanonicalName());
		}
	}
}
