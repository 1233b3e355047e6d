/*
 * Each value is written into an ExXmlElement, serialized with toString and parsed back, and must
 * then read back as the same typed value. The static ExXmlType helpers are tested on empty, null
 * and unmatched text.
 */
package com.gp.webcharts3D.xml;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Date;

import org.junit.Test;

public class ExXmlTypeTest {

  /**
   * Typed as ExNumberFormat, this null picks the createXmlElement overload that takes a format.
   */
  private static final com.gp.webcharts3D.util.ExNumberFormat NONE = null;

  /**
   * Round trip: the element's text form is parsed into a new document and its root is returned.
   */
  private static ExXmlElement reparse(ExXmlElement e) {
    return new ExXmlDocument(e.toString()).getRoot();
  }

  @Test
  public void typedValuesReadBackAsWritten() {
    ExXmlDocument doc = new ExXmlDocument();
    assertEquals(new Double(2.5), reparse(doc.createXmlElement("v", new Double(2.5), NONE)).getObject(null));
    assertTrue(Double.isNaN(((Double) reparse(doc.createXmlElement("v", new Double(Double.NaN), NONE)).getObject(null)).doubleValue()));
    assertEquals(Boolean.TRUE, reparse(doc.createXmlElement("v", Boolean.TRUE, NONE)).getObject(null));
    assertEquals("12 apples", reparse(doc.createXmlElement("v", "12 apples", NONE)).getObject(null));
    // The date is cut to whole seconds, so equality does not rest on milliseconds.
    Date date = new Date(1000L * (System.currentTimeMillis() / 1000L));
    assertEquals(date, reparse(doc.createXmlElement("v", date, NONE)).getObject(null));
    assertTrue(reparse(doc.createXmlElement("v", true)).getBoolean());
    assertFalse(reparse(doc.createXmlElement("v", false)).getBoolean());
    assertEquals(0.1, reparse(doc.createXmlElement("v", 0.1)).getDouble(), 0);
    assertEquals(-7, reparse(doc.createXmlElement("v", -7)).getInteger());
    Color c = new Color(0x0A, 0xB0, 0xFF);
    assertEquals(c, reparse(doc.createXmlElement("v", c)).getColor());
    int[] values = {4, 9};
    String[] names = {"SS_BAR", "SS_LINE"};
    ExXmlElement e = reparse(doc.createXmlElement("v", 9, values, names));
    assertEquals("SS_LINE", e.getString());
    // The lower-case names still find SS_LINE and answer 9.
    assertEquals(9, e.getEnum(values, new String[] {"ss_bar", "ss_line"}, -1));
    ExXmlElement path = doc.createXmlElement("v");
    // Backslashes and double quotes in an attribute value must survive the round trip unchanged.
    path.setAttribute("file", "C:\\charts\\ \"q\" \\");
    assertEquals("C:\\charts\\ \"q\" \\", reparse(path).getAttribute("file"));
  }

  @Test
  public void emptyAndForeignTextKeepTheirMeaning() {
    // With no type, empty or null text reads as a NaN Double, while "string" keeps an empty
    // string, and text that is not a number comes back as the string itself.
    assertTrue(Double.isNaN(((Double) ExXmlType.getObject("", null, null)).doubleValue()));
    assertTrue(Double.isNaN(((Double) ExXmlType.getObject(null, null, null)).doubleValue()));
    assertEquals("", ExXmlType.getObject("", "string", null));
    assertEquals("n/a", ExXmlType.getObject("n/a", null, null));
    assertEquals("", ExXmlType.toString(null, null));
    // An unknown color name and a null color give null, and an unknown enum name gives the
    // default, -1.
    assertNull(ExXmlType.getColor("red"));
    assertNull(ExXmlType.buildColorValue(null));
    assertEquals(-1, ExXmlType.getEnumValue("SS_NONE", new int[] {4}, new String[] {"SS_BAR"}, -1));
  }
}
