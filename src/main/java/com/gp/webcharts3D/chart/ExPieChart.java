/*
 * Renders a pie chart of one data row, optionally with depth, exploded slices, value labels and a
 * legend, and lets the user rotate it by dragging, select a slice by clicking and see a tag on
 * hover. Slices are built lazily: checkSlices calls reset, which sizes the pie rectangle, gives
 * each column an angle proportional to its absolute value, splits slices at quarter-turn
 * boundaries, sorts the pieces into paint order and binds each to an arc. refreshZBuffer clears
 * delta and pieslices so the next draw or mouse move rebuilds them, and draw paints the pieces in
 * sorted order.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.awt.ExArc;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExLine;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.AWTEvent;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Vector;

public class ExPieChart extends ExDiagramChart
{
	static final double 	TRANSLATION 	= 4.0;
  static final double 	ERRORMARGIN 	= 0.01;
	static final double 	pi  			= 3.141592653589;
	static final double 	twopi 		= 6.283185307178;
	static final double 	halfpi  	= 1.5707963267945;

  /**
   * Depth offset between top and bottom face, computed lazily by delta() from the pie type and
   * reset to null by refreshZBuffer.
   */
  private ExPoint       delta     = null;

  /**
   * Column whose text is currently painted into the tag image; the image is redrawn only when the
   * hovered column differs.
   */
  private int noteIndex = -1;
  /**
   * Point of the last press or drag, used as the reference for rotation; null means no drag is in
   * progress.
   */
  private java.awt.Point lastMousePosition;	
 
	static final int sign(double d)
	{
		if(d == 0)
			return 0;
		else if (d < 0)
			return -1;	
		return 1;
	}
	
	/**
	 * Returns the column index of the first built piece whose arc contains the point, or -1;
	 * pieslices must already be built.
	 */
	final int selectAtPoint(int x, int y)
  {
  	for (int i = 0; i < pieslices.length; i++)
    	if (pieslices[i].arc.contains(x, y))
      	return pieslices[i].index;
    return -1;
  }
  
 	ExRectangle rect;
	ExPieSlice[] pieslices; /* these are computed in reset()! */

	/**
	 * Focus events are enabled so processFocusEvent can hide the tag when focus is lost.
	 */
	public ExPieChart() {
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
	}

	public final void setStyles(ExChartStyle cs) {
		super.setStyles(cs);
		refresh();
	}

	public final boolean getShowLegend()
	{
		return styles.hasLegend;
	}

	/**
	 * A negative row selection is clamped to 0, so values come from the first row when no row is
	 * selected.
	 */
	public int getRowSelection() {
		return Math.max(0, super.getRowSelection());
	}

	protected void drawVTitle(java.awt.Graphics g, String title) {
	}
	
  public void processFocusEvent(java.awt.event.FocusEvent e) {
  	if(e.getID() == java.awt.event.FocusEvent.FOCUS_LOST) {
  		hideTag();
  		lastMousePosition = null;
  	}
	}

  /**
   * For each unsplit slice, draws a leader from the centre of the offset pie rectangle to the
   * point rect.pointAt gives at the middle angle with factor 0.9, then a horizontal line to 8
   * pixels inside the component edge on that side; the text sits 2 pixels above it, right-aligned
   * on the right and left-aligned on the left.
   */
  private void drawValueLabel(java.awt.Graphics g)
  {
    FontMetrics fm = g.getFontMetrics();
    for(java.util.Enumeration e = getInitialSlices(getInitialAngle()).elements(); e.hasMoreElements();) {
      final ExPieSlice s = (ExPieSlice)e.nextElement();
      final ExRectangle r = new ExRectangle(rect()).translated(s.offset);
      final ExLine l = new ExLine(r.middle(), r.pointAt(s.start + s.angle / 2, .9));
      l.draw(g);
      final String text = dlString(s.index);
      if(l.x1 > l.x0) {
      	final int h = getBounds().x + getBounds().width - 8;
      	g.drawLine((int)l.x1, (int)l.y1, h, (int)l.y1);
      	g.drawString(text, h - ExStringMeasure.stringWidth(fm, text), (int)l.y1 - 2);
      } else {
      	final int h = getBounds().x + 8;
      	g.drawLine((int)l.x1, (int)l.y1, h, (int)l.y1);
      	g.drawString(text, h, (int)l.y1 - 2);
      }      	    	    
    }
  }

  final ExPoint delta()
  {
    if(delta != null)
      return delta;
    // Vertical depth in pixels: 0 for a plain pie, 32 for a thick one, 16 otherwise; x stays 0.
    switch (styles.pieType) {
      case ExChartStyle.pie_PLAIN:
				delta = new ExPoint(0, 0);
				break;
	    case ExChartStyle.pie_THICK:
				delta = new ExPoint(0, 32);
				break;
	    default:
    	  delta = new ExPoint(0, 16);
				break;
		}
    return delta;
  }

  final void delta(ExPoint p)
  {
    delta = p;
  }

  public void processMouseMotionEvent(MouseEvent e) {
		if (getColCount() == 0) return;
		// Rotation adds the change in pointer angle, as measured by rect.angleTo, between the last
		// and current positions; a drag without a prior press in the view goes to the superclass.
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && lastMousePosition != null) {
			double angle1 = rect.angleTo(lastMousePosition.x, lastMousePosition.y);
	 		double angle2 = rect.angleTo(e.getX(), e.getY());
			setInitialAngle(normalized(getInitialAngle() + angle2 - angle1));
			lastMousePosition = e.getPoint();
			refresh();
		} else {
			super.processMouseMotionEvent(e);
		}
	}

	/**
	 * Explodes a slice by a quarter of the vector from the pie centre to rect.pointAt at its
	 * middle angle: for the default style only the selected column moves, for the sliced style all
	 * do, otherwise none; e.g. a point 100 pixels right of centre gives an offset of 25.
	 */
	final ExPoint translation(ExPieSlice s)
	{
		final double rx = rect.width / 2.0, ry = rect.height / 2.0;
		switch(getPieStyle()) {
			case ExChartStyle.pie_DEFAULT:
				if (s.index != colSelectionIndex) break;
				return rect.pointAt(s.middle).translatedBy(-rect.x - rx, -rect.y - ry).scaledBy(0.25);
			case ExChartStyle.pie_SLICED:
				return rect.pointAt(s.middle).translatedBy(-rect.x - rx, -rect.y - ry).scaledBy(0.25);
		}
		return new ExPoint(0, 0);
	}
	/**
	 * Paints one pie slice: its top, its side walls and
	 * the outlines that are visible from the front.
	 */
	private final void displaySliceOn(java.awt.Graphics g, int index)
	{
	  final ExPoint d = delta();
	  final ExPieSlice s = pieslices[index];
	  if(Math.abs(s.angle) <= .017453292519943295D) return; /* skip slices under one degree */
		// a2 is the bottom face, the top arc moved down by the depth; p joins the bottom and top
		// centres, and p1, p2 extend it into the side walls at the start and stop angles.
		final ExArc a1 = s.arc, a2 = (ExArc)a1.copy().translated(d);
		final ExPolygon p = new ExPolygon().append(a2.x + a2.width / 2, a2.y + a2.height / 2).append(a1.x + a1.width / 2, a1.y + a1.height / 2);
		ExPolygon p1 = p.copy().append(a1.pointAt(s.start)).append(a2.pointAt(s.start));
		ExPolygon p2 = p.copy().append(a1.pointAt(s.stop)).append(a2.pointAt(s.stop));
		final int q = quadrant(s.middle) % 4;
		// Fill order is centre line, bottom, top, then both walls, all in the column colour.
		g.setColor(diagramForeColorAt(s.index));
   	p.line(g);
   	a2.fill(g);
   	a1.fill(g);
   	g.fillPolygon(p1);
   	g.fillPolygon(p2);
   	// Stacks copies of the top arc one pixel apart down the depth to fill the rim between the two
   	// faces.
   	if(d.y > 0)
			for(int i = 0; i <= (int)d.y; i ++) {
				final ExArc a3 = (ExArc)a1.copy().translated((int)(d.x / d.y) * i, i);
				a3.draw(g);
			}
		g.setColor(java.awt.Color.black);
		// The bottom rim is outlined only for pieces whose middle lies in region 1 or 2 of
		// quadrant().
		if(q == 1 || q == 2)
   		a2.draw(g);
		a1.draw(g);
		// Depending on the region, wall outlines are closed back to the bottom centre or lose an
		// end point before stroking.
		if(q == 3 || q == 2)
			p1.addPoint(a2.x + a2.width / 2, a2.y + a2.height / 2);
		if(q == 0 || q == 1)
			p2.addPoint(a2.x + a2.width / 2, a2.y + a2.height / 2);

		if(q == 1 && !s.isLast())
			p1 = p1.copy(1, p1.npoints);
		if(q == 2 && !s.isFirst())
			p2 = p2.copy(1, p2.npoints);
		if(q == 3)
			p2 = p2.copy(0, p2.npoints - 1);
		if(q == 0)
			p1 = p1.copy(0, p1.npoints - 1);

		// Walls are stroked only at the ends of the original slice, so cuts made by splitSlices at
		// quarter boundaries get no outline.
		if(s.isLast())
			p2.line(g);
		if(s.isFirst())
			p1.line(g);
	}

  public void buildImageMap(ExImageMap i)
	{
		super.buildImageMap(i);
			// Adds one polygon area per unsplit column slice, bound to the current rect, linked to
			// the column and row selection and titled with label, value and percentage.
			for(java.util.Enumeration e = getInitialSlices(getInitialAngle()).elements(); e.hasMoreElements();) {
				final ExPieSlice s = (ExPieSlice)e.nextElement();
				s.bind(rect);
				i.open("poly");
				i.append(s.arc.asPolygon());
				i.close(s.index, getRowSelection(), xLabelString(s.index) + ": " + yLabelString(s.index));
			}
	}

  public void refreshZBuffer() {
   	// Dropping delta and pieslices makes delta() and checkSlices recompute them with the current
   	// style and size.
   	delta = null;
		pieslices = null;
   	super.refreshZBuffer();
  }

  public double valueAt(int c) {
		return valueAt(getRowSelection(), c);
	}

	public Object[] getSelectedObjects() {
		return null;
	}

	/**
	 * Draws the pie chart diagram, i.e. the slices of the
	 * chart, their values to the side, the legend.
	 */
	public void draw(java.awt.Graphics g)
	{
		super.draw(g);
    if (getColCount() == 0) return;

		// b0 is the same Rectangle object as viewBounds, so reducing its height below also shrinks
		// the area used for the slices.
		final java.awt.Rectangle b0 = viewBounds;
		if(getShowLegend() && hasColLabels()) {
      final FontMetrics fm = g.getFontMetrics();
      int m = 0;
      for(int i = 0; i < getColCount(); i ++)	{
	      final int w0 = ExStringMeasure.stringWidth(fm, xLabelString(i)) + ExStringMeasure.stringWidth(fm, yLabelString(i));
        final int w = ExStringMeasure.stringWidth(fm, "WW") + w0;
        m = Math.max(m, w);
	    }
			// Each legend entry needs the widest label pair plus the width of WW and 32 pixels;
			// e.g. width 600 and entries of 168 give 3 columns, and 7 data columns then take 7 / 3
			// + 1 = 3 rows of 1.5 font heights, stacked up from the bottom edge.
			final int nCols = Math.max(1, b0.width / (m + 32)); /* the horizontal margins. */
			final int nRows = getColCount() / nCols + (getColCount() % nCols == 0 ? 0 : 1);
			// When there are fewer entries than columns, the cells widen to fill the width.
			final int w = b0.width / Math.min(nCols, getColCount());
      for(int i = 0; i < getColCount(); i ++)	{
				final int x = b0.x + i % nCols * w;
				final int y = b0.y + b0.height + (i / nCols - nRows) * fm.getHeight() * 3 / 2;
	      drawLegendAt(g, x, y, i, w);
    	}
			b0.height -= nRows * fm.getHeight() * 3 / 2;
		}
		g.setColor(getForeground());
		// If the slices were cleared, they are rebuilt here from viewBounds after the legend
		// height was removed.
		checkSlices();
    if(styles.dlStyle != ExChartStyle.DL_NONE)
			drawValueLabel(g);
		for(int s = 0; s < pieslices.length; s ++)
    	displaySliceOn(g, s);
  }

	protected boolean styleIsTransposed() {
		return styles.isTransposed;
	}

	/**
	 * Sum of absolute values of the selected row; NaN values add nothing to the total.
	 */
	protected double asum() {
		double s = 0;
		for(int i = 0; i < getColCount(); i ++){
			final double d = valueAt(i);
			if(!Double.isNaN(d))
				s += Math.abs(d);
		}
		return s;
	}
	/**
	 * Adjusts a given angle into the canonical range
	 * used by ExRectangle.
	 */
	static final double normalized(double r)
	{
		return ExRectangle.normalizedAngle(r);
	}
  /**
	 * Counts the quarter turns needed to bring the angle below zero;
	 * taken modulo 4 this gives one of the four regions of the ellipse.
	 */
	static final int quadrant(double angle)
	{
		int q = 0;
		// Negative angles are first shifted up by one turn; the loop then gives floor(angle /
		// halfpi) + 1, e.g. 0 gives 1 and 2.0 gives 2, and an angle in the last quarter gives 4,
		// which callers take modulo 4 as 0.
		angle = angle < 0 ? angle + twopi : angle;
		while(true)
		{
			if(angle < 0) break;
			angle -= halfpi;
			q ++;
		}
		return q;
	}
	/**
	 * Tells whether two angles are equal within ERRORMARGIN.
	 */
	static final boolean equals(double p1, double p2)
	{
  	if(p1 > p2 - ERRORMARGIN && p1 < p2 + ERRORMARGIN)
			return true;
  	return false;
	}
	/**
	 * Tells whether slice i1 is to be drawn before slice i2,
	 * depending on the quadrants and middle angles of both.
	 */
	final boolean compare(int i1, int i2)
	{
		final ExPieSlice p1 = pieslices[i1];
		final ExPieSlice p2 = pieslices[i2];
		int q1 = quadrant(p1.middle) % 4;
		int q2 = quadrant(p2.middle) % 4;
		// Across regions, region 0 comes before regions 1 and 2, and against region 3 the piece
		// whose middle is nearer 3π/2 comes first, e.g. middles 5.0 and 4.5 put the 4.5 piece
		// first; region 1 comes after all but region 2, and regions 2 and 3 answer by inverting
		// the reversed comparison.
		if(q1 != q2) {
			if(q1 == 0) {
				if(q2 != 3)
					return true;
				return Math.abs(p1.middle - pi - halfpi) < Math.abs(p2.middle - pi - halfpi);
			}
			if(q1 == 1) {
				if(q2 != 2)
					return false;
				return p1.middle < pi - p2.middle;
			}
			if(q1 == 2)
				return q2 == 1 && !compare(i2, i1);
			if(q1 == 3)
				return !compare(i2, i1);
		}
		// Within one region, regions 0 and 1 order by ascending middle angle, regions 2 and 3 by
		// descending.
		if(q1 != 2 && q1 != 3)
			return p1.middle < p2.middle;
		return p1.middle > p2.middle;
	}
  /**
	 * Orders the slices for drawing using compare().
	 */
	final void sort()
	{
		// Each pair i < j is swapped when compare says the piece at i is not drawn before the one
		// at j.
		for(int i = 0; i < pieslices.length; i ++)
			for(int j = i + 1; j < pieslices.length; j ++)
				if(!compare(i, j))
				{
					final ExPieSlice s1 = pieslices[j];
					pieslices[j] = pieslices[i];
					pieslices[i] = s1;
				}
	}

  /**
   * Draws a 24-pixel colour swatch, the column label 32 pixels in and the value text right-aligned
   * one W width before the cell's right edge; y is moved so the text baseline lines up with the
   * swatch.
   */
  protected void drawLegendAt(java.awt.Graphics g, int x, int y, int i, int w)
	{
	    final FontMetrics fm = g.getFontMetrics();
			final int h = fm.getHeight();
			g.setColor(diagramForeColorAt(i));
			g.fillRect(x + 1, y + h / 4, 23, h);
			g.setColor(getForeground());
			g.drawRect(x + 1, y + h / 4, 23, h);
			y += h / 2 + fm.getAscent() / 2 + h / 4;
			g.drawString(xLabelString(i), x + 32, y);
			g.drawString(yLabelString(i), x + w - ExStringMeasure.stringWidth(fm, yLabelString(i)) - ExStringMeasure.stringWidth(fm, "W"), y);
	}
  /**
   * Draws the legend icons in a single color.
   */
  protected void drawLegendAt(java.awt.Graphics g, java.awt.Rectangle r, int i, String s) {
  	drawSingleColorLegendAt(g, r, i, s);
  }
  /**
	 * Returns the initial angle, normalized.
	 */
	public final double getInitialAngle()
	{
    return normalized(styles.pieAngle);
	}

	public final void setInitialAngle(double angle)
	{
		styles.pieAngle = angle;
	}

	public final int getPieStyle()
	{
    return styles.pieStyle;
	}

	public final void setPieStyle(int style)
	{
		styles.pieStyle = style;
	}
  /**
   * Returns the slice labels, wherein the percentage
   * (of the total) that the value represents is included
   * after the value.
   */
	private String yLabelString(int index) {
    // Value followed by its share of the absolute total in the default-locale percent format; e.g.
    // value 3 with total 4 gives 0.75, shown as 75% in English locales, and a zero total shows 0
    // instead of dividing by zero.
    double asum = asum();
		return yLabelFormat(valueAt(index)) + "(" + NumberFormat.getPercentInstance().format(asum == 0 ? 0 : Math.abs(valueAt(index)) / asum) + ")";
	}

	/**
	 * Text for value labels: the formatted value, the column label, or an empty string for any
	 * other label style.
	 */
	private String dlString(int index) {
		switch(styles.dlStyle) {
        case ExChartStyle.DL_VALUE:
          return yLabelFormat(valueAt(index));
        case ExChartStyle.DL_LABEL:
          return xLabelString(index);
      }
    return "";
	}

  private String xLabelString(int index) {
		return getColLabelAt(index);
  }

  /**
   * Erases the tag by repainting the component clipped to where the tag was last drawn.
   */
  private void hideTag() {
	  if(tagAt != null) {
			java.awt.Graphics g = getGraphics();
			g.setClip(tagAt.x, tagAt.y, tag.getWidth(this), tag.getHeight(this));
			paint(g);
			g.dispose();
		}
  }

  public void mouseMoveEventAt(java.awt.event.MouseEvent e) {
	  final int x = e.getX(), y = e.getY();
		if (getColCount() == 0) return;
		checkSlices();
		final int selection = selectAtPoint(x, y);
		if (selection == -1 || xLabelString(selection) == null) return;
		
  	java.awt.Graphics g = getGraphics();
		int w, h;

		// The tag image is created once, sized for the widest x or y label of any column: width
		// widest + 10 + one font height, height two font heights but at least 10.
		if(tag == null)	{
			FontMetrics fm = getFontMetrics(getFont());
			int m = 0;
			for(int i = 0; i < getColCount(); i ++)	{
				int w0 = Math.max(ExStringMeasure.stringWidth(fm, xLabelString(i)), ExStringMeasure.stringWidth(fm, yLabelString(i)));
				m = Math.max(m, w0);
			}
			final int d = fm.getHeight() * 2;
			w = m + 10 + d / 2;
			h = Math.max(d, 10);
			tag = createImage(w + 1, h + 1);
		}	else {
			w = tag.getWidth(this);
			h = tag.getHeight(this);
		}

		// Tag content is redrawn only when the hovered column changes: a swatch, the column label
		// on the first line and the value with percentage on the second.
		if(noteIndex != selection)	{
			java.awt.Graphics g2 = tag.getGraphics();
			noteIndex = selection;
			FontMetrics fm = getFontMetrics(getFont());
			int f = fm.getAscent();

			g2.setColor(styles.tagColor);
			g2.fillRect(0, 0, w - 1, h - 1);
			g2.setColor(diagramForeColorAt(selection));
			g2.fillRect(h / 8, h / 8, h / 4, h / 4);
			g2.setColor(java.awt.Color.black);
			g2.drawRect(0, 0, w - 1, h);
			g2.drawString(xLabelString(selection), h / 2, f);
			g2.drawString(yLabelString(selection), h / 2, h / 2 + f);
			g2.dispose();
		}
		// The old tag is erased before the new one is drawn at the pointer, unless a message is
		// shown; tagAt records where to erase next time.
		hideTag();
		if(message == null)
			g.drawImage(tag, x, y, this);
		tagAt = new java.awt.Point(x, y);
		g.dispose();
  }

  public void setColSelection(int i) {
		colSelectionIndex = i;
		refresh();
	}
	
  public void processMouseEvent(java.awt.event.MouseEvent e) {
 		// Events inside the view are handled here; those outside it and right-clicks go to the
 		// superclass.
 		if (getColCount() == 0 || viewBounds == null) return;
 		if (!viewBounds.contains(e.getPoint()) || isRightMouseEvent(e)) {
 			super.processMouseEvent(e);
 			return;
 		}
    if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			int selection = selectAtPoint(e.getX(), e.getY());
			// Clicking the selected slice, or outside every slice, clears the selection with -1;
			// the new selection is reported as an index-selected event.
			setColSelection(selection == colSelectionIndex ? -1 : selection);
			lastMousePosition = null;
			triggerIndexSelectedEvent(getRowSelection(), getColSelection());
    } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			hideTag();
			// A press hides the tag and starts a possible rotation drag from this point.
			lastMousePosition = e.getPoint();
		} else
			super.processMouseEvent(e);
  }

  Rectangle rect() {
		return rect;
	}

	/**
	 * Reserves the depth, then insets by an eighth of the width and height plus one pixel on each
	 * side, half that for the solid style; e.g. width 400 with no depth gives margin 51 and width
	 * 298, or 25 and 350 when solid.
	 */
	void rect(java.awt.Rectangle r) {
		rect = new ExRectangle(r.x, r.y, r.width - (int)delta().x, r.height - (int)delta().y);
		int margx = (rect.width / 2) / 4 + 1;
		int margy = (rect.height / 2) / 4 + 1;
		switch(getPieStyle()) {
		case ExChartStyle.pie_SOLID:
			margx /= 2;
			margy /= 2;
			break;
		}
		rect = new ExRectangle(
			rect.x + margx, rect.y + margy,
			rect.width - margx - margx, rect.height - margy - margy
		);
	}

  /*
   * Assigns the arcs where the slices are to be drawn.
   * This should define the object's rectangle and the slices.
   */
  final void reset(java.awt.Rectangle r, double a)
	{
		// With value labels, the area is inset on each side by the widest label text (at least 8)
		// across and by one font height plus 2 down, or 8 both ways when no font is set, so labels
		// fit outside the pie.
		if(styles.dlStyle != ExChartStyle.DL_NONE)	{
			int x = 8, y = 8;
			if(styles.font != null) {
				FontMetrics fm = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(styles.font.getFont());
				y = fm.getHeight() + 2;
				for(int i = 0; i < getColCount(); i ++)
					x = Math.max(x, ExStringMeasure.stringWidth(fm, dlString(i)));
			}
			r = new java.awt.Rectangle(r.x + x, r.y + y, r.width - x - x, r.height - y - y);
		}
		// rect must be set before the slices are bound, since bind uses it.
		rect(r);
		final Vector v = splitSlices(getInitialSlices(a));
		pieslices = new ExPieSlice[v.size()];
		v.copyInto(pieslices);
		sort();
		for(int i = 0; i < pieslices.length; i ++)
			pieslices[i].bind(rect);
	}

	private final void checkSlices() {
  	// viewBounds defaults to the component's own size at the origin when not set yet.
  	if(viewBounds == null)
			viewBounds = new java.awt.Rectangle(0, 0, getBounds().width, getBounds().height);
  	if (pieslices == null)
  		reset(viewBounds, getInitialAngle());
	}
	/**
	 * Computes the angles and slice offsets for the chart.
	 *
	 * The initial angle is the angle from which we start drawing
	 * the pie slices.
	 */
	private final Vector getInitialSlices(double start)
	{
		final Vector v = new Vector();
		// Each column gets |value| * 2π / total radians; e.g. values 1 and 3 give π/2 and 3π/2. A
		// NaN value or a zero total yields NaN, which becomes an empty slice; starts accumulate
		// and are normalized after each step.
		for(int i = 0; i < getColCount(); i ++) {
			double ang = Math.abs(valueAt(i)) * twopi / asum();
		 	ang = Double.isNaN(ang) ? 0 : ang;
	        ExPieSlice s = new ExPieSlice(i, start, ang, null);
	        // The offset is set after construction because translation() reads the slice's middle
	        // angle and index.
	        s.offset = translation(s);
        v.addElement(s);
	        start = normalized(start + ang);
	    }
		return v;
	}
	/**
	 * Slice splitter. Splits slices according to how they
	 * fall in the 4 quadrants.
	 */
	private final Vector splitSlices(Vector input)
	{
		final Vector v = new Vector(input.size() * 4);
    	for(int i = 0; i < input.size(); i ++)
    	{
			final ExPieSlice s = (ExPieSlice)input.elementAt(i);
			// stop is start plus angle without normalizing, so its quadrant count may exceed that
			// of start by several steps.
			double start = s.start, stop = s.stop;
			int s0 = quadrant(start), s1 = quadrant(stop);

			double[] angles = new double[s1 - s0 + 1];
			double[] starts = new double[s1 - s0 + 1];
			int count = 0;
			// Each step cuts at the next multiple of halfpi or at stop, whichever is first; e.g.
			// start 1.0, stop 2.0 gives pieces of about 0.571 and 0.429 radians. Pieces within
			// ERRORMARGIN of zero are dropped.
			for(int q = s0; q <= s1; q ++) {
				final double ang = normalized(Math.min(q * halfpi, stop) - start);
					if(!equals(ang, 0)) {
						angles[count] = ang;
						starts[count] = start;
						count ++;
					}
				start += ang;
			}
			for(int j = 0; j < count; j ++) {
				// Pieces are tagged so only the real ends of the slice get outlined: a lone piece
				// is SINGLE, otherwise FIRST, MIDDLE and LAST in order.
				int type = count == 1 ? ExPieSlice.SINGLE : j == 0 ? ExPieSlice.FIRST : j == count - 1 ? ExPieSlice.LAST : ExPieSlice.MIDDLE;
				final ExPieSlice slice = new ExPieSlice(s.index, normalized(starts[j]), angles[j], s.offset, type);
				v.addElement(slice);
			}
		}
		return v;
	}
}
