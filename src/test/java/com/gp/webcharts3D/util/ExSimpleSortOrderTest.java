package com.gp.webcharts3D.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ExSimpleSortOrderTest {

  private static Vector sorted(Object[] items) {
    Vector v = new Vector();
    for (int i = 0; i < items.length; i++) v.addElement(items[i]);
    ExVectorSorter sorter = new ExVectorSorter();
    sorter.sortOrder(ExSimpleSortOrder.Default);
    sorter.contents(v);
    sorter.sort();
    return v;
  }

  @Test
  public void sortsChartNames() {
    assertEquals("[AREA CHART, BAR CHART, LINE CHART, PIE CHART]",
        sorted(new Object[] {"PIE CHART", "BAR CHART", "LINE CHART", "AREA CHART"}).toString());
  }

  @Test
  public void mixedKindsNullAndNaNKeepOneTotalOrder() {
    Double nan = new Double(Double.NaN);
    Object[] items = {"b", nan, new Double(3), Boolean.TRUE, null, new Double(-1), "a", Boolean.FALSE};
    assertEquals("[null, -1.0, 3.0, NaN, false, true, a, b]", sorted(items).toString());
    ExSimpleSortOrder order = ExSimpleSortOrder.Default;
    assertFalse(order.isLessThen(nan, nan));
    assertFalse(order.isLessThen(null, null));
    assertFalse(order.isLessThen("a", "a"));
    assertTrue(order.isLessThen(new Double(1), nan) && !order.isLessThen(nan, new Double(1)));
  }
}
