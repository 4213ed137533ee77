/*
 * Tests LineItem directly on hand-built trees, where item(name, quantity) builds a LineItem priced
 * 2.5. One test covers full names, property replacement and preservation, compression, pricing and
 * recursive locking; the other checks that clone copies the tree deeply.
 */
package com.selnolia.appservices.configuredItem;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice;
import com.selnolia.api.appservices.rulesEngine.IPresProperty;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LineItemTest
{
	private static LineItem item(String name, int quantity)
	{
		return new LineItem("SKU-" + name, name, null, quantity, new BigDecimal("2.5"), null, name, null, true);
	}

	@Test
	void editsNamePropertiesCompressAndLockTheTree()
	{
		LineItem root = item("Root", 1);
		root.setFullName("Root");
		LineItem a = item("A", 0);
		a.addLineItem(item("B", 1));
		a.addLineItem(item("C", 0));
		root.addLineItem(a);
		root.addLineItem(item("D", 0));
		// A child's full name joins its parent's with a dot even when it was added before the
		// parent was attached: Root, A and B give Root.A.B.
		assertEquals("Root.A.B", ((LineItem) a.getLineItems().get(0)).getFullName());

		root.set("x", 1);
		root.set("y", "s");
		// Setting an existing name replaces that property in place, keeping its position and the
		// count at two.
		root.set("x", 2L);
		assertSame(root.get("x"), root.getProperties().get(0));
		assertEquals(2L, root.get("x").getValue());
		assertEquals(2, root.getProperties().size());

		// After preserve, change and preserve, the first value s sits under OLD:y and the changed
		// name y under CONFIG: MODIFIED PROPERTY.
		root.preserveProperty("y");
		root.set("y", "t");
		root.preserveProperty("y");
		assertEquals("s", root.get("OLD:y").getValue());
		assertEquals("y", root.get("CONFIG: MODIFIED PROPERTY").getValue());

		// compress(0) returns 2 and drops D and C, while A stays despite quantity 0 because it
		// keeps child B.
		assertEquals(2, root.compress(0));
		assertEquals(1, root.getLineItems().size());
		assertEquals(1, a.getLineItems().size());

		root.setPrice(new BigDecimal("19.99"));
		assertEquals(new BigDecimal("19.99"), root.getPrice());

		root.setIsPriceLockedRecursive(true);
		assertTrue(((LineItem) a.getLineItems().get(0)).getIsPriceLocked());
	}

	@Test
	void cloneCopiesTheTreeDeeply()
	{
		LineItem original = item("A", 1);
		original.addLineItem(item("B", 3));
		AdditionalLinePrice price = new AdditionalLinePrice();
		price.setPrice(1.0);
		List<IAdditionalLinePrice> prices = new ArrayList<IAdditionalLinePrice>();
		prices.add(price);
		original.setAdditionalLinePrices(prices);
		original.set("p", "v");
		original.set("t", new Timestamp(5L));
		original.setExternalInputProperty("e", new Timestamp(6L));
		original.setAuxilaryPrices(new ArrayList(List.of("aux")));

		LineItem copy = (LineItem) original.clone();
		((LineItem) copy.getLineItems().get(0)).setQuantity(9);
		copy.getAdditionalLinePrices().get(0).setPrice(5.0);
		copy.set("p", "w");
		// The original's child quantity, additional price and property survive edits to the copy,
		// so clone copies each rather than sharing it.
		assertEquals(3, ((LineItem) original.getLineItems().get(0)).getQuantity());
		assertEquals(1.0, original.getAdditionalLinePrices().get(0).getPrice());
		assertEquals("v", original.get("p").getValue());
		assertEquals(".B", ((LineItem) copy.getLineItems().get(0)).getFullName());
		assertEquals(6, copy.get("t").getType());
		assertEquals(6, ((IPresProperty) copy.getExternalInputProperties().get(0)).getType());
		assertEquals(List.of("aux"), copy.getAuxilaryPrices());
	}
}
