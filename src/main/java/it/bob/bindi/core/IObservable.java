package it.bob.bindi.core;

/**
 * Marker interface: beans carry no methods, and their properties are reached through reflection.
 */
public interface IObservable {

	/*
	 * The Observable interface, implemented by the beans whose properties are bound with views.
	 */

}
