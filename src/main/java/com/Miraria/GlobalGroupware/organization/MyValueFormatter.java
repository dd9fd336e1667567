/*
 * Formats chart values with thousands grouping and exactly one decimal digit, so 1234567.89 prints
 * as 1,234,567.9 and 0 as 0.0.
 */
package com.Miraria.GlobalGroupware.organization;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter {
  private DecimalFormat mFormat;

  public MyValueFormatter() {
    mFormat = new DecimalFormat("###,###,###,##0.0");
  }

  @Override
  public String getFormattedValue(float value) {
    return mFormat.format(value);
  }
}
