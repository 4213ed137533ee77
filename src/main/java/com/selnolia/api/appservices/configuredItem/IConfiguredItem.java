/*
 * Declares the BOM operations: getXMLDoc and both parse methods turn XML text or a root element
 * into an ILineItemContainer, toXML and toXMLElement write a container back, and buildComparison
 * pairs two containers into an IBomComparator.
 */
package com.selnolia.api.appservices.configuredItem;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;

/**
 * Reads a ConfiguratorBOM document into line items, writes them back and compares two BOMs.
 */
public interface IConfiguredItem
{
	public YFCDocument getXMLDoc(String xml);

	public ILineItemContainer parse(String xml) throws ConfiguredItemException;

	public ILineItemContainer parse(YFCElement root) throws ConfiguredItemException;

	public String toXML(ILineItemContainer container, String aEncoding) throws ConfiguredItemException;

	public String toXMLElement(ILineItemContainer container) throws ConfiguredItemException;

	public IBomComparator buildComparison(ILineItemContainer source, ILineItemContainer target) throws ConfiguredItemException;
}
