package it.bob.bindi.core;

import it.bob.bindi.validator.AbsValidator;

/**
 * It's a generic observer of the view. When creating it is highly recommended to define the views as field of your
 * Observer, to improve performance automating them using the {@link Injector}.
 * 
 */
public interface IObserver {

	/**
	 * Like an event onClick, when a field on the view triggers its event, the method <code>update</code> is called to
	 * update the view. If there is a rule on the field of the View, first is called the wire, then the update.
	 */
	void update();

	/**
	 * Called with the first validator that failed during an update of the model.
	 */
	void validatorFailed(AbsValidator tag);
}
