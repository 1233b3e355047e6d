package com.gp.webcharts3D;

import static org.junit.Assert.*;

import org.junit.Test;

import com.gp.webcharts3D.model.ExContents;

/** Rows and columns added to and deleted from the contents. */
public class ContentsEditTest extends AppletFixture {

  @Test
  public void insertedColumnKeepsEveryRowOneLength() {
    ExContents contents = ExContents.getSampleContents();
    contents.insertCol(new Object[] {"a", "b", "c", "d"}, "NEW", 1);
    for (int r = 0; r < contents.rowCount(); r++) assertEquals(10, contents.rowAt(r).length);
    assertEquals("c", contents.valueAt(2, 1));
    assertEquals(new Double(-1), contents.valueAt(0, 2));
    assertEquals("NEW", contents.getColLabelAt(1));
  }

  @Test
  public void appendedXmlAddsRowsOrColumns() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    String extra = "<XML><ROWS><ROW>OSLO</></><COLS><COL>AUD</><COL>CAD</></><DATA><V>1</><V>2</></></XML>";
    applet.appendXmlRows(extra);
    assertEquals(5, applet.getRowCount());
    assertEquals(9, applet.getColCount());
    assertEquals("OSLO", applet.getRowLabel(4));
    assertEquals(new Double(2), applet.getValueAt(4, 1));
    applet.appendXmlCols(extra);
    assertEquals(11, applet.getColCount());
  }

  @Test
  public void deletingARowOrColumnBeforeTheSelectionKeepsItsCell() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.setRowSelection(2);
    applet.setColSelection(3);
    applet.deleteRow(0);
    applet.deleteCol(1);
    assertEquals(1, applet.getRowSelection());
    assertEquals(2, applet.getColSelection());
  }
}
