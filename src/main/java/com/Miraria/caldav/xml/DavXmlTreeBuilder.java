/*
 * Parses a WebDAV XML reply with a DOM parser whose external entity and external DTD loading is
 * switched off. It then copies the element tree into DavNode objects, one per element, by
 * recursion. newFactory is public, so other parsing can use the same settings.
 */
package com.Miraria.caldav.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Turns a WebDAV XML reply into a DavNode tree (namespace aware). A null stream or unreadable XML
 * gives null.
 */
public class DavXmlTreeBuilder {
	private DavXmlTreeBuilder() {
	}

	public static DavNode buildTreeFromXml(InputStream stream) {
		if (stream == null) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = newFactory();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(stream);
			return build(document.getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A factory for server replies: external entities and DTDs are not loaded. */
	public static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			// setFeature throws when the parser does not know the feature. Catching it lets the
			// factory still be returned with the features it does support.
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}

	private static DavNode build(Element element) {
		// Without a local name, the qualified node name is used, which may carry a prefix such as
		// D:href.
		String name = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		DavNode node = new DavNode(name, element.getNamespaceURI());
		StringBuilder text = new StringBuilder();
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				node.addChild(build((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Text and CDATA of direct children are joined, so text split around a child
				// element merges: a<b/>c gives "ac". Comments are dropped.
				text.append(child.getNodeValue());
			}
		}
		// Trimming removes the indentation of pretty-printed XML, so pure container elements end
		// up with "".
		node.setText(text.toString().trim());
		return node;
	}
}
