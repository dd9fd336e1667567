/*
 * Declares an empty class with no fields or methods.
 */
package com.Miraria.GlobalGroupware.contact.view;

public class AddressBookDialog {
}
