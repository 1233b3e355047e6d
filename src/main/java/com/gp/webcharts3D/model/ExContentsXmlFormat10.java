/*
 * Converts an ExContents grid of row labels, column labels, titles and cell values to and from XML
 * in two layouts. X10 writes ROWS, COLS and DATA children, with the values listed row by row. X11
 * writes one ROW per row, holding its values as attributes a0, a1 and so on, followed by COL
 * labels. On writing, the optional rowOrder and colOrder arrays choose which source row or column
 * goes to each output position. Reading ignores them and fills the instance given to the
 * constructor. writeXml picks the layout from the static F11 flag, and readXml picks it by whether
 * a DATA child exists.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;
import com.gp.webcharts3D.xml.ExXmlType;

import java.util.Enumeration;
import java.util.Vector;

public class ExContentsXmlFormat10 {
  
  /**
   * Only the read path fills this instance; both write methods use their own contents argument
   * instead.
   */
  final ExContents anInst;
  /**
   * Entry i holds the source index written at output position i, so each array needs at least
   * rowCount or colCount entries. Null means the order is unchanged.
   */
  final int[] rowOrder, colOrder;
  
  // when set, writeXml emits the X11 format instead of X10
  public static boolean F11 = false;
  public void writeXml(ExContents contents, ExXmlDocument doc, ExXmlElement result) {
    if (F11) {
      writeXml11(contents, doc, result);
    } else {
      writeXml10(contents, doc, result);
    }
  }
  public void readXml(ExXmlElement element) {
    // Clearing these first means any part missing from the XML ends up null or empty instead of
    // keeping values from an earlier load.
    anInst.valTitle = anInst.colTitle = anInst.rowTitle = null;
    anInst.colLabels = anInst.rowLabels = null;
    anInst.rows = new Object[0][0];
    // A non-empty exception attribute stops the read with a RuntimeException carrying that text,
    // after the reset above.
    checkException(element.getAttribute("exception"));
    if (element.getElement("DATA") != null) {
      readXml10(element);
    } else {
      readXml11(element);
    }
  }
  
  public ExContentsXmlFormat10(ExContents anInstanceToPersist) {
    this(anInstanceToPersist, null, null);
  }
  
  public ExContentsXmlFormat10(ExContents anInstanceToPersist, int[] rowOrder, int[] colOrder) {
    this.anInst = anInstanceToPersist;
    this.rowOrder = rowOrder;
    this.colOrder = colOrder;
  }
  
  private void checkException(String s) {
    if ((s != null) && (s.length() > 0)) throw new RuntimeException(s);
  }
  
  /**
   * Returns the text of each element in the vector, in the same order.
   */
  private static String[] collectLabels(Vector v) {
    String[] result = new String[v.size()];
    for (int i = 0; i < v.size(); i++) {
      result[i] = ((ExXmlElement)v.elementAt(i)).getString();
    }
    return result;
  }
  
  //******************************************************************************** FORMAT X10
  public void writeXml10(ExContents inst, ExXmlDocument doc, ExXmlElement result) {
    ExXmlElement rows = result.addChild(doc.createXmlElement("ROWS", inst.rowTitle));
    for (int i = 0; i < inst.rowCount(); i++) {
      rows.addChild(doc.createXmlElement("ROW", rowOrder == null ? inst.getRowLabelAt(i) : inst.getRowLabelAt(rowOrder[i])));
    }
    ExXmlElement cols = result.addChild(doc.createXmlElement("COLS", inst.colTitle));
    if (inst.colLabels != null) {
      int count = inst.colCount();
      // Trailing empty labels are trimmed only when there is no colOrder. For example, labels
      // "A","B","","" give two COL elements, while DATA still holds all four columns.
      if (colOrder == null) while ((count > 0) && (inst.getColLabelAt(count-1).length() == 0)) count--;
      for (int i = 0; i < count; i++) {
        cols.addChild(doc.createXmlElement("COL", colOrder == null ? inst.getColLabelAt(i) : inst.getColLabelAt(colOrder[i])));
      }
    }
    ExXmlElement data = result.addChild(doc.createXmlElement("DATA", inst.valTitle));
    for (int r = 0; r < inst.rowCount(); r++) {
      for (int c = 0; c < inst.colCount(); c++) {
        // Values go out row by row, so the value at row r and column c is element number
        // r*colCount+c, which readXml10 relies on.
        data.addChild(doc.createXmlElement("VALUE", inst.valueAt(rowOrder == null ? r : rowOrder[r], colOrder == null ? c : colOrder[c]), inst.valueFormat));
      }
    }
  }
  
  private void readXml10(ExXmlElement result) {
    ExXmlElement rows = result.getElement("ROWS");
    if (rows != null) {
      anInst.rowTitle = rows.getString();
      anInst.rowLabels = rows == null ? null : collectLabels(rows.select("ROW"));
    }
    ExXmlElement cols = result.getElement("COLS");
    if (cols != null) {
      anInst.colTitle = cols.getString();
      anInst.colLabels = cols == null ? null : collectLabels(cols.select("COL"));
    }
    ExXmlElement data = result.getElement("DATA");
    if (data != null) {
      anInst.valTitle = data.getString();
      Vector v = new Vector();
      Enumeration contents = data.getElements();
      while (contents.hasMoreElements()) {
        ExXmlElement item = (ExXmlElement)contents.nextElement();
        // Both VALUE and the short V tag count, in any letter case, and other children are
        // skipped.
        if (item.getTagName().toString().equalsIgnoreCase("VALUE")||item.getTagName().toString().equalsIgnoreCase("V")) {
          v.addElement(item);
        }
      }
      int rows_length = 0, cols_length = 0;
      if (v.size() > 0) {
        // The row count comes from the ROW labels, at least 1, and the column count is values
        // divided by rows with the remainder dropped. For example, 3 labels and 7 values give a
        // 3x2 grid and the seventh value is ignored. Without row labels, all values go into one
        // row.
        rows_length = anInst.rowLabels != null ? Math.max(anInst.rowLabels.length, 1) : 1;
        cols_length = v.size()/rows_length;
      }
      anInst.rows = new Object[rows_length][];
      for (int r = 0; r < anInst.rows.length; r++) {
        anInst.rows[r] = new Object[cols_length];
        for (int c = 0; c < cols_length; c++) {
          anInst.rows[r][c] = ((ExXmlElement)v.elementAt(r*cols_length+c)).getObject(anInst.valueFormat);
        }
      }
      if ((anInst.rows.length == 1) && (anInst.rows[0] == null)) {
        anInst.rows = new Object[0][0];
      }
    } else anInst.rows = new Object[0][0];
  }
  
  //******************************************************************************** FORMAT X11
  public void writeXml11(ExContents inst, ExXmlDocument doc, ExXmlElement result) {
    for (int r = 0; r < inst.rowCount(); r++) {
      int r_index = rowOrder == null ? r : rowOrder[r];
      ExXmlElement row = doc.createXmlElement("ROW", inst.getRowLabelAt(r_index));
      for (int c = 0; c < inst.colCount(); c++) {
        int c_index = colOrder == null ? c : colOrder[c];
        // Attribute names use the output position c, not the source column c_index, and readXml11
        // reads them back by position.
        row.setAttribute("a"+c, ExXmlType.toString(inst.valueAt(r_index, c_index), inst.valueFormat));
      }
      result.addChild(row);
    }
    if (inst.colLabels == null) return;
    int cols_length = inst.colCount();
    while ((cols_length > 0) && (inst.getColLabelAt(cols_length-1).length() == 0)) cols_length--;
    if (cols_length == 0) return;
    for (int c = 0; c < inst.colCount(); c++) {
      result.addChild(doc.createXmlElement("COL", inst.getColLabelAt(colOrder == null ? c : colOrder[c])));
    }
  }
  
  private void readXml11(ExXmlElement element) {
    Vector rows = element.select("ROW");
    Vector cols = element.select("COL");
    // When there are no COL elements, one is made for each attribute of the first ROW, taking its
    // text from the enumerated entry, so the first row sets the column count.
    if (cols.size() == 0) {
      if (rows.size() == 0) return;
      Enumeration attributes = ((ExXmlElement)rows.elementAt(0)).getAttributes().elements();
      while (attributes.hasMoreElements()) {
        ExXmlElement col = ExXmlElement.newXmlElement("COL");
        col.setText(attributes.nextElement().toString());
        cols.addElement(col);
      }
      // No rows with attributes leaves the cleared state from readXml.
      if (cols.size() == 0) return;
    }
    anInst.colLabels = collectLabels(cols);
    anInst.rowLabels = collectLabels(rows);
    anInst.rows = new Object[rows.size()][];
    for (int r = 0; r < rows.size(); r++) {
      anInst.rows[r] = new Object[cols.size()];
      for (int c = 0; c < cols.size(); c++) {
        // Values are read by attribute position, and the type comes from the COL's type attribute,
        // which the COL elements made above do not set.
        String sval = ((ExXmlElement)rows.elementAt(r)).getAttribute(c);
        String stype = ((ExXmlElement)cols.elementAt(c)).getAttribute("type");
        anInst.rows[r][c] = ExXmlType.getObject(sval, stype, anInst.valueFormat);
      }
    }
  }
  


}
