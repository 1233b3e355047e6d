package com.gp.webcharts3D.model;

import com.gp.webcharts3D.ChartMenu;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.event.ExItemSelectedListener;

import java.awt.Image;
import java.util.Vector;

/**
 * A chart or table view bound to an ExContents. Row and column change notifications let the view
 * update incrementally instead of rebuilding.
 */
public abstract interface ExDiagramInterface {
  
  public abstract void setRowSelection(int rowSelection);

  public abstract void setColSelection(int colSelection);

  public abstract int getRowSelection();

  public abstract void setStyles(ExChartStyle styles);

  public abstract ExChartStyle getStyles();

  public abstract void setBackgroundImage(Image backgroundImage);

  /**
   * Called after a row is inserted at index, so the view can shift its selections and cached data.
   */
  public abstract void updateOnRowInserted(int index);

  public abstract void updateOnColInserted(int index);

  public abstract void updateOnRowChanged(int index);

  public abstract void updateOnColChanged(int index);

  public abstract Vector selectedColLabels();

  public abstract Vector selectedRowLabels();

  public abstract boolean isChart();

  public abstract boolean needsContentScrollbar();

  public abstract void setSampleContents();
  
  public abstract ChartMenu getPopup();
  
  public abstract void updateOnRowLabelChanged(int i);
  
  public abstract void updateOnColLabelChanged(int i);
  
  /**
   * Notifies the view of a single cell change. The argument order is x then y, unlike the
   * row/column order used elsewhere.
   */
  public abstract void updateOnCellChanged(int x, int y);
  
  public abstract void updateOnRowDeleted(int index);

  public abstract void updateOnColDeleted(int index);
  
  public abstract boolean isTable();

  public void removeExItemSelectedListener(ExItemSelectedListener li);

  public void setContents(ExContents inst);
  
  public ExContents getContents();

  public String getTableXmlContents();

  public void buildImageMap(ExImageMap m);

  public void addExItemSelectedListener(ExItemSelectedListener li);

  /**
   * Selection is expressed in contents indices, as opposed to the view indices used by
   * getRowSelection.
   */
  public int getContentsRowSelection();

  public void setContentsRowSelection(int i);
  
  public int getContentsColSelection();

  public void setContentsColSelection(int i);

  public void refresh();
  
  public int getColSelection();
}
