/*
 * Feeds field:value commands to ExChartStyle.processMenuAction and checks the field each one sets:
 * a double, a percentage, a field of the nested xAxis and a boolean.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import org.junit.Test;

import com.gp.webcharts3D.model.ExChartStyle;

/** field:value commands of the popup menu on the chart style. */
public class StyleMenuTest {

  @Test
  public void commandsSetPlainAndNestedFields() {
    ExChartStyle style = new ExChartStyle();
    assertTrue(style.processMenuAction("dataTableRatio:0.45"));
    assertEquals(0.45, style.dataTableRatio, 0);
    // A value ending in % is divided by 100: 25% gives 0.25.
    assertTrue(style.processMenuAction("dataTableRatio:25%"));
    assertEquals(0.25, style.dataTableRatio, 0);
    assertTrue(style.processMenuAction("xAxis.scaleMax:2.5"));
    assertEquals(2.5, style.xAxis.scaleMax, 0);
    assertTrue(style.processMenuAction("bIs3D:false"));
    assertFalse(style.bIs3D);
    // A command with no colon is not handled and returns false.
    assertFalse(style.processMenuAction("saveAs"));
  }
}
