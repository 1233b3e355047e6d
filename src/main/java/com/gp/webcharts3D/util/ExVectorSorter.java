/*
 * Supplies ExObjectSorter's size, element access and swap hooks over a Vector, so swaps reorder
 * that Vector itself; contents must be set before these hooks run.
 */
package com.gp.webcharts3D.util;

import java.util.Vector;

public class ExVectorSorter extends ExObjectSorter {

  protected Vector contents;

  public Vector contents() { return contents; }

  public void contents(Vector s) { contents = s; }

  protected int size() { return contents.size(); }

  protected Object elementAt(int j) { return contents.elementAt(j); }

  protected void swap(int i, int j) {
    Object o   = contents.elementAt(i);
    contents.setElementAt( contents.elementAt(j), i );
    contents.setElementAt( o, j );
  }

}
