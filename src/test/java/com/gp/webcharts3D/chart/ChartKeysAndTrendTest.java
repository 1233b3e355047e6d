package com.gp.webcharts3D.chart;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

import com.gp.webcharts3D.AppletFixture;
import com.gp.webcharts3D.AppletRequestsTest;
import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExElementStyle;

/** The linear trend line of a flat chart, and PageUp/PageDown through the rows. */
public class ChartKeysAndTrendTest extends AppletFixture {

  @Test
  public void linearTrendLineSpansTheFirstToTheLastColumn() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().bIs3D = false;
    applet.getStyles().trendlineStyle = ExElementStyle.TLS_LINEAR;
    applet.setXmlContents(AppletRequestsTest.MONTHS);
    applet.Refresh();
    Ex3DDiagram chart = (Ex3DDiagram) applet.getDiagram();
    Ex3DDiagramElement last = chart.getElementAt(0, 4);
    Rectangle trend = null;
    for (int i = 0; i < last.getShapeCount(); i++)
      if (last.getAt(i).flags == 0x7000000) trend = ((ExPolygon) last.getAt(i).shape).getBounds();
    assertEquals((int) chart.getElementAt(0, 0).getPosition().x, trend.x);
    assertEquals((int) last.getPosition().x, trend.x + trend.width);
  }

  /** Presses the key, then waits until the chart takes input again, after the event it fires. */
  private static void press(ExDiagramChart chart, int key) throws InterruptedException {
    chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    for (int i = 0; i < 100 && !chart.isEnabled(); i++) Thread.sleep(20);
  }

  @Test
  public void pageUpAndDownMoveToTheNextRowAndShowIt() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("HISTOGRAM CHART");
    applet.UseSampleContents();
    applet.setRowSelection(1);
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_UP);
    assertEquals(2, applet.getRowSelection());
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_DOWN);
    assertEquals(1, applet.getRowSelection());

    applet.setDiagramClass("PIE CHART");
    applet.setXmlContents(AppletRequestsTest.MONTHS);
    applet.setRowSelection(0);
    applet.Refresh();
    int[] alpha = toBuffered(applet.getChartImage()).getRGB(0, 0, applet.getWidth(), applet.getHeight(), null, 0, applet.getWidth());
    press((ExDiagramChart) applet.getDiagram(), KeyEvent.VK_PAGE_UP);
    assertEquals(1, applet.getRowSelection());
    int[] beta = toBuffered(applet.getChartImage()).getRGB(0, 0, applet.getWidth(), applet.getHeight(), null, 0, applet.getWidth());
    assertFalse(Arrays.equals(alpha, beta));
  }
}
