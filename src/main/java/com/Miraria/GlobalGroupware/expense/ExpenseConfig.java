/*
 * Holds fixed expense settings: a feature switch set to false and a menu key.
 */
package com.Miraria.GlobalGroupware.expense;

public class ExpenseConfig{
	
	public static final boolean EXPENSE_ENABLE = false;
	public static final String EXPENSE_MENU_KEY = "expense";

}
