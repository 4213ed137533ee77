package com.selnolia.appservices.rulesEngine;

import java.io.Serializable;

/**
 * A list property's value, kept as the string it was read from; the name is not kept.
 */
public class ListType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_value;

	public ListType(String name, String value)
	{
		m_value = value;
	}

	public String toString()
	{
		return m_value;
	}
}
