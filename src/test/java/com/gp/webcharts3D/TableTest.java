/*
 * Exercises the TABLE diagram and its editable table pane. table() switches an applet to the table
 * class on sample contents and returns the diagram. Each test then drives the pane by mouse
 * events, resize and move calls, selection setters or scrolling, or edits the applet's contents.
 * It checks labels, sizes, selections, pixels or scrollbars. contents(rows, cols) builds XML of
 * any size for the layout tests.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.event.ExItemSelectedListener;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.ExDiagramTable;
import com.gp.webcharts3D.table.component.ExEditableTableComponent;
import com.gp.webcharts3D.util.ExIntVector;

/**
 * The data table: clicks outside the cells, labels and label clicks of a transposed table,
 * selections as columns and rows come and go, cell preferences and the scrollbars.
 */
public class TableTest extends AppletFixture {

  private static ExDiagramTable table(ChartApplet applet) {
    // The diagram is read after Refresh, which built it for the TABLE class and the sample
    // contents.
    applet.setDiagramClass("TABLE");
    applet.UseSampleContents();
    applet.Refresh();
    return (ExDiagramTable) applet.getDiagram();
  }

  @Test
  public void clicksPastTheLastCellDoNothing() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().bResizableCols = false;
    ExEditableTableComponent pane = table(applet).extendedTable();
    applet.setXmlContents(PageHostTest.CONTENTS);
    applet.Refresh();
    // The origins one past the last column and row are the right and bottom edges of the cells.
    int right = pane.xOrigin(pane.colCount()), below = pane.yOrigin(pane.rowCount());
    // The pane needs empty space past both edges for the clicks below to land outside the cells.
    assertTrue(right + 5 < pane.getWidth() && below + 5 < pane.getHeight());
    // Double clicks beside the last column and below the last row; they only have to pass without
    // an exception.
    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, right + 5, below - 5, 2, false));
    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, right - 5, below + 5, 2, false));
    // A press on the right edge near the top gets no dispatch, while one inside the last cell
    // does.
    assertNull(pane.buildMouseDispatch(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, right, 2, 1, false)));
    assertNotNull(pane.buildMouseDispatch(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, right - 5, below - 5, 1, false)));
  }

  @Test
  public void transposedTableShowsTheChangedLabel() throws Exception {
    ChartApplet applet = newApplet();
    // Set before table(), so the table is built transposed and contents rows become table columns.
    applet.getStyles().isTransposed = true;
    ExDiagramTable table = table(applet);
    applet.setRowLabel(1, "ROME");
    applet.setColLabel(2, "CHF");
    assertEquals("ROME", table.getTableDescription().colAt(1).getLabel());
    assertEquals("CHF", table.getTableDescription().rowAt(2).getLabel());
  }

  @Test
  public void widthsAndHeightsMoveWithTheirColumnsAndRows() throws Exception {
    ChartApplet applet = newApplet();
    ExDiagramTable table = table(applet);
    applet.setXmlContents(AppletRequestsTest.MONTHS);
    applet.Refresh();
    ExEditableTableComponent pane = table.extendedTable();
    // Column 1 and row 0 are left untouched, so their sizes serve as reference values.
    int width = pane.colWidth(1), height = pane.rowHeight(0);
    pane.resizeCol(0, 120);
    // Moving column 2 to the front puts Mar first and shifts the 120-wide column to index 1, so
    // widths travel with their columns.
    pane.moveCol(2, 0);
    assertEquals("Mar", table.getTableDescription().colAt(0).getLabel());
    assertEquals(width, pane.colWidth(0));
    assertEquals(120, pane.colWidth(1));
    pane.resizeRow(1, 40);
    // Row 1, Beta, now 40 high, moves to the top, and the old row 0 keeps its height at index 1.
    pane.moveRow(1, 0);
    assertEquals("Beta", table.getTableDescription().rowAt(0).getLabel());
    assertEquals(40, pane.rowHeight(0));
    assertEquals(height, pane.rowHeight(1));
  }

  @Test
  public void labelClicksOfATransposedTableReportTheirContentsIndex() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().isTransposed = true;
    ExDiagramTable table = table(applet);
    // Row clicks select and column clicks notify, so the two clicks below are recorded with
    // different event ids.
    applet.getStyles().onRowClick = ExChartStyle.CLC_SELECT;
    applet.getStyles().onColClick = ExChartStyle.CLC_NOTIFY;
    applet.Refresh();
    // Records each event as "id:row,col".
    final Vector events = new Vector();
    table.listeners.addExItemSelectedListener(new ExItemSelectedListener() {
      public void itemStateChanged(ExItemSelectedEvent e) {
        events.addElement(e.getID() + ":" + e.getRowIndex() + "," + e.getColIndex());
      }
    });
    // table row 6 is contents column 6, table column 2 contents row 2
    table.extendedTable().rowClicked.invoke(table.getTableDescription(), -1, 6);
    table.extendedTable().colClicked.invoke(table.getTableDescription(), 2, -1);
    assertEquals("[0:-1,6, 3:2,-1]", events.toString());
  }

  private static String contents(int rows, int cols) {
    // Labels run r0, r1 and c0, c1, and values 0 to rows*cols-1 in order; contents(1, 1) is one
    // cell labelled r0 and c0 holding 0.
    StringBuffer b = new StringBuffer("<XML><ROWS>");
    for (int r = 0; r < rows; r++) b.append("<ROW>r" + r + "</>");
    b.append("</><COLS>");
    for (int c = 0; c < cols; c++) b.append("<COL>c" + c + "</>");
    b.append("</><DATA>");
    for (int i = 0; i < rows * cols; i++) b.append("<V>" + i + "</>");
    return b.append("</></XML>").toString();
  }

  @Test
  public void selectionsFollowRemovedAndInsertedColumnsAndRows() throws Exception {
    ChartApplet applet = newApplet();
    applet.getStyles().multipleSelection = true;
    applet.getStyles().selectionMode = ExChartStyle.SELECT_COLS;
    ExEditableTableComponent pane = table(applet).extendedTable();
    // Columns 3 and 5 are selected; deleting column 1, before both, shifts them to 2 and 4.
    pane.setSelection(new ExIntVector(new int[] {3, 5}));
    applet.deleteCol(1);
    assertTrue(pane.getSelection().toString(), pane.getSelection().equals(new ExIntVector(new int[] {2, 4})));

    applet.getStyles().selectionMode = ExChartStyle.SELECT_ROWS;
    applet.Refresh();
    pane.setSelection(new ExIntVector(new int[] {2, 3}));
    // Deleting row 0 shifts the selected rows 2 and 3 to 1 and 2.
    applet.deleteRow(0);
    assertTrue(pane.getSelection().toString(), pane.getSelection().equals(new ExIntVector(new int[] {1, 2})));

    applet.getStyles().selectionMode = ExChartStyle.SELECT_CELL;
    applet.Refresh();
    pane.setSelectedArea(1, 0, 3, 1);
    // After a column is inserted at 3 and a row at 1, the area is expected to be the rectangle at
    // (1, 0), 4 wide and 3 high.
    applet.insertCol(3, "N", new Vector());
    applet.insertRow(1, "N", new Vector());
    assertEquals(new java.awt.Rectangle(1, 0, 4, 3), pane.getSelectedArea());
  }

  @Test
  public void rowsAndCellsShowWhereTheyShould() throws Exception {
    ChartApplet applet = newApplet();
    // One fixed row, and Double cells drawn on a yellow background.
    applet.setXmlStyle("<XML><CHART CLASS='TABLE'><fixedRows>1</><preferences><DEFINE class='com.gp.webcharts3D.table.view.ExRendererPreferences'"
        + " for='java.lang.Double'><backgroundColor>#FFFF00</></></></CHART></XML>");
    applet.setXmlContents(contents(40, 3));
    applet.Refresh();
    ExDiagramTable table = (ExDiagramTable) applet.getDiagram();
    assertTrue(table.getTableDescription().rowVisible(5));
    boolean yellow = false;
    java.awt.image.BufferedImage image = toBuffered(applet.getChartImage());
    // Any yellow pixel on the middle line of the image shows a Double cell drawn with its
    // preference.
    for (int x = 0; x < image.getWidth(); x++) yellow |= image.getRGB(x, image.getHeight() / 2) == Color.yellow.getRGB();
    assertTrue(yellow);

    // row 3 scrolled to just under the fixed row comes out below it
    ExEditableTableComponent pane = table.extendedTable();
    // Scrolls one step at a time, up to 200, until row 3's top is above the scrollable area yet
    // inside the pane, that is, hidden under the fixed row.
    for (int y = 0; y < 200 && !(pane.yOrigin(3) < pane.scrollableRectangle().y && pane.yOrigin(3) >= pane.rectangle().y); y++)
      pane.scrollVerticalTo(y);
    // makeRowVisible must then scroll so that row 3 starts at or below the top of the scrollable
    // area.
    pane.makeRowVisible(3);
    assertTrue(pane.yOrigin(3) >= pane.scrollableRectangle().y);
  }

  private static Scrollbar scrollbar(ExDiagramTable table, int orientation) {
    // Returns the first child Scrollbar of the table with the given orientation, or null if there
    // is none.
    Component[] parts = table.getComponents();
    for (int i = 0; i < parts.length; i++)
      if (parts[i] instanceof Scrollbar && ((Scrollbar) parts[i]).getOrientation() == orientation) return (Scrollbar) parts[i];
    return null;
  }

  @Test
  public void scrollbarsComeBackUsable() throws Exception {
    ChartApplet applet = newApplet();
    ExDiagramTable table = table(applet);
    // With as-needed policies a single cell needs no scrollbar, while 60 rows by 30 columns need
    // both, and both must come back enabled.
    applet.getStyles().hScrollbarPolicy = applet.getStyles().vScrollbarPolicy = ExChartStyle.SB_AS_NEEDED;
    applet.setXmlContents(contents(1, 1));
    applet.Refresh();
    assertFalse(scrollbar(table, Scrollbar.HORIZONTAL).isVisible());
    assertFalse(scrollbar(table, Scrollbar.VERTICAL).isVisible());
    applet.setXmlContents(contents(60, 30));
    applet.Refresh();
    assertTrue(scrollbar(table, Scrollbar.HORIZONTAL).isVisible());
    assertTrue(scrollbar(table, Scrollbar.HORIZONTAL).isEnabled());
    assertTrue(scrollbar(table, Scrollbar.VERTICAL).isVisible());
    assertTrue(scrollbar(table, Scrollbar.VERTICAL).isEnabled());
  }
}
