package com.selnolia.api.appservices.configuredItem;

import java.util.ArrayList;

/**
 * The root of a configurator BOM: its model, top-level line items and messages.
 */
public interface ILineItemContainer
{
	public String getModelName();

	public String getVersionNumber();

	public boolean getHasErrors();

	public void setHasErrors(boolean hasErrors);

	public boolean getIsContainerOnly();

	public void setIsContainerOnly(boolean isContainerOnly);

	public ArrayList getLineItems();

	public void addLineItem(ILineItem lineItem);

	public ArrayList getMessages();

	public void addMessage(IMessage message);

	/**
	 * Drops the top-level items, and their descendants, whose quantity is zero or less and that
	 * keep no children.
	 */
	public void compress();
}
