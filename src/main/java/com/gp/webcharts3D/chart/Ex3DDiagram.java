/*
 * Abstract base for depth-projected charts. draw snapshots the view bounds and builds x, y,
 * optional second y and optional z axes, then reserves margins for them. It then paints the back
 * plane, axis planes, labels, the subclass content through drawChart and finally the axis lines.
 * The depth offset is kept in styles.zExtent as fractions of the snapshot rectangle, so
 * GetZExtentX/Y and their setters rely on draw having set viewRectangle. Mouse handling hit-tests
 * through findElement to show tags or select a cell, while shift-dragging edits the depth offset
 * and redraws.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.awt.ExShape;
import com.gp.webcharts3D.chart.axis.ExChartAxis;
import com.gp.webcharts3D.chart.axis.ExZAxis;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExElementStyle;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
* This class owns the axis of the chart, 
* obtains from them the context objects for drawing, and delegates the 
* drawing of lines and texts to their respective tools.
* It finally calls 'drawChart()' to draw the chart contents.
*/
public abstract class Ex3DDiagram extends ExDiagramChart {

	/**
	 * Value ranges for the primary and second y axes; subclasses fill them before bindAxis passes
	 * them on to the axes.
	 */
	protected double minY, maxY, minY2, maxY2;

	public ExChartAxis xAxis;
	public ExChartAxis yAxis, yAxis2;
	public ExZAxis zAxis;

	/** The unit vector in the 3-D coordinate system */
	public Point unitD;

	/**
	 * Copy of viewBounds taken at the start of draw, before initialize shrinks viewBounds; the z
	 * extents are scaled against it.
	 */
	private Rectangle viewRectangle;
	/**
	 * Per-draw table returned by getSession, replaced with an empty one on each draw.
	 */
	private Hashtable hash = new Hashtable();

	/**
	 * Last pointer position seen by the move and drag handlers, null after the pointer leaves;
	 * shift-drag measures its step from it.
	 */
	protected Point lastCursorLocation = null;

	public static RuntimeException internalErrorException() {
		return new RuntimeException("Internal Error");
	}

	protected boolean legendOnTop() {
		// The result is true when the sign of the vertical depth fraction agrees with the
		// LABEL_TOP flag: negative with the flag set, or non-negative without it.
		boolean topLegend = styles.zExtent.y < 0;
		if (topLegend != ((styles.labelStyle & ExChartStyle.LABEL_TOP) != 0))
			return false;
		else
			   return true;
	}
/**
 * Returns the y axis used by the given row: the second y axis if the row
 * is bound to it and it exists, otherwise the primary y axis.
 *
 * @return yAxis2 or yAxis
 */
   public ExChartAxis getYAxis(  int row )
   {
     if ( styles.getStyleAt(row).bSecondYAxis && yAxis2 != null ) return yAxis2;
	   else
         return yAxis;
   }

	public void initialize(Graphics g) {

		boolean topLabel = (styles.labelStyle & ExChartStyle.LABEL_TOP) != 0;
		boolean leftLabel = (styles.labelStyle & ExChartStyle.LABEL_RIGHT) != 0;

		FontMetrics fm = g.getFontMetrics();

		// Depth takes room out of the plot area. Width and height shrink by the absolute offsets,
		// and the origin moves right for a negative x offset and down for a positive y offset.
		// Example: a 400-wide view with x offset -40 becomes 360 wide, starting 40 further right.
		viewBounds.width -= Math.abs(GetZExtentX());
		viewBounds.height -= Math.abs(GetZExtentY());
		if (GetZExtentX() < 0)
			viewBounds.x -= GetZExtentX();
		if (GetZExtentY() > 0)
			viewBounds.y += GetZExtentY();

		int nx, ny, ny1, nz;
		// Each axis gets a side code chosen from the sign of the depth offset and the label flags.
		// Rotation swaps which flags drive x and y, and the second y axis always takes the other
		// of the two codes used by the first.
		if (!styles.bIsRotated) {
			nx = (GetZExtentY() >= 0) == topLabel ? 4 : 2;
			ny = (GetZExtentX() >= 0) == leftLabel ? 1 : 3;
			ny1 = (GetZExtentX() < 0) == leftLabel ? 1 : 3;
		} else {
			nx = (GetZExtentX() >= 0) == leftLabel ? 1 : 3;
			ny = (GetZExtentY() >= 0) == topLabel ? 4 : 2;
			ny1 = (GetZExtentY() < 0) == topLabel ? 4 : 2;
		}

		nz = GetZExtentX() >= 0 ? 3 : 1;

		xAxis = new ExChartAxis(this, styles.xAxis, getColTitle(), nx, styles.bIsXGridVisible, isXReversed());
		yAxis = new ExChartAxis(this, styles.yAxis, getValTitle(), ny, styles.bIsYGridVisible, isYReversed());
		yAxis2 = (styles.hasSecondYAxis() ? new ExChartAxis(this, styles.yAxis2, null, ny1, false, isYReversed() ) : null );
		zAxis = (styles.bIs3D ? new ExZAxis(this, nz) : null);

		// bindAxis runs on the fresh axes before any space is reserved, so labels and ranges are
		// set when widths are measured.
		bindAxis();

		int nZXExtent = 0;
		int maxWX = 0;
		int maxWX2 = 0;

		// Without a z axis, the raw depth offset serves as the depth unit vector.
		unitD = (zAxis == null ? new Point(GetZExtentX(), GetZExtentY()) : zAxis.unitZ);

		// When rotated, the y axes run horizontally and the x axis vertically; only vertical axes
		// reserve width from the measured label widths.
		ExChartAxis hAxis = (styles.bIsRotated ? yAxis : xAxis);
		ExChartAxis vAxis = (styles.bIsRotated ? xAxis : yAxis);
		ExChartAxis hAxis2 = (!styles.bIsRotated ? null : yAxis2);
		ExChartAxis vAxis2 = (styles.bIsRotated ? null : yAxis2);

		maxWX = vAxis.maxWidth(g);
		maxWX2 = vAxis2 != null ? vAxis2.maxWidth(g) : 0;
		nZXExtent = (zAxis == null ? 0 : zAxis.maxWidth(fm));

		// The z label width is merged into the vertical axis margin on the same side, else into
		// the second vertical axis margin. Otherwise it is cut from the plot width, and the origin
		// shifts when the z orientation is 3.
		if (nZXExtent != 0) {
			if (vAxis.orientation == zAxis.orientation)
				maxWX = Math.max(maxWX, nZXExtent);
			else if (vAxis2 != null)
				maxWX2 = Math.max(maxWX2, nZXExtent);
			else {
				viewBounds.width -= nZXExtent;
				if (zAxis.orientation == 3)
					viewBounds.x += nZXExtent;
			}
		}

		vAxis.reserveSpace(maxWX, fm);
		if (vAxis2 != null)
			vAxis2.reserveSpace(maxWX2, fm);
		hAxis.reserveSpace(g);
		if (hAxis2 != null)
			hAxis2.reserveSpace(g);

		// Mapping comes last, after every margin has been taken from viewBounds.
		xAxis.Map(g);
		yAxis.Map(g);
		if (yAxis2 != null)
			yAxis2.Map(g);

	}

	public void SetZExtentX(int nSX) {
		// Stores the pixel offset as a fraction of the snapshot width, e.g. 40 px on a 400 px view
		// gives 0.1, so GetZExtentX scales it with the next snapshot.
		styles.zExtent.x = (double) nSX / viewRectangle.width;
	}

	public abstract Point findElement(Point p);

	public void mouseDragEventAt(MouseEvent me) {

		// Nothing happens until a draw has set the depth vector.
		if (unitD == null)
			return;

		Point lastLoc = lastCursorLocation;
		// The position is recorded before the shift check, and an exit event clears it so the next
		// drag starts without a jump.
		lastCursorLocation = (me.getID() == MouseEvent.MOUSE_EXITED ? null : me.getPoint());

		if (me.isShiftDown()) {

			if (lastLoc == null)
				return;
			if (lastCursorLocation == null)
				return;

			int nx = GetZExtentX();
			int ny = GetZExtentY();

			// Dragging right grows the x offset and dragging down shrinks the y offset by the
			// pointer movement; example: 10 px right and 10 px down turns (30, 20) into (40, 10).
			int nx2 = nx - (lastLoc.x - lastCursorLocation.x);
			int ny2 = ny + (lastLoc.y - lastCursorLocation.y);

			// Each offset is clamped to plus or minus the current view size plus the current
			// absolute offset.
			nx2 = Math.min(Math.max(nx2, -viewBounds.width - Math.abs(nx)), viewBounds.width + Math.abs(nx));
			ny2 = Math.min(Math.max(ny2, -viewBounds.height - Math.abs(ny)), viewBounds.height + Math.abs(ny));

			// An unchanged offset skips the redraw.
			if (nx == nx2 && ny == ny2)
				return;

			SetZExtentX(nx2);
			SetZExtentY(ny2);

			refresh();
			return;

		} else if (styles.tipStyle != ExChartStyle.tipMOUSE_NEVER) {

			// Without shift, a hit shows the tag text for the found cell at the pointer and a miss
			// hides shown tags; with tips disabled nothing more happens.
			Point p = findElement(me.getPoint());
			if (p != null) {

				showTagAt(getTags(p, me.getPoint()), me.getX(), me.getY());
				return;

			}

			hideActiveElements();
			return;

		}

	}

	public synchronized void draw(Graphics g) {

		super.draw(g);

		// The session table and the view snapshot are renewed on each draw; the snapshot must
		// precede initialize, which shrinks viewBounds.
		hash = new Hashtable();
		viewRectangle = new Rectangle(viewBounds);

		// With no elements, only the inherited drawing is done and the axes are not rebuilt.
		if (getElementCount() == 0)
			return;

		initialize(g);

		Color oC = g.getColor();

		// The back plane is the shrunken view shifted by the depth offset, right for positive x
		// and up for positive y.
		FillPlane(g, new ExPolygon(new Rectangle(viewBounds.x + GetZExtentX(), viewBounds.y - GetZExtentY(), viewBounds.width, viewBounds.height)), diagramBackColor());

		g.setColor(styles.backColor);
		g.fillPolygon(xAxis.getBoundingPolygon());
		g.fillPolygon(yAxis.getBoundingPolygon());

		g.setColor(styles.foreground);
		xAxis.drawZeroPlane(g);
		yAxis.drawZeroPlane(g);
		xAxis.drawLabels(g);
		yAxis.drawLabels(g);
		if (yAxis2 != null)
			yAxis2.drawLabels(g);
		if (zAxis != null)
			zAxis.drawLabels(g);

		g.drawPolygon(xAxis.getBoundingPolygon());
		g.drawPolygon(yAxis.getBoundingPolygon());

		// Content is clipped to the view extended by the depth, then clip and color are restored
		// so the axis lines drawn afterwards lie on top.
		Rectangle oCl = g.getClipBounds();
		g.setClip(GetViewRectangle());

		drawChart(g);

		g.setClip(oCl);
		g.setColor(oC);

		xAxis.drawAxisLine(g);
		xAxis.drawZeroLine(g);
		yAxis.drawAxisLine(g);
		yAxis.drawZeroLine(g);
		if (zAxis != null)
			zAxis.drawAxisLine(g);
		if (yAxis2 != null)
			yAxis2.drawAxisLine(g);

	}

	protected boolean showChartLegend() {

		for (int i = 0; i < getRowCount(); i++) {

			if ((styles.getShapeStyleAt(i) & 0x10) != 0) {
				return false;
			}

		}

		return super.showChartLegend();

	}

	public abstract void drawChart(Graphics g);

	/**
	 * Signed share of the total width taken by the x offset; example: offset 100 with a 300-wide
	 * view gives 0.25.
	 */
	public double GetZRatioX() {
		double nZX = GetZExtentX();
		return nZX / (Math.abs(viewBounds.width) + Math.abs(nZX));
	}

// initializes the axes with their labels and value ranges
	public abstract void bindAxis();

	public Hashtable getSession() {
		return hash;
	}

	public int GetZExtentX() {
		// Zero when the chart is not 3-D, so flat charts get no depth shift.
		return styles.bIs3D ? (int) (styles.zExtent.x * viewRectangle.width) : 0;
	}

	public boolean contains(int nX, int nY) {
		if (viewBounds == null)
			return false;
		if (GetViewRectangle().contains(nX, nY))
			return true;

		return false;
	}

	public ExShape getMarkerShape(ExPoint p, int nRow) {

		int ms = styles.markerSize;
		// The marker base is a square of side 2*markerSize centred on the point; a negative factor
		// to scaledBy enlarges it, e.g. -0.3 on a 10 px square gives 12 px.
		ExRectangle rc = new ExRectangle(p.x - ms, p.y - ms, ms * 2, ms * 2);

		switch (styles.getMarkerStyle(nRow)) {
			case ExElementStyle.MRS_RECTANGLE:
				return rc.asPolygon().rShift();
			case ExElementStyle.MRS_TRIANGLE:
				return scaledBy(rc, -.3).asTriangle();
			case ExElementStyle.MRS_ROMB:
				return scaledBy(rc, -0.414).asRomb();
			case ExElementStyle.MRS_CIRCLE:
				return scaledBy(rc, -0.27323954473516276).asCircle();
			case ExElementStyle.MRS_LETTERX:
				return scaledBy(rc, -0.27323954473516276).asCross(true);
			case ExElementStyle.MRS_MCROSS:
				return scaledBy(rc, -0.27323954473516276).asStar(false);
			case ExElementStyle.MRS_SNOW:
				return scaledBy(rc, -0.27323954473516276).asCross(false);
			case ExElementStyle.MRS_RCROSS:
				return scaledBy(rc, -0.27323954473516276).asStar(true);
		}

		// Unknown marker styles yield an empty polygon.
		return new ExPolygon();

	}

	public Ex3DDiagramElement getElementAt(int row, int col) {
		return null;
	}

	public void mouseClickedEventAt(MouseEvent me) {

		// A hit stores the cell as the selection, rebuilds the z buffer, repaints and fires the
		// selection event; a miss changes nothing.
		Point p = findElement(me.getPoint());
		if (p != null) {

			rowSelectionIndex = p.x;
			colSelectionIndex = p.y;
			refreshZBuffer();
			repaint(0L);
			triggerIndexSelectedEvent(p.x, p.y);
			return;

		}

	}

	protected void FillPlane(Graphics g, Polygon p, Color cColor) {

		g.setColor(cColor);
		g.fillPolygon(p);
		g.setColor(styles.foreground);
		g.drawPolygon(p);

	}

// ********** Listeners **************************************************************************

	public void processKeyEvent(KeyEvent e) {
		// '+'/'-' change the thickness, Delete/Insert change the bucket count
		if (e.getID() == KeyEvent.KEY_PRESSED) {

			// Thickness stays within 0..16 and the bucket count within 1..64. Keys at a limit return
			// without a refresh; other keys go on to the chart's own keys.
			if (e.getKeyChar() == '+') {
				if (styles.thickness >= 16)
					return;

				styles.thickness++;

			} else if (e.getKeyChar() == '-') {
				if (styles.thickness <= 0)
					return;

				styles.thickness--;

			} else
				switch (e.getKeyCode()) {
					case KeyEvent.VK_DELETE:
						if (styles.nBuckets > 1)
							styles.nBuckets--;
						else
							return;
						break;

					case KeyEvent.VK_INSERT:
						if (styles.nBuckets < 64)
							styles.nBuckets++;
						else
							return;
						break;

					default:
						super.processKeyEvent(e);
						return;
				}
		}

		// Events other than key presses also reach this refresh.
		refresh();

	}

	public String[] getColLabels() {

		String s[] = new String[getColCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = getColLabelAt(i);
		return s;

	}

	public String[] getRowLabels() {

		String s[] = new String[getRowCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = getRowLabelAt(i);
		return s;

	}

	public void SetZExtentY(int nSY) {
		styles.zExtent.y = (double) nSY / viewRectangle.height;
	}

	private static ExRectangle scaledBy(ExRectangle r, double nScale) {

		// Keeps the centre and multiplies width and height by 1 - nScale, halving then doubling so
		// the size stays even; example: width 10 with -0.3 gives (int)13 >> 1 = 6, so 12.
		int nxc = r.x + (r.width >> 1);
		int nyc = r.y + (r.height >> 1);

		int w = (int) (r.width * (1 - nScale)) >> 1;
		int h = (int) (r.height * (1 - nScale)) >> 1;

		return new ExRectangle(nxc - w, nyc - h, w << 1, h << 1);

	}

	public boolean needsContentScrollbar() {
		if (styles.scrollExtent <= 0)
			return false;
		return true;
	}

	public void mouseMoveEventAt(MouseEvent me) {
		lastCursorLocation = me.getPoint();
		// Hover tips come only with the mouse-over tip style, caching on and shift up; then the
		// drag handler is reused to find and show the tag.
		if (me.isShiftDown() || styles.tipStyle != ExChartStyle.tipMOUSE_OVER || !styles.bIsCached)
			return;

		mouseDragEventAt(me); // precaching

	}

	public double GetZRatioY() {
		double nZY = GetZExtentY();
		return nZY / (Math.abs(viewBounds.height) + Math.abs(nZY));
	}

	public abstract String[] getTags(Point p, Point p2);

	public Rectangle GetViewRectangle() { // view bounds extended by the 3-D depth

		// The size is the shrunken view plus both absolute offsets. The rectangle starts at
		// viewBounds.x unless the depth vector points left, and is raised by the y offset unless
		// its vertical component is negative; the raw offsets stand in for unitD before it is set.
		Rectangle vr = new Rectangle(0, 0, viewBounds.width + Math.abs(GetZExtentX()), viewBounds.height + Math.abs(GetZExtentY()));

		int uDx = (unitD == null ? GetZExtentX() : unitD.x);
		int uDy = (unitD == null ? GetZExtentY() : unitD.y);

		vr.translate(uDx >= 0 ? viewBounds.x : (viewBounds.x + GetZExtentX()), uDy < 0 ? viewBounds.y :
				(viewBounds.y - GetZExtentY()));

		return vr;

	}

	public int GetZExtentY() {
		return styles.bIs3D ? (int) (styles.zExtent.y * viewRectangle.height) : 0;
	}

}
