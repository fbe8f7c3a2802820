/*
 * Holds one binding between an observer class and an observable class, with a numeric id, and
 * collects the field rules that pair observer fields with observable fields. PConfigurator.with
 * builds it, registers it with Configuration, and then appends field rules through addRule.
 */
package it.bob.bindi.core;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class LinkRule {

    /**
     * Kept in insertion order; addRule appends to it and getRules returns this same list, not a
     * copy, so later additions show up for any holder.
     */
    private List<AbsFieldRule> rules = new LinkedList<AbsFieldRule>();
    private Class<? extends IObserver> observerClass;
    private Class<? extends IObservable> observableClass;
    private int id;

    /**
     * Id used when none is supplied, as in the two-argument constructor and PConfigurator.link
     * without an id.
     */
    public static final int STANDARD_ID = -1;

    /*
     * Constructor without id.
     */
    public LinkRule(Class<? extends IObserver> oberClass,
                    Class<? extends IObservable> obleClass) {
        this(oberClass, obleClass, STANDARD_ID);
    }

    /*
     * Constructor with id.
     */
    public LinkRule(Class<? extends IObserver> oberClass,
                    Class<? extends IObservable> obleClass, int id) {

        this.observerClass = oberClass;
        this.observableClass = obleClass;
        this.id = id;

    }

    /*
     * Add a field rule to this rule.
     */
    void addRule(AbsFieldRule rule) {
        this.rules.add(rule);
    }

    /*
     * @return Return all rules.
     */
    Collection<AbsFieldRule> getRules() {
        return this.rules;
    }

    /*
     * @return return The observer class.
     */
    public Class<? extends IObserver> getObserverClass() {
        return this.observerClass;
    }

    /*
     * @return return The observable class.
     */
    public Class<? extends IObservable> getObservableClass() {
        return this.observableClass;
    }

    public int getId() {
        return this.id;
    }
}
