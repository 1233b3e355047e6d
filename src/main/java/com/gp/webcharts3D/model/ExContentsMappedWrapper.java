/*
 * Reorders the columns of the wrapped contents through map, so view column i shows underlying
 * column map[i] for labels, values, columns and rows. The map starts as the identity. newSorted
 * and newSumSorted then sort it by a score for each column, and getRelativeIndex uses remap to
 * translate back.
 */
package com.gp.webcharts3D.model;

import java.awt.Point;

public class ExContentsMappedWrapper extends ExContentsWrapperAdaptor {
  /**
   * Field initializers run after the superclass constructor has stored the wrapped contents, so
   * colCount() already reflects them.
   */
  protected int[] map = new int[colCount()];

  /**
   * The inverse of map by linear search; a position that no entry holds comes back unchanged.
   */
  final int remap(int pos) {
    for (int i = 0; i < map.length; i++) {
      if (map[i] == pos) {
        return i;
      }
    }
    return pos;
  }

  final int map(int pos) {
    // Indexes outside the map pass through unmapped.
    if (pos < 0 || pos >= map.length) {
      return pos;
    }
    return map[pos];
  }
  public Object[] rowAt(int at) {
    return map(super.rowAt(at));
  }
  private final Object[] map(Object[] in) {
    // Starts as a copy so cells beyond the map stay in place, then fills each mapped position.
    Object[] out = new Object[in.length];
    System.arraycopy(in, 0, out, 0, out.length);
    for (int i = 0; i < map.length; i++) {
      if (map[i] >= 0 && map[i] < in.length)
        out[i] = in[map[i]];
    }
    return out;
  }
  public ExContentsMappedWrapper(ExContentsInterface contents) {
    super(contents);
    for (int i = 0; i < map.length; i++) {
      map[i] = i;
    }
  }
  public String getColLabelAt(int at) {
    return super.getColLabelAt(map(at));
  }
  public static final ExContentsMappedWrapper newSorted(ExContentsInterface contents,
                                                 double[] profile, boolean reverse) {
    ExContentsMappedWrapper mappedWrapper = new ExContentsMappedWrapper(contents);
    // profile is indexed by underlying column; with fewer than two entries nothing is sorted.
    if (profile.length > 1) {
      mappedWrapper.quicksort(0, profile.length - 1, profile, reverse);
    }
    return mappedWrapper;
  }
  private final void quicksort(int lo, int hi, double[] profile, boolean reverse) {
    // Orders the two ends first, ascending unless reverse is set.
    boolean compare = compare(profile, lo, hi);
    if (compare != reverse) {
      swap(lo, hi);
    }

    if ((hi - lo) > 1) {
      int i = lo+1, j = hi;
      int piv = lo;

      while (i <= j) {
        while (i < hi && (compare(profile, i, piv) == reverse)) {
          i++;
        }

        while (j > lo && (compare(profile, piv, j) == reverse)) {
          j--;
        }

        if (i <= j) {
          swap(i++, j--);
        }
      }
      swap(piv, j);
      if (lo < (j-1)) {
        quicksort(lo, j-1, profile, reverse);
      }

      if ((j+1) < hi) {
        quicksort(j+1, hi, profile, reverse);
      }
    }
  }
  public int[] getMap() {
    return map;
  }
  public void setMap(int[] map) {
  }
  public void valueAtPut(int row, int col, Object value) {
    super.valueAtPut(row, map(col), value);
  }
  private final void swap(int a, int b) {
    int tmp = map[a];
    map[a] = map[b];
    map[b] = tmp;
  }
  /**
   * Compares the profile values of the columns that the two map positions currently point to.
   */
  private final boolean compare(double[] profile, int a, int b) {
    return profile[map[a]] > profile[map[b]];
  }
  public Object valueAt(int row, int col) {
    return super.valueAt(row, map(col));
  }
  public Object[] colAt(int at) {
    return super.colAt(map(at));
  }
  public static final ExContentsMappedWrapper newSumSorted(ExContentsInterface contents,
                                                    boolean reverse) {
    // A column's score is the sum of its cells, so every cell must be a Number or the cast fails.
    // Sums [5, -2, 9] sort to map [1, 0, 2], so view column 0 is underlying column 1.
    double[] profile = new double[contents.colCount()];

    for (int i = 0; i < contents.rowCount(); i++) {
      for (int j = 0; j < contents.colCount(); j++) {
        profile[j] += ((Number) contents.valueAt(i, j)).doubleValue();
      }
    }
    return newSorted(contents, profile, reverse);
  }
  public Point getAbsoluteIndex(Point pos) {
    return super.getAbsoluteIndex(new Point(pos.x, map(pos.y)));
  }
  public Point getRelativeIndex(Point pos) {
    pos = super.getRelativeIndex(pos);
    return new Point(pos.x, remap(pos.y));
  }
}
