package com.gp.webcharts3D.table.component;

import com.gp.webcharts3D.table.view.ExRenderer;
import com.gp.webcharts3D.table.view.ExRendererPreferences;
import com.gp.webcharts3D.util.ExIntRange;
import com.gp.webcharts3D.util.ExIntSequence;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;
import com.gp.webcharts3D.util.ExStatic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * ExTableRenderer is a table rendering class.  It can be
 * extended to provide your own table rendering.
 *
 * The table renderer is responsible for painting the table's
 * label holders, grids, backgrounds, foregrounds and cells.
 **/

public class ExTableRenderer implements Serializable
{
	protected ExTableComponent	pane;

	private static final int	 	Invisible 		= 0;

	// MATRIX FOR BACKGROUND COMBINING
	private transient int			matrix[];
	private transient int			areas[];
	private transient int			areacount;

	// LABEL COLORS
	private transient Color		colBackColor;
	private transient Color		colForeColor;
	private transient Color		colHiliteColor;
	private transient Color		colShadowColor;
	private transient Color		rowBackColor;
	private transient Color		rowForeColor;
	private transient Color		rowHiliteColor;
	private transient Color		rowShadowColor;

	protected transient ExIntSequence colSequence;
	protected transient ExIntSequence rowSequence;
	protected transient ExIntSequence fixedColSequence;
	protected transient ExIntSequence fixedRowSequence;
	protected transient ExIntSequence scrollColSequence;
	protected transient ExIntSequence scrollRowSequence;
	
	/**
	 * Returns the column label renderer for a specified
	 * column
	 *
	 * @param col the table col
	 **/

	public ExRenderer colLabelRenderer(int col)
	{
		return pane.tgi.getLabelRenderer(col, -1);
	}
	
	
	/**
	 * Returns the top left corner labels renderer
	 *
	 **/

	public ExRenderer topLabelRenderer()
	{
		return pane.tgi.getLabelRenderer(-1, -1);
	}

	/**
	 * Process table sequence
	 *
	 * @param colSequence the visible column sequence
	 * @param rowSequence the visible row sequence
	 **/

	private final void process(ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		if(colSequence.isEmpty()|| rowSequence.isEmpty())
			return;
		// Each of the four fixed/scroll quadrants is merged separately, so no background area
		// spans the fixed-scroll boundary.
		processSequence(fixedColSequence, 	fixedRowSequence);
		processSequence(fixedColSequence, 	scrollRowSequence);
		processSequence(scrollColSequence, 	fixedRowSequence);
		processSequence(scrollColSequence, 	scrollRowSequence);
	}
	
	
	/**
	 * Process table sequence
	 *
	 * @param colSequence the visible column sequence
	 * @param rowSequence the visible row sequence
	 **/

	private final void processSequence(ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		int	rcount = rowSequence.ranges();
		int ccount = colSequence.ranges();
		
		if(rcount == 0 || ccount == 0)
			return;
		
		if(rcount == 1 && ccount == 1)
		{
			processRange(colSequence, rowSequence);
			return;
		}
		
		if(ccount == 1)
		{
			ExIntSequenceEnumeration re = rowSequence.elements();

			while(re.hasMoreElements())
				processRange(colSequence, re.nextRange());
			
			return;
		}
		
		if(rcount == 1)
		{
			ExIntSequenceEnumeration ce = colSequence.elements();

			while(ce.hasMoreElements())
				processRange(ce.nextRange(), rowSequence);

			return;
		}

		// With several ranges on both axes every row range is paired with every column range; ce
		// is reset so the column ranges are walked again for the next row range.
		ExIntSequenceEnumeration	re = rowSequence.elements(); 
		ExIntSequenceEnumeration	ce = colSequence.elements();
		
		while(re.hasMoreElements())
		{
			ExIntRange rowRange = re.nextRange();
			
			while(ce.hasMoreElements())
				processRange(ce.nextRange(), rowRange);

			ce.reset();
		}
	}


	
	/**
	 * Returns the background color of the specified cell.
	 *
	 * @param col the column number of the specified cell
	 * @param row the row number of the specified cell
	 * @return the color of the specified cell's background
	 *
	 **/

	protected final Color backgroundAt(int col, int row)
	{
		// Label positions (-1) have no table cell and get black.
		if(col < 0 || row < 0)
			return Color.black;

		Color color = pane.tgi.backgroundAt(pane.table, col, row, pane.isInverted(col, row));
		
		// A null from the table's graphics interface falls back to the pane colours, the selection
		// background when the cell is inverted.
		if(color == null)
			color = pane.isInverted(col, row) ? pane.getSelectionBackground() : pane.getBackground();
		
		return color;
	}


	/**
	 * Draw table- background
	 *
	 * @param g a graphics context 
	 * 
	 **/

	protected void drawBackground(Graphics g, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		Rectangle	rectangle = pane.rectangle();
		Rectangle 	clip = g.getClipBounds();
		
		if(clip == null)
			clip = pane.getBounds();

		// PREPARE SEQUENCE BACKGROUND FOREGROUND
		process(colSequence, rowSequence);
		// RESET COLORS
		resetLabelsColors();
		
		// The top-left corner is only repainted when the clip reaches both into the row-label and
		// column-label strips.
		if(clip.x < rectangle.x && clip.y < rectangle.y)
		if(pane.styles.bShowColLabels || pane.styles.bShowRowLabels)
		{
			g.setColor(topLabelRendererPreferences().getBackground(pane.table, -1, -1, true));
			g.fill3DRect(0, 0, rectangle.x, rectangle.y, true);
		}

		// REDRAW ROW LABELS BACKGROUND
		if(pane.styles.bShowRowLabels)
			if(clip.x < rectangle.x)
				redrawRowLabelsBackground(g, rowSequence);
		
		// REDRAW Col LABELS BACKGROUND
		if(pane.styles.bShowColLabels)
			if(clip.y < rectangle.y)
				redrawColLabelsBackground(g, colSequence);
		// DRAW TABLE BACKGROUND
		drawTableBackground(g, colSequence, rowSequence);
	}

	
	/**
	 * Prepare table to draw
	 *
	 * @param g the graphics context
	 * @param rectangle the table rectangle
	 * @param colSequence the columns sequence
	 * @param rowSequence the rows sequence
	 * 
	 **/

	protected void reset(Graphics g, Rectangle rectangle, ExIntSequence colSequence, ExIntSequence rowSequence)
	{

	
		//1. PREPARE SEQUENCE
		this.colSequence = colSequence;
		this.rowSequence = rowSequence;

		// Fixed columns are indices 0..fixedCols-1 and scrolling ones start at fixedCols; with
		// fixedCols 0 the fixed part is up to -1, i.e. empty.
		fixedColSequence 	= colSequence.intersectUpTo(pane.styles.fixedCols - 1);
		fixedRowSequence 	= rowSequence.intersectUpTo(pane.styles.fixedRows - 1);

		
		scrollColSequence 	= colSequence.intersectFrom(pane.styles.fixedCols);
		scrollRowSequence 	= rowSequence.intersectFrom(pane.styles.fixedRows);
		
		//2. PREPARE AREAS
		areacount			= 0;
	}



	/**
	 * Draw table- background and foreground
	 *
	 * @param g a graphics context 
	 * 
	 **/

	protected void draw(Graphics g, Rectangle rectangle, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		if(g == null) return;		
		// CLIPPING REGION
		Rectangle 	clip = g.getClipBounds();
		Rectangle 	scroll = pane.scrollableRectangle();

		// CHECK CLIPPING
		if(clip == null)
			clip = pane.defaultClipRect();
		else	
			clip = clip.intersection(pane.defaultClipRect());

		// An empty clip after intersection means nothing to paint, and also skips the reset of
		// sequences and areas.
		if(clip.width <= 0 || clip.height <= 0)
			return;

		// VISIBLE RANGE
		ExIntSequence visibleColSequence = colSequence.intersect(pane.visibleCols(rectangle));
		ExIntSequence visibleRowSequence = rowSequence.intersect(pane.visibleRows(rectangle));

		// RESET SPECIFIC VARIABLES
		reset(g, rectangle, colSequence, rowSequence);
		
		// CLIP PANE
		g.setClip(rectangle);

		// TILE
		drawBackground(g, visibleColSequence, visibleRowSequence);

		// With no fixed part the foreground is painted in one pass; otherwise it is painted per
		// quadrant so each only draws cells visible in that region.
		if(scroll.x == 0 && scroll.y == 0)
		{
			drawForeground(g, visibleColSequence, visibleRowSequence);
		}
		else
		{
			Rectangle regions[] = new Rectangle[4];
			
			// FIXED FIXED
			regions[0] = new Rectangle(	0, 			0, 		 		scroll.x -1, 			scroll.y - 1).intersection(rectangle);
			// FIXED SCROLL
			regions[1] = new Rectangle(	scroll.x, 	0, 		 		scroll.width, 			scroll.y - 1).intersection(rectangle);
			// SCROLL FIXED
			regions[2] = new Rectangle(	0, 			scroll.y, 		scroll.x -1, 			scroll.height).intersection(rectangle);
			// SCROLL SCROLL
			regions[3] = new Rectangle(	scroll.x, 	scroll.y,		scroll.width, 			scroll.height).intersection(rectangle);

			int idx = 0;
			
			do
			{
				if(!regions[idx].isEmpty())
				{
					g.clipRect(regions[idx].x, 
									regions[idx].y, 
									regions[idx].width  + 1, 
									regions[idx].height + 1);
					// DRAW MAP
					drawForeground(	g, 
									colSequence.intersect(pane.visibleCols(regions[idx])), 
									rowSequence.intersect(pane.visibleRows(regions[idx])));
					
					// RESET CLIP
					g.setClip(clip);
				}
			}
			while(++idx < 4);
		}
	}

	
	/**
	 * Create table renderer for the specified table component
	 *
	 * @param pane the table component
	 **/

	
	public ExTableRenderer(ExTableComponent pane)
	{
		this.pane = pane;
	}

	protected void drawTableForeground(Graphics g, ExIntSequence colSequence, ExIntSequence rowSequence, Rectangle rectangle)
	{
		int 	col, colWidth, row, rowHeight, x0, y0;
		ExIntSequenceEnumeration re = rowSequence.elements();
		ExIntSequenceEnumeration	ce = colSequence.elements();
		
		while(re.hasMoreElements())
		{
			row = re.nextElement();
			rowHeight 	= pane.rowHeight(row);
			y0 			= pane.yOrigin(row);
			ce.reset();

			while(ce.hasMoreElements())
			{
				col = ce.nextElement();
				colWidth 	= pane.colWidth(col);
				x0 			= pane.xOrigin(col);
				g.setColor(foregroundAt(col, row));

				// RESET FONT
				Font font = pane.tgi.fontAt(pane.table, col, row, pane.isInverted(col, row));
				if(font!= null)
					g.setFont(font);

				// DISPLAY TABLE ELEMENT
				pane.tgi.display(g, 
										pane.table, 
										col, row,
										x0, y0,
										colWidth -1, rowHeight -1,
										pane.isInverted(col, row),
										rectangle);
			}
		}
	}


	
	/**
	 * Draw the x and y grid lines.
	 *
	 * @param g a graphics context
	 **/

	protected final void drawXYGrid(Graphics g, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		Rectangle 		scroll	= pane.scrollableRectangle();
		int 	left 	= pane.xOrigin(colSequence.min());
		int 	top 	= pane.yOrigin(rowSequence.min());
		int		right 	= pane.xOrigin(	colSequence.max()) + pane.colWidth(	colSequence.max()) - 1;
		int		bottom 	= pane.yOrigin(	rowSequence.max()) + pane.rowHeight(rowSequence.max()) - 1;

		g.setColor(pane.styles.gridColor);
	
		// PAINT X GRID
		if(pane.styles.bIsXGridVisible)
		{
			for(int row=0; row< rowSequence.size(); row++)
			{
				int t = pane.yOrigin(rowSequence.elementAt(row)) + pane.rowHeight(rowSequence.elementAt(row));

				// Lines of scrolling rows are drawn only below the scroll origin so they do not
				// cross the fixed rows; fixed rows always get theirs.
				if(pane.isRowFixed(rowSequence.elementAt(row)) || t> scroll.y)
					g.drawLine(left, t -1, right, t -1);
			}
		}

		// PAINT Y GRID
		if(pane.styles.bIsYGridVisible)
		{
			for(int col=0; col< colSequence.size(); col++)
			{
				int l = pane.xOrigin(colSequence.elementAt(col)) + pane.colWidth(colSequence.elementAt(col));
				
				if(pane.isColFixed(colSequence.elementAt(col)) || l> scroll.x)
					g.drawLine( l -1, top, l -1, bottom);
			}
		}
	}

	/**
	 * Returns the foreground color of the specified cell.
	 *
	 * @param col  the column
	 * @param row  the row.
	 *
	 **/

	protected final Color foregroundAt(int col, int row)
	{
		boolean inverted = pane.isInverted(col, row);
		Color color = pane.tgi.foregroundAt(pane.table, col, row, inverted);

		if(color == null)
		{
			color = pane.tgi.backgroundAt(pane.table, col, row, inverted);

			if(color == null)
				color = inverted ? pane.getSelectionBackground() : pane.getBackground();

			// Without an explicit foreground, the inverse of the cell background keeps text
			// readable; e.g. background (200,200,200) gives (55,55,55).
			return invert(color);
		}
		
		return color;
	}

	/**
	 * Method for measuring the delay time for table repainting.
	 *
	 * @param g a graphics context
	 * @param view the table view
	 * @param colSequence the visible column sequence
	 * @param rowSequence the visible row sequence
	 **/


	public void measure(Graphics g, Rectangle view, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		long  start = System.currentTimeMillis();
		long lastSt  = System.currentTimeMillis() - start;
		System.out.println(lastSt + "");
	}
	

	protected void redrawColLabelsForeground(Graphics g, ExIntSequence colSequence, Rectangle rectangle)
	{
		Color	color;

		Rectangle	header = pane.rectangle();
		
		int 	sortOrderIndex	= pane.table.sortOrderIndex();
		
		ExIntSequenceEnumeration	ce = new ExIntSequenceEnumeration(colSequence);

		while(ce.hasMoreElements())
		{
			int col 	= ce.nextElement();
			int colWidth= pane.colWidth(col);
			int xOrigin = pane.xOrigin(col);
			boolean raised = !pane.isColInverted(col);

			if(raised)
			{
				g.setColor(colHiliteColor);
				g.drawLine(xOrigin, 1, xOrigin, header.y -2);
				g.setColor(colShadowColor);
				g.drawLine(xOrigin	+ colWidth -1, 1, xOrigin +	colWidth -1, header.y -2);
			}
			else
			{
				g.setColor(Color.black);
				g.drawRect(xOrigin, 0, colWidth -1, header.y -1);
			}

			// SORT MARK
			if(sortOrderIndex == col)
			{
				// Inverted labels are drawn with a black frame, so the mark is moved 2 further
				// right and down than for raised labels.
				displaySortMark(g, xOrigin + (raised? 3: 5), (raised? 0: 2), 16, header.y);
				
				// The 16-pixel mark is taken from the label area so the text starts after it.
				xOrigin += 16;
				colWidth -= 16;
			}

			color = colForeColor;
			g.setColor(color);

			ExRenderer labelRenderer = colLabelRenderer(col);

			labelRenderer.display(	pane.table.colLabelAt(col), 
											g, 
											xOrigin, 0, 
											colWidth, header.y, !raised, rectangle);


		}
	}

 	/**
	 * Redraw row labels foreground.
	 *
	 * @param g a graphics context for drawing
	 * @param rowSequence the rows to be redrawn
	 * @param rectangle the visible area of the row labels
	 **/

	protected void redrawRowLabelsForeground(Graphics g, ExIntSequence rowSequence, Rectangle rectangle)
	{
		Color	color;

		Rectangle	header 	= pane.rectangle();

		ExIntSequenceEnumeration	re = new ExIntSequenceEnumeration(rowSequence);

		while(re.hasMoreElements())
		{
			int row			= re.nextElement();
			int rowHeight 	= pane.rowHeight(row);
			int yOrigin 	= pane.yOrigin(row);
			boolean raised	= !pane.isRowInverted(row);

			
			if(raised)
			{
				g.setColor(rowHiliteColor);
				g.drawLine(1, yOrigin, header.x -2, yOrigin);
				g.setColor(rowShadowColor);
				g.drawLine(	1, yOrigin + rowHeight -1, header.x -2, yOrigin + rowHeight -1);
			}
			else
			{
				g.setColor(Color.black);
				g.drawRect(0, yOrigin, header.x -1, rowHeight -1);
			}


			color = rowForeColor;

			g.setColor(color);
			ExRenderer labelRenderer = rowLabelRenderer(row);

			labelRenderer.display(pane.table.rowLabelAt(row), g, 
												0, yOrigin, 
												header.x, rowHeight, 
												!raised, 
												rectangle);
		}
	}

	/**
	 * Returns the row label renderer for a specified
	 * row
	 *
	 * @param row the table row
	 **/

	public ExRenderer rowLabelRenderer(int row)
	{
		return pane.tgi.getLabelRenderer(-1, row);
	}


	/**
	 * Areas are stored flat, five ints each: rgb, x, y, width, height. The array grows by 50 once
	 * fewer than five free slots remain, so one more area always fits.
	 */
	private void addArea(int rgb, int x, int y, int width, int height)
	{
		if(areas == null)
		{
			areas = new int[50];
			areacount = 0;
		}
		else if(areas.length-5 <= areacount)
		{
			int buff[] = areas;
			areas = new int[areas.length + 50];
			System.arraycopy(buff, 0, areas, 0, areacount);
		}

		areas[areacount++] = rgb;
		areas[areacount++] = x;
		areas[areacount++] = y;
		areas[areacount++] = width;
		areas[areacount++] = height;
	}

	private final void processRange(ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		if(colSequence.isEmpty()|| rowSequence.isEmpty())
			return;

		Rectangle 		scroll	= pane.scrollableRectangle();
		int colCount = colSequence.size();
		int rowCount = rowSequence.size();

		// The colour matrix is stored column-major within a row: cell (col,row) sits at col + row
		// * colCount. It is only reallocated when it grows, so stale values beyond
		// colCount*rowCount stay and are never read.
		if(matrix == null || matrix.length < colCount * rowCount)
			matrix = new int[colCount * rowCount];

		for(int col=0; col< colCount; col++)
			for(int row=0; row< rowCount; row++)
				matrix[col + row * colCount] = 
								backgroundAt(	colSequence.elementAt(col),
													rowSequence.elementAt(row)).getRGB();

		// Greedy rectangle merge: find the first cell whose colour is still non-zero, take the
		// widest run of that colour along its row, then extend downwards while every cell under
		// the run matches. Each claimed cell is set to zero, so the loop ends once no non-zero
		// cell is left.
		for(int col=0, row=0; ;)
		{
			int back = 0;

			for(col = 0; col< colCount;col++)
			{
				for(row=0; row< rowCount; row++)
				{
					back = matrix[col + row * colCount];
					if(back!= 0) break;
				}

				if(back!= 0) break;
			}

			// CHECK END RANGE
			if(back == 0)
				break;

			int c 			= col;
			int r			= row, x, y;

			// After this loop c is one past the last column of the run, so the run covers [col,
			// c).
			while(c< colCount && matrix[c + r * colCount]==back)
				matrix[c++ + r * colCount] = 0;

			// EXTEND AREA OVER FOLLOWING ROWS
			r = row + 1;

			while(r< rowCount)
			{
				// CHECK EXISTENCE OF BACK COLOR
				x = col;  
				while(x< c && matrix[x + r * colCount]==back) x++;
				
				// Only full-width matches extend the area; a row that differs in any column of the
				// run stops the rectangle, keeping every area a solid rectangle of one colour.
				if(x!= c)
					break;

				x = col;
				while(x< c)
					matrix[x++ + r * colCount] = 0;

				r++;
			}

			x 		= pane.xOrigin(colSequence.elementAt(col));
			y 		= pane.yOrigin(rowSequence.elementAt(row));
			
			int w 	= pane.xOrigin(colSequence.elementAt(c-1)) + pane.colWidth(colSequence.elementAt(c-1));
			int h 	= pane.yOrigin(rowSequence.elementAt(r-1)) + pane.rowHeight(rowSequence.elementAt(r-1));
			
			// Areas in the scrolling part are clipped to start at the scrollable origin so they do
			// not paint over fixed rows or columns scrolled underneath. For example, xOrigin -30
			// with scroll.x 40 gives x = 40.
			if(!pane.isColFixed(colSequence.max()))
				x = Math.max(x, scroll.x);
				
			if(!pane.isRowFixed(rowSequence.max()))
				y = Math.max(y, scroll.y);

			// Width and height are measured from the possibly clipped origin to the far edge of
			// the last cell, so the area ends exactly at that edge.
			addArea(back, x, y, w - x, h - y);
		}
	}
	
	/**
	 * Draws specified table's background area
	 *
	 * @param g a graphics context for drawing
	 **/

	protected void drawTableBackground(Graphics g, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		if(colSequence.isEmpty() || rowSequence.isEmpty())
			return;

		for(int idx=0; idx< areacount; idx+= 5)
		{
			g.setColor(new Color(areas[idx]));
			g.fillRect(areas[idx + 1], areas[idx + 2], areas[idx + 3], areas[idx + 4]);
		}

		drawXYGrid(g, colSequence, rowSequence);
	}


	/**
	 * Draws the background of the specified range of table col labels.
	 *
	 * @param g a graphics context for drawing
	 * @param colSequence the range contains table column numbers.
	 **/

	protected final void redrawColLabelsBackground(Graphics g, ExIntSequence colSequence)
	{
		Rectangle	header 	= pane.rectangle();
		Rectangle 	scroll	= pane.scrollableRectangle();

		ExIntSequenceEnumeration ce = colSequence.elements();

		while(ce.hasMoreElements())
		{
			ExIntRange colRange = ce.nextRange();
			
			int xOrigin = pane.xOrigin(colRange.min());
			int xEnd	= pane.xOrigin(colRange.max()) + pane.colWidth(colRange.max());

			// Only scrolling ranges are clamped to the scroll origin, so a scrolled label does not
			// paint over the fixed header part.
			if(!pane.isColFixed(colRange.min()))
				xOrigin= Math.max(scroll.x, xOrigin);
			
			g.setColor(colBackColor);
			g.fillRect(xOrigin, 0, xEnd - xOrigin, header.y);

			g.setColor(colHiliteColor);
			g.drawLine(xOrigin, 0, xEnd, 0);

			g.setColor(colShadowColor);
			g.drawLine(xOrigin, header.y -1, xEnd, header.y -1);
		}
	}


	/**
	 * Draws the background of the specified range of table row labels.
	 *
	 * @param g a graphics context for drawing
	 * @param rowSequence the range contains table row numbers.
	 **/

	protected void redrawRowLabelsBackground(Graphics g, ExIntSequence rowSequence)
	{
		Rectangle	header 	= pane.rectangle();
		Rectangle 	scroll	= pane.scrollableRectangle();	

		ExIntSequenceEnumeration re = rowSequence.elements();

		while(re.hasMoreElements())
		{
			ExIntRange rowRange = re.nextRange();

			int yOrigin = pane.yOrigin(rowRange.min());
			int yEnd	= pane.yOrigin(rowRange.max()) + pane.rowHeight(rowRange.max());
			
			if(!pane.isRowFixed(rowRange.min()))
				yOrigin = Math.max(scroll.y, yOrigin);
			
			g.setColor(rowBackColor);
			g.fillRect(		0, yOrigin, 
								header.x, yEnd - yOrigin);

			g.setColor(rowHiliteColor);
			g.drawLine(0, yOrigin, 0, yEnd);

			g.setColor(rowShadowColor);
			g.drawLine(	header.x -1, yOrigin, header.x -1, yEnd);
		}
	}

	protected static final Color invert(Color color)
	{
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 -color.getBlue());
	}

	/**
	 * Returns the column labels renderer preferences
	 *
	 **/

	public ExRendererPreferences colLabelRendererPreferences()
	{
		return pane.tgi.getLabelRendererPreferences(0, -1);
	}
	

	/**
	 * Returns the top left corner labels renderer preferences
	 *
	 **/

	public ExRendererPreferences topLabelRendererPreferences()
	{
		return pane.tgi.getLabelRendererPreferences(-1, -1);
	}

	/**
	 * Display a mark, which indicates a sorted column or row.
	 *
	 **/

	private final void displaySortMark(Graphics g, int x, int y, int width, int height)
	{
		// The arrow points up or down by whether the sort order is reversed.
		ExStatic object = ExStatic.newArrow(pane.table.isSortOrderReversed() ? ExStatic.Up : ExStatic.Down);
		Color color = g.getColor();
		g.setColor(Color.green);
		// Centres the arrow vertically in the header height using its point count.
		object.moveBy(x,  y + height/2 - object.ncount()/2);
		object.fill(g);
		g.setColor(Color.black);
		object.draw(g);
		// Restores the caller's colour so later drawing is unaffected.
		g.setColor(color);
	}



	/**
	 * Returns the row labels renderer preferences
	 *
	 **/

	public ExRendererPreferences rowLabelRendererPreferences()
	{
		return pane.tgi.getLabelRendererPreferences(-1, 0);
	}

	public void refresh(Graphics g, Rectangle v, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		draw(g, v, colSequence, rowSequence);
	}

	/**
	 * Draw the table foreground.
	 *
	 * @param g the graphics context
	 * @param colSequence the columns sequence
	 * @param rowSequence the rows sequence
	 **/

	protected void drawForeground(Graphics g, ExIntSequence colSequence, ExIntSequence rowSequence)
	{
		Rectangle 	rectangle 	= pane.rectangle();
		Rectangle 	clip 		= g.getClipBounds();

		if(clip == null)
			clip = pane.getBounds();

		resetLabelsColors();

		// FOREGROUND LABELS

		if(pane.styles.bShowRowLabels && clip.x < rectangle.x)
			redrawRowLabelsForeground(	g, 
													rowSequence,
													new Rectangle(clip.x, 	Math.max(clip.y, rectangle.y), 
																		clip.width, clip.y + clip.height - Math.max(clip.y, rectangle.y)));

		if(pane.styles.bShowColLabels && clip.y < rectangle.y)
			redrawColLabelsForeground(	g, 
													colSequence, 
													new Rectangle(	Math.max(clip.x, rectangle.x), clip.y,
																		clip.x + clip.width  - Math.max(clip.x, rectangle.x), clip.height));
		// TABLE FOREGROUND
		g.clipRect(	rectangle.x, rectangle.y, 
							rectangle.width, rectangle.height);
		
		drawTableForeground(	g, colSequence, rowSequence, 
										rectangle);
		
		// Restores the clip narrowed for the table body so later drawing is not limited to it.
		g.setClip(clip);
	}


	/**
	 * Reset internal values, which used by the table renderer
	 *
	 **/

	private final void resetLabelsColors()
	{
		// Label colours are computed once and then cached; they only recompute while a background
		// is still null.
		if(colBackColor != null && rowBackColor != null)
			return;

		// Missing label preferences fall back to light grey, and a missing foreground to the
		// inverse of the background.
		if((colBackColor = colLabelRendererPreferences().getBackground(pane.table, -1, -1, true)) == null)
			colBackColor = Color.lightGray;

		if((rowBackColor = rowLabelRendererPreferences().getBackground(pane.table, -1, -1, true)) == null)
			rowBackColor = Color.lightGray;

		if(( colForeColor= colLabelRendererPreferences().getForeground(    pane.table, -1, -1, true)) == null)
			colForeColor = invert(colBackColor);

		if(( rowForeColor= rowLabelRendererPreferences().getForeground(    pane.table, -1, -1, true)) == null)
			rowForeColor = invert(rowBackColor);

		colHiliteColor 	= colBackColor.brighter();
		colShadowColor 	= colBackColor.darker();
		rowHiliteColor 	= rowBackColor.brighter();
		rowShadowColor 	= rowBackColor.darker();
	}


}
