/*
 * Read-only contract for a comment's content, plain text, writer, date and nesting depth.
 */
package com.Miraria.GlobalGroupware.views;

public interface ICommentObject {
	public String getContent();
	public String getRegdate();
	public String getWriter();
	public String getTextContent();
	public int getDepth();
}
