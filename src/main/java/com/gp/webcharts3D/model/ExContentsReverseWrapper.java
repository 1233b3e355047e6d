/*
 * Transposes the wrapped contents: rows become columns and columns become rows. Counts, labels,
 * titles, label flags and index points are swapped to match, and the value title passes through.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;

public final class ExContentsReverseWrapper extends ExContentsWrapperAdaptor {
  public int colCount() {
    return super.rowCount();
  }
  public Object[] rowAt(int at) {
    // A view row is a column of the wrapped contents, as returned by its colAt.
    return super.colAt(at);
  }
  public ExContentsReverseWrapper(ExContentsInterface contents) {
    super(contents);
  }
  public int rowCount() {
    return super.colCount();
  }
  public String getColLabelAt(int at) {
    return super.getRowLabelAt(at);
  }
  public String getRowLabelAt(int at) {
    return super.getColLabelAt(at);
  }
  public void valueAtPut(int row, int col, Object value) {
    super.valueAtPut(col, row, value);
  }
  public Object valueAt(int row, int col) {
    return super.valueAt(col, row);
  }
  public Object[] colAt(int at) {
    return super.rowAt(at);
  }
  public boolean hasColLabels() {
    return super.hasRowLabels();
  }
  public boolean hasRowLabels() {
    return super.hasColLabels();
  }

  public Point getAbsoluteIndex(Point pos) {
    // Swaps x and y before passing the point down, and getRelativeIndex swaps the result back.
    return super.getAbsoluteIndex(new Point(pos.y, pos.x));
  }
  public Point getRelativeIndex(Point pos) {
    pos = super.getRelativeIndex(pos);
    return new Point(pos.y, pos.x);
  }
  public String getColTitle() {
    return super.getRowTitle();
  }
  public String getRowTitle() {
    return super.getColTitle();
  }
}
