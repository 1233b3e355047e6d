/*
 * Maps ExHashtableKey patterns, each an optional row, column and class, to persistable objects. In
 * XML each entry is a DEFINE element: doc.persist writes the value, and the key adds its
 * attributes to the same element. forObject returns the value whose key matches a target and is
 * the most specific among those matched.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXMLizable;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.util.Enumeration;
import java.util.Hashtable;

public class ExHashtable implements ExXMLizable {
  private Hashtable hash;

  public void writeXml(ExXmlDocument doc, ExXmlElement result) {
    for (Enumeration en = hash.keys(); en.hasMoreElements(); ) {
      ExHashtableKey key = (ExHashtableKey) en.nextElement();
      ExXmlElement r = doc.persist("DEFINE", (ExXMLizable) hash.get(key));
      key.toXml(r);
      result.addChild(r);
    }
  }

  public void readXml(ExXmlElement element) {
    for (Enumeration en = element.getElements("DEFINE"); en.hasMoreElements(); ) {
      ExXmlElement f = (ExXmlElement) en.nextElement();
      // If two DEFINE elements give equal keys, the later one replaces the earlier.
      hash.put(new ExHashtableKey(f), f.restore());
    }
  }

  public ExHashtable() {
    hash = new Hashtable();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ExHashtable)) {
      return false;
    }
    ExHashtable oht = (ExHashtable) obj;
    // Maps are equal when they are the same size and every key maps to an equal value in the
    // other.
    if (this.hash.size() != oht.hash.size()) {
      return false;
    }
    for (Enumeration en = this.hash.keys(); en.hasMoreElements(); ) {
      Object key = en.nextElement();
      if (!oht.hash.containsKey(key)) {
        return false;
      }
      if (!this.hash.get(key).equals(oht.hash.get(key))) {
        return false;
      }
    }
    return true;
  }

  public Object forObject(Object target, int colindex, int rowindex) {
    ExHashtableKey key = null;
    for (Enumeration en = hash.keys(); en.hasMoreElements();) {
      ExHashtableKey k = (ExHashtableKey)en.nextElement();
      // A key replaces the current best only when qualifies says it is more specific. On a tie the
      // one met first in the Hashtable's order, which is not fixed, stays.
      if (k.match(target, colindex, rowindex) && k.qualifies(key)) {
        key = k;
      }
    }
    if (key == null) return null;
    return hash.get(key);
  }

}
