// Stand-in for the YFC log category, which no registry serves: it hands on to java.util.logging and
// offers only the members this library calls.
package com.yantra.yfc.log;

import java.util.logging.Logger;

public class YFCLogCategory
{
	private final Logger m_logger;

	private YFCLogCategory(Logger logger)
	{
		m_logger = logger;
	}

	public static YFCLogCategory instance(Class aClass)
	{
		return new YFCLogCategory(Logger.getLogger(aClass.getName()));
	}

	public void error(String message)
	{
		m_logger.severe(message);
	}
}
