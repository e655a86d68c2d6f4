/*
 * Checked exception that ExecutorTask.encodeUtf8 throws, keeping the encoder's runtime failure as
 * its cause.
 */
package com.example.task;

public final class TaskException extends Exception {
	/**
	 * Package-private, so only this package's classes can create one.
	 */
	TaskException(Exception e) {
		super(e);
	}
}
