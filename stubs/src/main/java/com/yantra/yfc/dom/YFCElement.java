// Stand-in for the YFC DOM element class, which no registry serves: it walks a JDK DOM element and
// offers only the members this library calls.
package com.yantra.yfc.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class YFCElement extends YFCNode
{
	YFCElement(Node node)
	{
		super(node);
	}

	public YFCElement getFirstChildElement()
	{
		return nextElement(m_node.getFirstChild());
	}

	public YFCElement getNextSiblingElement()
	{
		return nextElement(m_node.getNextSibling());
	}

	private static YFCElement nextElement(Node node)
	{
		while (node != null && !(node instanceof Element))
			node = node.getNextSibling();
		return node == null ? null : new YFCElement(node);
	}

	/**
	 * All child nodes, text and comments included.
	 */
	public YFCNodeList getChildNodes()
	{
		return new YFCNodeList(m_node.getChildNodes());
	}

	/**
	 * An absent or empty attribute gives the default; otherwise only "true", in any case, is true.
	 */
	public boolean getBooleanAttribute(String name, boolean defaultValue)
	{
		String value = ((Element) m_node).getAttribute(name);
		return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
	}
}
