package com.selnolia.api.appservices.configuredItem;

/**
 * Thrown when a configurator BOM cannot be read or written.
 */
public class ConfiguredItemException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ConfiguredItemException(String message)
	{
		super(message);
	}

	public ConfiguredItemException(Throwable cause)
	{
		super(cause);
	}
}
