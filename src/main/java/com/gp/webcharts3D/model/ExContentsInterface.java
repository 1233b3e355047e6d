/*
 * Read and write surface for a labelled grid of chart cells. Wrappers implement it to rearrange
 * indexes and translate points, with the row in x and the column in y, to and from the underlying
 * ExContents.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;
import java.io.Serializable;

public interface ExContentsInterface extends Serializable {
  String getColTitle();
  String getRowTitle();
  String getValTitle();

  int colCount();
  int rowCount();

  String getColLabelAt(int at);
  String getRowLabelAt(int at);

  Object valueAt(int row, int col);
  Object[] colAt(int at);

  boolean hasColLabels();
  boolean hasRowLabels();

  ExContents getContents();
  void valueAtPut(int row, int col, Object value);
  Object[] rowAt(int at);

  Point getAbsoluteIndex(Point pos);
  Point getRelativeIndex(Point pos);
}
