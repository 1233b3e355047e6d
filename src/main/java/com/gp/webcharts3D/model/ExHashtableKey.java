/*
 * A match pattern built from the for, row and col attributes, where a null field matches anything.
 * match tests a target class and cell against it, and qualifies ranks two matching keys so
 * ExHashtable can pick the most specific one.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXmlElement;

public class ExHashtableKey {
  public ExHashtableKey(ExXmlElement element) {
    if (element.getAttribute("for") != null) {
      try {
        // An unknown class name is rethrown as a RuntimeException with the exception's text.
        objClass = Class.forName(element.getAttribute("for"));
      } catch (ClassNotFoundException e) {
        throw new RuntimeException(e.toString());
      }
    }
    if (element.getAttribute("row") != null) {
      // A non-numeric row or col attribute throws NumberFormatException from the Integer
      // constructor.
      rowIndex = new Integer(element.getAttribute("row"));
    }
    if (element.getAttribute("col") != null) {
      colIndex = new Integer(element.getAttribute("col"));
    }
  }

  public Integer rowIndex = null;
  public Integer colIndex = null;
  public Class objClass = null;

  public boolean match(Object target, int colindex, int rowindex) {
    if (rowIndex != null) {
      if (rowIndex.intValue() != rowindex) return false;
    }
    if (colIndex != null) {
      if (colIndex.intValue() != colindex) return false;
    }
    if (objClass != null) {
      // The target's class or one of its superclasses must be exactly objClass. Interfaces are not
      // checked, and a null target fails here.
      if (!superclasses(target)) return false;
    }
    return true;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ExHashtableKey)) return false;
    ExHashtableKey kobj = (ExHashtableKey) obj;
    return ((rowIndex == null ? kobj.rowIndex == null : rowIndex.equals(kobj.rowIndex)) &&
            (colIndex == null ? kobj.colIndex == null : colIndex.equals(kobj.colIndex)) &&
            (objClass == null ? kobj.objClass == null : objClass.equals(kobj.objClass)));
  }

  public int hashCode() {
    // Combining the parts with OR keeps equal keys on equal hashes, which the Hashtable needs for
    // lookup.
    return (rowIndex == null ? 0 : rowIndex.hashCode()) |
           (colIndex == null ? 0 : colIndex.hashCode()) |
           (objClass == null ? 0 : objClass.hashCode());
  }

  private boolean superclasses(Object target) {
    if (target == null) {
      if (objClass == null) return true;
      return false;
    }
    for (Class clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
      if (objClass == clazz) return true;
    }
    return false;
  }

  private int chainlength() {
    int result = 0;
    // Counts the class and its superclasses: a null class gives 0, Object gives 1, and String
    // gives 2.
    for (Class clazz = objClass; clazz != null; clazz = clazz.getSuperclass()) result++;
    return result;
  }

  /**
   * Returns true when this key is more specific than k2: it fixes a row k2 leaves open, fixes a
   * column k2 leaves open, or names a deeper class. For example, this {row=1} against k2 {col=2}
   * is true at the row check, and the reverse is also true at the column check, so the result then
   * depends on which is compared first.
   */
  public boolean qualifies(ExHashtableKey k2) {
    if (k2 == null) return true;
    if (k2.rowIndex == null && rowIndex != null) return true;
    if (k2.colIndex == null && colIndex != null) return true;
    if (chainlength() > k2.chainlength()) return true;
    return false;
  }

  public void toXml(ExXmlElement element) {
    if (objClass != null) element.setAttribute("for", objClass.getName());
    // Row and column are written back as the Integer values that the constructor parses.
    if (colIndex != null) element.setAttribute("col", colIndex);
    if (rowIndex != null) element.setAttribute("row", rowIndex);
  }

}
