// Stand-in for the YFC DOM document class, which no registry serves: it parses with the JDK's DOM
// parser and offers only the members this library calls.
package com.yantra.yfc.dom;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class YFCDocument
{
	private final Document m_document;

	private YFCDocument(Document document)
	{
		m_document = document;
	}

	/**
	 * Parses a whole XML text. Text that is not well-formed throws IllegalArgumentException.
	 */
	public static YFCDocument getDocumentFor(String xml)
	{
		try
		{
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot parse the XML document: " + e.getMessage(), e);
		}
	}

	public YFCElement getDocumentElement()
	{
		return new YFCElement(m_document.getDocumentElement());
	}
}
