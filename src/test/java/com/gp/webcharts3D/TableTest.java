package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import com.gp.webcharts3D.table.ExDiagramTable;
import com.gp.webcharts3D.table.component.ExEditableTableComponent;

/** The data table: clicks outside the cells and labels of a transposed table. */
public class TableTest extends AppletFixture {

  private static ExDiagramTable table(ChartApplet applet) {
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
    int right = pane.xOrigin(pane.colCount()), below = pane.yOrigin(pane.rowCount());
    assertTrue(right + 5 < pane.getWidth() && below + 5 < pane.getHeight());
    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, right + 5, below - 5, 2, false));
    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, right - 5, below + 5, 2, false));
    assertNull(pane.buildMouseDispatch(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, right, 2, 1, false)));
    assertNotNull(pane.buildMouseDispatch(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, right - 5, below - 5, 1, false)));
  }

  @Test
  public void transposedTableShowsTheChangedLabel() throws Exception {
    ChartApplet applet = newApplet();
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
    int width = pane.colWidth(1), height = pane.rowHeight(0);
    pane.resizeCol(0, 120);
    pane.moveCol(2, 0);
    assertEquals("Mar", table.getTableDescription().colAt(0).getLabel());
    assertEquals(width, pane.colWidth(0));
    assertEquals(120, pane.colWidth(1));
    pane.resizeRow(1, 40);
    pane.moveRow(1, 0);
    assertEquals("Beta", table.getTableDescription().rowAt(0).getLabel());
    assertEquals(40, pane.rowHeight(0));
    assertEquals(height, pane.rowHeight(1));
  }
}
