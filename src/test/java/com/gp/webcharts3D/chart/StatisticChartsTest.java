/*
 * The tests drive the statistic chart classes through a ChartApplet. They switch between those
 * classes by mouse and keyboard, read maxY from a histogram built from repeated rows, and parse
 * the image map to place the distribution box against the y axis. A timed test checks that rows of
 * equal values draw without an error message.
 */
package com.gp.webcharts3D.chart;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.awt.event.MouseEvent;

import org.junit.Test;

import com.gp.webcharts3D.AppletFixture;
import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.chart.statistic.ExDistributionChart;
import com.gp.webcharts3D.chart.statistic.ExHistogramChart;
import com.gp.webcharts3D.chart.statistic.ExSequence;
import com.gp.webcharts3D.model.ExContents;

/** The statistic charts: switching between them, their ranges, boxes and rows of equal values. */
public class StatisticChartsTest extends AppletFixture {

  @Test
  public void doubleClickAndBackspaceSwitchAlsoUnderTheDataTable() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("TIMELINE CHART");
    applet.UseSampleContents();
    applet.showDataTable();
    // With the data table shown, getDiagram answers a container, so the chart is taken from
    // element(); after the switch, getDiagram answers the chart itself.
    ExDiagramChart chart = (ExDiagramChart) ((ExDiagramContainer) applet.getDiagram()).element();
    // Click count 2 makes this a double click, which must change the class to HISTOGRAM CHART.
    chart.mouseDoubleClickedEventAt(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
    assertEquals("HISTOGRAM CHART", applet.getDiagramClass());
    chart = (ExDiagramChart) applet.getDiagram();
    chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
    assertEquals("DISTRIBUTION CHART", applet.getDiagramClass());
  }

  /**
   * Builds contents whose rows are all the same first-row array of the sample statistics,
   * refreshes, and answers the histogram's maxY.
   */
  private static double histogramTop(ChartApplet applet, int rows) {
    ExContents contents = ExContents.getSampleStatContents();
    Object[] row = contents.rows[0];
    contents.rows = new Object[rows][];
    for (int i = 0; i < rows; i++) contents.rows[i] = row;
    applet.getDiagram().setContents(contents);
    applet.Refresh();
    return ((ExHistogramChart) applet.getDiagram()).maxY;
  }

  @Test
  public void histogramHeadroomIsAddedOnce() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("HISTOGRAM CHART");
    applet.getStyles().xAxis.bIsAbsolute = false;
    double one = histogramTop(applet, 1);
    assertTrue(one > 0);
    // Three identical rows must give the same top as one, to within 1e-9.
    assertEquals(one, histogramTop(applet, 3), 1e-9);
  }

  @Test
  public void distributionBoxSpansOneDeviationAroundTheMean() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("DISTRIBUTION CHART");
    applet.UseSampleContents();
    applet.Refresh();
    ExDistributionChart chart = (ExDistributionChart) applet.getDiagram();
    ExSequence s = chart.getCurrentSequence();
    String map = applet.getImageMap("", "");
    // the box of row 0 is the rect before its stick, after the legend's rects
    String coords = map.substring(map.indexOf("COORDS=\"", map.lastIndexOf("SHAPE=\"rect\"", map.indexOf("SHAPE=\"poly\""))) + 8);
    StringTokenizer t = new StringTokenizer(coords.substring(0, coords.indexOf('"')), ",");
    // The x coordinates are skipped; y1 must be the position of mean + stddev and y2 that of mean
    // − stddev plus one.
    t.nextToken();
    assertEquals(chart.yAxis.getScaleDimension().getPosition(s.mean() + s.stddev()), Integer.parseInt(t.nextToken()));
    t.nextToken();
    assertEquals(chart.yAxis.getScaleDimension().getPosition(s.mean() - s.stddev()) + 1, Integer.parseInt(t.nextToken()));
  }

  /**
   * The timeout fails the test if a chart over three equal values has not drawn within 20 seconds.
   */
  @Test(timeout = 20000)
  public void rowsOfEqualValuesDraw() throws Exception {
    ChartApplet applet = newApplet();
    String[] kinds = {"PROFILE CHART", "TIMELINE CHART"};
    for (int i = 0; i < kinds.length; i++) {
      applet.setDiagramClass(kinds[i]);
      applet.setXmlContents("<XML><ROWS><ROW>a</></><COLS><COL>1</><COL>2</><COL>3</></><DATA><V>5</><V>5</><V>5</></></XML>");
      applet.Refresh();
      toBuffered(applet.getChartImage());
      assertNull(kinds[i], ((ExDiagramChart) applet.getDiagram()).getErrorMessage());
    }
  }
}
