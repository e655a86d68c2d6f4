/*
 * Checked exception; the no-argument constructor supplies a fixed code message.
 */
package com.dalrotia.merci.app.errors;

public class SecurityError extends Exception
{
	public SecurityError(String message)
	{
		super(message);
	}

	public SecurityError()
	{
		super("SECURITY_ERROR");
	}
}
