// Stand-in for the YFC DOM node list, which no registry serves: it iterates a JDK DOM node list and
// offers only what this library calls.
package com.yantra.yfc.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.w3c.dom.NodeList;

public class YFCNodeList implements Iterable<YFCNode>
{
	private final List<YFCNode> m_nodes = new ArrayList<YFCNode>();

	YFCNodeList(NodeList nodes)
	{
		for (int i = 0; i < nodes.getLength(); i++)
			m_nodes.add(YFCNode.wrap(nodes.item(i)));
	}

	public Iterator<YFCNode> iterator()
	{
		return m_nodes.iterator();
	}
}
