/*
 * Exposes one untyped payload; the upload managers cast it to an attachment list.
 */
package com.Miraria.GlobalGroupware.core.http;

public interface IRequestItem 
{
	public Object getExtraData();
}
