package com.gp.webcharts3D.model;

import com.gp.webcharts3D.awt.ExFont;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;

/**
 * Root style for a chart or grid. It has no parent style and owns the per-series styles in series,
 * each created with this object as its parent. Colors pass to and from XML as strings through the
 * get/set pairs built on ExXmlDocument.
 */
public final class ExChartStyle extends ExElementStyle {

    /*
     * Font definition
     */
    public ExFont font = new ExFont();
    
    /*
     * Chart's fore and back colors
     */
    public Color foreground = Color.black;
    public Color background = Color.lightGray;
    public Color backColor   = Color.white;
    
    public Color selectionForeColor = Color.yellow;
    public Color selectionBackColor = Color.red;
    
    public Color tagColor = Color.yellow;
    public Color gridColor = Color.gray;
    
    /*
     * Color of negative values (none by default)
     */
    public Color negativeForeColor = null;
    
    /*
     * Heat map minimum and maximum colors
     */
    public Color hmMinColor = Color.red;
    public Color hmMaxColor = Color.green;
    
    /**
     * {@skip}
     */
    public static final int pie_SOLID = 2;
    /**
     * {@skip}
     */
    public static final int pie_SLICED =1;
    /**
     * {@skip}
     */
    public static final int pie_DEFAULT =0;
    
    /**
     * Specifies the rendering style of ExChart's ChartType.PIE2D and ChartType.PIE3D.
     */
    public int pieStyle = pie_DEFAULT;
    /**
     * {@skip}
     */
    public static final String[] pieStyle_ENUM = new String[]{"pie_SOLID", "pie_SLICED", "pie_DEFAULT"};
     
    /**
     * {@skip}
     */
    public static final int pie_PLAIN = 0;
    /**
     * {@skip}
     */
    public static final int pie_THIN = 1;
    /**
     * {@skip}
     */
    public static final int pie_THICK = 2;
    
    /**
     * Specifies the rendering type of ExChart's ChartType.PIE2D and ChartType.PIE3D.
     */
    public int pieType = pie_SLICED;
    /**
     * {@skip}
     */
    public static final String[] pieType_ENUM = new String[]{"pie_PLAIN", "pie_THIN", "pie_THICK"};
    /**
     * Specifies the angle value for ExChart's ChartType.PIE2D and ChartType.PIE3D
     */
    public double pieAngle = 10;
    
        
    /**
     * {@skip}
     */
    public static final int tipMOUSE_OVER = 0;
    /**
     * {@skip}
     */
    public static final int tipMOUSE_DOWN = 1;
    /**
     * {@skip}
     */
    public static final int tipMOUSE_NEVER = 2;
    /**
     * {@skip}
     */
    public static final String[] tipStyle_ENUM = new String[]{"tipMOUSE_OVER", "tipMOUSE_DOWN", "tipMOUSE_NEVER"};
    /**
     * Specifies the cue point style of ExChart.
     */
     public int tipStyle = tipMOUSE_OVER;


   /**
    * Specifies whether to rotate the chart.
    */
    public boolean bIsRotated = false;
    
    /**
     * {@skip}
     */
    public static final int TR_DEFAULT = 0;
    /**
     * {@skip}
     */
    public static final int TR_XREVERSE = 1;
    /**
     * {@skip}
     */
    public static final int TR_YREVERSE = 2;
    /**
     * {@skip}
     */
    public static final int TR_XYREVERSE = 3;
    /**
     * {@skip}
     */
    public static final String[] reverse_ENUM = new String[]{"TR_DEFAULT", "TR_XREVERSE", "TR_YREVERSE", "TR_XYREVERSE"};
    /**
     * Specifies the reverse style of ExChart.
     */
    public int reverse = TR_DEFAULT;
    
    /**
     * {@skip}
     */
    public static final int LABEL_TOP = 2;
    /**
     * {@skip}
     */
    public static final int LABEL_BOTTOM = 0;
    /**
     * {@skip}
     */
    public static final int LABEL_LEFT = 0;
    /**
     * {@skip}
     */
    public static final int LABEL_RIGHT= 1;
        
    /**
     * {@skip}
     */
    public static final int LABEL_LB = 0;
    /**
     * {@skip}
     */
    public static final int LABEL_RB = 1;
    /**
     * {@skip}
     */
    public static final int LABEL_LT = 2;
    /**
     * {@skip}
     */
    public static final int LABEL_RT = 3;
    /**
     * {@skip}
     */
    public static final String[] labelStyle_ENUM = new String[]{"LABEL_LB", "LABEL_RB", "LABEL_LT", "LABEL_RT"};
    /**
     * Specifies the axis label style of ExChart.
     */
    public int labelStyle = LABEL_LB;
    /**
     * Specifies whether the chart displays in 3D (or 2D).
     */
    public boolean bIs3D = true;
    
    /**
     * {@skip}
     */
    public final static int DL_NONE = 0;

    /**
     * {@skip}
     */
    public final static int DL_VALUE = 1;

    /**
     * {@skip}
     */
    public final static int DL_LABEL = 2;
    /**
     * {@skip}
     */
    public static final String[] dlStyle_ENUM = new String[]{"DL_NONE", "DL_VALUE", "DL_LABEL"};
    /**
     * Specifies the data label style of ExChart.
     */
    public int dlStyle = DL_NONE;
    
    /**
     * Determines whether the chart displays with (or without) border line.
     */
    public boolean hasBorder = true;

    /**
     * Determines whether the chart has legend.
     */
    public boolean hasLegend = true;
    
    /**
     * Determines whether the chart has popup menu.
     */
    public boolean hasPopupMenu = true; 
    
    /**
     * Specifies whether the chart highlights the selected value.
     */
    public boolean bShowSelected = false;
    
    /**
     * Transposes the chart data.
     */
    public boolean isTransposed = false; 
        
    /**
     * Specifies the line width of the chart.
     */
    public int thickness = 1;
    
    /**
     * Specifies whether the chart shows markers.
     */
    public boolean bShowMarker = false;
    
    /**
     * Specifies the marker size.
     */
    public int markerSize = 4;
     
    /**
     * Specifies whether the chart displays Z Labels
     */
    public boolean bShowZLabels = false; 
    
    /**
     * Specifies the data table ratio of ExChart. 
     */
    public double dataTableRatio = 0.30d;
    
    /**
     * Specifies the z data extent of ExChart.
     */
    public ExPoint zExtent = new ExPoint(0.1d, 0.1d);
    
    /**
     * Specifies the number format for input values.
     */
    public ExNumberFormat inputValueFormat = new ExNumberFormat();
    
    /**
     * Specifies the number format for input labels.
     */
    public ExNumberFormat inputLabelFormat = new ExNumberFormat();
    
    /**
     * Specifies the number format of the table.
     */
    public ExNumberFormat tableFormat = new ExNumberFormat();
    
    /**
     * Specifies whether ExChart displays the XTitle
     */
    public boolean bShowXTitle = true;  
    
    /**
     * Specifies whether ExChart displays the YTitle
     */
    public boolean bShowYTitle = true;

    
    /**
     * Specifies the number of buckets.
     */
    public int nBuckets = 10;
    
    /**
     * Specifies whether the data is editable.
     */
    public boolean bIsEditable = true;
    
    /**
     * Specifies whether the data is cached.
     */
    public boolean bIsCached = true;
    
    /**
     * {@skip}
     */
    public static final int SELECT_NONE = 0;
    /**
     * {@skip}
     */
    public static final int SELECT_COLS = 1;
    /**
     * {@skip}
     */
    public static final int SELECT_ROWS = 2;
    /**
     * {@skip}
     */
    public static final int SELECT_CELL = 3;
    /**
     * {@skip}
     */
    public static final String[] selectionMode_ENUM = new String[]{"SELECT_NONE", "SELECT_COLS", "SELECT_ROWS", "SELECT_CELL"};
    /**
     * Specifies the selection mode of the grid.
     */
    public int selectionMode = SELECT_CELL;
    
    /**
     * Specifies the number of fixed rows.
     */
    public int fixedRows = 0;
    
    /**
     * Specifies the number of fixed columns.
     */
    public int fixedCols = 0;  

    /**
     * Specifies whether ExGrid arranges the heights of all rows equally.
     */
    public boolean equalRows = false;
    
    /**
     *  Specifies whether ExGrid arranges the widths of all columns equally.
     */
    public boolean equalCols = false;   
    
    /**
     * Specifies whether grid lines in ExChart are visible or invisible.
     */
    public boolean bIsXGridVisible = true;
    public boolean bIsYGridVisible = true;
    public boolean bIsZGridVisible = true;
    
    /**
     * Specifies whether ExChart displays the column labels.
     */
    public boolean bShowColLabels = true;
    /**
     * Specifies whether  ExChart displays the row labels.
     */
    public boolean bShowRowLabels = true;
    
    /**
     * Specifies whether rows of ExChart can be resizable or non-resizable.
     */
    public boolean bResizableRows = true;
    /**
     * Specifies whether columns of ExChart can be resizable or non-resizable.
     */
    public boolean bResizableCols = true;   

    /**
     * Specifies whether rows can be moved or not.
     */
    public boolean bMoveableRows = true;        
    /**
     * Specifies whether columns can be moved or not.
     */
    public boolean bMoveableCols = true;    

    
    /**
     * {@skip}
     */
    public static final int CLC_MOVE = 0;
    /**
     * {@skip}
     */
    public static final int CLC_SELECT = 1;
    /**
     * {@skip}
     */
    public static final int CLC_NOTIFY = 2;
    /**
     * {@skip}
     */
    public static final int CLC_SORT = 3;
    /**
     * Specifies the row click event of ExChart.
     */
    public int onRowClick = CLC_MOVE;   
    /**
     * Specifies the column click event of ExChart.
     */
    public int onColClick = CLC_MOVE;   

    /**
     * {@skip}
     */
    public static final String[] onRowClick_ENUM = new String[]{"CLC_MOVE", "CLC_SELECT", "CLC_NOTIFY", "CLC_SORT"};
    /**
     * {@skip}
     */
    public static final String[] onColClick_ENUM = onRowClick_ENUM;
    
    
    /**
     * Specifies the scroll step.
     */
    public int scrollDelta = 1; 
    
    
    /**
     * Specifies whether to display the scrollbar on vertical, horizontal direction, or no scrollbar.
     */
    public int scrollLayout = sl_HRZT;    
    
    /**
     * {@skip}
     */
    public final static int nc_NONE = 0;
    /**
     * {@skip}
     */
    public final static int nc_DRAW = 1;
    /**
     * {@skip}
     */
    public final static int nc_FILL = 2;
    /**
     * {@skip}
     */
    public final static int nc_VAR = 3;
    
    /**
     * Specifies the curve style of ExChart
     */
    public int curveStyle = nc_FILL;
    /**
     * {@skip}
     */
    public final static String[] curveStyle_ENUM = new String[]{"nc_NONE", "nc_DRAW", "nc_FILL", "nc_VAR"};
    
    /**
     * Tells ExChart whether to use the Sturges's rule to determine the number of buckets or not.
     */
    public boolean bUseSturgesRule = false;
    
    /**
     * Specifies the VaR at %
     */
    public double VaRAt = 0.95;
    
    /**
     * {@skip}
     */
    public void writeXml(ExXmlDocument doc, ExXmlElement e){
        super.writeXml(doc, e);
        
    	// Explicit row and column sizes are saved only when auto-resize is off.
    	if(!doAutoResize) {
            e.addChild(newXmlElement(doc, "rowHeights", defaultRowHeight));
            e.addChild(newXmlElement(doc, "colWidths", defaultColWidth));
        }
    
    }   
    
    /**
     * Builds one XML element from a public int[] field looked up by name. The named field must
     * exist and hold int[], or the failure surfaces as a RuntimeException.
     */
    private ExXmlElement newXmlElement(ExXmlDocument doc, String field_name, int defaultDimension){
        try { 
            Field f = this.getClass().getField(field_name);     
            int[] dimensions = (int[])f.get(this);      
            if(dimensions == null) return null; 
            ExXmlElement e = doc.createXmlElement(f.getName());         
            // Only entries differing from the default size and from the -1 "unset" marker are
            // written, each tagged with its array index. Example: defaultRowHeight 24 and
            // rowHeights {-1, 24, 30} yield a single ELEMENT 30 with index 2.
            for(int i = 0; i < dimensions.length; i++)          
                if(dimensions[i] != defaultDimension && dimensions[i] != -1) {
                ExXmlElement e1 = doc.createXmlElement("ELEMENT", dimensions[i]);
                e1.setAttribute("index", new Integer(i));
                e.addChild(e1);         
                }
            // Returns null, not an empty element, when no entry differs, just as it does when the
            // array is null.
            return e.getCount() > 0 ? e : null;
        } catch(Exception e){
            // Reflection failures are rethrown unchecked, keeping only the message text.
            throw new RuntimeException(e.toString());
        }        
    }
    
    /**
     * {@skip}
     */
    public ExChartStyle() {
        // A null parent makes this the top of the style chain.
        super(null);  
        // Starts with 16 series styles. getStyleAt relies on this size to grow correctly.
        series = new ExSeriesStyle[16];
        for(int i = 0; i < series.length; i++) series[i] = new ExSeriesStyle(this);
    }

    // series info here
    public ExSeriesStyle[] series;
    
    /**
     * {@skip}
     */
    public String getForeColorAt(int index){
      return ExXmlDocument.buildColorValue(getStyleAt(index).getColor());
    }
    
    /**
     * {@skip}
     */
    public String getForegroundColor(){
      return ExXmlDocument.buildColorValue(foreground);
    }
    
    /**
     * {@skip}
     */
    public String getForeColor(){
      return ExXmlDocument.buildColorValue(foreColor);
    }  
        
    /**
     * {@skip}
     */
    public String getBackgroundColor(){
      return ExXmlDocument.buildColorValue(background);
    }
    
    /**
     * {@skip}
     */
    public String getBackColor(){
      return ExXmlDocument.buildColorValue(backColor);
    }
    
    
    /**
     * {@skip}
     */
    public String getSelectionForeColor(){
      return ExXmlDocument.buildColorValue(selectionForeColor);
    }
    
    /**
     * {@skip}
     */
    public String getTagColor(){
      return ExXmlDocument.buildColorValue(tagColor);
    }
    
    /**
     * {@skip}
     */
    public String getGridColor(){
      return ExXmlDocument.buildColorValue(gridColor);
    }
    
	  /**
     * {@skip}
     */
    public String getSelectionBackColor(){
      return ExXmlDocument.buildColorValue(selectionBackColor);
    }
    
    /**
     * {@skip}
     */
    public String getHmMinColor(){
      return ExXmlDocument.buildColorValue(hmMinColor);
    }
    
    /**
     * {@skip}
     */
    public String getHmMaxColor(){
      return ExXmlDocument.buildColorValue(hmMaxColor);
    }
    
    /**
     * {@skip}
     */
    public void setForegroundColor(String color){
      foreground = ExXmlDocument.parseColorValue(color, foreground);
    }
    
    /**
     * {@skip}
     */
    public void setForeColor(String color){
      foreColor   = ExXmlDocument.parseColorValue(color, foreColor);         
    }
    
    /**
     * {@skip}
     */
    public void setForeColorAt(String color, int index){
      // The fallback is null rather than the current color, unlike the chart-level setters, so a
      // series color can be cleared.
      getStyleAt(index).foreColor = ExXmlDocument.parseColorValue(color, null);
    }
    
    /**
     * {@skip}
     */
    public void setBackgroundColor(String color){
      background = ExXmlDocument.parseColorValue(color, background);
    }
    
    /**
     * {@skip}
     */
    public void setBackColor(String color){
      backColor   = ExXmlDocument.parseColorValue(color, backColor);
    }
    
    
    /**
     * {@skip}
     */
    public void setSelectionForeColor(String color){
      selectionForeColor = ExXmlDocument.parseColorValue(color, selectionForeColor);
    }
    
    /**
     * {@skip}
     */
    public void setSelectionBackColor(String color){
      selectionBackColor = ExXmlDocument.parseColorValue(color, selectionBackColor);
    }
    
    /**
     * {@skip}
     */
    public void setTagColor(String color){
      tagColor = ExXmlDocument.parseColorValue(color, tagColor);
    }
    
    /**
     * {@skip}
     */
    public void setGridColor(String color){
      gridColor = ExXmlDocument.parseColorValue(color, gridColor);
    }

  
    /**
     * {@skip}
     */
    public void setHmMinColor(String color){
      hmMinColor = ExXmlDocument.parseColorValue(color, hmMinColor);
    }
    
    /**
     * {@skip}
     */
    public void setHmMaxColor(String color){
      hmMaxColor = ExXmlDocument.parseColorValue(color, hmMaxColor);
    }
    
    /**
     * {@skip}
     */
    public int getPlaceStyleAt(int index){
      // A series value of -1 means "inherit" and falls back to the chart-wide setting. The same
      // rule applies to paint, shape and trendline styles. Reading through getStyleAt may grow the
      // series array.
      if(getStyleAt(index).placeStyle == -1) return placeStyle;
      else return getStyleAt(index).placeStyle;
    }
    
    /**
     * {@skip}
     */
    public int getPaintStyleAt(int index){
      if(getStyleAt(index).paintStyle == -1) return paintStyle;
      else return getStyleAt(index).paintStyle;
    }
    
    /**
     * {@skip}
     */
    public int getShapeStyleAt(int index){
      if(getStyleAt(index).shapeStyle == -1) return shapeStyle;
      else return getStyleAt(index).shapeStyle;
    }
    
    /**
     * {@skip}
     */
    public int getMarkerStyle(int index){
      // When markers are off, every series gets MRS_NONE whatever its own setting.
      if(!bShowMarker) return MRS_NONE;
      // An unset marker style defaults to the series index, so each series gets its own marker
      // without configuration.
      if(getStyleAt(index).markerStyle == -1) return index;
      else return getStyleAt(index).markerStyle;
    }
    
    
    /**
     * {@skip}
     */
    public int getTrendlineStyle(int index){
      if(getStyleAt(index).trendlineStyle == -1) return trendlineStyle;
      else return getStyleAt(index).trendlineStyle;
    }
    
    
    /**
     * {@skip}
     */
    public boolean getHasSecondYAxisAt(int index) {
      return getStyleAt(index).bSecondYAxis;
    }
    
    /**
     * {@skip}
     */
    public void setNegativeForeColor(String color) {
      // The fallback is null, so the negative-value color can be turned off again. Its default is
      // none.
      negativeForeColor = ExXmlDocument.parseColorValue(color, null);
    }
    
    /**
     * {@skip}
     */
    public String getNegativeForeColor() {
      return ExXmlDocument.buildColorValue(negativeForeColor);
    }
    
    /**
     * {@skip}
     */
    public ExAxisStyle xAxis = new ExAxisStyle(ExAxisStyle.AXIS_GROUP);
    
    /**
     * {@skip}
     */
    public ExAxisStyle yAxis = new ExAxisStyle(ExAxisStyle.AXIS_SCALE);
    
    /**
     * {@skip}
     */
    public ExAxisStyle yAxis2 = new ExAxisStyle(ExAxisStyle.AXIS_SCALE);
    
    /**
     * {@skip}
     */
   public Font getJavaFont(){
     return font.getFont();
   }
   
   /**
    * {@skip}
    */
   public boolean hasSecondYAxis(){
     
     // Scans every allocated series style, including slots added by growth, not just those in use.
     for(int i = 0; i < series.length; i++)
       if(series[i].bSecondYAxis) return true;
       
     return false;
   }
   
   /**
    * Returns the series style at index and grows the array when index reaches its last slot, so a
    * caller can never index past the end. Every added slot gets a new ExSeriesStyle parented to
    * this. A negative index still throws.
    */
   public ExSeriesStyle getStyleAt(int index) {
       // Growth to (int)(index * 1.1) leaves room for series[index] only while series holds at
       // least 11 entries. Example: length 16, index 15 gives 16; index 40 gives 44. With length 2
       // and index 1 the new size would be 1, and the copy would throw. The constructor's 16 keeps
       // this rule.
       if(index >= series.length - 1) {
           // grow the series styles by about 10%
           ExSeriesStyle[] dest = new ExSeriesStyle[(int)(index * 1.1)];
           // Existing styles are copied by reference, so settings already made on them carry over.
           System.arraycopy(series, 0, dest, 0, series.length);
           for(int i = series.length; i < dest.length; i++)
           dest[i] = new ExSeriesStyle(this);
           series = dest;
       }
       return series[index];
   }   
   
   //////////////////////////////////////////
   //
   //     resizing rows and columns
   // 
   /** Table's default row height
    */   
   public int defaultRowHeight = 24;  
   
   
   /** Default column width
    */
   public int defaultColWidth = 60;
   
   /**
    * {@skip}
    */
   public boolean doAutoResize = false;
    
    
   /**
    * Transient, so default Java serialization skips it. writeXml writes its non-default entries
    * instead. It stays null until first accessed.
    */
   public transient int[] rowHeights = null;
 
   
   public transient int[] colWidths = null;
   
   /**
    * Size arrays start with 256 slots, all -1 for "no explicit size". Indexes beyond the array
    * length can never hold a size.
    */
   private int[] newArray() {
     int [] r = new int[256];
     for(int i = 0; i < r.length; i++) r[i] = -1;
     return r;
   }
      
   /**
    * Allocates lazily. Any read through this method, hasColWidth or getColWidth creates the array
    * as a side effect.
    */
   public int[] colWidths(){
     if(colWidths == null)
       colWidths = newArray();
    return colWidths; 
  }
   
   public int[] rowHeights(){
     if(rowHeights == null)
       rowHeights = newArray();
    return rowHeights; 
  }
   
   /**
    * An index past the end of the array counts as "no width set" rather than an error.
    */
   public boolean hasColWidth(int index) {
     if(colWidths().length > index){
         if(colWidths()[index] != -1)        
           return true;
     }  
     return false;
   }
   
   
   public boolean hasRowHeight(int index) {
         if(rowHeights().length > index){
         if(rowHeights()[index] != -1)       
           return true;
         }
       return false;
   }
   
   /**
    * Example: with no width stored at index 300, this returns defaultColWidth, 60.
    */
   public int getColWidth(int index) {
         if(!hasColWidth(index))
         return defaultColWidth;
         return colWidths()[index];
   }
   
   public int getRowHeight(int index) {
         if(!hasRowHeight(index))
         return defaultRowHeight;
         return rowHeights()[index];
   }
   
   /**
    * {@skip}
    */
   public void setColWidth(int index, int width){
         // Writes past the end of the array are silently dropped. Storing -1 clears an explicit
         // width.
         if(index  < colWidths().length)
         colWidths()[index] = width;
   }
   
   /**
    * {@skip}
    */
   public void setRowHeight(int index, int height){
         if(index < rowHeights().length)
         rowHeights()[index] = height;
   }
   
   
   /**
    * Keeps the caller's array itself, whatever its length. Passing null resets to a fresh 256-slot
    * array on next access.
    */
   public void colWidths(int[] _colWidths) {
     colWidths = _colWidths;
   }
   
   public void rowHeights(int[] _rowHeights) {
     rowHeights = _rowHeights;
   }
   
   /**
    * Specifies the row label width of ExGrid.
    */
   public int rowLabelWidth = 80;
   
   /**
    * Specifies the column label height of ExGrid.
    */
   public int colLabelHeight = 26;
   
   // extended selection flag
   public boolean extendedSelection = true;
   
   // multiple selection flag
   public boolean multipleSelection = false;
   
   /**
    * The values are the positions of the names in vScrollbarPolicy_ENUM.
    */
   public final static int SB_ALWAYS = 0;
   
   public final static int SB_AS_NEEDED = 1;
   
   public final static int SB_NEVER = 2;
   
   /**
    * Specifies the policy of Vertical Scrollbar of ExGrid.
    */
    public int vScrollbarPolicy = SB_ALWAYS;
    
    /**
     * Specifies the policy of Horizontal Scrollbar of ExGrid.
     */
    public int hScrollbarPolicy = SB_ALWAYS;
        
    /**
     * {@skip}
     */
    public final static String[] vScrollbarPolicy_ENUM = new String[]{"SB_ALWAYS", "SB_AS_NEEDED", "SB_NEVER"};
   /**
     * {@skip}
     */
    public final static String[] hScrollbarPolicy_ENUM = vScrollbarPolicy_ENUM;
    
    public int scrollOrigin = 0;
    
    /**
     * {@skip}
     */
    public final static int sl_NONE = 0;
    
    /**
     * {@skip}
     */
    public final static int sl_HRZT = 1;
    
    /**
     * {@skip}
     */
    public final static int sl_VERT = 2;
    
    /**
     * {@skip}
     */
    public final static String[] scrollLayout_ENUM = new String[]{"sl_NONE", "sl_HRZT", "sl_VERT"};
 
    public int scrollExtent = -1;
        
    /******   Custom Renderers/editors/preferences   *********/
    
    /**
     * Custom renderers
     */
    public ExHashtable renderers = new ExHashtable();
    
    /**
     * Custom editors
     */
    public ExHashtable editors   = new ExHashtable();
    
    /**
     * Custom preferences
     */
    public ExHashtable preferences=new ExHashtable();
}
