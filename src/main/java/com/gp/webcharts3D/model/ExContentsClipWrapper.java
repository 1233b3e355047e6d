/*
 * Shows a window of extent adjacent columns of the wrapped contents, starting at column origin,
 * and shifts each column index by origin on the way through; rows pass through unchanged.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;

public final class ExContentsClipWrapper extends ExContentsWrapperAdaptor {
  public int origin = -1, extent = 1;

  public ExContentsClipWrapper(ExContentsInterface contents, int origin, int extent) {
    super(contents);
    // extent is kept between 1 and the column count. A negative origin counts from the right end,
    // and origin is clamped so the window fits: 10 columns, extent 3 and origin -3 give origin 7.
    this.extent = Math.min(super.colCount(), Math.max(1, extent));
    this.origin = Math.max(0, Math.min(super.colCount() - extent, origin >= 0 ? origin : super.colCount() + origin));
  }
  public int colCount() {
    return extent;
  }
  public String getColLabelAt(int at) {
    return super.getColLabelAt(at + origin);
  }
  public void valueAtPut(int row, int col, Object value) {
    super.valueAtPut(row, col + origin, value);
  }
  public Object valueAt(int row, int col) {
    return super.valueAt(row, col + origin);
  }
  public Object[] colAt(int at) {
    return super.colAt(at + origin);
  }
  public Object[] rowAt(int at) {
    Object[] row = new Object[extent];
    // Copies only the window's cells into a new array.
    System.arraycopy(super.rowAt(at), origin, row, 0, extent);
    return row;
  }
  public Point getAbsoluteIndex(Point pos) {
    return super.getAbsoluteIndex(new Point(pos.x, pos.y + origin));
  }
  public Point getRelativeIndex(Point pos) {
    pos = super.getRelativeIndex(pos);
    return new Point(pos.x, pos.y - origin);
  }
}
