package com.gp.webcharts3D.util;

import java.util.Date;

/**
 * Natural ordering of the values a chart or table holds: numbers and dates by
 * value, Strings and other Comparables by compareTo. Values of different kinds
 * keep a fixed rank: null first, then numbers, then NaN, then the others by
 * class name, so that the order stays total for the sorters.
 */
public class ExSimpleSortOrder implements ExSortOrderInterface {

  public static final ExSimpleSortOrder Default = new ExSimpleSortOrder();

  private static final int NULL = 0, NUMBER = 1, NAN = 2, OTHER = 3;

  public boolean isLessThen(Object item1, Object item2) {
    int rank1 = rankOf(item1);
    int rank2 = rankOf(item2);
    // Different ranks decide alone: a null is less than anything else, and a NaN is less than any
    // other value except null and numbers.
    if (rank1 != rank2) return rank1 < rank2;
    // A Date counts as its milliseconds, so a Date and a Number compare by value.
    if (rank1 == NUMBER) return valueOf(item1) < valueOf(item2);
    // Two nulls or two NaNs are neither less than the other.
    if (rank1 != OTHER) return false;
    // Comparing by class name first keeps compareTo from seeing a value of another class.
    if (item1.getClass() != item2.getClass())
      return item1.getClass().getName().compareTo(item2.getClass().getName()) < 0;
    if (item1 instanceof Comparable) return ((Comparable) item1).compareTo(item2) < 0;
    // Values that are not Comparable are ordered by their text.
    return item1.toString().compareTo(item2.toString()) < 0;
  }

  private static int rankOf(Object o) {
    if (o == null) return NULL;
    if (!(o instanceof Number) && !(o instanceof Date)) return OTHER;
    return Double.isNaN(valueOf(o)) ? NAN : NUMBER;
  }

  private static double valueOf(Object o) {
    if (o instanceof Date) return ((Date) o).getTime();
    return ((Number) o).doubleValue();
  }

}
