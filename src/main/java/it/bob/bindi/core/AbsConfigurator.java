package it.bob.bindi.core;

/**
 * Abstract class for configure Bindi. Be sure to call conf.row(...).end() for every row configured.
 */
public abstract class AbsConfigurator {

	protected PConfigurator	conf;

	/**
	 * Each configurator gets its own PConfigurator, which configure() fills in.
	 */
	public AbsConfigurator() {
		this.conf = new PConfigurator();
	}

	public abstract void configure();
}
