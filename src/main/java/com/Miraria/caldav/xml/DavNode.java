package com.Miraria.caldav.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a WebDAV XML reply: local name, namespace, text and child elements.
 */
public class DavNode {
	private final String name;
	private final String namespace;
	private String text = "";
	private final List<DavNode> children = new ArrayList<DavNode>();

	public DavNode(String name, String namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}

	public List<DavNode> getChildren() {
		return children;
	}

	void addChild(DavNode child) {
		children.add(child);
	}

	/** First direct child with that local name, or null. */
	public DavNode getChild(String name) {
		for (DavNode child : children) {
			if (child.name.equalsIgnoreCase(name)) {
				return child;
			}
		}
		return null;
	}

	/** All descendants (depth first) with that local name. */
	public List<DavNode> findAll(String name) {
		List<DavNode> found = new ArrayList<DavNode>();
		for (DavNode child : children) {
			if (child.name.equalsIgnoreCase(name)) {
				found.add(child);
			}
			found.addAll(child.findAll(name));
		}
		return found;
	}
}
