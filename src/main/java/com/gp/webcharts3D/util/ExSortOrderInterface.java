package com.gp.webcharts3D.util;

import java.io.Serializable;

/**
 * Ordering used to compare two items when sorting.
 */
public interface ExSortOrderInterface extends Serializable {

  /**
   * Return true if item1 is less than item2
   * with respect to the given sorting order, false otherwise.
   */
  public boolean isLessThen(Object item1, Object item2);

}
