/*
 * Tests the default sort order through ExVectorSorter, the reverse ExIntSequenceEnumeration,
 * ExNumberFormat's locale lists and date style, and the tips of ExStatic's arrow polygons.
 */
package com.gp.webcharts3D.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The sort order, the int sequence enumeration, number formats and the table's arrows. */
public class UtilTest {

  /**
   * Copies the items into a Vector, which the sorter then sorts in place with the default order.
   */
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
    // Expected order: null first, then numbers ascending with NaN after them, then false before
    // true, then strings.
    assertEquals("[null, -1.0, 3.0, NaN, false, true, a, b]", sorted(items).toString());
    ExSimpleSortOrder order = ExSimpleSortOrder.Default;
    // isLessThen must be false for equal values, NaN and null included, and NaN must sort above 1.
    assertFalse(order.isLessThen(nan, nan));
    assertFalse(order.isLessThen(null, null));
    assertFalse(order.isLessThen("a", "a"));
    assertTrue(order.isLessThen(new Double(1), nan) && !order.isLessThen(nan, new Double(1)));
  }

  @Test
  public void usedUpReverseEnumerationGivesAnEmptyRange() {
    ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(3, 6, true);
    // Reversed 3 to 6 covers four values; once a range has used them all, the next range is empty.
    assertEquals(4, e.nextRange().size());
    assertTrue(e.nextRange().isEmpty());
    e = new ExIntSequenceEnumeration(3, 6, true);
    // Elements come out from 6 down to 3.
    for (int i = 6; i >= 3; i--) assertEquals(i, e.nextElement());
    assertTrue(e.nextRange().isEmpty());
    assertFalse(e.hasMoreElements());
  }

  @Test
  public void localeListingsAndDateStyleOfANumberFormat() {
    // the available locales include the root locale, with neither language nor country
    assertTrue(Arrays.asList(ExNumberFormat.getAvailableLanguages(null, null)[0]).contains("en"));
    assertTrue(Arrays.asList(ExNumberFormat.getAvailableCountries(null, null)[0]).contains("US"));
    ExNumberFormat number = new ExNumberFormat();
    // A default ExNumberFormat is date-only until a date-time style is set.
    assertTrue(number.isDateOnly());
    number.setDateStyle(DateNumberFormat.SHORTDATETIME);
    assertFalse(number.isDateOnly());
  }

  @Test
  public void leftAndRightArrowsPointTheirWay() {
    // the template's tip is point 4
    assertEquals(0, ExStatic.newArrow(ExStatic.Left).ptx[4]);
    assertEquals(9, ExStatic.newArrow(ExStatic.Right).ptx[4]);
    assertEquals(0, ExStatic.newArrow(ExStatic.Up).pty[4]);
  }
}
