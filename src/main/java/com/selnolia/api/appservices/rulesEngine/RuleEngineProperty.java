/*
 * Holds one property whose name, value and type code are set only by the constructor and returned
 * unchanged by the getters, so one object serves both property interfaces.
 */
package com.selnolia.api.appservices.rulesEngine;

import java.io.Serializable;

public class RuleEngineProperty implements IPresProperty, IProperty, Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name;
	private Object m_value;
	private int m_type;

	public RuleEngineProperty(String name, Object value, int type)
	{
		m_name = name;
		m_value = value;
		m_type = type;
	}

	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		return m_value;
	}

	public int getType()
	{
		return m_type;
	}
}
