// Stand-in for the YFC DOM node class, which no registry serves: it wraps a JDK DOM node and offers
// only the members this library calls.
package com.yantra.yfc.dom;

import java.util.LinkedHashMap;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class YFCNode
{
	protected final Node m_node;

	YFCNode(Node node)
	{
		m_node = node;
	}

	static YFCNode wrap(Node node)
	{
		return node instanceof Element ? new YFCElement(node) : new YFCNode(node);
	}

	public String getNodeName()
	{
		return m_node.getNodeName();
	}

	/**
	 * The attributes by name in document order; empty for a node that has none.
	 */
	public Map<String, String> getAttributes()
	{
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NamedNodeMap map = m_node.getAttributes();
		for (int i = 0; map != null && i < map.getLength(); i++)
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		return attributes;
	}
}
