/*
 * Placement rectangle for an image shape plus its bitmap held as a string.
 */
package com.Miraria.android.painting.model;

public class BitmapShapeModel implements IShapeModel{
	public float x;
	public float y;
	public float width;
	public float height;
	public String bitmap;
}
