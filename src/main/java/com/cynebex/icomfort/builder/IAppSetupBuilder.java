package com.cynebex.icomfort.builder;

/**
 * Interface for classes that are DbBuilders
 */
public interface IAppSetupBuilder {
	/**
	 * Called once per builder during the first database load.
	 */
	public void execute();

}
