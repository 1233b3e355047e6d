/*
 * Declares what a chart or table view provides so that callers can give it an ExContents and chart
 * styles, read and set row and column selections both in view terms and in contents terms, pass on
 * row, column, label and cell edits through the updateOn callbacks, and register listeners for
 * item selection. It also exposes a popup menu, an image map, and the table contents as an XML
 * string.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.ChartMenu;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.event.ExItemSelectedListener;

import java.awt.Image;
import java.util.Vector;

public interface ExDiagramInterface {
  
  public void setRowSelection(int rowSelection);

  public void setColSelection(int colSelection);

  public int getRowSelection();

  public void setStyles(ExChartStyle styles);

  public ExChartStyle getStyles();

  public void setBackgroundImage(Image backgroundImage);

  public void updateOnRowInserted(int index);

  public void updateOnColInserted(int index);

  public void updateOnRowChanged(int index);

  public void updateOnColChanged(int index);

  public Vector selectedColLabels();

  public Vector selectedRowLabels();

  /**
   * isChart and isTable report which kind of view the implementation is.
   */
  public boolean isChart();

  public boolean needsContentScrollbar();

  public void setSampleContents();
  
  public ChartMenu getPopup();
  
  public void updateOnRowLabelChanged(int i);
  
  public void updateOnColLabelChanged(int i);
  
  /**
   * Notifies the view of a single cell change.
   */
  public void updateOnCellChanged(int row, int col);
  
  public void updateOnRowDeleted(int index);

  public void updateOnColDeleted(int index);
  
  public boolean isTable();

  public void removeExItemSelectedListener(ExItemSelectedListener li);

  public void setContents(ExContents inst);
  
  public ExContents getContents();

  public String getTableXmlContents();

  public void buildImageMap(ExImageMap m);

  public void addExItemSelectedListener(ExItemSelectedListener li);

  public int getContentsRowSelection();

  public void setContentsRowSelection(int i);
  
  public int getContentsColSelection();

  public void setContentsColSelection(int i);

  public void refresh();
  
  public int getColSelection();
}
