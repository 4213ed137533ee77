/*
 * Lists item-level differences between two BOMs. getDifferences flattens each container's tree
 * into a map keyed by ItemID through collect, then walks the source map for removed or changed
 * items and the target map for added ones. Both containers are held by reference and read afresh
 * on each call, so later edits to them change the next result.
 */
package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.IBomComparator;
import com.selnolia.api.appservices.configuredItem.ILineItem;
import com.selnolia.api.appservices.configuredItem.ILineItemContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares two BOMs item by item, children included, matching items by ItemID.
 */
public class BomComparator implements IBomComparator
{
	private ILineItemContainer m_source;
	private ILineItemContainer m_target;

	public BomComparator(ILineItemContainer source, ILineItemContainer target)
	{
		m_source = source;
		m_target = target;
	}

	/**
	 * The source's removed and changed items in source order, then the added ones in target order.
	 * Prices are compared by value, so 2.0 equals 2.00.
	 */
	public List<String> getDifferences()
	{
		Map<String, ILineItem> source = collect(m_source.getLineItems(), new LinkedHashMap<String, ILineItem>());
		Map<String, ILineItem> target = collect(m_target.getLineItems(), new LinkedHashMap<String, ILineItem>());
		List<String> differences = new ArrayList<String>();
		for (Map.Entry<String, ILineItem> entry : source.entrySet())
		{
			ILineItem before = entry.getValue();
			ILineItem after = target.get(entry.getKey());
			if (after == null)
				differences.add("removed " + entry.getKey());
			else if (before.getQuantity() != after.getQuantity()
			         || before.getPrice().compareTo(after.getPrice()) != 0)
				differences.add("changed " + entry.getKey());
		}
		for (String itemId : target.keySet())
		{
			if (!source.containsKey(itemId))
				differences.add("added " + itemId);
		}
		return differences;
	}

	private static Map<String, ILineItem> collect(List items, Map<String, ILineItem> byItemId)
	{
		for (Object obj : items)
		{
			ILineItem item = (ILineItem) obj;
			// A later item with the same ItemID replaces the earlier value while the
			// insertion-ordered map keeps the first position; ItemIDs A, B, A give keys A, B
			// mapped to the second A.
			byItemId.put(item.getItemId(), item);
			// Children are collected right after their parent, so keys run depth-first in document
			// order.
			collect(item.getLineItems(), byItemId);
		}
		return byItemId;
	}
}
