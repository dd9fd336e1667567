/*
 * Empty marker interface shared by the shape model types.
 */
package com.Miraria.android.painting.model;

public interface IShapeModel {
}
