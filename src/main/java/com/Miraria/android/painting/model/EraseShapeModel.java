/*
 * Subtype with the same fields as BaseShapeModel, telling erase strokes apart by type.
 */
package com.Miraria.android.painting.model;

public class EraseShapeModel extends BaseShapeModel {
}
