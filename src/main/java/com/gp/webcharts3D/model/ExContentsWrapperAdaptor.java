/*
 * Forwards every ExContentsInterface call unchanged to the wrapped contents. Subclasses override
 * only the calls whose indexes or roles they change, so wrappers can be stacked, each passing its
 * translated arguments down the chain to an ExContents at the bottom.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;

public class ExContentsWrapperAdaptor implements ExContentsInterface {
  public String getValTitle() {
    return contents.getValTitle();
  }
  public int colCount() {
    return contents.colCount();
  }
  public Object[] rowAt(int at) {
    return contents.rowAt(at);
  }
  public int rowCount() {
    return contents.rowCount();
  }
  public String getColLabelAt(int at) {
    return contents.getColLabelAt(at);
  }
  public String getRowLabelAt(int at) {
    return contents.getRowLabelAt(at);
  }
  public ExContentsWrapperAdaptor(ExContentsInterface contents) {
    super(); this.contents = contents;
  }
  public ExContents getContents() {
    // Walks down nested wrappers to the innermost object and casts it to ExContents; a chain that
    // ends in another implementation throws ClassCastException.
    return (contents instanceof ExContentsWrapperAdaptor) ?
            ((ExContentsWrapperAdaptor) contents).getContents() :
            (ExContents) contents;
  }
  public void valueAtPut(int row, int col, Object value) {
    contents.valueAtPut(row, col, value);
  }
  public boolean equals(Object other) {
    // Equal only to a wrapper of exactly the same runtime class whose wrapped contents are equal.
    if (other.getClass() == getClass()) {
      if (contents.equals(((ExContentsWrapperAdaptor) other).contents)) {
        return true;
      }
    }
    return false;
  }
  public Object valueAt(int row, int col) {
    return contents.valueAt(row, col);
  }
  public Object[] colAt(int at) {
    return contents.colAt(at);
  }
  public boolean hasColLabels() {
    return contents.hasColLabels();
  }
  public boolean hasRowLabels() {
    return contents.hasRowLabels();
  }

  public Point getAbsoluteIndex(Point pos) {
    return contents.getAbsoluteIndex(pos);
  }
  public Point getRelativeIndex(Point pos) {
    return contents.getRelativeIndex(pos);
  }

  public String getColTitle() {
    return contents.getColTitle();
  }
  public String getRowTitle() {
    return contents.getRowTitle();
  }

  /**
   * Set once by the constructor; every forwarded call goes to this object.
   */
  private final ExContentsInterface contents;
}
