/*
 * Holds a chart's data as a grid of cells in `rows`, where each inner array is one row, with
 * optional column and row labels and three titles. Row and column counts come from the cell arrays
 * and fall back to the label arrays while there are no cells, so labels alone can give the grid
 * its shape. The insert and delete methods change cells and labels together so they keep the same
 * length, and trim pads short input with NaN cells. XML text is the exchange format:
 * ExContentsXmlFormat10 reads and writes it, and serialization stores that same XML.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Random;

public class ExContents implements ExContentsInterface {
  /**
   * The first row's length is taken as the column count, so every row must keep the same length.
   */
  public Object[][] rows = new Object[0][];
  /**
   * Null means no labels at all, which hasColLabels reports; a label array may exist while there
   * are no cells yet.
   */
  String[] colLabels = null;
  String[] rowLabels = null;
  String colTitle = null;
  String rowTitle = null;
  String valTitle = null;

  /**
   * The XML constructor assigns it before parsing, and copy hands the same object to the copy.
   */
  public ExNumberFormat valueFormat;

  public void setRowTitle(String newRt) {
    rowTitle = newRt;
  }
  public void setColTitle(String newCt) {
    colTitle = newCt;
  }
  public void setValTitle(String newVt) {
    valTitle = newVt;
  }
  public String getColTitle() {
    return colTitle;
  }
  public String getRowTitle() {
    return rowTitle;
  }
  public String getValTitle() {
    return valTitle;
  }

  /**
   * Replaces the cells, labels and titles with a fixed four-by-nine grid of Double values;
   * valueFormat is left as it was.
   */
  public void setSampleContents() {
    colLabels = new String[] { "AUD", "CAD", "DEM", "ESP", "FRF", "GBP", "ITL", "JPY", "USD" };
    rowLabels = new String[] { "TOKYO", "LONDON", "PARIS", "NEW YORK" };
    rows = new Object[][] {
      { new Double(0.5), new Double(-1), new Double(2), new Double(-3), new Double(4), new Double(5), new Double(4), new Double(-7), new Double(3) },
      { new Double(0.5), new Double(-0.5), new Double(2), new Double(4), new Double(-2), new Double(-1), new Double(9), new Double(1), new Double(5) },
      { new Double(0.8), new Double(1), new Double(3), new Double(-5), new Double(2), new Double(3.4), new Double(-7), new Double(3), new Double(7) },
      { new Double(1.2), new Double(1.9), new Double(2.5), new Double(-4), new Double(-1), new Double(1.4), new Double(-3), new Double(5), new Double(4) }
    };

    colTitle = "Currency";
    rowTitle = "Portfolio";
    valTitle = "Net Asset Value";
  }
  public static ExContents getSampleStatContents() {
    // A fixed seed makes every call produce the same numbers.
    Random g = new Random(0);

    ExContents contents = new ExContents();
    // Three series of 1024 values each; with no column labels, colCount comes from the first row
    // and is 1024.
    contents.rows = new Object[][] {
        random(g, 1024, 10, false),
        random(g, 1024, 15, false),
        random(g, 1024, 15, true)
    };
    contents.rowLabels = new String[] {
      "Series 1", "Series 2", "Series 3"
    };
    return contents;
  }
  public static ExContents getSampleContents() {
    ExContents contents = new ExContents();
    contents.setSampleContents();
    return contents;
  }

  public ExContents() {

  }

  /**
   * Draws count values from a normal distribution multiplied by scale. With plusMinus, negative
   * values are stretched by 1.6, so a scale of 10 and a draw of -0.5 give -5 and then -8.
   */
  public static Double[] random(Random g, int count, double scale, boolean plusMinus) {
    Double[] d = new Double[count];
    for (int i = 0; i < d.length; i++) {
      double x = scale * g.nextGaussian();
      if (x < 0 && plusMinus) x = x * 1.6;
      d[i] = new Double(x);
    }
    return d;
  }

  /**
   * An index outside 0..colCount() appends at the end. The column is trimmed to rowCount(), so
   * missing cells become NaN and extra cells are dropped.
   */
  public void insertCol(Object[] col, String colLabel, int at) {
    if (at < 0 || at > colCount()) {
      at = colCount();
    }
    Object[] col1 = trim(col, rowCount());
    // With no columns yet, the labels and a grid of one cell per row are built here, because the
    // general path below only widens rows that already exist.
    if (colCount() == 0) {
      if (this.colLabels == null) {
        this.colLabels = insertLabel(this.colLabels, colLabel, 0, 1);
      } else {
        this.colLabels = insertLabel(this.colLabels, colLabel, at, this.colLabels.length+1);
      }
      // rowCount() is positive here only through row labels or through rows with no cells, so one
      // single-cell row is made for each.
      if (rowCount() > 0) {
        this.rows = new Object[col1.length][];
        for (int i = 0; i < col1.length; i++) {
          this.rows[i] = new Object[]{ col1[i] };
        }
      }
      return;
    }
    // Each row is rebuilt one cell longer: the cells before at, the new cell, then the rest
    // shifted right, so [a,b,c] with at 1 becomes [a,x,b,c].
    for (int i = 0; i < rowCount(); i++) {
      Object[] row = new Object[this.rows[i].length+1];
      if (at > 0) {
        System.arraycopy(this.rows[i], 0, row, 0, at);
      }
      row[at] = col1[i];
      if (at < this.rows[i].length) {
        System.arraycopy(this.rows[i], at, row, at+1, this.rows[i].length - at);
      }
      this.rows[i] = row;
    }
    // Runs after the rows are widened, so colCount() already gives the new count that sizes a
    // fresh label array.
    this.colLabels = insertLabel(this.colLabels, colLabel, at, colCount());
  }
  public void deleteRow(int at) {
    if (at < 0 || at >= rowCount()) {
      return;
    }
    if (this.rows != null && this.rows.length > 0) {
      Object[][] rows1 = new Object[this.rows.length-1][];
      if (at > 0) {
        System.arraycopy(rows, 0, rows1, 0, at);
      }
      if (at < rows1.length) {
        System.arraycopy(rows, at+1, rows1, at, rows1.length - at);
      }
      this.rows = rows1;
    }
    // Labels are shortened even when there are no cells, since the rows may exist only as labels.
    this.rowLabels = deleteLabel(this.rowLabels, at);
  }
  public void insertRow(Object[] row, String rowLabel, int at) {
    // Trimmed to the current column count so the new row lines up with the others.
    Object[] row1 = trim(row, colCount());
    if (at < 0 || at > rowCount()) {
      at = rowCount();
    }
    // Rows that have labels but no cells yet get empty cells first, as insertCol builds them.
    if ((this.rows == null || this.rows.length == 0) && rowCount() > 0) {
      this.rows = new Object[rowCount()][];
      for (int i = 0; i < this.rows.length; i++) this.rows[i] = trim(new Object[0], colCount());
    }
    // The first row replaces the grid. A label array is made only when one existed or a label was
    // given, so an unlabeled table stays unlabeled.
    if (rowCount() == 0) {
      this.rows = new Object[][]{ row1 };

      if (this.rowLabels == null && rowLabel == null) return;

      this.rowLabels = new String[] { rowLabel == null ? "" : rowLabel };
      return;
    }
    // The new array is one longer: with three rows and at 1 it holds old row 0, the new row, then
    // old rows 1 and 2.
    Object[][] rows1 = (this.rows == null) ? new Object[1][] : new Object[this.rows.length+1][];
    if (at > 0) {
      System.arraycopy(this.rows, 0, rows1, 0, at);
    }
    rows1[at] = row1;
    if (at < rows.length) {
      System.arraycopy(rows, at, rows1, at+1, rows.length - at);
    }
    this.rows = rows1;

    // this.rows already holds the new row, so rowCount() gives the new length.
    this.rowLabels = insertLabel(this.rowLabels, rowLabel, at, rowCount());
  }
  public void deleteCol(int at) {
    if (at < 0 || at >= colCount()) {
      return;
    }
    if (this.rows != null && this.rows.length > 0) {
      for (int i = 0; i < rowCount(); i++) {
        Object[] row = new Object[rows[i].length-1];
        if (at > 0) {
          System.arraycopy(rows[i], 0, row, 0, at);
        }
        if (at < row.length) {
          System.arraycopy(rows[i], at+1, row, at, row.length - at);
        }
        this.rows[i] = row;
      }
    }
    // Labels are dropped at the same index so they stay aligned with the remaining columns.
    this.colLabels = deleteLabel(this.colLabels, at);
  }

  /**
   * The base of any wrapper chain, where indexes are already absolute, so both directions return
   * the point unchanged; points hold the row in x and the column in y.
   */
  public Point getAbsoluteIndex(Point pos) {
    return pos;
  }
  public Point getRelativeIndex(Point pos) {
    return pos;
  }

  public int colCount() {
    // With no cells, the label count stands in, so a grid that has only labels still reports its
    // width.
    if (rows == null || rows.length == 0 || rows[0] == null || rows[0].length == 0) {
      if (colLabels != null) {
        return colLabels.length;
      }
      return 0;
    }
    return rows[0].length;
  }
  /**
   * Null or empty labels give null; otherwise the result is one shorter, with the entry at index
   * at removed.
   */
  private static String[] deleteLabel(String[] labels, int at) {
    String[] rslt = null;
    if (labels != null && labels.length > 0) {
      rslt = new String[labels.length-1];
      if (at > 0) {
        System.arraycopy(labels, 0, rslt, 0, at);
      }
      if (at < rslt.length) {
        System.arraycopy(labels, at+1, rslt, at, rslt.length - at);
      }
    }
    return rslt;
  }

  /**
   * Inserts a label; without existing labels a new array of the given length
   * is only created for a non-null label.
   */
  private static String[] insertLabel(String[] labels, String insert, int at, int length) {
    // length sizes a new array only when there were no labels: null labels, insert "X", at 2 and
    // length 4 give ["", "", "X", ""]. Existing labels grow by exactly one.
    String[] rslt = null;
    if (labels != null) {
      rslt = new String[labels.length+1];
      if (at > 0) {
        System.arraycopy(labels, 0, rslt, 0, at);
      }
      rslt[at] = (insert == null) ? "" : insert;
      if (at < labels.length) {
        System.arraycopy(labels, at, rslt, at+1, labels.length - at);
      }
    } else if (insert != null && at < length) {
      rslt = new String[length];
      for (int i = 0; i < rslt.length; i++) {
        rslt[i] = new String();
      }
      rslt[at] = insert;
    }
    return rslt;
  }
  public boolean hasColLabels() {
    return (colLabels != null);
  }
  public boolean hasRowLabels() {
    return (rowLabels != null);
  }
  /**
   * Returns null when there are no labels at all and an empty string for an index outside them, so
   * callers can tell the two cases apart.
   */
  public String getColLabelAt(int at) {
    if (colLabels == null) {
      return null;
    }
    if (colLabels.length > at && at >= 0) {
      return colLabels[at];
    }
    return "";
  }
  public String getRowLabelAt(int at) {
    if (rowLabels == null) {
      return null;
    }
    if (rowLabels.length > at && at >= 0) {
      return rowLabels[at];
    }
    return "";
  }
  public void setColLabelAt(int at, String colLabel) {
    if (colLabels == null && colLabel == null) return;
    if (colLabels != null) {
      // With labels present, at must lie inside them or an ArrayIndexOutOfBoundsException is
      // thrown.
      colLabels[at] = (colLabel == null) ? "" : colLabel;
    } else {
      // Without labels, an array of colCount() empty strings is made and only position at gets the
      // label; if at is out of range, every entry stays empty.
      colLabels = new String[colCount()];
      for (int i = 0; i < colLabels.length; i++) {
        colLabels[i] = (i == at) ? colLabel : "";
      }
    }
  }
  public void setRowLabelAt(int at, String rowLabel) {
    if (rowLabels == null && rowLabel == null) return;
    if (rowLabels != null) {
      rowLabels[at] = (rowLabel == null) ? "" : rowLabel;
    } else {
      rowLabels = new String[rowCount()];
      for (int i = 0; i < rowLabels.length; i++) {
        rowLabels[i] = (i == at) ? rowLabel : "";
      }
    }
  }
  /**
   * Trims the column to rowCount() first so that every row receives one cell at index at.
   */
  public void colAt(int at, Object[] col) {
    if (rows == null || rows.length <= 0) return;
    if (at >= 0 && at < rows[0].length) {
      col = trim(col, rowCount());
      for (int i = 0; i < col.length; i++) {
        rows[i][at] = col[i];
      }
    }
  }
  /**
   * Builds a new array through valueAt, so changing it does not change the cells; an index outside
   * the first row gives an empty array.
   */
  public Object[] colAt(int at) {
    if (rows == null || rows.length <= 0) return new Object[0];
    if (at >= 0 && at < rows[0].length) {
      Object[] col = new Object[rowCount()];
      for (int i = 0; i < col.length; i++) {
        col[i] = valueAt(i, at);
      }
      return col;
    }
    return new Object[0];
  }
  public Object valueAt(int row, int col) {
    // Out-of-range reads return an empty string rather than null.
    if (row < 0 || col < 0 || row >= rowCount() || col >= colCount()) {
      return new String();
    }
    return rowAt(row)[col];
  }
  public void valueAtPut(int row, int col, Object value) {
    if (row < 0 || col < 0 || row >= rowCount() || col >= colCount()) {
      return;
    }
    // Writes through the stored row array returned by rowAt.
    rowAt(row)[col] = value;
  }
  /**
   * Returns the stored row itself, not a copy, so writing into it changes the contents; an index
   * outside the rows gives a new empty array.
   */
  public Object[] rowAt(int at) {
    if (rows == null || at < 0 || at >= rows.length) {
      return new Object[0];
    }
    return rows[at];
  }
  public void rowAt(int at, Object[] row) {
    if (rows == null || at < 0 || at >= rows.length) return;
    // Trimmed to colCount() so the row keeps the grid's width.
    rows[at] = trim(row, colCount());
  }
  public int rowCount() {
    // As in colCount, the labels give the count while there are no cells.
    if (rows == null || rows.length == 0) {
      if (rowLabels != null) {
        return rowLabels.length;
      }
      return 0;
    }
    return rows.length;
  }

  /** Read the contents from an xml document */
  public void setXmlContents(String xml) {
    ExXmlDocument document = new ExXmlDocument();
    document.parse(xml);

    ExContentsXmlFormat10 format = new ExContentsXmlFormat10(this);
    format.readXml(document.getRoot());
  }
  /** Retrieve the contents in an xml document */
  public String getXmlContents() {
    ExXmlDocument document = new ExXmlDocument();

    // The root is an element named "xml", and the contents are written beneath it.
    ExXmlElement root = document.createXmlElement("xml");
    document.setRoot(root);

    ExContentsXmlFormat10 format = new ExContentsXmlFormat10(this);
    format.writeXml(this, document, root);

    return document.toString();
  }
  /** Construct the contents from an xml document */
  public ExContents(String xml, ExNumberFormat valueFormat) {
    super();
    // valueFormat is set before parsing, so it is already in place when the XML is read.
    this.valueFormat = valueFormat;
    setXmlContents(xml);
  }
  /** Append a subset of the contents to an xml document */
  public void appendXmlTo(ExXmlDocument document, ExXmlElement root, int[] cols, int[] rows) {
    // The chosen column and row indexes go to the format, so only that subset is written under
    // root.
    ExContentsXmlFormat10 format = new ExContentsXmlFormat10(this, cols, rows);
    format.writeXml(this, document, root);
  }
  /** Resizes an array to the given length, padding missing cells with NaN */
  private static Object[] trim(Object[] in, int length) {
    // A matching length returns the same array, not a copy.
    if (in.length == length) return in;
    Object[] out = new Object[length];
    for (int i = 0; i < out.length; i++) {
      // NaN marks cells that have no value.
      out[i] = new Double(Double.NaN);
    }
    System.arraycopy(in, 0, out, 0, Math.min(out.length, in.length));
    return out;
  }
  public ExContents getContents() {
    return this;
  }
  /**
   * Reads a four-byte length, then that many bytes of XML; a stream that ends early throws.
   */
  public void readExternal(ObjectInput in) throws IOException {
    byte[] buf = new byte[in.readInt()];
    in.readFully(buf);
    setXmlContents(new String(buf));
  }
  /**
   * The length goes in four bytes, as ChartApplet writes its style, so XML of any size reads
   * back.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    String xmlContents = getXmlContents();
    // getBytes here and new String in readExternal both use the platform default charset, so both
    // ends must share it for non-ASCII text to read back the same.
    byte[] bytes = xmlContents.getBytes();
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  public ExContents copy() {
    // The label arrays and every row array are new, so edits to the copy's cells and labels leave
    // this instance unchanged; the cell values and valueFormat are shared.
    ExContents copy = new ExContents();

    copy.colTitle = colTitle;
    copy.rowTitle = rowTitle;
    copy.valTitle = valTitle;

    if (colLabels != null) {
      copy.colLabels = new String[colLabels.length];
      System.arraycopy(colLabels, 0, copy.colLabels, 0, colLabels.length);
    }
    if (rowLabels != null) {
      copy.rowLabels = new String[rowLabels.length];
      System.arraycopy(rowLabels, 0, copy.rowLabels, 0, rowLabels.length);
    }

    copy.rows = new Object[rows.length][];
    for (int i = 0; i < rows.length; i++) {
      copy.rows[i] = new Object[rows[i].length];
      System.arraycopy(rows[i], 0, copy.rows[i], 0, rows[i].length);
    }

    copy.valueFormat = valueFormat;

    return copy;
  }
}
