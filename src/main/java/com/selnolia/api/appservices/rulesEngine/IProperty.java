package com.selnolia.api.appservices.rulesEngine;

/**
 * A named property of a line item.
 */
public interface IProperty
{
	public String getName();
}
