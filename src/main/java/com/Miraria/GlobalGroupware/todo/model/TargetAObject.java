package com.Miraria.GlobalGroupware.todo.model;

/**
 * A person in the headers of the older todo view shape (HeaderObject): a target or a reader, the
 * same record as TodoViewTarget.
 */
public class TargetAObject extends TodoViewTarget {
}
