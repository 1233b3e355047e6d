/*
 * Checks edits of the chart contents model and of the applet that wraps it. Some tests change an
 * ExContents directly, inserting a column or a row. Others go through the applet, appending rows
 * and columns from XML or deleting rows and columns before a selection. One test maps points
 * through a clipped view and then a sum-sorted view, and another writes contents to an object
 * stream and reads them back into an empty instance.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.model.ExContentsClipWrapper;
import com.gp.webcharts3D.model.ExContentsMappedWrapper;

/** Rows and columns added to and deleted from the contents, their views and their stream form. */
public class ContentsEditTest extends AppletFixture {

  @Test
  public void insertedColumnKeepsEveryRowOneLength() {
    ExContents contents = ExContents.getSampleContents();
    // One value per sample row, four in all; index 1 makes the new column the second, so every row
    // grows from nine cells to ten.
    contents.insertCol(new Object[] {"a", "b", "c", "d"}, "NEW", 1);
    for (int r = 0; r < contents.rowCount(); r++) assertEquals(10, contents.rowAt(r).length);
    // Row 2 of the new column holds the third value passed in, so the values go to the rows in
    // order.
    assertEquals("c", contents.valueAt(2, 1));
    // The -1 sits at column 2 of row 0 after the insert; it must be a Double, since Double.equals
    // rejects any other number type.
    assertEquals(new Double(-1), contents.valueAt(0, 2));
    assertEquals("NEW", contents.getColLabelAt(1));
  }

  @Test
  public void appendedXmlAddsRowsOrColumns() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    // The same XML carries one row label with two values and two column labels, so it can feed
    // both append calls.
    String extra = "<XML><ROWS><ROW>OSLO</></><COLS><COL>AUD</><COL>CAD</></><DATA><V>1</><V>2</></></XML>";
    // Appending its rows adds OSLO as a fifth row while the column count stays at nine.
    applet.appendXmlRows(extra);
    assertEquals(5, applet.getRowCount());
    assertEquals(9, applet.getColCount());
    assertEquals("OSLO", applet.getRowLabel(4));
    // The second value, 2, lands in column 1 of the new row 4.
    assertEquals(new Double(2), applet.getValueAt(4, 1));
    // Appending the columns of the same XML adds its two columns, taking nine to eleven.
    applet.appendXmlCols(extra);
    assertEquals(11, applet.getColCount());
  }

  @Test
  public void deletingARowOrColumnBeforeTheSelectionKeepsItsCell() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.setRowSelection(2);
    applet.setColSelection(3);
    // Row 0 lies before selected row 2 and column 1 before selected column 3, so each selection
    // index drops by one and still names the same cell.
    applet.deleteRow(0);
    applet.deleteCol(1);
    assertEquals(1, applet.getRowSelection());
    assertEquals(2, applet.getColSelection());
  }

  @Test
  public void rowInsertedBetweenLabelsWithoutCells() {
    // Two row and two column labels but an empty DATA block, so the contents start with no cell
    // values.
    ExContents contents = new ExContents("<XML><ROWS><ROW>a</><ROW>b</></><COLS><COL>x</><COL>y</></><DATA/></XML>", null);
    // Only one value is given for a two-column row; inserting at index 1 pushes row b down to
    // index 2.
    contents.insertRow(new Object[] {new Double(7)}, "new", 1);
    assertEquals(3, contents.rowCount());
    assertEquals("new", contents.getRowLabelAt(1));
    assertEquals("b", contents.getRowLabelAt(2));
    assertEquals(new Double(7), contents.valueAt(1, 0));
    // Cells never given a value read back as a Double holding NaN.
    assertTrue(Double.isNaN(((Double) contents.valueAt(2, 1)).doubleValue()));
  }

  @Test
  public void clippedAndSortedViewsMapBackAndForth() {
    ExContents contents = ExContents.getSampleContents();
    // The clip view starts at column 2 and shows three columns, so its column 0 is column 2 of the
    // contents.
    ExContentsClipWrapper clip = new ExContentsClipWrapper(contents, 2, 3);
    assertEquals(3, clip.rowAt(1).length);
    assertEquals(contents.valueAt(1, 2), clip.rowAt(1)[0]);
    // columns 2 to 4 sorted by their sums
    ExContentsMappedWrapper sorted = ExContentsMappedWrapper.newSumSorted(clip, true);
    // Mapping each point of row 1 to the underlying contents and back must return the same point,
    // whatever order the sum sort chose.
    for (int c = 0; c < sorted.colCount(); c++)
      assertEquals(new Point(1, c), sorted.getRelativeIndex(sorted.getAbsoluteIndex(new Point(1, c))));
  }

  @Test
  public void largeContentsReadBackFromAStream() throws Exception {
    ExContents contents = ExContents.getSampleStatContents();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    contents.writeExternal(out);
    // An int written after the contents lets the test check that readExternal consumes exactly the
    // bytes writeExternal wrote, no fewer and no more.
    out.writeInt(42);
    out.close();
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    ExContents copy = new ExContents();
    copy.readExternal(in);
    assertEquals(42, in.readInt());
    assertEquals(contents.getXmlContents(), copy.getXmlContents());
  }
}
