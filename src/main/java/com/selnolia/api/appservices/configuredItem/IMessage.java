package com.selnolia.api.appservices.configuredItem;

/**
 * A message of a BOM: its type (error, warning or suggest), the item it names, and its text.
 */
public interface IMessage
{
	public String getType();

	public String getName();

	public String getMessage();
}
