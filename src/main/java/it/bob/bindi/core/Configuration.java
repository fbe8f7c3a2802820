/*
 * Holds the LinkRules in one process-wide map keyed by observer class, observable class and rule
 * ID; Controller reads from it and reset empties it.
 */
package it.bob.bindi.core;

import java.util.HashMap;
import java.util.Map;

public class Configuration {

	private static Configuration		singleton;

	private Map<String, LinkRule>	linkRules;

	private Configuration() {
		linkRules = new HashMap<String, LinkRule>();
	}

	public static Configuration getInstance() {
		if (singleton == null) {
			singleton = new Configuration();
		}
		return singleton;
	}

	void putRule(LinkRule linkRule) {
		String key = getKey(linkRule);
		linkRules.put(key, linkRule);
	}

	public String getKey(LinkRule linkRule) {
		return getKey(linkRule.getObserverClass(), linkRule.getObservableClass(), linkRule.getId());
	}

	/**
	 * Builds the key from the two class hash codes and the ID: hashes 12 and 34 with ID 5 give
	 * "12-34-5". Lookups use the exact runtime classes, so a subclass does not find its parent's
	 * rule.
	 */
	public String getKey(Class<? extends IObserver> observerClass, Class<? extends IObservable> observableClass, int ruleId) {
		return observerClass.hashCode() + "-" + observableClass.hashCode() + "-" + ruleId;
	}

	public LinkRule getRule(Class<? extends IObserver> observerClass, Class<? extends IObservable> observableClass,
			int ruleId) {
		String key = getKey(observerClass, observableClass, ruleId);
		return linkRules.get(key);
	}

	void reset() {
		linkRules.clear();
	}

}
