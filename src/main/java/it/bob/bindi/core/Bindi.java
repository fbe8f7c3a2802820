package it.bob.bindi.core;

import android.app.Dialog;

import it.bob.bindi.exception.BindyException;

/**
 * The main Bindi class through which it's possible to update the model or the view.
 */
public class Bindi {

	/**
	 * Created eagerly, so getInstance never returns null; model, controller and conf stay null
	 * until start() runs.
	 */
	private static Bindi		singleton	= new Bindi();
	private Model				model;
	private Injector			injector;
	private Controller			controller;
	private Configuration		conf;
	private boolean				started		= false;

	private Bindi() {
		injector = new Injector();
	}

	public static Bindi getInstance() {
		return singleton;
	}

	/**
	 * Start Bindi engine
	 */
	public void start(AbsConfigurator configurator) {
		// A second start() is ignored, including its configurator, until reset() clears the flag.
		if (!started) {
			conf = Configuration.getInstance();
			if (model == null) {
				model = new Model();
			}
			controller = new Controller();
			if (configurator != null) {
				configurator.configure();
			}
		}
		started = true;
	}

	/**
	 * Update model from <code>observer</code> to <code>observable</code>
	 * 
	 * @param observer can be an Activity, a Dialog, etc.
	 * @param observable observable the bean to update
	 * @return <code>true</code> if the update is done correctly, <code>false</code> otherwise
	 */
	public boolean updateModel(IObserver observer, IObservable observable) {
		try {
			// STANDARD_ID selects the rule configured without an explicit ID. This is called
			// before start(), controller is null and the call fails with a NullPointerException
			// instead of returning false.
			controller.notifyObservable(observer, observable, LinkRule.STANDARD_ID);
		} catch (BindyException e) {
			return false;
		}
		return true;
	}

	/**
	 * Update model from <code>observer</code> to <code>observable</code> using the rule specified by <code>ruleId</code>
	 * 
	 * @param observer can be an Activity, a Dialog, etc.
	 * @param observable observable the bean to update
	 * @param ruleId the ID of the rule to load from the configuration
	 */
	public boolean updateModel(IObserver observer, IObservable observable, int ruleId) {
		try {
			controller.notifyObservable(observer, observable, ruleId);
		} catch (BindyException e) {
			e.getStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Update model from <code>dialog</code> to <code>observable</code>
	 * 
	 * @param dialog a Dialog
	 * @param observable the bean to update
	 * @param ruleId the ID of the rule
	 * @return <code>true</code> if the update is done correctly, <code>false</code> otherwise
	 */
	public boolean updateModel(Dialog dialog, IObservable observable, int ruleId) {
		try {
			// Each call wraps the dialog in a new DialogObserver, so the rule is looked up by the
			// DialogObserver class and not by the dialog's own class.
			controller.notifyObservable(new DialogObserver(dialog), observable, ruleId);
		} catch (BindyException e) {
			e.getStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Update the view of <code>observer</code> with the data of <code>observable</code>
	 */
	public void updateView(IObserver observer, IObservable observable) {
		// Wiring errors come out as a BindyRuntimeExc instead of a return value.
		controller.notifyObserver(observer, observable, LinkRule.STANDARD_ID);
	}

	/**
	 * Update the view of <code>observer</code> with the data of <code>observable</code> using the rule referenced from
	 * <code>ruleId</code> (only the rules
	 * of this ruleId will be processed)
	 */
	public void updateView(IObserver observer, IObservable observable, int ruleId) {
		controller.notifyObserver(observer, observable, ruleId);
	}

	/**
	 * Update the view of <code>dialog</code> using the rule referenced from <code>ruleId</code>
	 */
	public void updateView(Dialog dialog, IObservable observable, int ruleId) {
		controller.notifyObserver(new DialogObserver(dialog), observable, ruleId);
	}

	/**
	 * If Bindi seems not working properly you can do a total reset, and reconfigure the API.
	 */
	public void reset() {
		// Clears the rules but keeps model and controller; because started is false, the next
		// start() builds the controller again and keeps the model. Calling this before start() fails
		// because conf is still null.
		started = false;
		conf.reset();
	}

	public Object getObject(String key) {
		if (model == null) {
			return null;
		} else
			return model.getObject(key);
	}

	public void putObject(String key, Object value) {
		// Creates the model on demand, so objects can be stored before start(); start() keeps it.
		if (model == null) {
			model = new Model();
		}
		model.putObject(key, value);
	}

	/**
	 * Inject all fields in the target object. To work, this method must be called after have configurated correctly the
	 * view target (using it's {@link View#findViewById(int)} method).
	 * 
	 * @param object the target object
	 * @param silent if silent is set to <code>true</code> the injector don't throw an exception if some field is not
	 *            founded, but skips it, if <code>false</code> throws a {@link BindyRuntimeExc}
	 */
	public void injectFields(Object object, boolean silent) {
		injector.injectFields(object, object, silent);
	}

	/**
	 * Inject all fields in the target object. To work, this method must be called after have configurated correctly the
	 * view source (using it's {@link View#findViewById(int)} method).
	 * 
	 * @param viewSource an {@link Activity}, a {@link Dialog}, a {@link View}, etc ...
	 * @param target target object in which to inject the values
	 * @param silent if silent is set to <code>true</code> the injector don't throw an exception if some field is not
	 *            founded, but skips it, if <code>false</code> throws a {@link BindyRuntimeExc}
	 */
	public void injectFields(Object viewSource, Object target, boolean silent) {
		injector.injectFields(viewSource, target, silent);
	}

	/**
	 * Inject all fields in the target object. To work, this method must be called after have configurated correctly the
	 * view target (using it's {@link View#findViewById(int)} method).
	 * 
	 * @param object the target object
	 */
	public void injectFields(Object object) {
		injectFields(object, false);
	}

	/**
	 * Inject all fields in the target object. To work, this method must be called after have configurated correctly the
	 * view source (using it's {@link View#findViewById(int)} method).
	 * 
	 * @param viewSource an {@link Activity}, a {@link Dialog}, a {@link View}, etc ...
	 * @param target target object in which to inject the values
	 */
	public void injectFields(Object viewSource, Object target) {
		injectFields(viewSource, target, false);
	}

	/**
	 * Unlike start(), this adds rules every time it is called and ignores the started flag.
	 */
	public void addConfiguration(AbsConfigurator configurator) {
		if (configurator != null) {
			configurator.configure();
		}
	}
}
