/*
 * Converts between XML bill-of-materials text and ILineItemContainer objects, both ways. Parsing
 * builds a document from the text, checks the root's model attributes, and hands each LineItem and
 * message child to handleLineItem and handleMessage. handleLineItem recurses into nested line
 * items and passes the effective price-lock state down to each child; typed property values are
 * built by newProperty. Serializing builds the XML with string buffers and recurses through line
 * items in the same way. Property type codes are mapped back to the same type names newProperty
 * reads, and prices go through one shared four-decimal formatter. Invalid input is logged and then
 * thrown as ConfiguredItemException.
 */
package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.ConfiguredItemException;
import com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice;
import com.selnolia.api.appservices.configuredItem.IBomComparator;
import com.selnolia.api.appservices.configuredItem.IConfiguredItem;
import com.selnolia.api.appservices.configuredItem.ILineItemContainer;
import com.selnolia.api.appservices.configuredItem.IMessage;
import com.selnolia.api.appservices.rulesEngine.IPresProperty;
import com.selnolia.api.appservices.rulesEngine.IProperty;
import com.selnolia.api.objmgr.OMWrapper;
import com.selnolia.appservices.rulesEngine.ListType;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfiguredItem implements IConfiguredItem
{
	/**
	 * Tri-state price lock passed down the line-item tree: inherit means neither this element nor
	 * any ancestor set a recognised lockprice value.
	 */
	private static final int LOCK_INHERIT = 0;
	private static final int LOCK_TRUE = 1;
	private static final int LOCK_FALSE = 2;

    /**
     * Shared formatter for every Price written out. Both serializers use it, so all prices have
     * the same fixed shape.
     */
    private NumberFormat m_pf;

    public ConfiguredItem()
    {
        // Locale.ROOT keeps the decimal separator a dot whatever the default locale is. Fixed four
        // fraction digits and no grouping turn 1234.5 into "1234.5000".
        m_pf = NumberFormat.getNumberInstance(Locale.ROOT);
        m_pf.setMaximumFractionDigits(4);
        m_pf.setMinimumFractionDigits(4);
        m_pf.setGroupingUsed(false);
        m_pf.setMinimumIntegerDigits(1);
        m_pf.setMaximumIntegerDigits(12);
    }

    /**
     * Every validation failure in this class is written to this log before the matching
     * ConfiguredItemException is thrown, so the log and the exception carry the same text.
     */
    private static final YFCLogCategory _cat = YFCLogCategory.instance( ConfiguredItem.class );

	/**
	 * Maps an empty attribute value to null, so callers only need a null check for both absent and
	 * empty attributes. A whitespace-only value is still returned as is.
	 */
	private String getAttribute(Map<String, String> aMap, String aAttr)
	{
	    String result = aMap.get(aAttr);
	    if (result == null || result.length() == 0)
	        result = null;
	    return result;
	}

	/**
	 * Builds one LineItem and, recursively, its nested line items. The priceLocked argument is the
	 * lock state the parent already resolved; the top level passes LOCK_INHERIT.
	 */
	private LineItem handleLineItem(YFCElement node, int priceLocked) throws ConfiguredItemException
	{
		Map<String, String> attributes = node.getAttributes();
		String sku = getAttribute(attributes, "SKU");
		String name = getAttribute(attributes, "Name");
		String description = getAttribute(attributes, "Description");
		String quantity = getAttribute(attributes, "Quantity");
		String priceString = getAttribute(attributes, "Price");
	        String commerceItemKey = getAttribute(attributes, "CommerceItemKey");

		BigDecimal price = null;

		String leadTimeString = getAttribute(attributes, "leadTime");
		Double leadTime = null;

		String uom = getAttribute(attributes, "UOM");

                String value = getAttribute(attributes, "uevValue");
                String itemId = getAttribute(attributes, "ItemID");
                String itemKey = getAttribute(attributes, "ItemKey");
		String visible = getAttribute(attributes, "Visible");
		String rulePicked = getAttribute(attributes, "RulePicked");
		String lockPrice = getAttribute(attributes, "lockprice");
		YFCElement child = null;

		//priceLocked on this lineitem will take precedence over priceLock passed in
		//from the parent.
		if  ( lockPrice != null )
		{
			// Matching ignores case, so "YES" and "False" are accepted. Any other non-empty value,
			// such as "maybe", resets the state to inherit, even when the parent had locked the
			// price.
			if ( lockPrice.equalsIgnoreCase("true") || lockPrice.equalsIgnoreCase("yes"))
				priceLocked = LOCK_TRUE;
			else if ( lockPrice.equalsIgnoreCase("false") || lockPrice.equalsIgnoreCase("no"))
				priceLocked = LOCK_FALSE;
			//other than that, it will be inherited
			else
                priceLocked = LOCK_INHERIT;
		}
                // These conversions run before the mandatory-attribute check and are not caught
                // here. A malformed Price or leadTime leaves as a NumberFormatException, not a
                // ConfiguredItemException.
                if (priceString != null && priceString.trim().length() > 0)
                    price = new BigDecimal(priceString);
                if (leadTimeString != null && leadTimeString.trim().length() > 0)
                    leadTime = new Double(leadTimeString);

		// Quantity, ItemID, Visible and RulePicked are mandatory. If any is missing or empty, the
		// else branch at the end throws.
		if (quantity != null && itemId != null &&
		    visible != null && rulePicked != null)
		{
			int qty = 0;
			try
			{
	                        // A non-numeric quantity such as "2.5" is logged and rethrown as
	                        // ConfiguredItemException, so the caller sees the bad value in the
	                        // message.
	                        qty = Integer.parseInt(quantity);
       			}
                        catch (NumberFormatException ex)
			{
                                ConfiguredItem._cat.error("Invalid Integer has been passed as the quantity: Quantity = " + quantity);
                                throw new ConfiguredItemException("Invalid Integer has been passed as the quantity: Quantity = " +
					    quantity);
			}
			 // ItemKey is optional. When present it must parse as a long, or a
			 // NumberFormatException escapes.
			 Long ikey = ( itemKey == null ? null
                                    : new Long(itemKey));

			boolean isVisible = false;
			// The comparison is exact and case-sensitive: only "true" gives true, so "TRUE" or
			// "yes" make the item invisible. RulePicked below follows the same rule.
			if(visible.compareTo("true") == 0)
				isVisible = true;
			else
				isVisible = false;
			boolean isRulePicked = false;

			if(rulePicked.compareTo("true") == 0)
				isRulePicked = true;

                	LineItem li = new LineItem(sku, name, description, new Integer(qty),
                        	price, value, itemId, ikey, new Boolean(isVisible),
				new Boolean(isRulePicked));
                	if (uom != null && uom.trim().length() > 0)
                	    li.setUOM(uom);
 		        if (commerceItemKey != null && commerceItemKey.trim().length() > 0)
                	    li.setCommerceItemKey(commerceItemKey);

		        // Worked case: parent lockprice="yes" gives LOCK_TRUE, and a child without
		        // lockprice inherits it and is locked too. Only the inherit case leaves the flag
		        // null, which toXML reads to decide whether to write lockprice at all.
		        if ( priceLocked == ConfiguredItem.LOCK_TRUE )
			    li.setIsPriceLocked(true);
    			else if (priceLocked == ConfiguredItem.LOCK_FALSE)
    			    li.setIsPriceLocked(false);
			else
			    li.setPriceLockedFlag(null); //make tri state explicit
                	// An absent leadTime is stored as 0.0, so a parsed item always has a lead time
                	// set.
                	if (leadTime != null)
                    	    li.setLeadTime(leadTime.doubleValue());
	                else
			    li.setLeadTime(0.0);

			// Only the three element names tested below are handled; any other child element is
			// skipped without error.
			for (child = node.getFirstChildElement(); child != null; child = child.getNextSiblingElement())
			{
				// This reuses the name variable, which held the Name attribute. The LineItem has
				// already been built, so its name is not affected.
				name = child.getNodeName();
				if (name.compareTo("LineItem") == 0)
				{
					// The child gets this item's resolved lock state, so a lock set here flows
					// down until a descendant sets its own lockprice.
					LineItem childLineItem = handleLineItem(child, priceLocked);
	                                if (childLineItem != null)
        	                               li.addLineItem(childLineItem);
				}
				else if ( name.compareTo("AdditionalLinePrices") == 0 )
				{

					YFCNodeList addnPriceNodes = child.getChildNodes();

					// Iterates over all child nodes but keeps only AdditionalLinePrice elements,
					// so text nodes or other elements inside the wrapper are skipped.
					for ( Object obj : addnPriceNodes)
					{
						YFCNode addnPriceNode = (YFCNode) obj;
						if ( addnPriceNode.getNodeName().compareTo("AdditionalLinePrice") == 0 )
						{
							Map<String, String> childAttr = addnPriceNode.getAttributes();
							IAdditionalLinePrice alp = new AdditionalLinePrice();
							String addnLinePriceStr = getAttribute(childAttr, "Price");
							// A missing Price becomes 0.0 rather than an error. IsPriceLocked is
							// locked only for the exact string "true".
							Double addnLinePrice = new Double(0.0D);
							if (addnLinePriceStr != null && addnLinePriceStr.trim().length() > 0)
								addnLinePrice = new Double(addnLinePriceStr);

							alp.setPrice(addnLinePrice);
							alp.setPriceLocked("true".equals(getAttribute(childAttr,"IsPriceLocked")));
							alp.setPriceTypeName(getAttribute(childAttr,"PriceTypeName"));
							// The list is created on the first additional price, so an item with
							// none keeps a null list. toXML checks for that null.
							if ( li.getAdditionalLinePrices() == null)
								li.setAdditionalLinePrices( new ArrayList<>());

							li.getAdditionalLinePrices().add(alp);
						}
					}

				}
				else if (name.compareTo("property") == 0)
				{
					Map<String, String> childAttr = child.getAttributes();
					name = getAttribute(childAttr, "name");
					String propValue = getAttribute(childAttr, "value");
					String type = getAttribute(childAttr, "type");
					boolean isExternal = child.getBooleanAttribute("external", false);
					// Name and type are required. A missing value is allowed here and passed on to
					// newProperty, which decides whether null is acceptable for the type.
					if (name == null || name.length() == 0 || type == null ||
					    type.length() == 0)
					{
                                		ConfiguredItem._cat.error("check property element in the input : " +
					                	  "name = " + name +" value = " + propValue +
								  " type = " +type);
                                		throw new ConfiguredItemException("check property element in the input : " +
					                	  "name = " + name +" value = " + propValue +
								  " type = " +type);
 					}
					Object prop = null;
					try
					{
						prop = newProperty(type, propValue);
					}
					catch (ConfiguredItemException ex)
					{
						throw ex;
					}
					// The external flag defaults to false and picks which of the two property
					// stores receives the value. toXML writes them back from two separate lists.
					if (isExternal)
						li.setExternalInputProperty(name, prop);
					else
						li.set(name, prop);
				}
			}

			return li;
		}
		else
        	{
             		ConfiguredItem._cat.error("Mandatory attributes in the LineItem element are missing in the input");
        		throw new ConfiguredItemException("Mandatory attributes in the LineItem element are missing in the input");
        	}
	}

	/**
	 * Turns a type name and its string value into a typed object. The names are case-sensitive and
	 * match the names constructPropertyXML writes, so properties survive a round trip.
	 */
	private Object newProperty(String proptype, String value) throws ConfiguredItemException {
		Object ret = null;
		try {
			if ( proptype.equals("bigdecimal"))
				ret = new BigDecimal(value);
			else if ( proptype.equals("int"))
				ret = new Integer(value);
			else if ( proptype.equals("List"))
				ret = new ListType("", value);
			else if ( proptype.equals("long")){
				ret = new Long(value);
			}
			else if ( proptype.equals("double")){
				ret = new Double(value);
			}
			else if ( proptype.equals("String")){
				ret = value;
			}
			else if ( proptype.equals("date"))
			{
				// A date value is milliseconds since the epoch, for example "1000" gives one
				// second after the epoch.
				ret = new Timestamp(Long.parseLong(value));
			}
			else
			{
				// An unknown type is logged and the method returns null, which the caller still
				// stores under the property name.
				_cat.error("Unsupported property type '" + proptype + "' encountered in a bom, ignoring");
			}
		} catch ( Exception ex) {
               		// Any conversion failure is reported as a type/value mismatch, including a
               		// null value for a numeric type, which the constructors reject.
               		ConfiguredItem._cat.error("type and value of the property don't match : " +
				    "type = "+proptype+" value = "+value);
               		throw new ConfiguredItemException("type and value of the property don't match " +
				    ": type = "+proptype+" value = "+value);
		}
		return ret;
	}

	/**
	 * Reads one message element. All of type, item and value must be present and non-empty, and
	 * type must be error, warning or suggest.
	 */
	private IMessage handleMessage(YFCElement node) throws ConfiguredItemException
	{
		Map<String, String> attributes = node.getAttributes();
		String type = getAttribute(attributes, "type");
		String item = getAttribute(attributes, "item");
		String value = getAttribute(attributes, "value");
		if (item == null || item.length() == 0 || value == null || value.length() == 0 || type == null || type.length() == 0)
		{
                     ConfiguredItem._cat.error("check message element in the input : " +
				    "item = " +item+"value = "+ value+"type = "+ type);
                       	throw new ConfiguredItemException("check message element in the input : " +
				    "item = " +item+"value = "+ value+"type = "+ type);
		}
		// The Message constructor takes value, type and item in that order, which differs from the
		// order the attributes are read.
		if (type.equals("error") || type.equals("warning") || type.equals("suggest"))
		    return new Message(value, type, item);
		else
		{
                     ConfiguredItem._cat.error("check message element in the input : " +
				    "type = " +type);
                     throw new ConfiguredItemException("check message element in the input : " +
				    "type = "+ type);
		}
	}

        //make sure the string is valid XML as input (with header)
	//if validation is needed do in a distinct method!!
    	@Override
    	public YFCDocument getXMLDoc(String xml) {
        	// Only builds and returns the document; no BOM-level checks are done here.
        	return YFCDocument.getDocumentFor(xml);
    	}

       	@Override
       	public ILineItemContainer parse(String xml) throws ConfiguredItemException
	{
		ILineItemContainer ret = null;
		// The document is built outside the try, so an exception from building it reaches the
		// caller unwrapped. Only failures while reading the tree are wrapped.
		YFCDocument doc = YFCDocument.getDocumentFor(xml);

		try {
			ret = parse(doc.getDocumentElement());
		}
		catch (Exception e) {
			e.printStackTrace();
			// Wrapping turns the unchecked exceptions handleLineItem can let through, such as
			// NumberFormatException, into the declared ConfiguredItemException.
			throw  new ConfiguredItemException(e);
		}
		return ret;
	}

    //parse method that assumes well formed XML
    //more strict validation procedure should be used if input
    //is coming from an unreliable source
	@Override
	public ILineItemContainer parse(YFCElement root) throws ConfiguredItemException
	{
		ILineItemContainer ret = null;
		Map<String, String> rootAttributes = null;
		String modelName = null;
		String version = null;
                String containerOnly = null;
                String errors = null;
		YFCElement child = null;
		// The root element's name is read but never checked, so any root with the right attributes
		// is accepted.
		String name = root.getNodeName();
		// If the root has no attribute map, child stays null and the method returns null without
		// throwing.
		if ((rootAttributes = root.getAttributes()) != null)
		{
			modelName = rootAttributes.get("ModelName");
			version = rootAttributes.get("Version");
                        containerOnly = rootAttributes.get("containerOnly");
                        errors = rootAttributes.get("errors");
			child = root.getFirstChildElement();
		}
		// ModelName must be non-empty, but Version only has to be present, so Version="" is
		// accepted.
		if (modelName != null && version != null && modelName.length() > 0)
		{
		  ret = new LineItemContainer(modelName, version);
                  // Only the exact string "true" sets either flag. The errors flag is always set
                  // explicitly, while containerOnly is only ever switched on.
                  if (containerOnly != null && containerOnly.equals("true"))
                            ret.setIsContainerOnly(true);
                  if (errors != null && errors.equals("true"))
                            ret.setHasErrors(true);
                  else
                            ret.setHasErrors(false);
		} else if (rootAttributes != null) {
                     ConfiguredItem._cat.error("check ConfiguratorBOM element in the input : " +
				    "ModelName attribute or Version attribute or both the attributes " +
				    "are missing or empty in the input");
                        throw new ConfiguredItemException("check ConfiguratorBOM element in the input : " +
				    "ModelName attribute or Version attribute or both the attributes" +
				    " are missing or empty in the input");
		}
		while (child != null)
		{
			name = child.getNodeName();
			if (name.compareTo("LineItem") == 0)
			{
				// Top-level line items start with LOCK_INHERIT, since no element above them can
				// set a price lock.
				LineItem childLineItem = handleLineItem(child, LOCK_INHERIT);
				if (childLineItem != null)
					ret.addLineItem(childLineItem);
			}
			else if (name.compareTo("message") == 0)
			{
				IMessage message = handleMessage(child);
				if (message != null)
					ret.addMessage(message);
			}
			// Children are processed in document order, so line items and messages keep their
			// input order in the container.
			child = child.getNextSiblingElement();
		}
		return ret;
	}

	@Override
	public String toXML(ILineItemContainer container, String aEncoding) throws ConfiguredItemException {
		// The encoding name is written into the prolog as given, inside single quotes and not
		// escaped.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<?xml version='1.0' encoding='");
		strBuffer.append(aEncoding);
		strBuffer.append("'?>\n");
		strBuffer.append(toXMLElement(container));
		return strBuffer.toString();
	}

	@Override
	public String toXMLElement(ILineItemContainer container) throws ConfiguredItemException
	{
		StringBuffer strBuffer = new StringBuffer();

		// compress is called on the caller's container before any value is read, so the output
		// reflects the container after that call.
		container.compress();

		// Attributes are written in the order ModelName, errors, containerOnly, Version, and
		// errors and containerOnly are always present. Messages come before line items, which
		// parse accepts in any order.
		strBuffer.append("<ConfiguratorBOM ModelName='");
		strBuffer.append(XMLUtils.escapeXML(container.getModelName(), true));

                if(container.getHasErrors())
                   strBuffer.append("' errors='true' ");
                else
                    strBuffer.append("' errors='false' ");

                if(container.getIsContainerOnly())
                   strBuffer.append(" containerOnly='true' ");
                else
                    strBuffer.append(" containerOnly='false' ");

		strBuffer.append("Version='");
		strBuffer.append(XMLUtils.escapeXML(container.getVersionNumber(), true));
		strBuffer.append("'>\n");

		ArrayList messages = container.getMessages();

		if (messages != null)
		{
			IMessage msg = null;
			for(int i=0; i<messages.size(); i++)
			{
				msg = (IMessage) messages.get(i);
				toXML(strBuffer, msg);
			}
		}
		ArrayList list = container.getLineItems();

		toXML(strBuffer,list);

		strBuffer.append("</ConfiguratorBOM>");

		return strBuffer.toString();
	}

	/**
	 * Each entry is cast to LineItem, so the list must hold only LineItem instances or a
	 * ClassCastException is thrown.
	 */
	public void toXML(StringBuffer aBuffer, ArrayList aList)
	{
		Iterator it = aList.iterator();
		while (it.hasNext())
		{
			LineItem item = (LineItem) it.next();
			toXML(aBuffer, item);
		}
	}

	public void toXML(StringBuffer aBuffer, IMessage msg)
	{
		aBuffer.append("    <message ");
		aBuffer.append("type='").append(XMLUtils.escapeXML(msg.getType(), true)).append("' ");
		aBuffer.append("item='").append(XMLUtils.escapeXML(msg.getName(), true)).append("' ");
		aBuffer.append("value='").append(XMLUtils.escapeXML(msg.getMessage(), true)).append("' />\n");
	}

	/**
	 * Writes one LineItem element and recurses into its children. Optional string attributes are
	 * left out when null or empty, and Quantity, ItemID, Visible and RulePicked are always
	 * written.
	 */
	public void toXML(StringBuffer aBuffer, LineItem aItem)
	{
		aBuffer.append("<LineItem");
		String attrValue = aItem.getSku();
		if (attrValue != null && attrValue.length() > 0)
		{
			aBuffer.append(XMLUtils.escapeXML(" SKU='"));
			aBuffer.append(XMLUtils.escapeXML(attrValue, true));
			aBuffer.append("'");
		}
		if (null != (attrValue = aItem.getUOM()) && attrValue.length() > 0)
		{
			aBuffer.append(XMLUtils.escapeXML(" UOM='"));
			aBuffer.append(XMLUtils.escapeXML(attrValue, true));
			aBuffer.append("'");
		}
		if (null != (attrValue = aItem.getName()) && attrValue.length() > 0)
		{
			aBuffer.append(" Name='");
			aBuffer.append(XMLUtils.escapeXML(attrValue, true));
			aBuffer.append("'");
		}
		if (null != (attrValue = aItem.getDescription()) && attrValue.length() > 0)
		{
			aBuffer.append(" Description='");
			aBuffer.append(XMLUtils.escapeXML(attrValue, true));
			aBuffer.append("'");
		}
		aBuffer.append(" Quantity='");
		aBuffer.append(Integer.toString(aItem.getQuantity()));
		aBuffer.append("'");
                if (aItem.getCommerceItemKey() != null)
                {
                    aBuffer.append( " CommerceItemKey='").append(XMLUtils.escapeXML(aItem.getCommerceItemKey(), true)).append("' ");
                }
                else
                {
		    // A missing commerce item key is written as an empty attribute. Parsing maps that
		    // empty value back to null.
		    aBuffer.append(" CommerceItemKey=''");
                }

		//if there was a priceLockedFlag on this node then explicitly set lockprice
		//attribute
		Boolean priceLocked = aItem.getPriceLockedFlag();
		// lockprice is written only when the item carries an explicit flag, which keeps the
		// inherit state on a round trip: a child that inherited no lock gets no attribute.
		if ( priceLocked != null)
		{
			if ( aItem.getIsPriceLocked() )
				aBuffer.append(" lockprice='true'");
			else
				aBuffer.append(" lockprice='false'");
		}
		BigDecimal price = aItem.getPrice();
                if (price != null)
                {
                   aBuffer.append(" Price='");

		    // The price goes through double before formatting, so BigDecimal 19.99 is written as
		    // "19.9900".
		    String formattedPrice = m_pf.format(price.doubleValue());
		    aBuffer.append(formattedPrice);
                    aBuffer.append("'");
                }
		Double leadTime = aItem.getLeadTime();
                if (leadTime != null)
                {
                    aBuffer.append(" leadTime='");
                    aBuffer.append(leadTime.toString());
                    aBuffer.append("'");
                }

		if (null != (attrValue = aItem.getValue()) && attrValue.length() > 0)
		{
			aBuffer.append(" uevValue='");
			aBuffer.append(XMLUtils.escapeXML(attrValue, true));
			aBuffer.append("'");
		}
		aBuffer.append(" ItemID='");
		aBuffer.append(XMLUtils.escapeXML(aItem.getItemId(), true));
		aBuffer.append("'");
		Long ikey = aItem.getItemKey();
                if (null != ikey)
                {
                    aBuffer.append(" ItemKey='");
                    aBuffer.append(XMLUtils.escapeXML(ikey.toString(), true));
                    aBuffer.append("'");
                }
		aBuffer.append(" Visible='");
		aBuffer.append(aItem.getIsVisible()?"true":"false");
		aBuffer.append("' RulePicked='");
		aBuffer.append(aItem.getIsRulePicked()?"true":"false");
                ArrayList childItems =aItem.getLineItems();
		List props = aItem.getProperties();
		List<IProperty> externalInputProperties = aItem.getExternalInputProperties();
		// The self-closing form is used only when the item has no children, properties, external
		// properties, auxiliary prices or additional prices. A non-empty auxiliary price list
		// alone forces the open-and-close form.
		if ((childItems == null || childItems.size() == 0)
		        && (props == null || props.size() == 0)
			&& (externalInputProperties == null || externalInputProperties.size() == 0)
		    && (aItem.getAuxilaryPrices() == null || aItem.getAuxilaryPrices().size() == 0 )
			&& ( aItem.getAdditionalLinePrices() == null || aItem.getAdditionalLinePrices().size() == 0 ))
		{
			aBuffer.append("'/>\n");
		} else {

			List auxPrices = aItem.getAuxilaryPrices();
			aBuffer.append("'>\n");
			// Content order is additional prices, then properties, then external properties, then
			// child line items.
			if ( aItem.getAdditionalLinePrices() != null && aItem.getAdditionalLinePrices().size() > 0)
			{
				aBuffer.append("<AdditionalLinePrices>\n");
				for ( IAdditionalLinePrice alp : aItem.getAdditionalLinePrices())
				{
					toXML(aBuffer,alp);
				}
				aBuffer.append("</AdditionalLinePrices>\n");
			}
			constructPropertyXML(aBuffer, props, false);
			constructPropertyXML(aBuffer, externalInputProperties, true);
                        if (childItems.size() > 0) //call toXML only if necessary
                        {
				toXML(aBuffer,childItems);
                        }
			aBuffer.append("</LineItem>\n");
		}
	}

	/**
	 * Writes each property as a property element. Its numeric type code is mapped to the same name
	 * newProperty parses, so a code of 3 becomes "int".
	 */
	private void constructPropertyXML(StringBuffer aBuffer, List props, boolean isExternal)
	{
                for(int i=0; props != null && i<props.size(); i++)
                {
			IPresProperty prop = (IPresProperty) props.get(i);
			// Codes outside 0 to 6 are written as "unknown", which newProperty does not recognise,
			// so such a property reads back as null.
			String typeStr =  "unknown";
			if (prop.getType() == 5)
              typeStr = "bigdecimal";
			else if (prop.getType() == 3)
              	typeStr = "int";
			else if (prop.getType() == 2)
                		typeStr = "List";
			else if (prop.getType() == 4)
				typeStr = "long";
			else if (prop.getType() == 1)
				typeStr = "double";
			else if (prop.getType() == 0)
				typeStr = "String";
			else if ( prop.getType() == 6)
				typeStr = "date";

		// Properties with a null name or value are not written but logged. typeStr is never null
		// here, so that part of the test always passes.
		if (prop != null && prop.getValue() != null &&
                    prop.getName() != null && typeStr != null)
		{
			if(prop.getName().equals("_description"))
				aBuffer.append("    <property name='").append(XMLUtils.escapeXML(prop.getName(), true)).
					append("' value='").append(
					      XMLUtils.escapeXML(prop.getValue().toString(), true)).
			 		append("' type='").append(typeStr);
			else
				aBuffer.append("    <property name='").append(XMLUtils.escapeXML(prop.getName(), true)).
					append("' value='").append(
				                XMLUtils.escapeXML(prop.getValue().toString(), true)).append("' type='").append(typeStr);
			// Only properties from the external list get external='true', which parse uses to send
			// them back to the external store.
			if(isExternal)
				aBuffer.append("' external='true");
			aBuffer.append("' />\n");
		} else if (prop != null) {
			//incomplete property: don't write it, just log it
		    String name = prop.getName() == null ? "unknown" : prop.getName();
		    String value = null;
		    if ( prop.getValue() == null )
			value = "null";
			else if (prop.getValue().toString() == null)
			value = "null from toString()";
		    else
			value = "'" + prop.getValue().toString() + "'";
             _cat.error("skipping bad output property '" + prop.getName() + "' type='" + typeStr + "' value=" + value);
		} else {
             _cat.error("skipping NULL output property");
		}
                }
	}

	private void toXML(StringBuffer aBuffer, IAdditionalLinePrice alp){
		aBuffer.append("<AdditionalLinePrice ");
		// String.valueOf writes a null price type name as the text "null". The lock flag is
		// written as true or false, matching the exact "true" test in handleLineItem.
		aBuffer.append("PriceTypeName='").append(XMLUtils.escapeXML(String.valueOf(alp.getPriceTypeName()), true)).append("' ");
		aBuffer.append("IsPriceLocked='").append(String.valueOf(alp.isPriceLocked())).append("' ");
        // Uses the same four-decimal formatter as line item prices, so 5 becomes "5.0000".
        aBuffer.append("Price='").append(m_pf.format(alp.getPrice().doubleValue())).append("' ");
        aBuffer.append("/>\n");
	}

	@Override
	public IBomComparator buildComparison(ILineItemContainer source,
	                                      ILineItemContainer target) throws ConfiguredItemException
	{
		// Creation is handed to OMWrapper, keyed by the IBomComparator interface with source and
		// target as arguments, and the result is cast back to IBomComparator.
		return (IBomComparator)OMWrapper.getObject(
						IBomComparator.class, source, target);
	}
}
