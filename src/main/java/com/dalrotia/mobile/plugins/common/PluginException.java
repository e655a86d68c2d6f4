/*
 * Checked exception with an optional message, declared by KeyValueStore.get.
 */
package com.dalrotia.mobile.plugins.common;

public class PluginException extends Exception {

	public PluginException() {
		super();
	}

	public PluginException(String message) {
		super(message);
	}

}
