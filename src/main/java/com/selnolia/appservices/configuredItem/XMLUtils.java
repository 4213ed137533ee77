package com.selnolia.appservices.configuredItem;

public class XMLUtils
{
	/**
	 * Replaces &amp;, &lt; and &gt; with entities and leaves quotes alone.
	 */
	public static String escapeXML(String text)
	{
		return escapeXML(text, false);
	}

	/**
	 * Replaces &amp;, &lt; and &gt; with entities, and with escapeQuotes ' and " too, so the result
	 * reads back unchanged from an attribute value between either quote.
	 */
	public static String escapeXML(String text, boolean escapeQuotes)
	{
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '&')
				buffer.append("&amp;");
			else if (c == '<')
				buffer.append("&lt;");
			else if (c == '>')
				buffer.append("&gt;");
			else if (escapeQuotes && c == '\'')
				buffer.append("&apos;");
			else if (escapeQuotes && c == '"')
				buffer.append("&quot;");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
}
