/*
 * Holds a single public posno string, with no behavior.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class PosNoItem {
  public String posno;//사번
}
