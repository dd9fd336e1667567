/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.Miraria.android.painting;

public class QuickAction {
}
