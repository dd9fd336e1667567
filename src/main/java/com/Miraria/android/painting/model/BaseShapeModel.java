/*
 * Mutable shape record holding ordered points, a style code and the Paint that draws them.
 */
package com.Miraria.android.painting.model;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Vector;

public class BaseShapeModel implements IShapeModel{
	public Vector<PointF> points = new Vector<PointF>();
	public int style;
	public Paint mPaint;
	
}
