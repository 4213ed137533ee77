/*
 * Exercises ConfiguredItem against examples/bom.xml and bom-changed.xml. The tests cover parsing
 * of items, typed properties, prices and messages; writing with escaping and compression, and a
 * byte-identical round trip that also holds under a German default locale; parsing from a prebuilt
 * root element; rejection of malformed input; and comparison of two BOMs.
 */
package com.selnolia.appservices.configuredItem;

import static org.junit.jupiter.api.Assertions.*;

import com.selnolia.api.appservices.configuredItem.ConfiguredItemException;
import com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice;
import com.selnolia.api.appservices.configuredItem.IBomComparator;
import com.selnolia.api.appservices.configuredItem.ILineItemContainer;
import com.selnolia.api.appservices.configuredItem.IMessage;
import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.appservices.rulesEngine.ListType;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ConfiguredItemTest
{
	private final ConfiguredItem configuredItem = new ConfiguredItem();

	/**
	 * The path is relative, so it resolves against the working directory, which must contain the
	 * examples directory.
	 */
	static String read(String file) throws Exception
	{
		return Files.readString(Path.of("examples", file));
	}

	@Test
	void parseReadsItemsPropertiesPricesAndMessages() throws Exception
	{
		ILineItemContainer bom = configuredItem.parse(read("bom.xml"));
		assertEquals("Workstation", bom.getModelName());
		assertEquals("3", bom.getVersionNumber());
		IMessage message = (IMessage) bom.getMessages().get(0);
		assertEquals("warning/MONITOR/Only 2 left & more <soon>",
			message.getType() + "/" + message.getName() + "/" + message.getMessage());

		LineItem tower = (LineItem) bom.getLineItems().get(0);
		assertEquals("Tower <Pro> 'Q&A' \"2\"", tower.getName());
		assertEquals(100L, tower.getItemKey());
		assertEquals(5.0, tower.getLeadTime());
		// Each property comes back as the Java type for its code: Integer for Slots, Long for
		// Serial, Double for Weight, BigDecimal for Discount, ListType for Ports, and Long epoch
		// millis for the timestamp Built.
		assertEquals("Black", tower.get("Color").getValue());
		assertEquals(4, tower.get("Slots").getValue());
		assertEquals(9000000000L, tower.get("Serial").getValue());
		assertEquals(12.5, tower.get("Weight").getValue());
		assertEquals(new BigDecimal("0.15"), tower.get("Discount").getValue());
		assertInstanceOf(ListType.class, tower.get("Ports").getValue());
		assertEquals(6, tower.get("Built").getType());
		assertEquals(1700000000000L, tower.get("Built").getValue());
		// CustomerRef is external, so get returns null for it, and it is reached through
		// getExternalInputProperties instead.
		assertNull(tower.get("CustomerRef"));
		assertEquals("CustomerRef", tower.getExternalInputProperties().get(0).getName());
		IAdditionalLinePrice setup = tower.getAdditionalLinePrices().get(0);
		assertEquals("Setup", setup.getPriceTypeName());
		assertEquals(49.99, setup.getPrice());
		assertTrue(setup.isPriceLocked());

		LineItem memory = (LineItem) tower.getLineItems().get(0);
		LineItem spreader = (LineItem) memory.getLineItems().get(0);
		assertEquals(".Memory.Heat spreader", spreader.getFullName());
		// The price-locked flag has three states: TRUE, FALSE, or null for the second top-level
		// item.
		assertEquals(Boolean.TRUE, memory.getPriceLockedFlag());
		assertEquals(Boolean.FALSE, spreader.getPriceLockedFlag());
		assertNull(((LineItem) bom.getLineItems().get(1)).getPriceLockedFlag());
	}

	@Test
	void toXMLDropsEmptyItemsEscapesAndRoundTrips() throws Exception
	{
		String written = configuredItem.toXML(configuredItem.parse(read("bom.xml")), "UTF-8");
		assertTrue(written.startsWith("<?xml version='1.0' encoding='UTF-8'?>\n<ConfiguratorBOM ModelName='Workstation'"));
		// toXML drops empty items, so WIFI does not appear in the output.
		assertFalse(written.contains("WIFI"));
		// All five characters are escaped, so quotes in the name cannot end the single-quoted
		// attribute.
		assertTrue(written.contains("Name='Tower &lt;Pro&gt; &apos;Q&amp;A&apos; &quot;2&quot;'"));
		assertTrue(written.contains("<property name='Ports' value='USB,HDMI' type='List' />"));
		assertTrue(written.contains("<property name='CustomerRef' value='PO-77' type='String' external='true' />"));

		ILineItemContainer again = configuredItem.parse(written);
		assertEquals("Tower <Pro> 'Q&A' \"2\"", ((LineItem) again.getLineItems().get(0)).getName());
		assertFalse(((LineItem) again.getLineItems().get(0)).getAdditionalLinePrices().get(1).isPriceLocked());
		// Writing the reparsed BOM gives the same text, so the output is stable after one pass.
		assertEquals(written, configuredItem.toXML(again, "UTF-8"));

		// Repeats the round trip under the German default locale, whose decimal separator is a
		// comma; equal text shows number handling does not follow the default locale, and finally
		// restores the locale for other tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try
		{
			ConfiguredItem german = new ConfiguredItem();
			assertEquals(written, german.toXML(german.parse(written), "UTF-8"));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	void parseTakesTheDocumentElementOfGetXMLDoc() throws Exception
	{
		ILineItemContainer bom = configuredItem.parse(configuredItem.getXMLDoc(read("bom-changed.xml")).getDocumentElement());
		assertEquals("4", bom.getVersionNumber());
		assertEquals(2, bom.getLineItems().size());
		assertEquals(".Memory.Heat spreader",
			((LineItem) ((LineItem) ((LineItem) bom.getLineItems().get(0)).getLineItems().get(0)).getLineItems().get(0)).getFullName());
	}

	@Test
	void malformedInputThrowsConfiguredItemException()
	{
		// Each body breaks one rule: a missing ItemID, a fractional quantity, a message of type
		// info, and an int property with a non-numeric value.
		String item = "<LineItem Name='A' Quantity='1' ItemID='A' Visible='true' RulePicked='false'";
		String[] bodies = {
			"<LineItem Name='A' Quantity='1' Visible='true' RulePicked='false'/>",
			"<LineItem Name='A' Quantity='1.5' ItemID='A' Visible='true' RulePicked='false'/>",
			"<message type='info' item='A' value='text'/>",
			item + "><property name='n' value='abc' type='int'/></LineItem>",
		};
		// parse(String) wraps the exception that the element's own check throws.
		for (String body : bodies)
			assertInstanceOf(ConfiguredItemException.class, assertThrows(ConfiguredItemException.class,
				() -> configuredItem.parse("<ConfiguratorBOM ModelName='M' Version='1'>" + body + "</ConfiguratorBOM>")).getCause(), body);
		assertInstanceOf(ConfiguredItemException.class, assertThrows(ConfiguredItemException.class,
			() -> configuredItem.parse("<ConfiguratorBOM Version='1'>" + item + "/></ConfiguratorBOM>")).getCause());
	}

	@Test
	void buildComparisonListsRemovedChangedAndAddedItems() throws Exception
	{
		ILineItemContainer source = configuredItem.parse(read("bom.xml"));
		ILineItemContainer target = configuredItem.parse(read("bom-changed.xml"));
		IBomComparator comparator = configuredItem.buildComparison(source, target);
		// RAM differs in quantity or price, WIFI is only in the source and SSD only in the target;
		// removed and changed come in source order before added.
		assertEquals(List.of("changed RAM", "removed WIFI", "added SSD"), comparator.getDifferences());
		assertEquals(List.of(), configuredItem.buildComparison(target, target).getDifferences());
		// OMWrapper resolves IBomComparator to BomComparator, whose one constructor takes two
		// containers, so a single argument matches no constructor.
		assertThrows(IllegalArgumentException.class, () -> OMWrapper.getObject(IBomComparator.class, source));
	}
}
