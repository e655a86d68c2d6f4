/*
 * Sends debug messages to the Android log only while the static enabled flag is true.
 */
package com.dalrotia.mobile.plugins.common;

import android.util.Log;

public class PluginLog {
	
	private static String tag;
	private static String exceptionTag = "exception";
	public static boolean enabled = false; // set to true for logging

	public static void log(String msg) {
		if(enabled) {
			Log.d(tag, msg);
		}
	}
}
