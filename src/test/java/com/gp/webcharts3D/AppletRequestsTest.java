/*
 * Each test builds a shown applet through AppletFixture and drives it on the event thread, then
 * checks what it reports: requests formatted from the selection, the chart picked by its class
 * name, bubble hits and clicks, charts rebuilt after new contents, labels of a transposed or
 * scrolled view, recovery from bad contents, and popup events. Listener calls are collected by
 * PageHostTest.Recorder, whose list starts with oninit in each test that checks it.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

import com.gp.webcharts3D.chart.Ex3DBubbleDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.ExDiagramContainer;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;

/** Requests formatted from the selection, chart switching, and the events a chart fires. */
public class AppletRequestsTest extends AppletFixture {

  @Test
  public void valueOfARequestIsTheSelectedCell() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.setRowSelection(0);
    applet.setColSelection(2);
    // With row 0 and column 2 of the sample contents selected, $ROW, $COL and $VALUE expand to
    // TOKYO, DEM and 2.0.
    assertEquals("TOKYO DEM 2.0", applet.doFormatRequest("$ROW $COL $VALUE"));
    // $NONE expands to nothing, so the dot follows the space directly.
    assertEquals("TOKYO .", applet.doFormatRequest("$ROW $NONE."));
  }

  @Test
  public void exceptionChartCanBeChosen() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("EXCEPTION");
    assertEquals("", applet.getErrorMessage());
    assertEquals(ExDiagramChart.class, applet.getDiagram().getClass());
  }

  @Test
  public void chartUnderTheDataTableReportsEachEventOnce() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.showDataTable();
    PageHostTest.Recorder recorder = new PageHostTest.Recorder();
    applet.addChartAppletListener(recorder);
    // Under the data table the applet's diagram is a container, and the chart is its element.
    ExDiagramChart chart = (ExDiagramChart) ((ExDiagramContainer) applet.getDiagram()).element();
    chart.listeners.fireEvent(chart, new Point(1, 2));
    // After the two expected calls the test waits a further 300 ms so that a second report of the
    // same click would have arrived before the list is compared.
    recorder.waitFor(2);
    Thread.sleep(300);
    assertEquals("[oninit, onclick LONDON DEM]", recorder.calls.toString());
  }

  @Test
  public void bubbleClickSelectsHighlightsAndReportsItsRow() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("BUBBLE CHART");
    applet.getStyles().selectionForeColor = Color.magenta;
    applet.UseSampleContents();
    applet.Refresh();
    PageHostTest.Recorder recorder = new PageHostTest.Recorder();
    applet.addChartAppletListener(recorder);
    Ex3DBubbleDiagram chart = (Ex3DBubbleDiagram) applet.getDiagram();
    // The spot is the centre of row 0's bubble: column 0's value placed on the x axis and column
    // 1's on the y axis.
    Point tokyo = new Point(chart.xAxis.getScaleDimension().getPosition(chart.valueAt(0, 0)),
        chart.yAxis.getScaleDimension().getPosition(chart.valueAt(0, 1)));
    // The hit is checked before the click, so a failed selection below cannot come from a missed
    // bubble.
    assertEquals(new Point(0, -1), chart.findElement(tokyo));
    chart.mouseClickedEventAt(new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, tokyo.x, tokyo.y, 1, false));
    assertEquals(0, applet.getRowSelection());
    // Each row's bubble sits in column 0 and carries its own row index; only row 0's takes the
    // selection fore colour after the click.
    for (int i = 0; i < applet.getRowCount(); i++) {
      Ex3DDiagramElement bubble = chart.getElementAt(i, 0);
      assertEquals(i, bubble.getRowIndex());
      assertEquals(i == 0, bubble.foreColor.equals(chart.diagramSelectionForeColor()));
    }
    recorder.waitFor(2);
    // The second call is the click; the trailing space is the empty column label after TOKYO.
    assertEquals("onclick TOKYO ", recorder.calls.elementAt(1));
  }

  @Test
  public void bubblesFollowTheirContents() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("BUBBLE CHART");
    applet.getStyles().xAxis.bIsAbsolute = false;
    applet.setXmlContents("<XML><ROWS><ROW>a</><ROW>b</></><COLS><COL>X</><COL>Y</></><DATA><V>1</><V>2</><V>3</><V>4</></></XML>");
    applet.Refresh();
    Ex3DBubbleDiagram chart = (Ex3DBubbleDiagram) applet.getDiagram();
    assertEquals(3, chart.getTags(new Point(1, -1), new Point()).length);
    // Values are given row by row, so column X holds 100 and 110 here, where it held 1 and 3
    // before.
    applet.setXmlContents("<XML><ROWS><ROW>a</><ROW>b</></><COLS><COL>X</><COL>Y</><COL>Z</></>"
        + "<DATA><V>100</><V>2</><V>5</><V>110</><V>4</><V>5</></></XML>");
    applet.Refresh();
    chart = (Ex3DBubbleDiagram) applet.getDiagram();
    assertTrue(chart.getElementAt(0, 0).bounds.width > 0);
    // the x axis spans the new contents alone, not the 1 and 3 of the old
    int left = chart.xAxis.getScaleDimension().getPosition(100.0), right = chart.xAxis.getScaleDimension().getPosition(110.0);
    // Had the old 1 and 3 stayed in the range, 100 to 110 would take about 10/109 of the axis,
    // well under half the width.
    assertTrue(left + " " + right, right - left > applet.getWidth() / 2);
  }

  /**
   * Two rows, five columns and ten values, given row by row.
   */
  public static final String MONTHS = "<XML><ROWS>Team<ROW>Alpha</><ROW>Beta</></><COLS>Month<COL>Jan</><COL>Feb</><COL>Mar</><COL>Apr</><COL>May</></>"
      + "<DATA>Sales<V>1</><V>4</><V>2</><V>5</><V>3</><V>6</><V>2</><V>7</><V>3</><V>8</></></XML>";

  /**
   * The selection labels come back as a Vector, so a one-label Vector is built to compare with
   * equals.
   */
  private static Vector labels(String label) {
    Vector v = new Vector();
    v.addElement(label);
    return v;
  }

  @Test
  public void selectedLabelsAreThoseOfTheViewTransposedOrScrolled() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().isTransposed = true;
    applet.setXmlContents(MONTHS);
    applet.setRowSelection(1);
    applet.setColSelection(3);
    assertEquals(labels("Beta"), applet.getRowSelectionLabels());
    assertEquals(labels("Apr"), applet.getColSelectionLabels());

    // With the scroll origin at 2, index 3 must still name Apr; counted from the origin it would
    // be index 5, past the five months.
    applet.getStyles().isTransposed = false;
    applet.getStyles().scrollExtent = 2;
    applet.getStyles().scrollOrigin = 2;
    applet.setColSelection(3);
    assertEquals(labels("Apr"), applet.getColSelectionLabels());
  }

  @Test
  public void goodContentsAfterAnErrorShowTheChartAgain() throws Exception {
    ChartApplet applet = newApplet();
    // The cut-off XML sets an error and hides the chart; the valid contents that follow must clear
    // the error and show it again.
    applet.setXmlContents("<XML><ROWS>");
    assertTrue(applet.getErrorMessage().length() > 0);
    assertFalse(((Component) applet.getDiagram()).isVisible());
    applet.setXmlContents(MONTHS);
    assertEquals("", applet.getErrorMessage());
    assertTrue(((Component) applet.getDiagram()).isVisible());
    assertEquals("Beta", applet.getRowLabel(1));
  }

  @Test
  public void popupMenuFiresRequestedAndCompleted() throws Exception {
    ChartApplet applet = newApplet();
    PageHostTest.Recorder recorder = new PageHostTest.Recorder();
    applet.addChartAppletListener(recorder);
    applet.showPopupMenu(20, 20);
    assertEquals("[oninit, popupRequested, popupCompleted]", recorder.calls.toString());
  }
}
