/*
 * Builds date-formatted ExScaleDimension instances over whole days in milliseconds, maps each onto
 * a 900-pixel-wide rectangle, and compares label positions with value positions.
 */
package com.gp.webcharts3D.chart.axis;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

import com.gp.webcharts3D.model.ExAxisStyle;
import com.gp.webcharts3D.util.ExNumberFormat;

public class ExScaleDimensionTest {

  @Test
  public void dateTicksStayWithinTheAxis() {
    ExAxisStyle style = new ExAxisStyle(ExAxisStyle.AXIS_SCALE);
    style.labelCount = 5;
    long day = 24L * 60 * 60 * 1000;
    // The range runs from 0 to nine days in milliseconds.
    ExScaleDimension dates = new ExScaleDimension(style, new ExNumberFormat(ExNumberFormat.DATE), 0, 9 * day, 10);
    dates.map(new Rectangle(0, 0, 900, 20));
    int last = dates.getLabelCount() - 1;
    // Although labelCount asks for 5, the nine-day range must give 4 labels, the last one exactly
    // at day 9.
    assertEquals(4, dates.getLabelCount());
    assertEquals(dates.getPosition(9.0 * day), dates.getLabelPosition(last));
    ExScaleDimension uneven = new ExScaleDimension(style, new ExNumberFormat(ExNumberFormat.DATE), 0, 10 * day, 10);
    uneven.map(new Rectangle(0, 0, 900, 20));
    // For ten days the last label may fall short of the end but must not lie past it.
    assertTrue(uneven.getLabelPosition(uneven.getLabelCount() - 1) <= uneven.getPosition(10.0 * day));
  }
}
