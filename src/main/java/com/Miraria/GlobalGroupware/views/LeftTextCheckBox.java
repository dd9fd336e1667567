/*
 * Empty class with no fields or methods.
 */
package com.Miraria.GlobalGroupware.views;

public class LeftTextCheckBox {
}
