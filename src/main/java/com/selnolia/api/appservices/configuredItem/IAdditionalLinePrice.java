/*
 * Describes one extra price on a line item: a named price type with a Double amount, a recurrence
 * type string, flags for locked and info-only, and a clone method.
 */
package com.selnolia.api.appservices.configuredItem;

public interface IAdditionalLinePrice {

	
	public String getPriceTypeName();
	
	public void setPriceTypeName(String priceTypeName);
	
	public boolean isPriceLocked();
	
	public void setPriceLocked(boolean priceLocked);
	
	public String getReccurringType();
	
	public void setReccurringType(String reccurringType);
	
	public boolean isPriceForInfo();
	
	public void setPriceForInfo(boolean priceForInfo);
	
	/**
	 * The amount is a boxed Double, so it can be null where no price is set.
	 */
	public Double getPrice();
	
	public void setPrice(Double price);
	
	public Object clone();
}
