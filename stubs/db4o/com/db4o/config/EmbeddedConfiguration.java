package com.db4o.config;

/**
 * Stand-in for db4o's configuration. The replacement store always holds whole objects, so
 * the settings are taken and kept but change nothing.
 */
public class EmbeddedConfiguration {

	private final CommonConfiguration common = new CommonConfiguration();

	public CommonConfiguration common() {
		return common;
	}
}
