/*
 * Declares an empty class with no fields and no behavior of its own.
 */
package com.Miraria.GlobalGroupware.todo.model;

public class AttributeObject {

}
