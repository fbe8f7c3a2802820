/*
 * Runs the configured rules for one observer/observable pair. checkRule looks up the LinkRule and
 * stores it in the linkRule field, which the loop that follows reads, so the lookup must come
 * first on each call. notifyObserver wires each rule into the view and then calls observer.update;
 * notifyObservable binds each rule into the bean.
 */
package it.bob.bindi.core;

import it.bob.bindi.exception.BindyException;
import it.bob.bindi.exception.BindyRuleException;
import it.bob.bindi.exception.BindyRuntimeExc;

public class Controller {

	private Configuration	conf;
	private LinkRule		linkRule;

	public Controller() {
		conf = Configuration.getInstance();
	}

	void notifyObserver(IObserver observer, IObservable observable, int ruleId) {
		checkRule(observer, observable, ruleId);

		for (AbsFieldRule rule : linkRule.getRules()) {
			try {
				rule.wire(observer, observable);
			} catch (BindyException e) {
				e.printStackTrace();
				throw new BindyRuntimeExc("Error in wiring from " + observer.getClass() + " and " + observable.getClass() + "(rule "
						+ rule.oberFieldName + " <--> " + rule.obleFieldName);
			}
		}
		observer.update();
	}

	void notifyObservable(IObserver observer, IObservable observable, int ruleId) throws BindyException {
		checkRule(observer, observable, ruleId);

		// The first rule that fails ends the loop, so the rules after it are not applied. A
		// BindyRuleException is wrapped in a BindyException, which Bindi.updateModel turns into
		// false.
		for (AbsFieldRule rule : linkRule.getRules()) {

			try {
				rule.bind(observer, observable);
			} catch (BindyRuleException e) {
				e.printStackTrace();
				throw new BindyException(e);
			}
		}

	}

	private void checkRule(IObserver observer, IObservable observable, int ruleId) {
		if (observer == null)
			throw new BindyRuntimeExc("null observer object");
		else if (!(observer instanceof IObserver)) {
			throw new BindyRuntimeExc("Observer object is not an IObserver instance");
		}

		if (observable == null)
			throw new BindyRuntimeExc("null observable object");
		else if (!(observable instanceof IObservable)) {
			throw new BindyRuntimeExc("Observable object is not an IObservable instance");
		}

		linkRule = conf.getRule(observer.getClass(), observable.getClass(), ruleId);

		// A pair with no rule for this ID raises a plain RuntimeException rather than a
		// BindyException.
		if (linkRule == null) {
			throw new RuntimeException("No rules between " + observer.getClass() + " and " + observable.getClass()
					+ " founded (rule ID=" + ruleId + "). Check config file.");
		}
	}

}
