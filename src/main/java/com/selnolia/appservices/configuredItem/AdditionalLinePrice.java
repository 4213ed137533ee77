package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice;

import java.io.Serializable;

/**
 * Mutable holder whose fields start as null or false until set.
 */
public class AdditionalLinePrice implements IAdditionalLinePrice, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String priceTypeName=null;
	
	private boolean priceLocked=false;
	
	private String reccurringType=null;
	
	private boolean priceForInfo=false;
	
	private Double price=null;

	/**
	 * priceTypeName get method.
	 * @return the priceTypeName.
	 */
	public String getPriceTypeName() {
		return priceTypeName;
	}

	/**
	 * priceTypeName set method.
	 * @param priceTypeName the priceTypeName to set.
	 */
	public void setPriceTypeName(String priceTypeName) {
		this.priceTypeName = priceTypeName;
	}

	
	/**
	 * priceLocked get method.
	 * @return the priceLocked.
	 */
	public boolean isPriceLocked() {
		return priceLocked;
	}

	/**
	 * priceLocked set method.
	 * @param priceLocked the priceLocked to set.
	 */
	public void setPriceLocked(boolean priceLocked) {
		this.priceLocked = priceLocked;
	}

	
	/**
	 * reccurringType get method.
	 * @return the reccurringType.
	 */
	public String getReccurringType() {
		return reccurringType;
	}

	/**
	 * reccurringType set method.
	 * @param reccurringType the reccurringType to set.
	 */
	public void setReccurringType(String reccurringType) {
		this.reccurringType = reccurringType;
	}

	
	/**
	 * priceForInfo get method.
	 * @return the priceForInfo.
	 */
	public boolean isPriceForInfo() {
		return priceForInfo;
	}

	/**
	 * priceForInfo set method.
	 * @param priceForInfo the priceForInfo to set.
	 */
	public void setPriceForInfo(boolean priceForInfo) {
		this.priceForInfo = priceForInfo;
	}

	
	/**
	 * price get method.
	 * @return the price.
	 */
	public Double getPrice() {
		return price;
	}

	/**
	 * price set method.
	 * @param price the price to set.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	/* (non-Javadoc)
	 * @see com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice#clone()
	 */
	@Override
	public Object clone() {
		Object cloneObj = null;
		try {
			// Shallow field copy; the fields are Strings, a Double and booleans, all immutable, so
			// the copy shares no state that can change.
			cloneObj = super.clone();
		} catch (CloneNotSupportedException e) {
			// Not expected, since the class implements Cloneable; if it did happen, null is
			// returned.
			e.printStackTrace();
		}
		return cloneObj;
	}

	
	
}
