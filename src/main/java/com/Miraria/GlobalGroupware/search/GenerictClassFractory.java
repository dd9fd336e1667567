/*
 * Declares an empty public class with no fields or methods.
 */
package com.Miraria.GlobalGroupware.search;

public class GenerictClassFractory {
}
