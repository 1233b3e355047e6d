/*
 * Presents one row of the wrapped contents, chosen by rowIndex, as a table with a single row.
 * Every row argument is replaced by rowIndex while columns pass through, and rowCount reports one
 * row or none.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;

public class ExContentsColumnWrapper extends ExContentsWrapperAdaptor {
  public int colCount() {
    return super.colCount();
  }
  public Object[] rowAt(int at) {
    // The at argument is ignored, because the view's only row is rowIndex.
    return super.rowAt(rowIndex());
  }
  public ExContentsColumnWrapper(ExContentsInterface contents, int rowIndex) {
    super(contents); this.rowIndex = rowIndex;
  }
  public int rowCount() {
    // An index outside the wrapped rows reports no row.
    if (rowIndex() < 0 || rowIndex() >= super.rowCount()) {
      return 0;
    }
    return 1;
  }
  public String getRowLabelAt(int at) {
    return super.getRowLabelAt(rowIndex());
  }
  public void valueAtPut(int row, int col, Object value) {
    super.valueAtPut(rowIndex(), col, value);
  }
  public boolean equals(Object other) {
    // The superclass check on class and wrapped contents runs first, so the cast happens only when
    // other is of this class.
    if (!super.equals(other) ||
          rowIndex() != ((ExContentsColumnWrapper) other).rowIndex()) {
      return false;
    }
    return true;
  }
  public Object valueAt(int row, int col) {
    return super.valueAt(rowIndex(), col);
  }
  public Object[] colAt(int at) {
    Object[] col = new Object[1];
    col[0] = valueAt(rowIndex(), at);
    return col;
  }
  protected int rowIndex() {
    return rowIndex;
  }
  public Point getAbsoluteIndex(Point pos) {
    // Sets x, the row, to rowIndex before passing the point down the chain.
    return super.getAbsoluteIndex(new Point(rowIndex(), pos.y));
  }
  private final int rowIndex;
}
