/*
 * Holds a parsed BOM root: the model name and version fixed at construction, two flags, and the
 * top-level line items and messages in insertion order. getLineItems and getMessages return the
 * live lists, so changes made through them reach the container, and compress prunes the item list
 * in place.
 */
package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.ILineItem;
import com.selnolia.api.appservices.configuredItem.ILineItemContainer;
import com.selnolia.api.appservices.configuredItem.IMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class LineItemContainer implements ILineItemContainer, Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_modelName;
	private String m_version;
	private boolean m_hasErrors = false;
	private boolean m_containerOnly = false;
	private ArrayList<ILineItem> m_lineItems = new ArrayList<ILineItem>();
	private ArrayList<IMessage> m_messages = new ArrayList<IMessage>();

	public LineItemContainer(String modelName, String version)
	{
		m_modelName = modelName;
		m_version = version;
	}

	public String getModelName()
	{
		return m_modelName;
	}

	public String getVersionNumber()
	{
		return m_version;
	}

	public boolean getHasErrors()
	{
		return m_hasErrors;
	}

	public void setHasErrors(boolean hasErrors)
	{
		m_hasErrors = hasErrors;
	}

	public boolean getIsContainerOnly()
	{
		return m_containerOnly;
	}

	public void setIsContainerOnly(boolean isContainerOnly)
	{
		m_containerOnly = isContainerOnly;
	}

	public ArrayList getLineItems()
	{
		return m_lineItems;
	}

	public void addLineItem(ILineItem lineItem)
	{
		m_lineItems.add(lineItem);
	}

	public ArrayList getMessages()
	{
		return m_messages;
	}

	public void addMessage(IMessage message)
	{
		m_messages.add(message);
	}

	/**
	 * Compresses each top-level item as LineItem.compress does its children, and drops those whose
	 * result is zero or less.
	 */
	public void compress()
	{
		// Walks from the end so that removing index i leaves the indices still to visit unchanged.
		for (int i = m_lineItems.size() - 1; i >= 0; i--)
		{
			LineItem item = (LineItem) m_lineItems.get(i);
			// The cast requires each top-level item to be a LineItem; an item of another class
			// throws ClassCastException here.
			if (item.compress(1) <= 0)
				m_lineItems.remove(i);
		}
	}
}
