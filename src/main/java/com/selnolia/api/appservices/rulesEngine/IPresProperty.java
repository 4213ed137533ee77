package com.selnolia.api.appservices.rulesEngine;

/**
 * A property with its value and type code: 0 string, 1 double, 2 list, 3 integer, 4 long,
 * 5 big decimal, 6 timestamp (as epoch millis).
 */
public interface IPresProperty
{
	public String getName();

	public Object getValue();

	public int getType();
}
