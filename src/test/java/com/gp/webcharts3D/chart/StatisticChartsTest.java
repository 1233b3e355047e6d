package com.gp.webcharts3D.chart;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import com.gp.webcharts3D.AppletFixture;
import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.chart.statistic.ExHistogramChart;
import com.gp.webcharts3D.model.ExContents;

/** The statistic charts: switching between them, and the histogram's range. */
public class StatisticChartsTest extends AppletFixture {

  @Test
  public void doubleClickAndBackspaceSwitchAlsoUnderTheDataTable() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("TIMELINE CHART");
    applet.UseSampleContents();
    applet.showDataTable();
    ExDiagramChart chart = (ExDiagramChart) ((ExDiagramContainer) applet.getDiagram()).element();
    chart.mouseDoubleClickedEventAt(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
    assertEquals("HISTOGRAM CHART", applet.getDiagramClass());
    chart = (ExDiagramChart) applet.getDiagram();
    chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
    assertEquals("DISTRIBUTION CHART", applet.getDiagramClass());
  }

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
    assertEquals(one, histogramTop(applet, 3), 1e-9);
  }
}
