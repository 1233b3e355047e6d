/*
 * Each test builds a fresh ChartApplet through AppletFixture's newApplet, sets chart class and
 * style fields, loads XML contents, and calls Refresh before it reads geometry. It then checks the
 * Ex3DDiagram's elements, their shape lists, hit tests or the painted image. Key tests send a
 * KeyEvent straight to the diagram with press, which polls until the chart is enabled again before
 * the selected row is asserted.
 */
package com.gp.webcharts3D.chart;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

import com.gp.webcharts3D.AppletFixture;
import com.gp.webcharts3D.AppletRequestsTest;
import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.chart.shape.Ex3DCubeElement;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExElementStyle;

/**
 * Combo charts: the linear trend line of a flat chart, missing values, cut shapes, stacks of
 * negative values, the group on top under the mouse, and PageUp/PageDown through the rows.
 */
public class ChartKeysAndTrendTest extends AppletFixture {

  @Test
  public void linearTrendLineSpansTheFirstToTheLastColumn() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().bIs3D = false;
    applet.getStyles().trendlineStyle = ExElementStyle.TLS_LINEAR;
    applet.setXmlContents(AppletRequestsTest.MONTHS);
    applet.Refresh();
    Ex3DDiagram chart = (Ex3DDiagram) applet.getDiagram();
    // The element at (0, 4) serves as the last column of MONTHS, the column the trend line has to
    // reach.
    Ex3DDiagramElement last = chart.getElementAt(0, 4);
    Rectangle trend = null;
    // The last shape whose flags equal exactly 0x7000000 is kept; if none matches, trend stays
    // null and the asserts below throw NullPointerException.
    for (int i = 0; i < last.getShapeCount(); i++)
      if (last.getAt(i).flags == 0x7000000) trend = ((ExPolygon) last.getAt(i).shape).getBounds();
    // Positions are floating point, so they are cast to int to compare with the polygon's integer
    // bounds: the left edge must sit on the first column and the right edge on the last.
    assertEquals((int) chart.getElementAt(0, 0).getPosition().x, trend.x);
    assertEquals((int) last.getPosition().x, trend.x + trend.width);
  }

  /**
   * Twelve values fill three rows of four columns; each empty <V></> is a missing value, and -1
   * and -2 take the range below zero.
   */
  static final String GAP = "<XML><ROWS><ROW>a</><ROW>b</><ROW>c</></><COLS><COL>x</><COL>y</><COL>z</><COL>w</></>"
      + "<DATA><V>5</><V></><V>4</><V>6</><V>3</><V>-1</><V>2</><V>-2</><V></><V>4</><V>6</><V>2</></></XML>";

  @Test
  public void missingValuesLeaveGapsInTrendLinesCurvesAndCandles() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().bIs3D = false;
    applet.getStyles().trendlineStyle = ExElementStyle.TLS_LINEAR;
    String[] kinds = {"BAR CHART", "CURVE CHART", "CANDLE CHART"};
    for (int i = 0; i < kinds.length; i++) {
      // The one applet is reused, so each kind is set, loaded and refreshed in turn, and
      // toBuffered forces a full paint so a drawing failure shows up in getErrorMessage.
      applet.setDiagramClass(kinds[i]);
      applet.setXmlContents(GAP);
      applet.Refresh();
      toBuffered(applet.getChartImage());
      assertNull(kinds[i], ((ExDiagramChart) applet.getDiagram()).getErrorMessage());
    }
    // columns x and y have a missing value in the last and the first row
    for (int c = 0; c < 2; c++) {
      // After the loop the diagram is the candle chart, the last kind loaded; bounds may be null,
      // otherwise its height, and that of every shape polygon, must stay below the applet's
      // height.
      Ex3DDiagramElement candle = ((Ex3DDiagram) applet.getDiagram()).getElementAt(0, c);
      assertTrue(candle.bounds == null || Math.abs(candle.bounds.height) < applet.getHeight());
      for (int i = 0; i < candle.getShapeCount(); i++)
        assertTrue(candle.getAt(i).shape.asPolygon().getBounds().height < applet.getHeight());
    }
  }

  @Test
  public void cutShapesAndStacksStartFromZero() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("PYRAMID/CUT CHART");
    applet.getStyles().yAxis.bIsAbsolute = false;
    applet.setXmlContents("<XML><ROWS><ROW>a</></><COLS><COL>x</><COL>y</></><DATA><V>0</><V>5</></></XML>");
    applet.Refresh();
    // With values 0 and 5 and bIsAbsolute off, the cut shape of column y must have a bratio of
    // exactly 1 (delta 0).
    assertEquals(1, ((Ex3DCubeElement) ((Ex3DDiagram) applet.getDiagram()).getElementAt(0, 1)).bratio, 0);

    // negative rows stack from zero outward: a (-1) is the first of them, b (-3) the middle one
    // that keeps no top and bottom faces, c (2) the last
    applet.setDiagramClass("BAR CHART");
    applet.getStyles().placeStyle = ExElementStyle.PLS_STACKED;
    applet.setXmlContents("<XML><ROWS><ROW>a</><ROW>b</><ROW>c</></><COLS><COL>x</></><DATA><V>-1</><V>-3</><V>2</></></XML>");
    applet.Refresh();
    Ex3DDiagram chart = (Ex3DDiagram) applet.getDiagram();
    // Row b, the middle negative segment, must have fewer shapes than row a.
    assertTrue(chart.getElementAt(1, 0).getShapeCount() < chart.getElementAt(0, 0).getShapeCount());
  }

  @Test
  public void theGroupPaintedOnTopIsTheOneUnderTheMouse() throws Exception {
    ChartApplet applet = newApplet();
    // the line of row 0 is a group of its own in front of the clustered bars
    applet.setDiagramClass("BAR-LINE CHART");
    applet.getStyles().placeStyle = ExElementStyle.PLS_CLUSTER;
    applet.getStyles().thickness = 8;
    applet.UseSampleContents();
    applet.Refresh();
    Ex3DComboDiagram chart = (Ex3DComboDiagram) applet.getDiagram();
    // Two groups: index 0 is the line, index 1 the clustered bars.
    assertEquals(2, chart.enums.length);
    int both = 0;
    // Every pixel is scanned; wherever both groups hit something, the combo's own findElement must
    // answer group 0's point.
    for (int x = 0; x < applet.getWidth(); x++)
      for (int y = 0; y < applet.getHeight(); y++) {
        Point front = chart.enums[0].findElement(x, y);
        if (front != null && chart.enums[1].findElement(x, y) != null) {
          both++;
          assertEquals(front, chart.findElement(new Point(x, y)));
        }
      }
    // Fails if no pixel is covered by both groups, so the assertion inside the loop is never left
    // untested.
    assertTrue(both > 0);
  }

  /** Presses the key, then waits until the chart takes input again, after the event it fires. */
  private static void press(ExDiagramChart chart, int key) throws InterruptedException {
    chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    // Waits at most 100 × 20 ms, about two seconds, and returns without failing if the chart stays
    // disabled.
    for (int i = 0; i < 100 && !chart.isEnabled(); i++) Thread.sleep(20);
  }

  @Test
  public void pageUpAndDownMoveToTheNextRowAndShowIt() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("HISTOGRAM CHART");
    applet.UseSampleContents();
    // PageUp moves from row 1 to row 2 and PageDown back to row 1.
    applet.setRowSelection(1);
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_UP);
    assertEquals(2, applet.getRowSelection());
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_DOWN);
    assertEquals(1, applet.getRowSelection());

    applet.setDiagramClass("PIE CHART");
    applet.setXmlContents(AppletRequestsTest.MONTHS);
    applet.setRowSelection(0);
    applet.Refresh();
    // The pie's pixels are read before and after PageUp; they must differ once row 1 is selected.
    int[] alpha = toBuffered(applet.getChartImage()).getRGB(0, 0, applet.getWidth(), applet.getHeight(), null, 0, applet.getWidth());
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_UP);
    assertEquals(1, applet.getRowSelection());
    int[] beta = toBuffered(applet.getChartImage()).getRGB(0, 0, applet.getWidth(), applet.getHeight(), null, 0, applet.getWidth());
    assertFalse(Arrays.equals(alpha, beta));
  }
}
