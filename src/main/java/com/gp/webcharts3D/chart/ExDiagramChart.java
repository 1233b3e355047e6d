/*
 * Base AWT canvas for a chart: it paints a background, optional tiled image, border, label insets
 * and a row legend, and leaves the remaining drawing area in viewBounds. Data is always read
 * through wrapper(), which stacks transpose, column, clip and sort views over the contents on
 * every call, so row and column indices are relative to that view and are translated with
 * getAbsoluteIndex/getRelativeIndex. Drawing can go into an off-screen buffer (zBuffer) when
 * styles.bIsCached, and tooltips and crosshairs are drawn straight to the screen and erased by
 * repainting. Mouse input is split into click, double-click, drag and legend events by a
 * short-lived timer thread that shares the pending press with the event thread under the chart's
 * lock. draw must run before hit tests, because contains() and the legend lookup read the
 * viewBounds and legend rectangles it stores.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.ChartMenu;
import com.gp.webcharts3D.ScrollApplet;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.event.ExItemSelectedEventSupport;
import com.gp.webcharts3D.event.ExItemSelectedListener;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.model.ExContentsClipWrapper;
import com.gp.webcharts3D.model.ExContentsColumnWrapper;
import com.gp.webcharts3D.model.ExContentsInterface;
import com.gp.webcharts3D.model.ExContentsMappedWrapper;
import com.gp.webcharts3D.model.ExContentsReverseWrapper;
import com.gp.webcharts3D.model.ExDiagramInterface;
import com.gp.webcharts3D.util.ExRotateFilter;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.text.NumberFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Most hooks here are empty or return fixed defaults; the working parts are the frame and legend
 * layout, caching, tooltips and mouse dispatch.
 */
public class ExDiagramChart extends Canvas implements ExDiagramInterface
{
  //
  // chart sort order flag
  //
  public static final int CSO_NONE   =  0;
  /**
   * Any value other than CSO_NONE makes wrapper() sort rows by their sums; only CSO_DSC selects
   * descending order.
   */
  public static final int CSO_ASC    =  1;
  public static final int CSO_DSC    =  2;
      
  /**
   * Replaced by setContents, which also clears the selection, or by forceAssignContents, which
   * keeps it.
   */
  private ExContents contents  = new ExContents();
  /**
   * Tiled across the whole component by draw; while it is set, clearViewBounds does not fill the
   * view.
   */
  public Image    bgimage               = null;

  /**
   * Selection indices refer to the wrapped view, not the raw contents; -1 means nothing is
   * selected.
   */
  public int rowSelectionIndex          = -1;
  public int colSelectionIndex          = -1;
  /**
   * Column index passed to ExContentsColumnWrapper when styles.bShowSelected; it holds a contents
   * index set by the setContents*Selection methods.
   */
  private int forIndex = 0;

  //
  // listeners and chart styles
  //
  public final ExItemSelectedEventSupport listeners = 
	new ExItemSelectedEventSupport();

  /**
   * Read on every draw and on every wrapper() call, so replacing it through setStyles affects both
   * data access and painting.
   */
  public ExChartStyle styles = new ExChartStyle();   
  	
  //
  // label offsets
  //
  public int lInset = 0;
  /**
   * The insets are removed from viewBounds in draw after the border and before the legend; e.g.
   * lInset 30 and rInset 10 on a 400 pixel view leave 360 pixels starting 30 in.
   */
  public int tInset = 0;
  public int rInset = 0;
  public int bInset = 0;

  //
  // frames
  //
  public transient Rectangle viewBounds;
  /**
   * Off-screen copy of the drawing, sized to the component; recreated whenever the component size
   * changes.
   */
  private transient Image zBuffer;
  /**
   * When non-null, paint shows only this text and no chart.
   */
  protected String message = null;
  /**
   * Screen position of the tooltip drawn directly on the component; a non-null value tells
   * hideActiveElements a repaint is needed to erase it.
   */
  protected transient Point tagAt = null;
  /**
   * Tooltip image, reused by showTagAt when it is wide enough and has the same height.
   */
  protected transient Image tag = null;
  /**
   * Crosshair position; like tagAt, it marks something painted over the buffer that must be
   * erased.
   */
  protected transient Point crossAt = null;
  
  //
  // chart legends
  //
  private transient Image cImage;
  /**
   * Legend entry rectangles from the last drawChartLegend, in row order; used for hit testing and
   * the image map.
   */
  private Vector legends = new Vector();
  /**
   * Width in pixels of each legend colour swatch; the label text starts wr + 8 pixels to its
   * right.
   */
  private static final int wr = 24;
  
  //       
  // rotation
  //
  private ExRotateFilter rotator = new ExRotateFilter();
  
  //
  // admin
  //
  public void setBackgroundImage(Image img)
  {
  	  // Does not repaint; the image shows on the next draw, and imageUpdate redraws once it has
  	  // fully loaded.
  	  this.bgimage = img;
  }
  
  /**
   * One label per row of the wrapped view; rows without a label get their index formatted with
   * xLabelFormat.
   */
  protected String[] getLegendLabels()
  {
      String[] res = new String[getRowCount()];
      for(int i = 0; i< res.length; i++)
      {
          res[i] = getRowLabelAt(i);
      }
      
      return res;
  }
  
  public void updateOnRowChanged(int row)
  {
  }
  
  public void updateOnColChanged(int col)
  {
  }

  //
  // diagram style attributes
  //
  protected final boolean isYReversed()
  {
      // Tests the Y reverse bit of styles.reverse; other bits are ignored.
      if((styles.reverse & ExChartStyle.TR_YREVERSE) == 0) return false;
      return true;
  }
  
  public boolean yLabelsOnRight()
  {
      return false;
  }
  
  /**
   * Motion and plain mouse events go through the same dispatcher; super is still called so
   * registered AWT listeners receive the event.
   */
  public void processMouseMotionEvent(MouseEvent event)
  {
  	  if(isRightMouseEvent(event))
  	  {
	  	  dispatchRightMouseEvent(event);
  	  }else{
	  	  dispatchLeftMouseEvent(event);
  	  }

  	  super.processMouseMotionEvent(event);
  }

  /**
   * How long a press waits before it is treated as a drag or a legend tooltip rather than part of
   * a click.
   */
  long maxClickDelay = 500;                // in milliseconds
  MouseEvent mousePressedEvent = null;     // pressed event must live
                         // longer than click
  private MouseEvent mouseClickedEvent = null;  // click event must live
                          // longer than doubleclick
  Thread thread = null;                    // last detected mouse event lives in new thread
  /**
   * Synchronized on the chart, the same lock the press timer thread takes, so the two never change
   * the pending press at once.
   */
  private synchronized void dispatchLeftMouseEvent(MouseEvent event)
  {
  	  // Drags that moved under two pixels from the pending press are dropped so a shaky click is
  	  // not cancelled.
  	  if(ignoreMouseEvent(event)) return;
  	  
  	  // Any tooltip or crosshair is erased before each event is handled.
  	  hideActiveElements();
  	
  	  // The pending press is captured before being cleared so a release can still turn it into a
  	  // click.
  	  MouseEvent pme = this.mousePressedEvent;    // press event as it is alive
  	  // sleep() swallows interrupts and keeps waiting, so the old thread still wakes up; it does
  	  // nothing because the press it holds is no longer mousePressedEvent.
  	  if(thread != null) thread.interrupt();      // release a formerly pressed event
  	  thread = null;                              // 
  	  this.mousePressedEvent = null;              // nullify the thread to let it expire  	  	
  	  
  	  switch(event.getID())
  	  {
  	  case MouseEvent.MOUSE_PRESSED:
    	// A press pairs with the previous click when it comes within 1000 ms and within 2 by
    	// ExPoint.dist; e.g. a press 300 ms after a click at the same point is a double-click.
    	if(mouseClickedEvent != null)   // check whether this press completes a doubleclick
    	{                                         
  	  	  ExPoint p = new ExPoint(mouseClickedEvent.getX(), mouseClickedEvent.getY());
  		  double dist = p.dist(event.getX(), event.getY());
  		  long interval = event.getWhen() - mouseClickedEvent.getWhen();
  		  // Cleared whether or not it matched, so a third press cannot pair with a stale click.
  		  mouseClickedEvent = null;
  		  if(interval < 1000 && dist <= 2)
  		  {
  			  mouseDoubleClickedEventAt(event);
  			  return;  		  	  
        }
      }
  	  // keep the press alive until it turns out to be a click or a drag
  	  this.mousePressedEvent = event;
  	  // Final copy for the timer thread, which compares it by identity to know the press is still
  	  // pending.
  	  final MouseEvent press = event;
  
  	  // After maxClickDelay, a still-pending press inside the view becomes a drag at the press
  	  // point; outside it may open a legend tooltip.
  	  thread = new Thread(new Runnable(){
  		  public void run()
  		  {
 	  	    sleep(maxClickDelay);
  	  	    synchronized (ExDiagramChart.this)  
  	  	    {
  	  	  	  // Another event here means a later event already cancelled or consumed this press.
  	  	  	  if(mousePressedEvent == press)
  	  	  	  {
		        // contains() checks viewBounds, so this depends on the last draw having set them.
		        if(contains(mousePressedEvent.getPoint()))
			    {
			    	mouseDragEventAt(mousePressedEvent);
			    }else{
			        if(styles.tipStyle == ExChartStyle.tipMOUSE_DOWN)
  			      processLegendTagAt(mousePressedEvent.getPoint());
  		        }
			    mousePressedEvent = null;
  	  	  	  }
  	  	  	  thread = null;
            }
            // the thread is done and has died
  		  }
  	  });
  
  	  thread.start();
  
  	  return;
	  // A pending press here means the release came within maxClickDelay, so it counts as a click;
	  // without one, the timer has already used the press and only the release hook runs.
	  case MouseEvent.MOUSE_RELEASED:
    	if(contains(event.getPoint()))
    	{
    	  if(pme != null)
    	  {
    	  	mouseClickedEventAt(pme);
    		// AWT's own click count catches double-clicks that the 1000 ms pairing above missed;
    		// otherwise the release is kept to pair with the next press.
    		if(pme.getClickCount() > 1)
    		{
    	  	  mouseClickedEvent = null;
    	  	  mouseDoubleClickedEventAt(pme);
    		}else{
    		  mouseClickedEvent = event;
    		}
    	  }else{
		    mouseReleaseEventAt(event);
	      }
      }else{
        // A quick click outside the view selects the legend row under it, sets rowSelectionIndex
        // without clamping, redraws and fires a selected event carrying -1 and that index.
        if(pme != null)  // released outside the view, possibly on a legend
        {
          int ix = getLegendIndexAt(event.getPoint());
          if(ix != -1)
          {
    	    rowSelectionIndex = ix;
    	    refreshZBuffer();
    	    repaint(0);    	    	
            listeners.fireEvent(
                new ExItemSelectedEvent(this, ExItemSelectedEvent.ID_SELECTED, -1, ix));
          }
        }    	  
      }
      return;
      // Inside the view the move goes to the subclass hook; outside, with mouse-over tips, it may
      // show a legend tooltip.
      case MouseEvent.MOUSE_MOVED:     // 
        if(contains(event.getPoint()))
      	{
    	  mouseMoveEventAt(event);
      	  return;
        }
        if(styles.tipStyle == ExChartStyle.tipMOUSE_OVER)
  	    {
  	  	  processLegendTagAt(event.getPoint());
  	    }
      	return;
      // Enter and exit are forwarded only when the point lies inside the view.
      case MouseEvent.MOUSE_ENTERED:
	   if(contains(event.getPoint())) mouseEnterEventAt(event);
	   return;
	  case MouseEvent.MOUSE_EXITED:	  
       if(contains(event.getPoint())) mouseExitEventAt(event);
	   return;
      // Reached only for drags that passed ignoreMouseEvent.
      case MouseEvent.MOUSE_DRAGGED:
       if(contains(event.getPoint())) mouseDragEventAt(event);  
       return;
  	  }
  }

  private void dispatchRightMouseEvent(MouseEvent event)
  {
  }
  
  /**
   * PAGE_UP moves the row selection forward by one and PAGE_DOWN back by one; the inner break
   * falls through to default, so super sees every key event.
   */
  public synchronized void processKeyEvent(KeyEvent the_event)
  {
  	int action = the_event.getID();
  	switch(action)
  	{
  	case KeyEvent.KEY_PRESSED:
  		switch(the_event.getKeyCode())
  		{
  		case KeyEvent.VK_PAGE_UP:
	      changeRowSelectionBy(1);
  		  break;
  		case KeyEvent.VK_PAGE_DOWN:
	      changeRowSelectionBy(-1);
  		  break;
  		}
	  default:
      super.processKeyEvent(the_event);
  	}
  }
  
  public ChartMenu getPopup()
  {
  	return null;
  }
  
  /**
   * A null or non-numeric cell yields NaN, which the SUM, MAX and MIN helpers skip.
   */
  public double valueAt(int rowIndex, int colIndex)
  {
        Object data = wrapper().valueAt(rowIndex, colIndex);
        if(data instanceof Number)
             return ((Number)data).doubleValue();
        
        return Double.NaN;
  }
  
  public void mouseDragEventAt(MouseEvent the_event)
  {
  }
  
  //
  // admin
  //
  protected void drawLegendAt(Graphics g, Rectangle r, int position, String label)
  { 
    // Subclasses can override to use drawSingleColorLegendAt instead.
    drawMultiColorLegendAt(g, r, position, label);
  }
  
  //
  // rotation
  //
  public Image buildRotatedImage(String the_txt, Font f)
  {
     return rotator.buildRotatedImage(this, the_txt, f);
  }
  
  public Image buildRotatedImage(String the_txt, Font f, boolean do_reverse)
  {
     return rotator.buildRotatedImage(this, the_txt, f, do_reverse);
  }
  
  /**
   * With an absolute axis the result is the larger of the configured maximum and the default; e.g.
   * scaleMax 100 and def_max 120 give 120.
   */
  public final double getYScaleMax(double def_max)
  {
        if(styles.yAxis.bIsAbsolute)
        { 
            return Math.max(styles.yAxis.scaleMax, def_max);
        }
        return def_max;
  }  

  public void addExItemSelectedListener(ExItemSelectedListener theListener)
  {
      listeners.addExItemSelectedListener(theListener);
  }

  public boolean hasBorder()
  {
  	  return styles.hasBorder;
  }

  //
  // virtual methods
  //
  protected int getElementCount()
  {
  	  // Defaults to the number of columns in the wrapped view.
  	  return getColCount();
  }
  
  /**
   * Only in cached mode, because erasing the cross repaints from the buffer; the lines are drawn
   * straight to the screen, one pixel inside viewBounds on each side, and min/max keep this right
   * for negative width or height.
   */
  protected synchronized void showCross(int mx, int my)
  {
    if(styles.bIsCached)
  	{ 
      Graphics g = getGraphics();
      if(crossAt != null) hideActiveElements();
  	  g.setColor(styles.gridColor);
     g.drawLine(Math.min(0, viewBounds.width) + viewBounds.x + 1, my, 
                  Math.max(0, viewBounds.width) + viewBounds.x - 1, my);
     g.drawLine(mx, Math.min(0, viewBounds.height) + viewBounds.y + 1, mx, 
                  Math.max(0, viewBounds.height) + viewBounds.y - 1);
     g.dispose();
     crossAt = new Point(mx, my);
   }	
  }  
  
  public void setRowSelection(int the_ix)
  {
  	// Clamped to -1..rowCount-1; e.g. 7 with 5 rows gives 4, -5 gives -1, and with no rows any
  	// value gives -1.
  	rowSelectionIndex = Math.max(-1, Math.min(the_ix, getRowCount() - 1));
  }
  
  public void setColSelection(int the_ix)
  {
  	colSelectionIndex = Math.max(-1, Math.min(the_ix, getColCount() - 1));
  }
  
  public int getRowSelection()
  {
  	return rowSelectionIndex;
  }
  
  /**
   * Rebuilt on each call so style changes apply at once; the order matters, since sorting works on
   * the already clipped, column-restricted and transposed view.
   */
  protected final ExContentsInterface wrapper()
  {
     ExContentsInterface ct = getContents();
	 if(styleIsTransposed()) ct = new ExContentsReverseWrapper(ct);
	 if(styles.bShowSelected) ct = new ExContentsColumnWrapper(ct, forIndex);
	 if(needsContentScrollbar()) ct = new ExContentsClipWrapper(ct, styles.scrollOrigin, styles.scrollExtent);
	 if(styleSortOrder() != CSO_NONE) ct = ExContentsMappedWrapper.newSumSorted(ct, styleSortOrder() == CSO_DSC);
	 return ct;
  }
  
  public int getColSelection()
  {
  	return colSelectionIndex;
  }

  /**
   * The first error is kept as the message, and paint then shows it instead of the chart.
   */
  protected void handleException(Throwable the_ex)
  {
    setErrorMessage(the_ex);
    repaint(0);
  }
  
  /**
   * Waits by wall clock in 50 ms steps and swallows interrupts, so the full time always passes
   * before it returns.
   */
  static void sleep(long time)
  {
     long start = new Date().getTime();
     while(start + time > new Date().getTime())
     {
        try{Thread.sleep(50);}catch(InterruptedException ex){}
     }
  }
  
  /**
   * Default of null means legend entries show no tooltip.
   */
  public String[] getLegendTag(int the_index)
  {
	return null;
  }
  
  public boolean xLabelsOnTop()
  {
      return false;
  }
  
  //
  // Flash helpers
  //
  public final void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2)
  {
   // When ChartApplet.bOptimizeFlash is set and g is an ExFlashAPI, a solid line is drawn instead
   // of dashes.
   if((ChartApplet.bOptimizeFlash) && g instanceof ExFlashAPI)
   {
   	 g.drawLine(x1, y1, x2, y2);
   	 return;
   }
   // Axis-aligned lines are 2-pixel dashes every 4 pixels; e.g. y from 10 to 20 draws dashes at
   // 10, 14 and 18.
   if(x1 == x2)
   {
        for(int i = Math.min(y1, y2); i < Math.max(y1, y2); i+= 4)
        {
                g.drawLine(x1, i, x1, i + 2);
        }
        return;
   }
   if(y1 == y2)
   {
        for(int i = Math.min(x1, x2); i < Math.max(x1, x2); i+= 4)
        {
                g.drawLine(i, y1, i + 2, y1);
        }
        return;
   }
   // Half the longer span, in integer division, sets the step; e.g. (0,0) to (10,4) gives total 5,
   // steps 2 and 0.8, and three dashes starting at x 0, 4 and 8.
   double total = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 2;
   // Lines whose longer span is 0 or 1 give a total of 0 and draw nothing.
   if(total == 0) return;
   double stepx = (x2 - x1) / total;
   double stepy = (y2 - y1) / total;
   double cx = x1;
   double cy = y1;
   // ExFlashAPI gets the fractional coordinates; other graphics truncate each end to int.
   if(g instanceof ExFlashAPI)
   {
      for(int i = 0; i < total; i+=2)
      {
       ((ExFlashAPI)g).drawLine(cx, cy, cx + stepx, cy + stepy);
       cx += stepx * 2.0;
       cy += stepy * 2.0;
      }
   }else{  
      for(int i = 0; i < total; i+=2)
      {
       g.drawLine((int)cx, (int)cy, (int)(cx + stepx), (int)(cy + stepy));
       cx += stepx * 2.0;
       cy += stepy * 2.0;
      }
   }
   
  }

  //
  // creation
  //
  public static ExDiagramChart getExceptionDiagram(Throwable the_ex)
  {
    // A bare chart whose only content is the error text for the given throwable.
    ExDiagramChart chart = new ExDiagramChart();
    chart.setErrorMessage(the_ex);
    
    return chart;
  }
  
  protected void setErrorMessage(Throwable the_ex)
  {
  	// Keeps the first error; later throwables do not replace it, though the String overload does.
  	if(message != null) return;
  	message = ScrollApplet.GetErrorMessage(the_ex);
  }
  
  public void setErrorMessage(String the_value)
  {
    message = the_value;
  }
  
  public String getErrorMessage()
  {
    return message;
  }

  //
  // data accessors
  //
  public final Object[] colAt(int the_index)
  {
	  return wrapper().colAt(the_index);
  }
  
  //
  // chart styles accessors
  //
  public final Color diagramForeColorAt(int the_ix)
  {
    return styles.getStyleAt(the_ix).getColor();
  }

  //
  // data admin
  //
  public final boolean hasColLabels()
  {
      return wrapper().hasColLabels();
  }
  
  public final boolean hasRowLabels()
  {
      return wrapper().hasRowLabels();
  }
  
  public final String getValTitle()
  {
  	return wrapper().getValTitle();
  }
  
  public final String getRowTitle()
  {
  	return wrapper().getRowTitle();
  }
  
  public final String getColTitle()
  {
  	return wrapper().getColTitle();
  }
    
  /**
   * Counts occurrences of one character; used to size the tooltip column table from tab
   * separators.
   */
  private int countOf(String the_line, char looking_for)
  {
  	int count = 0;
  	for(int i = 0; i < the_line.length(); i++)
  	{
  		if(the_line.charAt(i) == looking_for) count++;
  	}
  	return count;
  }
  
  public final Object[] rowAt(int the_index)
  {
  	return wrapper().rowAt(the_index);
  }
  
  protected boolean styleIsTransposed()
  {
    return styles.isTransposed;
  }
  
  /**
   * Empty or missing labels fall back to the index formatted with the X axis format, for rows as
   * well as columns.
   */
  public final String getColLabelAt(int the_index)
  {
      String res = wrapper().getColLabelAt(the_index);
      if(res == null || res.length() == 0)
          res = xLabelFormat().format(the_index);
      return res;
  }

  public final String getRowLabelAt(int the_index)
  {
      String res = wrapper().getRowLabelAt(the_index);
      if(res == null || res.length() == 0)
          res = xLabelFormat().format(the_index);
      return res;
  }
    
  //
  // axis settings
  //
  public final double getYScaleMin(double def_max)
  {
        // With an absolute axis the result is the smaller of the configured minimum and the
        // default.
        if(styles.yAxis.bIsAbsolute)
        { 
            return Math.min(styles.yAxis.scaleMin, def_max);
        }
        return def_max;
  }  

    //
    // constructor
    //
    public ExDiagramChart()
    {
      // Enabling these masks makes AWT call processMouseEvent and the related methods even when no
      // listeners are registered.
      this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

  // Call all the registered listeners with this event
  protected void triggerIndexSelectedEvent(int the_row, int the_col)
  {
	// Converts the view-relative pair to contents indices before notifying listeners.
	Point selection = wrapper().getAbsoluteIndex(new Point(the_row, the_col));
	listeners.fireEvent(this, selection);
  }
  
  //
  // Accessors
  //
  public final Color diagramSelectionBackColor()
  {
  	// Falls back to the plain back colour when no selection colour is set.
  	return (styles.selectionBackColor == null)? styles.backColor : styles.selectionBackColor;
  }

  /**
   * An error message replaces the chart; in cached mode the buffer is rebuilt when missing or
   * resized, and direct drawing is used if it still could not be made.
   */
  public void paint(Graphics g)
  {
    if(message != null)
    {
        g.clearRect(0, 0, getBounds().width, getBounds().height);
        ExStringMeasure.DrawString(g, message, 5, g.getFontMetrics().getHeight(), getBounds().width - 10);
        return;
    }

    if(styles.bIsCached)
    {
      if(zBuffer== null 
         || zBuffer.getWidth(this) != getBounds().width 
         || zBuffer.getHeight(this) != getBounds().height) refreshZBuffer();
      if(zBuffer == null)
      {
                draw(g);
                return;
      }    
      g.drawImage(zBuffer, 0, 0, this);
      
      return;
    }  

    draw(g);
  }
    
  protected boolean showChartLegend()
  {
      // A legend appears only with more than one row and styles.hasLegend.
      if(getRowCount() > 1 && styles.hasLegend) return true;
      return false;
  }
  
  /**
   * Lays the legend out as a grid; e.g. width 400, widest label 60 give legendWidth 92 and four
   * 100-pixel columns, so six labels take two rows and, with capHeight 12, return 12 * 2 * 3 / 2 +
   * 4 = 40.
   */
  private int drawChartLegend(Graphics g)
  {
  	// Cleared first so hit tests never see entries from a previous layout.
  	legends = new Vector();
  	if(!showChartLegend()) return 0;
  	
    String[] labels = getLegendLabels();
    FontMetrics fm = g.getFontMetrics();
    int capHeight = fm.getHeight();
    int legendWidth = ExStringMeasure.maxWidth(fm, labels) + wr + 8;
    int columns = Math.min(viewBounds.width / legendWidth, labels.length);
    // A view narrower than one entry gives zero columns, and then no legend is drawn.
    if(columns == 0) return 0;
    int legendColWidth = viewBounds.width / columns;
  	
  	for(int i = 0; i < labels.length; i++)
  	{
  		int x = legendColWidth * (i % columns);
  		int y = capHeight * (i / columns) * 3 / 2;
        int lx = viewBounds.x + x + (legendColWidth - legendWidth) / 2;
        // Entries fill downward from the top, or upward from the bottom edge when the legend is
        // not on top.
        int ly = viewBounds.y + ((!legendOnTop()) ? (viewBounds.height - y - capHeight * 3 / 2) : y)
        	+ capHeight / 4;
  		Rectangle lb = new Rectangle(lx, ly, wr + 8 + ExStringMeasure.stringWidth(fm, labels[i]), capHeight);
  		g.setColor(diagramForeColorAt(i));
  		drawLegendAt(g, lb, i, labels[i]);
  		legends.addElement(lb);
  	}
  	
  	//  add another margin
  	return capHeight * (
  		labels.length / columns + ((labels.length % columns == 0) ? 0 : 1)) * 3 / 2
  		+ 4;
  }
    
  public boolean isTable()
  {
    return false;
  }

  /**
   * Same routing as processMouseMotionEvent, then passed to AWT listeners.
   */
  public void processMouseEvent(MouseEvent event)
  {
  	  if(isRightMouseEvent(event))
  	  {
	  	  dispatchRightMouseEvent(event);
  	  }else{
	  	  dispatchLeftMouseEvent(event);
  	  }
  	  //
  	  super.processMouseEvent(event);
  }

  // ignore drag events that moved less than two pixels
  // away from the pending press event
  private boolean ignoreMouseEvent(MouseEvent event)
  {
  	  // Uses the sum of the axis distances; e.g. a drag one pixel right of the pending press is
  	  // ignored, while one pixel right and one down is not.
  	  if(mousePressedEvent != null && event.getID() == MouseEvent.MOUSE_DRAGGED)
  	  {
  	  	int dx =  mousePressedEvent.getX() - event.getX();
  	  	int dy =  mousePressedEvent.getY() - event.getY();
  	  	if(Math.abs(dx) + Math.abs(dy) >= 2) return false;
  	  	return true;
  	  }
  	  
  	  return false;
  }
  
  public boolean isRightMouseEvent(MouseEvent event)
  {
  	  // Either the middle or the right button counts as the right-button path.
  	  if((event.getModifiers() & (InputEvent.BUTTON3_MASK | InputEvent.BUTTON2_MASK)) == 0) return false;
  	  return true;
  }
  
  public NumberFormat xLabelFormat()
  {
      return styles.xAxis.labelFormat.getFormatInstance();
  }
  
  public String xLabelFormat(double val)
  {
      return xLabelFormat().format(val);
  }
  
  public void mouseClickedEventAt(MouseEvent the_event)
  {
  }
  
  /**
   * Draws immediately through getGraphics rather than waiting for a repaint; nothing happens while
   * the component is invalid, not shown or has no size.
   */
  public void refresh()
  {
    if(!isValid()) return;
    
    Graphics g = getGraphics();
    if(g == null || getBounds().width <= 0 || getBounds().height <= 0) return;

    refreshZBuffer();
    if(styles.bIsCached && zBuffer != null)
    {
      g.drawImage(zBuffer, 0, 0, this);
    }else{
	  if(message == null)  
      {
        draw(g);
      }
    }
    g.dispose();
  }
  
  //
  // label helpers
  //
  public final double getXScaleMax(double def_max)
  {
        if(styles.xAxis.bIsAbsolute)
        { 
            return Math.max(styles.xAxis.scaleMax, def_max);
        }
        return def_max;
  }
    
  /**
   * NaN-tolerant: SUM(NaN, 3) is 3, and only two NaNs give NaN; MAX and MIN below follow the same
   * rule.
   */
  public static double SUM(double a, double b)
  {
    if(Double.isNaN(a)) return b;
    if(Double.isNaN(b)) return a;
    return a + b;
  }
  
  public static double MAX(double a, double b)
  {
    if(Double.isNaN(a)) return b;
    if(Double.isNaN(b)) return a;
    return Math.max(a, b);
  }  
  
  public static double MIN(double a, double b)
  {
    if(Double.isNaN(a)) return b;
    if(Double.isNaN(b)) return a;
    return Math.min(a, b);
  }
  
  /**
   * The view-relative selection mapped back to contents indices: x is the row, y the column.
   */
  private Point getContentsSelection()
  {
      return wrapper().getAbsoluteIndex(
          new Point(getRowSelection(), getColSelection()));
  }
  
  public int getRotation()
  {
     return 0;
  }
  
  //
  // image map
  //
  public void imAppendLegendMap(ExImageMap map)
  {
      // Uses the rectangles from the last draw, so the map matches what was painted.
      if(showChartLegend())
      {
	      for(int i = 0; i < legends.size(); i++)
	      { 
	  		map.open("rect");
	  		map.append((Rectangle)legends.elementAt(i));
	  		map.close(-1, i, getLegendTag(i));
	      }
      }else return;
  }

  /**
   * Uses the raw wrapped label without the numeric fallback, so the entry may be null or empty.
   */
  public Vector selectedColLabels()
  {
    Vector labels = new Vector();
    if(colSelectionIndex >= 0)
    {
      labels.addElement(wrapper().getColLabelAt(colSelectionIndex));
    }
    return labels;
  }
  
  
  public Vector selectedRowLabels()
  {
    Vector labels = new Vector();
    if(rowSelectionIndex >= 0)
    {
      labels.addElement(wrapper().getRowLabelAt(rowSelectionIndex));
    }
    return labels;
  }
    
    
    public final Color diagramForeColor()
    {
    	return styles.foreColor;
    }

    //
    // caching
    //
    public void refreshZBuffer()
    {
      // Runs only in cached mode with a non-empty size; drawing errors go to handleException and
      // become the displayed message.
      if(!styles.bIsCached || getBounds().width <= 0 || getBounds().height <= 0) return;
        
      try{
	  	if(zBuffer== null 
    	   || zBuffer.getWidth(this) != getBounds().width 
	       || zBuffer.getHeight(this) != getBounds().height)
    	{
        	zBuffer = createImage(getBounds().width, getBounds().height);
    	}
      
    	Graphics g = zBuffer.getGraphics();
    	draw(g);
    	g.dispose();
      }catch(Exception e){this.handleException(e);}
    
    }
    
    //
    // event handling
    //
    public void mouseMoveEventAt(MouseEvent the_event)
    {
    }
    
    public void mouseDoubleClickedEventAt(MouseEvent the_event)
    {
    }
    
    public void mouseReleaseEventAt(MouseEvent the_event)
    {
     hideActiveElements();
    }
    
    /**
     * Moves outside 0..rowCount-1 are ignored; e.g. from no selection (-1), PAGE_UP selects row 0.
     */
    private void changeRowSelectionBy(int the_val)
    {
      int ix  = rowSelectionIndex + the_val;
      if(ix >= 0  && ix < getRowCount())
      {  	
  	    setRowSelection(ix);
  	    refreshZBuffer();
  	    repaint(0);
        triggerIndexSelectedEvent(ix, colSelectionIndex);
      }
    }
    
    /**
     * The swatch uses the colour set by the caller and the paint style; the label turns bold when
     * this entry is the selected row.
     */
    protected void drawMultiColorLegendAt(Graphics g, Rectangle r, int i, String label)
    {
      Ex3DDiagramElement.FillRect(g, r.x, r.y,
      	 wr, r.height, styles.paintStyle);
        
      g.setColor(getForeground());
      g.drawRect(r.x, r.y, wr, r.height);
      drawLegendString(g, r, label, rowSelectionIndex == i);
    }
    
    protected void drawSingleColorLegendAt(Graphics g, Rectangle r, int i, String label)
    {
      // No selection (-1) is treated as row 0, so the first entry shows as selected.
      boolean doSelect = Math.max(0, rowSelectionIndex) == i;

      g.setColor(Color.lightGray);
      g.fill3DRect(r.x, r.y,
      	 wr, r.height, !doSelect);

      drawLegendString(g, r, label, doSelect);
    }

    private void drawLegendString(Graphics g, Rectangle r, String label, boolean doSelect)
    {
      Font of = g.getFont();
      // XOR toggles bold, so an already bold font is shown plain for the selected entry.
      if(doSelect) g.setFont(new Font(of.getName(), of.getStyle() ^ Font.BOLD, of.getSize()));
      g.setColor(getForeground());
      g.drawString(label, r.x + wr + 8, r.y + r.height / 2 
      	+ g.getFontMetrics().getAscent() / 2);
  	  if(doSelect) g.setFont(of);
    }
    
    public void removeExItemSelectedListener(ExItemSelectedListener l)
    {
      listeners.removeExItemSelectedListener(l);
    }
  	
  //
  // data wrapper
  //
    public void setContents(ExContents the_contents)
    {
      // Clears the selection; the clamp keeps it at -1.
      contents = the_contents;
      rowSelectionIndex = -1;
      setRowSelection(rowSelectionIndex);
    }
    
    public ExContents getContents()
    {
      return contents;
    }
    
    public String getTableXmlContents()
    {
        return null;
    }
    
    //
    // bounds
    //
    public boolean contains(int x, int y)
    {
      // Min/max handle negative widths or heights; the right and bottom edges are excluded; with
      // no viewBounds yet, nothing is contained.
      if(viewBounds != null && 
      	x >= Math.min(viewBounds.x, viewBounds.x + viewBounds.width)
        && x < Math.max(viewBounds.x, viewBounds.x + viewBounds.width)
        && y >= Math.min(viewBounds.y, viewBounds.y + viewBounds.height)
        && y < Math.max(viewBounds.y, viewBounds.y + viewBounds.height)) 
          return true;
        else return false;
    }
    
    //
    // legend
    //
    private int getLegendIndexAt(Point mouse_at)
    {
  	  // Returns the first entry rectangle holding the point, or -1.
  	  for(int i = 0; i < legends.size(); i++)
  	  { 
  		if(((Rectangle)legends.elementAt(i)).contains(mouse_at))return i;
  	  }
  
  	  return -1;
    }
    
    public void buildImageMap(ExImageMap map)
    {
        imAppendLegendMap(map);
    }

    public int getContentsRowSelection()
    {
        return getContentsSelection().x;
    }

    public int getContentsColSelection()
    {
        return getContentsSelection().y;
    }

    public void setContentsRowSelection(int the_value)
    {
        setContentsRowSelection(the_value, true);
    }

    public void setContentsColSelection(int the_value)
    {
        setContentsColSelection(the_value, true);
    }

    public Point getSelection()
    {
        return new Point(rowSelectionIndex, colSelectionIndex);
    }

    public void setSelection(Point the_at)
    {
        setRowSelection(the_at.x);
        setColSelection(the_at.y);
    }

    protected int styleSortOrder()
    {
        return CSO_NONE;
    }
    
    /**
     * Maps a contents row into view indices; with a transposed view, contents rows are view
     * columns; otherwise forIndex records the row for the column wrapper.
     */
    private void setContentsRowSelection(int the_value, boolean do_refresh)
    {
        Point index = wrapper().getRelativeIndex(new Point(the_value, -1));
        if(styleIsTransposed())
        	setColSelection(index.y );
        else{
        	// Set before setRowSelection so the row count it clamps against already reflects this
        	// row.
        	forIndex = the_value;
            setRowSelection(index.x );
        }
        // The insert and delete callbacks skip the refresh.
        if(do_refresh)refresh();
    }

    /**
     * Mirror of the row case: under transposition a contents column is a view row.
     */
    private void setContentsColSelection(int the_value, boolean do_refresh)
    {
        Point index = wrapper().getRelativeIndex(new Point(-1, the_value));
        if(styleIsTransposed())
        {
        	forIndex = the_value;
            setRowSelection(index.x );
        }else{
        	setColSelection(index.y );
        }
        if(do_refresh)refresh();
    }    

    public final double getXScaleMin(double def_max)
    {
        if(styles.xAxis.bIsAbsolute)
        { 
            return Math.min(styles.xAxis.scaleMin, def_max);
        }
        return def_max;
    }

    public void print(Graphics g)
    {
      // Printing uses the same path as painting, including the cached buffer.
      paint(g);
    }
    
    //
    // tooltip
    //
    protected synchronized void showTagAt(String[] the_items, int mx, int my)
    {
    	// Items are lines with tab-separated columns; each column is as wide as its widest cell
    	// plus 5, and the column count comes from the first line.
    	if(diagramTagColor() == null || message != null) return;
    
      Font hf = (styles.font != null) ? styles.getJavaFont() : getFont();
      FontMetrics mtr = getFontMetrics(hf);
      int width = 0;
      int height = the_items.length * mtr.getHeight();
      int[] widths = new int[countOf(the_items[0], '\t') + 1];
      for(int i = 0; i < the_items.length; i++)
      {
        StringTokenizer st = new StringTokenizer(the_items[i], "\t");
        int pos = 0;
        while(st.hasMoreTokens())
        {
            widths[pos] = Math.max(widths[pos], 
                ExStringMeasure.stringWidth(mtr, st.nextToken()) + 5);
            pos++;
        }
      }
      for(int i = 0; i < widths.length; i++) width += widths[i];
      // Rounded up by one step of 32; e.g. 70 becomes 96, and 64 also becomes 96.
      width = (width / 32) * 32 + 32;
      
      // An existing image is reused when it is at least this wide and exactly this tall.
      if(tag != null && tag.getWidth(this) >= width & tag.getHeight(this) == height)
      {
      	width = tag.getWidth(this);
      	height = tag.getHeight(this);
      }else{
      	tag = createImage(width, height);            	
      }
      
      Graphics g = tag.getGraphics();
      g.setFont(hf);
      g.setColor(diagramTagColor());
      g.fillRect(0, 0, width, height);
      g.setColor(Color.black);
      g.drawRect(0, 0, width - 1, height - 1);
  
      for(int i = 0; i < the_items.length; i++)
      {
          int x = 2;
          StringTokenizer st = new StringTokenizer(the_items[i], "\t");
          int pos = 0;
          while(st.hasMoreTokens())
          {
            g.drawString(st.nextToken(), x, mtr.getHeight() * i + mtr.getAscent()); 
            x+= widths[pos];
            pos++;
          }
      }
      
      g.dispose();
      
      showTagAt(mx, my, width, height);
    }
  
    protected synchronized void showTagAt(int mx, int my, int width, int height)
    {
  	  // Flips the tooltip left of the pointer when there is room, e.g. mx 150 and width 96 give
  	  // 54, and above it when it would cross the bottom edge.
  	  if(mx >= width) mx = Math.max(0, mx - width);
  	  if(this.getBounds().height < my + height) my = Math.max(0, my - height);
  	
      Graphics g = getGraphics();
      g.drawImage(tag, mx, my, this);
      g.dispose();
      tagAt = new Point(mx, my);
    }

    public final Color diagramBackColor()
    {
    	return styles.backColor;
    }

    public final Color diagramSelectionForeColor()
    {
  	  return (styles.selectionForeColor == null)? styles.foreColor : styles.selectionForeColor;
    }
    
    public final Color diagramTagColor()
    {
    	return styles.tagColor;
    }
    
    /**
     * Shows the hovered entry's tooltip; outside the legend any active tooltip is erased.
     */
    void processLegendTagAt(Point p)
    {
  	  int ix = getLegendIndexAt(p);
  	  if(ix != -1)
  	  {
  	  	String[] items = getLegendTag(ix);
  	  	if(items == null) return;
  	  	showTagAt(items, p.x, p.y);
  	  }else{
  		hideActiveElements();
  	  }
    }
    
    protected boolean legendOnTop()
    {
	  return true;
    }

    public void setStyles(ExChartStyle the_styles)
    {
      this.styles = the_styles; 
    }
    
    public ExChartStyle getStyles()
    {
      return this.styles;
    }
    
    //
    // event callbacks
    //
    public void updateOnRowInserted(int row)
    {
        // Keeps the same contents row selected; e.g. with row 3 selected, an insert at row 2 moves
        // it to 4 and an insert at 5 leaves it alone.
        if(getContentsRowSelection() >= row)
            setContentsRowSelection(getContentsRowSelection() + 1, false);
    }

    public void updateOnColInserted(int col)
    {
        if(getContentsColSelection() >= col)
            setContentsColSelection(getContentsColSelection() + 1, false);
    }

    public void mouseEnterEventAt(MouseEvent the_event)
    {
    }
    
    public void mouseExitEventAt(MouseEvent the_event)
    {
      hideActiveElements();
    }
  
    /**
     * Skips AWT's default background clear before painting.
     */
    public final void update(Graphics g)
    {
  	  paint(g);
    }

  public boolean imageUpdate(java.awt.Image img, 
  	 int flags, int x, int y, int w, int h)
  {
  	 // Returning false once ALLBITS arrives stops further notifications; partial loads trigger no
  	 // repaint. A background image that has loaded is drawn again, also into the cached buffer.
  	 if((flags & ImageObserver.ALLBITS) != 0)
  	 {
  		if(img == bgimage)
  		{
  		  refreshZBuffer();
  		  repaint();
  		}
  		return false;
  	 }  		
  	return true;
  }
  
  public boolean isChart()
  {
	  return true;
  }
  
  public boolean needsContentScrollbar()
  {
    return false;
  }
  
  //
  // sample data
  //
  public void setSampleContents()
  {
  	setContents(ExContents.getSampleContents());
  }
  
  protected void forceAssignContents(ExContents the_value)
  {
  	contents = the_value;
  }
  
  /**
   * Fills the current viewBounds with the back colour and restores the caller's colour afterwards.
   */
  public void clearViewBounds(Graphics g)
  {
    if(bgimage == null && diagramBackColor() != null)
    {
  	  Color saved = g.getColor();
  	  g.setColor(diagramBackColor());
  	  g.fillRect(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
  	  g.setColor(saved);
    }  	
  }
  
  //
  // event listeners
  //
  public void updateOnRowLabelChanged(int row)
  {
  }
  
  public void updateOnColLabelChanged(int col)
  {
  }
  
  public void updateOnCellChanged(int rowIndex, int colIndex)
  {
  }
  
  //
  // tooltip and cross removal
  //
  protected synchronized void hideActiveElements()
  {
  	// Erases the tooltip and crosshair by repainting the whole component, which in cached mode is
  	// a copy of the buffer.
  	if(tagAt != null || crossAt != null)
  	{
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
  	  tagAt = null;
	  crossAt = null;	  		
  	}
  }
  
  public final int getRowCount()
  {
  	return wrapper().rowCount();
  }
  
  public final int getColCount()
  {
  	return wrapper().colCount();
  }

  protected final boolean isXReversed()
  {
      if((styles.reverse & ExChartStyle.TR_XREVERSE) == 0) return false;
      return true;
  }
  
  /**
   * Builds the frame in order: full background, tiled image, border, label insets, then the
   * legend; each step shrinks viewBounds for the next.
   */
  public void draw(Graphics g)
  {
    if(styles.font != null) 
    {
  	  g.setFont(styles.getJavaFont());
    }  
    
  	this.setBackground(styles.background);
  	this.setForeground(styles.foreground);
  	g.setColor(styles.foreground);
  	   	
  	// Starts from the full component area.
  	viewBounds = new Rectangle(0, 0, getBounds().width, getBounds().height);
  	g.setColor(getBackground());
  	g.fillRect(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
  	g.setColor(getForeground());
  	if(bgimage != null)  
  	{
        int imgWidth = bgimage.getWidth(this);
        int imgHeight = bgimage.getHeight(this);
        // Images not yet loaded report non-positive sizes and are skipped; imageUpdate redraws
        // them later.
        if(imgWidth > 0 && imgHeight > 0)
            for(int col = 0; col < viewBounds.width; col += imgWidth)
                for(int row = 0; row < viewBounds.height; row += imgHeight)
                    g.drawImage(bgimage, col, row, this);
    }
 	
  	// A border uses one pixel on each side; e.g. 400 by 300 becomes 398 by 298 at (1,1).
  	if(hasBorder()) 
  	{
  	  g.drawRect(viewBounds.x, viewBounds.y, 
  		 viewBounds.width - 1, viewBounds.height - 1);
  	  viewBounds = new Rectangle(
    		viewBounds.x + 1,
    		viewBounds.y + 1,
    		viewBounds.width - 2,
    		viewBounds.height - 2
  	  );
    }
  	
  	// set label insets
  		viewBounds = new Rectangle(
    		viewBounds.x + lInset,
    		viewBounds.y + tInset,
      		viewBounds.width - (rInset + lInset),
      		viewBounds.height - (tInset + bInset)
    	);
  	
    // The legend is drawn within the inset area and then removed from it; e.g. a 40-pixel legend
    // on top moves y down 40 and cuts the height by 40.
    int legendHeight = drawChartLegend(g);
    if(legendOnTop()) viewBounds = new Rectangle(
    		viewBounds.x,
    		viewBounds.y + legendHeight,
    		viewBounds.width,
    		viewBounds.height
  		);    	
    viewBounds = new Rectangle(
    	viewBounds.x,
    	viewBounds.y,
    	viewBounds.width,
    	viewBounds.height - legendHeight
  	);
  }
  
  public void updateOnRowDeleted(int row)
  {
      // Deleting the selected contents row clears the selection; deleting a row above it moves
      // the index up by one, so the same row stays selected.
      if(getContentsRowSelection() == row)
          setContentsRowSelection(-1, false);
      else if(getContentsRowSelection() > row)
          setContentsRowSelection(getContentsRowSelection() - 1, false);
  }
  
  /**
   * Same shifting rule as for rows, applied to the contents column selection.
   */
  public void updateOnColDeleted(int col)
  {
      if(getContentsColSelection() == col)
          setContentsColSelection(-1, false);
      else if(getContentsColSelection() > col)
          setContentsColSelection(getContentsColSelection() - 1, false);
  }
  
  /**
   * The Y axis counterpart of xLabelFormat, taken from styles.yAxis.
   */
  public NumberFormat yLabelFormat()
  {
      return styles.yAxis.labelFormat.getFormatInstance();
  }
  
  public String yLabelFormat(double val)
  {
      return yLabelFormat().format(val);
  }

}
