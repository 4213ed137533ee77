/*
 * Holds one BOM message set once by the constructor, which takes text, type and name in that
 * order, while the getters are declared as type, name and text.
 */
package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.IMessage;

import java.io.Serializable;

public class Message implements IMessage, Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_message;
	private String m_type;
	private String m_name;

	public Message(String message, String type, String name)
	{
		m_message = message;
		m_type = type;
		m_name = name;
	}

	public String getType()
	{
		return m_type;
	}

	public String getName()
	{
		return m_name;
	}

	public String getMessage()
	{
		return m_message;
	}
}
