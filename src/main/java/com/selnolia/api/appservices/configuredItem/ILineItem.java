/*
 * Defines a configured item that carries SKU, name, quantity, BigDecimal price and unit of
 * measure, and holds nested child line items. It also carries property lists, keyed property
 * access, auxiliary and additional prices, a lead time and price-lock flags.
 */
package com.selnolia.api.appservices.configuredItem;

import com.selnolia.api.appservices.rulesEngine.IPresProperty;
import com.selnolia.api.appservices.rulesEngine.IProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public interface ILineItem
{
    public void preserveProperty(String name);
    public void setSku(String sku);
    public void setName(String name);
    public void setDescription(String desc);
    public void setQuantity(int quantity);
    public void setPrice(BigDecimal price);
    public void setItemId(String itemId);
    public void setItemKey(Long itemKey);
    public void setIsVisible(boolean isVisible);
    public void setIsRulePicked(boolean isRulePicked);
    public void setUOM(String uom);
    public String getSku();
    public String getName();
    public String getDescription();
    public int getQuantity();
    public BigDecimal getPrice();
    public String getUOM();
    public String getValue();
    public void setValue(String value);
    public String getItemId();
    public Long getItemKey();
    public boolean getIsVisible();
    public boolean getIsRulePicked();
    /**
     * The raw ArrayList leaves child elements untyped, even though addLineItem accepts only
     * ILineItem.
     */
    public ArrayList getLineItems();
    public void addLineItem(ILineItem lineItem);

    /**
     * The raw ArrayList parameter puts no type limit on what is set as children.
     */
    public void setChildren(ArrayList children);

    /**
     * String constants naming the core fields; the UOM constant's text is "Uom", not "UOM".
     */
    public static final String SKU = "SKU";
    public static final String PRICE = "Price";
    public static final String QUANTITY = "Quantity";
    public static final String VALUE = "Value";
    public static final String NAME = "Name";
    public static final String UOM = "Uom";

    /**
     * Property used for price and expression based valuation
     */
    List getAuxilaryPrices();
    /**
     * The raw List parameter leaves the auxiliary price element type unchecked at compile time.
     */
    void setAuxilaryPrices(List auxPrices);

    /**
     * Get the lead Time
     */
    Double getLeadTime();

    /**
     * Set the lead Time
     */
    void setLeadTime(double leadTime);
    
    String getFullName();
    
    List getProperties();
    
    void setProperties(List properties);
    
    /**
     * External input properties are a separate list from getProperties and, unlike it, are typed
     * as IProperty.
     */
    List<IProperty> getExternalInputProperties();
    
    void setExternalInputProperties(List<IProperty> externalInputProperties);

    /**
     * get returns an IPresProperty while set takes any Object, so the signature does not fix the
     * value type passed in.
     */
    IPresProperty get(String key);

    void set(String key, Object value);
    
    String getCommerceItemKey();
    void setCommerceItemKey(String commerceItemKey);
    
    /**
     * The lock has a primitive boolean form and a Boolean form; only the Boolean flag can hold
     * null.
     */
    boolean getIsPriceLocked();
    Boolean getPriceLockedFlag();
    void setPriceLockedFlag(Boolean flag);
    void setPriceLockedFlagRecursive(Boolean flag);
    void setIsPriceLocked(boolean flag);
    void setIsPriceLockedRecursive(boolean flag);
    
    /**
     * allow cloning lineItems.
     */
    Object clone();
    
    /**
     * Unlike the raw auxiliary price list, this list is typed as IAdditionalLinePrice.
     */
    List<IAdditionalLinePrice> getAdditionalLinePrices();
    void setAdditionalLinePrices(List<IAdditionalLinePrice> additionalLinePrices);
}
