package com.selnolia.api.appservices.configuredItem;

import java.util.List;

/**
 * The differences between a source and a target BOM.
 */
public interface IBomComparator
{
	/**
	 * One line a differing ItemID: "removed ID", "added ID" or "changed ID". Empty when the BOMs agree.
	 */
	public List<String> getDifferences();
}
