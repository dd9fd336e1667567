/*
 * Empty public class; filtering is done by the adapter's inner class.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker;

public class ItemsFilter {
}
