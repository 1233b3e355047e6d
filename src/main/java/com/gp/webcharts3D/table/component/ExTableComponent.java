/*
 * Shows an ExTableDescription model as a scrollable AWT component, with optional row and column
 * label strips and leading fixed rows and columns that stay put while the rest scrolls by the
 * inherited topCorner offset. The geometry methods map between component pixels and table
 * positions: rectangle() is the cell area right of and below the label strips, and positions of
 * non-fixed columns and rows are shifted by topCorner. Key and mouse events are forwarded to the
 * current dispatch object, and buildMouseDispatch picks a dispatcher from where a mouse event
 * falls. Model changes arrive through tableChange, which repaints or scrolls only the affected
 * strips through the refresh overloads. Those overloads hand drawing to the renderer and then
 * clear the space past the last column and row.
 */
package com.gp.webcharts3D.table.component;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.behavior.ExDispatchAction;
import com.gp.webcharts3D.table.behavior.ExDispatchChangeLayout;
import com.gp.webcharts3D.table.behavior.ExDispatchLabelClick;
import com.gp.webcharts3D.table.behavior.ExDispatchScrollAction;
import com.gp.webcharts3D.table.behavior.ExPerformActionInterface;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.table.model.ExTableGUIAdaptor;
import com.gp.webcharts3D.util.ExIntRange;
import com.gp.webcharts3D.util.ExIntSequence;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ExTableComponent extends ExScrollComponent {

	/**
	 * Layout flags read by nearly every geometry method: label visibility, fixed column and row
	 * counts, and whether columns and rows can be resized, moved or made equal. setStyles replaces
	 * the whole object.
	 */
	protected ExChartStyle styles = new ExChartStyle();
	transient boolean bCacheInvalid = true;

	private static final boolean cTrackMouse = true;
	private static final boolean rTrackMouse = true;
	private static final boolean cUpdateOnResize = true;
	private static final boolean rUpdateOnResize = true;

	/**
	 * Receives the key and mouse events forwarded below; each forwarding method checks it for null
	 * first.
	 */
	public transient ExDispatchAction dispatch;
	public ExTableGUIAdaptor tgi;

	public ExTableRenderer renderer;
	public ExTableDescription table;

	/**
	 * When non-null, an unshifted press on a column or row label builds an ExDispatchLabelClick
	 * instead of a move or scroll dispatcher.
	 */
	public ExPerformActionInterface colClicked = null;
	public ExPerformActionInterface rowClicked = null;

	/**
	 * Added to the table's width and height in hScrollMax and vScrollMax, so scrolling can go this
	 * many pixels past the last column or row.
	 */
	public int extraSpaceX, extraSpaceY;
	public int minColWidth = 1;
	public int minRowHeight = 1;

	/**
	 * Label strip sizes in pixels. setStyles and autoResize overwrite them, and rectangle() uses
	 * them only while the matching labels are shown.
	 */
	private int colLabelHeight = 26, rowLabelWidth = 80;

	/**
	 * A negative index yields 0, so callers can pass -1 for "no column" and get an empty strip.
	 */
	final public int colWidth(int col) {
		return (col < 0) ? 0: table.colWidth(col);
	}

	/**
	 * Widest of the column label (only when labels are shown) and every cell in the column. The
	 * label is measured with the current column width and label height as bounds.
	 */
	final public int preferredColWidth(Graphics g, int col) { 
		int maxSize = styles.bShowColLabels ? renderer.colLabelRenderer(col)
			.getExtent(table.colLabelAt(col), g, colWidth(col),
					   colLabelHeight).width: 0;
		for( int i=0; i < rowCount(); i++ ) 
			maxSize = Math.max(maxSize,preferredCellSize(g,col,i).width);
		return maxSize;
	}

	/**
	 * Row -1 maps to the top of the cell area. Fixed rows sit at their model position, while
	 * scrolling rows move up by topCorner.y: with a cell-area top of 26, a row position of 100 and
	 * topCorner.y of 40, the origin is 86.
	 */
	final public int yOrigin(int row) {
		if( row < 0 ) return rectangle().y;
		if( isRowFixed(row) )
			return rectangle().y + table.rowPositionAt(row);
		else
			return rectangle().y + table.rowPositionAt(row) - topCorner.y;
	}

	final public int rowHeight(int row) {
		return (row < 0) ? 0: table.rowHeight(row);
	}


	    /**
	     * The dispatcher sees the event before super delivers it to registered KeyListeners.
	     */
	    protected void processKeyEvent(KeyEvent event) { 
		if( dispatch != null )
		switch( event.getID() ) {
		case KeyEvent.KEY_TYPED:
		    dispatch.keyTyped(event); break;
		case KeyEvent.KEY_PRESSED:
		    dispatch.keyPressed(event); break;
		case KeyEvent.KEY_RELEASED:
		    dispatch.keyReleased(event); break;
		}
		super.processKeyEvent(event);
	    }

	    protected void processMouseMotionEvent(MouseEvent event) {
		if( dispatch != null )
		switch( event.getID() ) {
		case MouseEvent.MOUSE_MOVED:
		    dispatch.mouseMoved(event);
		    break;
		case MouseEvent.MOUSE_DRAGGED:
		    dispatch.mouseDragged(event);
		    break;
		}
		super.processMouseMotionEvent(event);
	    }

	    /**
	     * Returns -1 unless x lies inside the cell area horizontally (strictly right of its left
	     * edge). Past the fixed columns, x is turned into a table coordinate by adding the scroll
	     * offset.
	     */
	    final protected int colEdgeAt(int x) {
		int rightX = x - rectangle().x;
		if( rightX > 0 && rightX <= rectangle().width ) {
		    if( rightX > table.colPositionAt(styles.fixedCols) )
			return table.colEdgeAt(rightX + topCorner.x);
		    else
			return table.colEdgeAt(rightX);
		}
		return -1;
	    }

	/**
	 * Unlike rowEdgeAt this has no bounds check, so y values above the cell area are passed
	 * through as negative offsets.
	 */
	public int rowContaining(int y) {
		int bottomY = y - rectangle().y;
		if( bottomY > table.rowPositionAt(styles.fixedRows) )
			return table.rowContaining(bottomY + topCorner.y);
		else
			return table.rowContaining(bottomY);
	}

	/**
	 * The cell area minus the fixed columns and rows, which is the part that scrolls. It returns
	 * rectangle() unchanged when nothing is fixed.
	 */
	public Rectangle scrollableRectangle() { 
		Rectangle r = rectangle();
		int left = table.colPositionAt(styles.fixedCols);
		int top  = table.rowPositionAt(styles.fixedRows);
		if( left == 0 && top == 0 ) return r;
		else return new Rectangle(r.x+left,r.y+top,
					  r.width-left,r.height-top);
	}

	final protected int rowEdgeAt(int y) {
		int bottomY = y - rectangle().y;
		if( bottomY > 0 && bottomY <= rectangle().height ) {
		    if( bottomY > table.rowPositionAt(styles.fixedRows) )
			return table.rowEdgeAt(bottomY + topCorner.y);
		    else
			return table.rowEdgeAt(bottomY);
		}
		return -1;
	}

	/**
	 * The fixed columns are matched on unscrolled offsets and the rest on offsets plus
	 * topCorner.x. A rect that straddles the fixed edge merges both queries: with a fixed width of
	 * 50, left 20 and right 120, it merges columns at 20..120 with those at
	 * 20+topCorner.x..120+topCorner.x.
	 */
	public ExIntSequence visibleCols(Rectangle rect) {
		int x = rectangle().x;
		int left = rect.x - x;
		int right = rect.x+rect.width - x;
		int fixedX = table.colPositionAt(styles.fixedCols);

		if( fixedX > right ) 
			return table.visibleCols(left,right);
		else if( fixedX <= left )
			return table.visibleCols(left+topCorner.x,
						 right+topCorner.x);
		else 
			return table.visibleCols(left,right).
			merge(table.visibleCols(left+topCorner.x,
									right+topCorner.x));
	}

	public ExIntSequence visibleRows(Rectangle rect) {
		int y = rectangle().y;
		int top = rect.y - y;
		int bottom = rect.y+rect.height - y;
		int fixedY = table.rowPositionAt(styles.fixedRows);

		if( fixedY > bottom ) 
			return table.visibleRows(top,bottom);
		else if( fixedY <= top )
			return table.visibleRows(top+topCorner.y,
						 bottom+topCorner.y);
		else 
			return table.visibleRows(top,bottom).
			merge(table.visibleRows(top+topCorner.y,
									bottom+topCorner.y));
	}

	final public int colCount() { return table.colCount(); }

	final public int xOrigin(int col) {
		if( col < 0 ) return rectangle().x;
		else if( isColFixed(col) ) 
			return rectangle().x + table.colPositionAt(col);
		else 
			return rectangle().x + table.colPositionAt(col) - topCorner.x;
	}

	/**
	 * buttonDownAt starts at (-1,-1), meaning no column or row label is drawn pressed.
	 */
	public ExTableComponent() { 
	    super(); 
	    renderer = new ExTableRenderer(this);
	    dispatch = new ExDispatchAction(this);
	    table = ExTableDescription.getDefault(this);
	    tgi = new ExTableGUIAdaptor();
	    extraSpaceX = extraSpaceY = 0;
	    buttonDownAt = new Point(-1,-1);
	}

    public void repaint() {
		// Repaint requests are dropped while the table has disableUpdates set; a null table does
		// not block them.
		if( table != null && table.disableUpdates ) return;
		super.repaint();
	}

    protected Color getSelectionBackground() {
		return getBackground();
	}

		  /**
		   * The x holds the column and the y holds the row whose label is drawn pressed, or -1 for
		   * none. displayLabelPressedTarget writes it and the isInverted checks read it.
		   */
		  private Point buttonDownAt;
		  protected boolean isRowInverted(int row) { return buttonDownAt.y == row; }
		  protected boolean isColInverted(int col) { return buttonDownAt.x == col; }
		  protected boolean isInverted(int col, int row) { return false; }

	/**
	 * Calls paint directly, so system and requested repaints both take the same clipped refresh
	 * path.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) { 
			Rectangle r = g.getClipBounds();
			// With no clip the whole default clip area is redrawn; otherwise only its overlap with
			// the clip.
			if( r == null ) r = defaultClipRect();	
			else r = r.intersection(defaultClipRect());
			refresh(g,r);
	}

	   /**
	    * Takes the maximum width and maximum height separately over all column labels, so they may
	    * come from different labels. With no columns it returns 0 by 0.
	    */
	   public final Dimension preferredColLabelExtent(Graphics g) { 
		int maxWidth = 0, maxHeight = 0;
		for( int i=0; i < colCount(); i++ ) {
		    Dimension ps = renderer.colLabelRenderer(i)
			.getExtent(table.colLabelAt(i), g, colWidth(i),colLabelHeight);
		    maxWidth = Math.max(ps.width,maxWidth);
		    maxHeight = Math.max(ps.height,maxHeight);
		}
		return new Dimension(maxWidth,maxHeight);
	   }

	   public final Dimension preferredRowLabelExtent(Graphics g) { 
		int maxWidth = 0, maxHeight = 0;
		for( int i=0; i < rowCount(); i++ ) {
		    Dimension ps = renderer.rowLabelRenderer(i)
			.getExtent(table.rowLabelAt(i), g, rowLabelWidth,rowHeight(i));
		    maxWidth = Math.max(ps.width,maxWidth);
		    maxHeight = Math.max(ps.height,maxHeight);
		}
		return new Dimension(maxWidth,maxHeight);
	   }

    private boolean isRightMouseEvent(MouseEvent e) {
        // Events carrying button 2 or 3 skip the dispatcher below but still reach
        // super.processMouseEvent.
        return (e.getModifiers()&(MouseEvent.BUTTON2_MASK|MouseEvent.BUTTON3_MASK)) != 0;
    }
	    protected void processMouseEvent(MouseEvent event) {
		if(!isRightMouseEvent(event)) {		
			if( dispatch != null )
			switch( event.getID() ) {
			case MouseEvent.MOUSE_CLICKED:
			    dispatch.mouseClicked(event);
			    break;
			case MouseEvent.MOUSE_PRESSED:
			    // Focus is requested before the press is dispatched, so key events that follow go
			    // to this table.
			    requestFocus();
			    dispatch.mousePressed(event);
			    break;
			case MouseEvent.MOUSE_RELEASED:
			    dispatch.mouseReleased(event);
			    break;
			case MouseEvent.MOUSE_ENTERED:
			    dispatch.mouseEntered(event);
			    break;
			case MouseEvent.MOUSE_EXITED:
			    dispatch.mouseExited(event);
			    break;
			}
		  }
		super.processMouseEvent(event);
	    }

	   public final int rowCount() { return table.rowCount(); }

	   public void moveRow(int from, int to) {
		// A target of -1 means "after the last row".
		table.moveRow(from, to == -1 ? rowCount(): to);
	   }

	   public final void refreshRow(int row) {
		// Spans the full component width, so the row label is repainted too.
		refresh(new Rectangle(0,yOrigin(row),getBounds().width,rowHeight(row)));
	   }

      public final void refreshColLabel(int col) {
        Graphics g = getGraphics();
        if( g != null ) {
			// Passing selected as false also clears the pressed marker for this column.
			displayLabelPressedTarget(g,col,true,false);
			g.dispose();
		}
      }

      public final void refreshRowLabel(int row) {
        Graphics g = getGraphics();
        if( g != null ) {
			displayLabelPressedTarget(g,row,false,false);
			g.dispose();
		}
      }

	   public int colContaining(int x) { 
		int rightX = x - rectangle().x;
		if( rightX > table.colPositionAt(styles.fixedCols) )
			return table.colContaining(rightX + topCorner.x);
		else
			return table.colContaining(rightX);
	   }

	   /**
	    * Outside the table content the default cursor is used. Column edges are tested before row
	    * edges, so where both meet the column resize cursor wins.
	    */
	   public Cursor defaultCursor(Point p) { 
		if( p.x > xOrigin(colCount()) || p.y > yOrigin(rowCount()) ||
			!defaultClipRect().contains(p) )
			return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

		if( colEdgeAt(p.x) >= 0 && styles.bResizableCols )
			return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		else if( rowEdgeAt(p.y) >= 0 && styles.bResizableRows )
			return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		else
			return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	   }

	/**
	 * Handles ColMoved. Rather than redrawing every column between the target pixel position
	 * (from) and the column's current origin, it scrolls those pixels by one column width and then
	 * repaints the uncovered strips. Starts are clamped to scrollableRectangle().x so fixed
	 * columns are never shifted.
	 */
	protected void updateColPos(int from, int to, int col) {
		int colw = colWidth(col);
		int oldLeft = xOrigin(col);
		int left = rectangle().x-topCorner.x+from;
		int right = Math.min(rectangle().x+rectangle().width,
					 oldLeft+colw);
		Graphics g = getGraphics();
		if( g != null ) {
			if( left < oldLeft ) { 
				left = Math.max(left,scrollableRectangle().x);
				scrollHorizontal(g,left+colw,left,right-left-colw);
				if( right != oldLeft+colw )
					refresh(g,new Rectangle(right-colw,0,oldLeft+colw-right,getBounds().height));
			} else {
				int start = Math.max(scrollableRectangle().x,oldLeft);
				scrollHorizontal(g,start,start+colw,
							 left-start);
				if( start != oldLeft )
					refresh(g,new Rectangle(start,0,colw,getBounds().height));
			}
			refresh(g,new Rectangle(Math.max(scrollableRectangle().x,oldLeft),
						0,colw,getBounds().height));
			g.dispose();
		}
		// Runs even when no Graphics is available, so the scrollbars still follow the model.
		updateSliders();
	}

	/**
	 * Does nothing here; it is a public, overridable hook.
	 */
	public void displayChangeLayoutTarget(Graphics g,int coord, boolean isCol, boolean selected) {
	}

	/**
	 * Sets or clears the pressed marker and repaints just that label cell. A single-index range on
	 * one axis and an empty range on the other limit the renderer to the label. The label is
	 * clamped so it never starts inside the opposite label strip.
	 */
	public void displayLabelPressedTarget(Graphics g,int coord, boolean isCol, boolean selected) {
		Rectangle r = rectangle();
		// Replaces any clip the caller set with the default clip area.
		g.setClip(defaultClipRect());
		if( isCol ) {
			buttonDownAt.x = selected ? coord: -1;
			refresh(g,new Rectangle(Math.max(xOrigin(coord),r.x),0,
						colWidth(coord),r.y), 
				new ExIntRange(coord),new ExIntRange());
		} else {
			buttonDownAt.y = selected ? coord: -1;
			refresh(g,new Rectangle(0,Math.max(yOrigin(coord),r.y),
						r.x,rowHeight(coord)), new ExIntRange(),
				new ExIntRange(coord));
		}
	}

	protected void updateRowPos(int from, int to, int row) {
		int rowh = rowHeight(row);
		int oldTop = yOrigin(row);
		int top = rectangle().y-topCorner.y+from;
		int bottom = Math.min(rectangle().y+rectangle().height,
					  oldTop+rowh);
		Graphics g = getGraphics();
		if( g != null ) {
			if( top < oldTop ) { 
				top = Math.max(top,scrollableRectangle().y);
				scrollVertical(g,top+rowh,top,bottom-top-rowh);
				if( bottom != oldTop+rowh )
					refresh(g,new Rectangle(0,bottom-rowh,
								getBounds().width,oldTop+rowh-bottom));
			} else {
				int start = Math.max(scrollableRectangle().y,oldTop);
				scrollVertical(g,start,start+rowh,top-start);
				if( start != oldTop )
					refresh(g,new Rectangle(0,start,getBounds().width,
								rowh));
			}
			refresh(g,new Rectangle(0,Math.max(scrollableRectangle().y,
						   oldTop),getBounds().width,rowh));
			g.dispose();
		}
		updateSliders();
	}

	public synchronized void invalidateImageCache() { bCacheInvalid = true; }

	/**
	 * Does nothing when getGraphics returns null, since text cannot be measured without one.
	 * Column widths start from a floor of 8 pixels.
	 */
	final public void autoResize() {
		Graphics g = getGraphics(); if( g == null ) return;
		int maxw = 8;
		if( colCount() > 0 ) {
			for( int i = 0; i < colCount(); i++ ) { 
				 maxw = Math.max(maxw,preferredColWidth(g,i));
			}
			// If equal columns are required, or all columns at the widest width fit, every column
			// gets that width; otherwise each gets its own preferred width. With preferred widths
			// 30, 60 and 40, a 200-pixel area gives 60 each (180 < 200), and a 150-pixel area
			// gives 30, 60 and 40.
			if( styles.equalCols || maxw*colCount() < rectangle().width ) 
				for( int i = 0; i < colCount(); i++ ) 
					table.colWidth(i,maxw);
			else
				for( int i = 0; i < colCount(); i++ ) 
					table.colWidth(i,preferredColWidth(g,i));
		}
		if( rowCount() > 0 ) {	
			if( styles.equalRows ) {
				int maxh;
				maxh = preferredRowHeight(g,0);
				for( int i = 1; i < rowCount(); i++ ) 
					maxh = Math.max(maxh,preferredRowHeight(g,i));
				for( int i = 0; i < rowCount(); i++ ) 
					table.rowHeight(i,maxh);
			} else
				for( int i = 0; i < rowCount(); i++ ) 
					table.rowHeight(i,preferredRowHeight(g,i));
		}
		// Label extents are measured after cells are sized because they are bounded by the new
		// column widths and row heights.
		if( colCount() > 0 )
			colLabelHeight = preferredColLabelExtent(g).height;
		if( rowCount() > 0 ) 
			rowLabelWidth = preferredRowLabelExtent(g).width;
		g.dispose();
	}

	public void makeColVisible(int col) {
		// Fixed and out-of-range columns are ignored; fixed ones are always visible.
		if( col < styles.fixedCols || col >= colCount() ) return;
		int x = xOrigin(col), left = scrollableRectangle().x;
		int right = scrollableRectangle().x + 
			   scrollableRectangle().width - colWidth(col);
		// Scrolls only as far as needed. If the scrollable left is 100 and the column starts at
		// 70, the offset drops by 30; if it starts past the right limit, the offset grows by the
		// overshoot.
		if( x < left )
			scrollHorizontalTo(topCorner.x+x-left);
		else if( x > right )
			scrollHorizontalTo(topCorner.x+x-right);
		updateSliders();
	}

	/**
	 * Fixed rows are always visible; the vertical bounds are those of the scrollable part below
	 * them, as for columns.
	 */
	public void makeRowVisible(int row) {
		if( row < styles.fixedRows || row >= rowCount() ) return;
		int y = yOrigin(row), top = scrollableRectangle().y;
		int bottom = scrollableRectangle().y +
			    scrollableRectangle().height - rowHeight(row);
		if( y < top )
			scrollVerticalTo(topCorner.y+y-top);
		else if( y > bottom )
			scrollVerticalTo(topCorner.y+y-bottom);
		updateSliders();
	}

	/**
	 * Width of the scrollable columns plus the extra space; the fixed columns never scroll, so
	 * their width is subtracted.
	 */
	public int hScrollMax() { return table.width() + extraSpaceX -
				      table.colPositionAt(styles.fixedCols);
	}

	public int vScrollMax() { return table.height() + extraSpaceY -
				      table.rowPositionAt(styles.fixedRows);
	}

	/**
	 * The smaller of the scrollable area's width and the distance from its left edge to the end of
	 * the last column, which is shorter when the table ends inside the view.
	 */
	public int hScrollVisible() { 
		return Math.min(scrollableRectangle().width,
				xOrigin(colCount())-scrollableRectangle().x);
	}

	public final int vScrollVisible() { 
		return Math.min(scrollableRectangle().height,
				yOrigin(rowCount())-scrollableRectangle().y);
	}

	public ExChartStyle getStyles() { return styles; }

	public void setStyles(ExChartStyle styles) {
		this.styles = styles;
		setBackground(styles.background);
		setForeground(styles.foreground); 
		// The label sizes from the styles overwrite any values set by autoResize.
		colLabelHeight = styles.colLabelHeight; 
		rowLabelWidth = styles.rowLabelWidth;
		updateSliders();
	}

	/**
	 * Tracked from focus events so that requestFocus skips a request when the table already has
	 * focus.
	 */
	protected boolean hasFocus = false;
    protected void processFocusEvent(FocusEvent e) {
        switch (e.getID()) {
            case FocusEvent.FOCUS_GAINED:
				hasFocus = true;
                break;
            case FocusEvent.FOCUS_LOST:
				hasFocus = false;
                break;
        }
        super.processFocusEvent(e);
    }

	public void requestFocus() {
		if( !hasFocus ) super.requestFocus();
	}

	/**
	 * Tallest of the row label (only when shown) and every cell in the row, measured against the
	 * current label width and row height.
	 */
	final public int preferredRowHeight(Graphics g, int row) {
		int maxSize = styles.bShowRowLabels ? renderer.rowLabelRenderer(row).getExtent(table.rowLabelAt(row), g, 
						rowLabelWidth, rowHeight(row)).height: 0;
		for( int i=0; i < colCount(); i++ )
			maxSize = Math.max(maxSize,preferredCellSize(g,i,row).height);
		return maxSize;
	}

	public void moveCol(int from, int to) {
		table.moveCol(from, to == -1 ? colCount(): to);
	}

	public final void refreshCol(int col) {
		   refresh(new Rectangle(xOrigin(col),0,colWidth(col),getBounds().height));
	}

	public final void defaultRowHeight(int height) {
		table.defaultRowHeight(height);
	}

	public final int minRowHeight() { return minRowHeight; }
	public final void minRowHeight(int height) { minRowHeight = height; }
	/**
	 * With equal rows, the default height changes for all rows instead of just this one; w is a
	 * height here.
	 */
	final public void resizeRow(int row, int w) {
		if( styles.equalRows ) 
			table.defaultRowHeight(w);
		else
			table.rowHeight(row,w);
	}

	public final void defaultColWidth(int width) {
		table.defaultColWidth(width);
	}

	final public void resizeCol(int col, int w) {
		if( styles.equalCols ) 
			table.defaultColWidth(w);
		else
			table.colWidth(col,w);
	}

	/**
	 * Horizontal steps move a quarter of the default column width; vertical steps move one default
	 * row height.
	 */
	public int hScrollStep() { return styles.defaultColWidth/4; }
	public int vScrollStep() { return styles.defaultRowHeight; }

	final public int minColWidth() { return minColWidth; }
	final public void minColWidth(int width) { 
		minColWidth = width;
	}

	/**
	 * A column is fixed when its index is below the fixed count, so negative indices also count as
	 * fixed.
	 */
	public boolean isColFixed(int col) { return styles.fixedCols > col; }
	public boolean isRowFixed(int row) { return styles.fixedRows > row; }

	/**
	 * Builds a new Rectangle on every call, giving a label strip its size only while those labels
	 * are shown.
	 */
	public Rectangle rectangle() {
		int xo = styles.bShowRowLabels ? rowLabelWidth: 0;
		int yo = styles.bShowColLabels ? colLabelHeight: 0;
		return new Rectangle(xo,yo,getBounds().width-xo,
							 getBounds().height-yo);
	}

  /**
   * Returns a scroll dispatcher whatever the key.
   */
  public ExDispatchAction buildKeyDispatch(KeyEvent event) { return new ExDispatchScrollAction(this); }

  public ExDispatchAction buildMouseDispatch(MouseEvent event) {
	Rectangle r = rectangle();
	int col, row, x = event.getX(), y = event.getY();
	Point p = event.getPoint();
	// Events past the last column or row, or outside the default clip area, get no dispatcher.
	if( p.x >= xOrigin(colCount()) || p.y >= yOrigin(rowCount()) ||
		!defaultClipRect().contains(p) )
		return null;
	// Priority order: column edge resize, row edge resize, row label strip, column label strip,
	// and otherwise scrolling.
	if( (col=colEdgeAt(p.x)) >= 0 && styles.bResizableCols )
		return new ExDispatchChangeLayout(this,col,true,true);
	else if( (row=rowEdgeAt(p.y)) >= 0 && styles.bResizableRows )
		return new ExDispatchChangeLayout(this,row,false,true);
	else if( x < r.x && y > r.y && (row=rowContaining(y)) >= 0 ) {
		// A shifted press, or one with no row listener, falls through to moving the row. That is
		// allowed only for moveable rows below the fixed rows; anything else gets no dispatcher.
		if( rowClicked != null && !event.isShiftDown() ) 
			return new ExDispatchLabelClick(this,row,true,
					new Rectangle(0,Math.max(yOrigin(row),r.y),
								  r.x,rowHeight(row)));
		else if( styles.bMoveableRows && 
				 x < r.x && y > scrollableRectangle().y )
			return new ExDispatchChangeLayout(this,row,false,false);
		else
			return null;
	} else if( y < r.y && x > r.x && (col=colContaining(x)) >= 0 ) 
		if( colClicked != null && !event.isShiftDown() ) 
			return new ExDispatchLabelClick(this,col,false,
					new Rectangle(Math.max(xOrigin(col),r.x),0,
								  colWidth(col),r.y));
		else if( styles.bMoveableCols && 
				 y < r.y && x > scrollableRectangle().x )
			return new ExDispatchChangeLayout(this,col,true,false);
		else
			return null;
	else
	    return new ExDispatchScrollAction(this);
  }

 /**
  * An arg0 of -1 with ColResized or RowResized means every column or row changed, so the whole
  * strip is repainted. ColInserted and RowInserted repaint as if the column or row grew from zero
  * to its current size.
  */
 public void tableChange(int code, int arg0, int arg1, int arg2) {
	switch( code ) {
	case ExTableDescription.Changed:
		refresh(defaultClipRect());
		updateSliders();
		break;
	case ExTableDescription.ColResized:
		if( arg0 == -1 ) {
        	refresh(new Rectangle(rectangle().x,0,
			  rectangle().width,getBounds().height));	 
		  	updateSliders();
		} else
			updateColSize(arg0, arg1, arg2);
		break;
	case ExTableDescription.RowResized:
		if( arg0 == -1 ) {
        	refresh(new Rectangle(0,rectangle().y,
					  getBounds().width, rectangle().height));	 
			updateSliders();
		} else
			updateRowSize(arg0,arg1,arg2);
        break;
	// For moves, arg0 and arg1 are the from and to pixel positions and arg2 the index.
	case ExTableDescription.ColMoved:
        updateColPos(arg0,arg1,arg2);
        break;
	case ExTableDescription.RowMoved:
		updateRowPos(arg0,arg1,arg2);
		break;
	case ExTableDescription.ColInserted:
		// The inserted column is treated as having grown from width 0, so the columns after it
		// scroll right.
		updateColSize(arg0,0,table.colWidth(arg0));
		break;
	case ExTableDescription.RowInserted:
		updateRowSize(arg0,0,table.rowHeight(arg0));
		break;
	case ExTableDescription.ColChanged:
		refreshCol(arg0);
		break;
	case ExTableDescription.RowChanged:
		refreshRow(arg0);
		break;
	case ExTableDescription.CellChanged:
		// Cell changes pass arg1 and arg2 to the adaptor, which handles the redraw.
		tgi.redrawDamagedArea(table,arg1,arg2);
		break;
	case ExTableDescription.Sorted:
		// A Sorted code with arg0 of 0 repaints only the column label strip; any other value
		// repaints everything and updates the scrollbars.
		if( arg0 == 0 )
			refresh(new Rectangle(rectangle().x,0,
				rectangle().width-1,rectangle().y-1));
		else {
			refresh(defaultClipRect());
			updateSliders();
		}
		break;
	}
   }

 /**
  * An empty rectangle draws nothing. Synchronized so repaints from different threads do not
  * interleave on the shared renderer.
  */
 public final synchronized void refresh(Graphics g,Rectangle r) {
		if( r.isEmpty() ) return;
		refresh(g,r,visibleCols(r),visibleRows(r));

		// The right and bottom ends of the table, but never left of or above the fixed area, are
		// where background filling starts.
		int xo = Math.max(xOrigin(styles.fixedCols),xOrigin(colCount()));
		int yo = Math.max(yOrigin(styles.fixedRows),yOrigin(rowCount()));
		g.setColor(getBackground());
		if( xo < r.x+r.width ) g.fillRect(xo,r.y,r.x+r.width-xo,r.y+r.height+1);
		if( yo < r.y+r.height ) g.fillRect(r.x,yo,r.x+r.width+1,r.y+r.height-yo);
 }

 public void refresh(Graphics g,Rectangle r, ExIntSequence cols, ExIntSequence rows) {
	renderer.refresh(g,r,cols,rows);
 }

 /**
  * Two rectangles that overlap and share the same full horizontal or vertical span are repainted
  * as one union. Otherwise each is repainted on its own, with the clip saved before the first
  * repaint put back before the second.
  */
 final protected void refresh(Graphics g, Rectangle rv, Rectangle r) {
		if( rv.intersects(r) && 
			(rv.x == r.x && rv.width == r.width || 
			 rv.y == r.y && rv.height == r.height) )
			refresh(g,rv.union(r));
		else {
			Rectangle clip = g.getClipBounds();
			refresh(g,rv); g.setClip(clip); refresh(g,r);
		}
 }

 /**
  * Repaints the whole component, labels included.
  */
 public void refresh() {
	refresh(new Rectangle(0, 0, getBounds().width, getBounds().height));
 }

 final public void refresh(Rectangle rect) {
	// getGraphics returns null while the component is not displayable; then nothing is drawn.
	Graphics g = getGraphics();
	if( g != null ) {
		refresh(g,rect);
		g.dispose();
	}
 }

 final public void refresh(Rectangle r, ExIntSequence cols, ExIntSequence rows) {
	Graphics g = getGraphics();
	if( g != null ) {
		refresh(g,r,cols,rows);
		g.dispose();
	}
 }

 /**
  * The col parameter is reused as a pixel x, kept at least one pixel right of the cell area's left
  * edge. Pixels right of the column shift by the width change, and the rectangle returned by
  * scrollHorizontal is repainted with the column's new strip. Going from 40 to 60 scrolls from
  * col+39 to col+59 over scrollw-59 pixels.
  */
 protected void updateColSize(int col, int width, int width2) {
		col = Math.max(xOrigin(col),rectangle().x+1);
		int scrollw = rectangle().x+rectangle().width-col;
		Graphics g = getGraphics();
		if( g != null ) {
			refresh(g,width < width2 ? 
					  scrollHorizontal(g,col+width-1,
							   col+width2-1,scrollw-width2+1):
					  scrollHorizontal(g,col+width-1,
							   col+width2-1,scrollw-width+1),
					  new Rectangle(col,0,width2,getBounds().height));
			g.dispose();
		}
		updateSliders();
 }

 /**
  * Vertical counterpart of updateColSize: the row parameter is reused as a pixel y, and rows below
  * shift by the height change.
  */
 protected void updateRowSize(int row, int height, int height2) {
		row = Math.max(yOrigin(row),rectangle().y+1);
		int scrollh = rectangle().y+rectangle().height-row;
		Graphics g = getGraphics();
		if( g != null ) {
			refresh(g,height < height2 ? 
					  scrollVertical(g,row+height-1,
							   row+height2-1,scrollh-height2+1):
					  scrollVertical(g,row+height-1,
							   row+height2-1,scrollh-height+1),
					  new Rectangle(0,row,getBounds().width,height2));
			g.dispose();
		}
		updateSliders();
 }

	/**
	 * Inside an ExScrollPanel this returns the current size. Otherwise, since rectangle().x plus
	 * its width equals the bounds width, it returns the current size plus both scroll ranges.
	 */
	public Dimension getPreferredSize() {
		 if( getParent() instanceof ExScrollPanel )
			 return getBounds().getSize();
		 else
			 return new Dimension(rectangle().width + 
					  rectangle().x+hScrollMax(),rectangle().height + 
					  rectangle().y+vScrollMax());
	}

  /**
   * Cell sizes come from the GUI adaptor, not the renderer.
   */
  public final Dimension preferredCellSize(Graphics g, int col, int row) { return tgi.extentAt(g,table,col,row); }
}
