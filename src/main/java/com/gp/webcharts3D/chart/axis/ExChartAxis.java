/*
 * Lays out and paints one side of a 3D diagram's axis. A category (group) or numeric scale
 * dimension is built from the data and mapped onto a rectangle derived from the chart's shared
 * viewBounds. It is then drawn as tick dashes, labels, title, grid lines and a zero line or plane.
 * Calls depend on order: initialize sets the dimension, reserveSpace(Graphics) measures labels,
 * decides on rotation and shrinks chart.viewBounds in place, and Map plus the draw methods then
 * use the final bounds. Bit tests against RIGHT select the left and right axes (values 1 and 3),
 * while the depth offsets GetZExtentX/Y push grid lines, zero lines and bounding faces toward the
 * back wall.
 */
package com.gp.webcharts3D.chart.axis;

import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.ExFlashAPI;
import com.gp.webcharts3D.model.ExAxisStyle;
import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;

public class ExChartAxis implements Serializable {

	/**
	 * Owning diagram; reserveSpace reduces its viewBounds rectangle in place, so each reservation
	 * leaves less room for whatever lays out afterwards.
	 */
	private Ex3DDiagram chart;

	/**
	 * Null until one of the initialize methods runs; initialized() reports this, and every drawing
	 * or measuring method dereferences it.
	 */
	private ExDimension dim;

	/**
	 * Makes getBounds flip the mapped rectangle along the axis, so positions run the other way.
	 */
	public boolean bIsReversed;

	/**
	 * Map forces this false for left and right axes; on top and bottom axes Map only ever turns it
	 * on.
	 */
	public boolean bLabelsRotated = false;

	public boolean bIsGridVisible;

	public int orientation;

	public ExAxisStyle style;

	public String title;

	public static final int RIGHT = 1;

	public static final int BOTTOM = 2;

	public static final int LEFT = 3;

	public static final int TOP = 4;

	/**
	 * Length in pixels of the tick dash drawn from the axis line toward each label.
	 */
	public static final int DASHEXTENT = 3;

	/**
	 * Gap in pixels between the end of the dash and the label text.
	 */
	public static final int DASHOFFSET = 3;

	public static final int TITLESPACE = 1;

	/**
	 * Decreases the "Container" rectangle by the calculated space for this
	 * axis.
	 */
	public void reserveSpace(int maxwidth, FontMetrics fm) {
		// The label-thickness inset is applied first, so the end-label overhang inset is computed
		// against the already reduced rectangle; both alter chart.viewBounds itself.
		insetRectBy(chart.viewBounds, newInsets(maxwidth));
		insetRectBy(chart.viewBounds, newInsets(fm, chart.viewBounds));
	}

	public ExGroupDimension getGroupDimension() {
		// The cast throws ClassCastException when the axis holds a scale dimension.
		return (ExGroupDimension)dim;
	}

	public void initialize(String[] labels, ExNumberFormat nfo, boolean bUnique) {
		// Group axes keep the labels as categories; other axes parse every label with nfo and
		// combine the parsed values with the style's configured min and max through MIN/MAX before
		// building the scale.
		if (style.axisType == ExAxisStyle.AXIS_GROUP)
			dim = new ExGroupDimension(labels, bUnique);
		else {
			double min = style.min(), max = style.max();

			for (int i = 0; i < labels.length; i++) {
				double v = nfo.parse(labels[i]);
				min = ExDiagramChart.MIN(min, v);
				max = ExDiagramChart.MAX(max, v);
			}

			dim = new ExScaleDimension(style, nfo, min, max, style.base);
		}
	}

	public void initialize(double min, double max) {
		// The data range is combined with the style's configured bounds; no number format is
		// passed to the scale.
		dim = new ExScaleDimension(style, null, ExDiagramChart.MIN(style.min(), min), ExDiagramChart.MAX(style
				.max(), max), style.base);
	}

	public void initialize(double min, double max, double[] values, String[] vslabels) {
		// Like the previous overload, but with explicit tick values and their labels in place of
		// the style base.
		dim = new ExScaleDimension(style, null, ExDiagramChart.MIN(style.min(), min), ExDiagramChart.MAX(style
				.max(), max), values, vslabels);
	}

	/**
	 * Bottom axis: the dash runs down from the axis line. Rotated labels hang below the dash,
	 * centered on pos0, through ExFlashAPI vertical text or a prebuilt rotated image; flat labels
	 * get their first baseline one font height plus one pixel below the axis. Null or empty labels
	 * draw nothing, not even the dash.
	 */
	private final void DrawB(Graphics g, String s, int pos0, int y) {
		if (s != null && s.length() > 0) {
			g.drawLine(pos0, y + DASHEXTENT, pos0, y);
			if (bLabelsRotated) {
				if (g instanceof ExFlashAPI)
					((ExFlashAPI)g).drawStringV(s, pos0 - g.getFontMetrics().getHeight() / 2,
							y + DASHEXTENT + DASHOFFSET, style.bMultiLineLabel);
				else {
					Image yimage = chart.buildRotatedImage(s, g.getFont(), style.bMultiLineLabel);
					g.drawImage(yimage, pos0 - yimage.getWidth(chart) / 2, y + DASHEXTENT + DASHOFFSET, chart);
				}
			} else {
				ExDimension.drawXLabelOnAt(g, s, pos0, y + 1 + g.getFontMetrics().getHeight(),
						style.bMultiLineLabel);
			}
		}
	}

	public ExScaleDimension getScaleDimension() {
		return (ExScaleDimension)dim;
	}

	public void drawZeroLine(Graphics g) {
		Polygon p = getZeroLine();
		if (p != null)
			g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
	}

	/**
	 * Builds three points: across the front face at the pixel of value 0, then back by the depth
	 * offset at the far side. Returns null for group dimensions and whenever min and max fall on
	 * the same side of the "greater than 0" test, so a range ending exactly at 0 also yields null.
	 */
	private ExPolygon getZeroLine() {
		if (this.dim.isGroupDimension())
			return null;

		ExScaleDimension d = (ExScaleDimension)this.dim;

		//zero not contained?
		if ((d.max > 0) == (d.min > 0))
			return null;

		ExPolygon p = new ExPolygon();
		int zx = chart.GetZExtentX();
		int zy = chart.GetZExtentY();
		int pos0 = d.getPosition(0.0);
		Rectangle b = chart.viewBounds;

		// Left and right axes give a horizontal line at screen y pos0, top and bottom a vertical
		// one at screen x pos0; each starts on the axis's own side and takes the depth step at the
		// opposite side.
		switch (this.orientation) {
		case LEFT:
			p.append(b.x, pos0).append(b.x + b.width, pos0).append(b.x + b.width + zx, pos0 - zy);
			break;
		case RIGHT:
			p.append(b.x + b.width, pos0).append(b.x, pos0).append(b.x + zx, pos0 - zy);
			break;
		case TOP:
			p.append(pos0, b.y).append(pos0, b.y + b.height).append(pos0 + zx, b.y + b.height - zy);
			break;
		case BOTTOM:
			p.append(pos0, b.y + b.height).append(pos0, b.y).append(pos0 + zx, b.y - zy);
			break;
		}
		return p;
	}

	public void drawLabels(Graphics g) {

		if (style.bIsVisible)
			drawTitle(g);

		String[] xptr = dim.labelArray;

		// Thins labels to fit: three quarters of the axis length (height for side axes, width
		// otherwise) divided by font height plus 2. E.g. height 400 and font height 14 give 300/16
		// = 18 slots, so 50 labels yield an increment of 50/18 = 2.
		int maxCount = Math.max(1, ((orientation & RIGHT) != 0 ? chart.viewBounds.height : chart.viewBounds.width)
				* 3 / 4 / (g.getFontMetrics().getHeight() + 2));

		int inkrement = Math.max(1, dim.getLabelCount() / maxCount);
		boolean nodraw = false;

		// Group labels sit at bucket centers, so grid lines are moved back half a bucket onto
		// bucket boundaries; e.g. extent 300 with 6 labels gives -25.
		int bias = dim.isGroupDimension() ? -dim.extent() / dim.getLabelCount() / 2 : 0;

		for (int i = 0; i < xptr.length; i++) {
			int pos = dim.getLabelPosition(i);

			String s = null;
			// Picks every inkrement-th label starting at index inkrement/2 (with 2: indices 1, 3,
			// 5, ...). When the picked label is null or empty, nodraw carries the attempt on to
			// the next index until a non-empty label appears.
			if (nodraw || ((i - inkrement / 2) % inkrement) == 0) {
				s = xptr[i] != null && xptr[i].length() != 0 ? xptr[i] : null;

				nodraw = s == null;
			}

			// For side axes, dim.bounds.y serves as the screen x of the axis line and pos as
			// screen y, matching the swapped rectangle from getBounds; grid lines follow only
			// labels that were actually chosen.
			switch (this.orientation) {
			case LEFT:
				if (style.bIsVisible) {
					DrawL(g, s, dim.bounds.y, pos);
				}
				if (bIsGridVisible && s != null) {
					DrawGridLine(g, dim.bounds.y, pos + bias, dim.bounds.height, 0);
				}
				break;
			case RIGHT:
				if (style.bIsVisible) {
					DrawR(g, s, dim.bounds.y, pos);
				}

				if (bIsGridVisible && s != null) {
					DrawGridLine(g, dim.bounds.y, pos + bias, dim.bounds.height, 0);
				}
				break;
			case TOP:
				if (style.bIsVisible) {
					DrawT(g, s, pos, dim.bounds.y);
				}
				if (bIsGridVisible && s != null) {
					DrawGridLine(g, pos + bias, dim.bounds.y, 0, dim.bounds.height);
				}
				break;
			case BOTTOM:
				if (style.bIsVisible) {
					DrawB(g, s, pos, dim.bounds.y);
				}
				if (bIsGridVisible && s != null) {
					DrawGridLine(g, pos + bias, dim.bounds.y, 0, dim.bounds.height);
				}
				break;
			}
		}
	}

	/**
	 * Top axis, mirroring DrawB: the dash goes up, rotated labels end DASHOFFSET + 1 above the
	 * dash, and flat multi-line labels are lifted by the height of their extra lines so the last
	 * line stays just above the dash.
	 */
	private final void DrawT(Graphics g, String s, int pos0, int y) {
		if (s != null && s.length() > 0) {
			g.drawLine(pos0, y - DASHEXTENT, pos0, y);
			if (bLabelsRotated) {
				if (g instanceof ExFlashAPI) {
					FontMetrics fm = g.getFontMetrics();
					((ExFlashAPI)g).drawStringV(s, pos0 - fm.getHeight() / 2, y - fm.stringWidth(s) - 1
							- DASHOFFSET, style.bMultiLineLabel);
				} else {
					Image yimage = chart.buildRotatedImage(s, g.getFont(), style.bMultiLineLabel);
					g.drawImage(yimage, pos0 - yimage.getWidth(chart) / 2, y - yimage.getHeight(chart) - 1
							- DASHOFFSET, chart);
				}
			} else {
				int yoffs = 0;
				if (style.bMultiLineLabel) {
					yoffs = ExStringMeasure.stringHeight(g.getFontMetrics(), s, style.bMultiLineLabel)
							- g.getFontMetrics().getHeight();
				}
				ExDimension.drawXLabelOnAt(g, s, pos0, y - yoffs - DASHOFFSET - DASHEXTENT, style.bMultiLineLabel);
			}
		}
	}

	private void drawTitle(Graphics g) {

		if (this.title == null || title.length() == 0)
			return;

		// The title is placed beyond the labels: height (label width plus dash, gap and title
		// height) away for side axes, vspace away for top and bottom. It is drawn in bold and the
		// caller's font is restored afterwards.
		int height = maxWidth(g);
		int vspace = maxHeight(g);

		Font save = g.getFont();
		g.setFont(getBoldFont(save));

		FontMetrics fm = g.getFontMetrics();
		int width = ExStringMeasure.stringWidth(fm, title);
		int descent = fm.getHeight();

		// Midpoint along the axis; for side axes this coordinate is screen y, so drawVString
		// receives it as its y argument.
		int xorg = dim.bounds.x + dim.bounds.width / 2;

		switch (this.orientation) {
		case LEFT:
			drawVString(g, title, dim.bounds.y - height, xorg - width / 2, false);
			break;
		case RIGHT:
			drawVString(g, title, dim.bounds.y + height - descent, xorg - width / 2, false);
			break;
		case TOP:
			g.drawString(title, xorg - width / 2, dim.bounds.y - vspace + descent);
			break;
		case BOTTOM:
			g.drawString(title, xorg - width / 2, dim.bounds.y + vspace);
			break;
		}
		g.setFont(save);
	}

	/**
	 * Returns the depth face behind the axis: a parallelogram from a front edge of viewBounds to
	 * the same edge shifted by (zx, -zy). Top and left use the faces at the view's origin, bottom
	 * and right move them by the height or width, and any other orientation gives null.
	 */
	public final Polygon getBoundingPolygon() {

		int zx = this.chart.GetZExtentX();
		int zy = this.chart.GetZExtentY();

		int ly = this.chart.viewBounds.height;
		int lx = this.chart.viewBounds.width;

		ExPolygon vAxis = new ExPolygon().append(0, 0).append(zx, -zy).append(zx, ly - zy).append(0, ly)
				.translated(this.chart.viewBounds.x, this.chart.viewBounds.y);

		ExPolygon hAxis = new ExPolygon().append(0, 0).append(zx, -zy).append(lx + zx, -zy).append(lx, 0)
				.translated(this.chart.viewBounds.x, this.chart.viewBounds.y);

		switch (this.orientation) {
		case TOP:
			return hAxis;
		case BOTTOM:
			return hAxis.translated(0, this.chart.viewBounds.height);
		case RIGHT:
			return vAxis.translated(this.chart.viewBounds.width, 0);
		case LEFT:
			return vAxis;
		}
		return null;
	}

	/**
	 * Returns the area associated with this axis (rectangle), where the actual
	 * graphics (labels, lines, etc) is mapped into.
	 */
	private ExRectangle getBounds(Rectangle container) {
		// reverseY is applied once for every side, and again after rotation for RIGHT and TOP,
		// where orientation & BOTTOM is 0. Side axes are rotated so that the rectangle's x runs
		// along the screen's vertical.
		ExRectangle bounds = new ExRectangle(container);
		bounds.reverseY();

		if ((orientation & RIGHT) != 0) {
			// left or right axis, bounds.y- axis has to be along
			// the .y axis
			bounds.rotated();
		}

		if ((orientation & BOTTOM) == 0) {
			bounds.reverseY();
		}

		if (bIsReversed) {
			bounds.reverseX();
		}
		return bounds;
	}

	/**
	 * Calculates and returns the maximum width all labels of the axis need when
	 * drawn to the graphics context.
	 * 
	 * @param g
	 *            Java AWT graphics context to be used for drawing.
	 */
	public int maxWidth(Graphics g) {
		// The widest label plus dash, gap and bold title height, which is the thickness a side
		// axis, or a horizontal axis with rotated labels, needs.
		if (style.bIsVisible) {
			return ExStringMeasure.maxWidth(g.getFontMetrics(), dim.labelArray, style.bMultiLineLabel)
					+ DASHOFFSET + DASHEXTENT + getTitleHeight(g);
		}
		return 0;
	}

	/**
	 * Uses ExFlashAPI vertical text when the Graphics supports it; otherwise it draws a rotated
	 * image of the title field.
	 */
	private void drawVString(Graphics g, String s, int x, int y, boolean bMultiLine) {
		if (g instanceof ExFlashAPI)
			((ExFlashAPI)g).drawStringV(s, x, y, bMultiLine);
		else
			g.drawImage(chart.buildRotatedImage(title, g.getFont()), x, y, null);
	}

	/**
	 * Identity hook applied to every value before FORMAT formats it.
	 */
	public double ROUND(double d) {
		return d;
	}

	/**
	 * Maps the dimension onto the current viewBounds. On top and bottom axes a rotation already
	 * decided is kept (|=) even if the labels now fit.
	 */
	public void Map(Graphics g) {
		dim.map(getBounds(chart.viewBounds));

		if ((orientation & RIGHT) == 0) {
			bLabelsRotated |= dim.isLabelRotated(g.getFontMetrics(), style.bMultiLineLabel);
		} else {
			// never rotated for the right and left axis
			bLabelsRotated = false;
		}
	}

	public ExChartAxis(Ex3DDiagram chart, ExAxisStyle style, String defaultTitle, int orientation,
			boolean bIsGridVisible, boolean bIsReversed) {
		this.chart = chart;
		this.bIsReversed = bIsReversed;
		this.bIsGridVisible = bIsGridVisible;
		this.orientation = orientation;
		this.style = style;
		// A non-empty style title wins over defaultTitle; the dimension stays null until
		// initialize is called.
		this.title = style.title != null && style.title.length() > 0 ? style.title : defaultTitle;
	}

	public void drawAxisLine(Graphics g) {
		// For side axes the rectangle's x and width run along screen y and its y is the screen x,
		// hence the swapped arguments.
		if ((this.orientation & RIGHT) == 0) {
			g.drawLine(dim.bounds.x, dim.bounds.y, dim.bounds.x + dim.bounds.width, dim.bounds.y);
		} else {
			g.drawLine(dim.bounds.y, dim.bounds.x, dim.bounds.y, dim.bounds.x + dim.bounds.width);
		}
	}

	public void DrawGridLine(Graphics g, int x_, int y_, int _dx, int _dy) {

		// Draws two dotted segments in the grid color: from (x_, y_) back by the depth offset,
		// then along the back wall by (_dx, _dy). The caller's color is restored afterwards.
		Color ocol = g.getColor();
		g.setColor(chart.styles.gridColor);

		int zx = chart.GetZExtentX();
		int zy = chart.GetZExtentY();

		chart.drawDottedLine(g, x_, y_, x_ + zx, y_ - zy);
		chart.drawDottedLine(g, x_ + zx, y_ - zy, x_ + zx + _dx, y_ - zy + _dy);
		g.setColor(ocol);
	}

	/**
	 * Right axis: the dash points right, and the label starts after dash and gap, vertically
	 * centered on y.
	 */
	private final void DrawR(Graphics g, String s, int x, int y) {
		if (s != null && s.length() > 0) {
			g.drawLine(x, y, x + DASHEXTENT, y);
			ExDimension.drawYLabelOnAt(g, s, x + DASHEXTENT + DASHOFFSET, y, false, style.bMultiLineLabel);
		}
	}

	private static void insetRectBy(Rectangle b, Insets i) {
		// Changes b in place; insets larger than the rectangle leave a negative width or height.
		b.x += i.left;
		b.y += i.top;

		b.width -= i.left + i.right;
		b.height -= i.top + i.bottom;
	}

	private Font getBoldFont(Font font) {
		return new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize());
	}

	public boolean initialized() {
		if (this.dim == null)
			return false;

		return true;
	}

	private Insets newInsets(int maxwidth) {

		int zx = chart.GetZExtentX();
		int zy = chart.GetZExtentY();

		// When the depth offset already sticks out on this side, that overhang counts toward the
		// reserved space, clamped at 0. E.g. a right axis needing 40 pixels with zx = 10 reserves
		// 30, and only the orientation's own side is set.
		if (this.orientation == RIGHT && zx > 0)
			maxwidth = Math.max(0, maxwidth - zx);

		if (this.orientation == LEFT && zx < 0)
			maxwidth = Math.max(0, maxwidth + zx);

		if (this.orientation == BOTTOM && zy < 0)
			maxwidth = Math.max(0, maxwidth + zy);

		if (this.orientation == TOP && zy > 0)
			maxwidth = Math.max(0, maxwidth - zy);

		Insets result = new Insets(0, 0, 0, 0);

		switch (this.orientation) {
		case RIGHT:
			result.right = maxwidth;
			break;
		case LEFT:
			result.left = maxwidth;
			break;
		case BOTTOM:
			result.bottom = maxwidth;
			break;
		case TOP:
			result.top = maxwidth;
			break;
		}
		return result;
	}

	public ExDimension getDimension() {
		return dim;
	}

	/**
	 * Calculates and returns the maximum height all labels of the axis need if
	 * drawn to the graphics context.
	 * 
	 * @param g
	 *            Java AWT graphics context to be used for drawing.
	 */
	public int maxHeight(Graphics g) {
		FontMetrics fm = g.getFontMetrics();

		// isLabelRotated needs label positions, so the dimension is first mapped onto viewBounds
		// if it has no bounds yet.
		if (this.dim.bounds == null) {
			this.dim.map(getBounds(this.chart.viewBounds));
		}
		if (style.bIsVisible) {
			// A horizontal axis with rotated labels stands as tall as its widest label.
			int height = (((orientation & RIGHT) != 0) || !dim.isLabelRotated(fm, style.bMultiLineLabel)) ? ExStringMeasure
					.maxHeigh(fm, dim.labelArray, style.bMultiLineLabel)
					: ExStringMeasure.maxWidth(fm, dim.labelArray, style.bMultiLineLabel);
			return DASHOFFSET + height + getTitleHeight(g) + DASHEXTENT;

		}
		return 0;
	}

	private int getTitleHeight(Graphics g) {
		// Measured with the bold font the title is drawn in; 0 without a title.
		if (title != null) {
			if (title.length() > 0) {
				return getTitleHeight(g.getFontMetrics(getBoldFont(g.getFont())));
			}
		}
		return 0;
	}

	private int getTitleHeight(FontMetrics fm) {
		if (title != null) {
			if (title.length() > 0) {
				return fm.getHeight() + 1;
			}
		}
		return 0;
	}

	private Insets newInsets(FontMetrics fm, Rectangle r) {

		// Group axes reserve no space for end-label overhang.
		if (!dim.isValueDimension())
			return new Insets(0, 0, 0, 0);
		int descent = fm.getHeight() / 2;
		int ascent = fm.getHeight() / 2;
		switch (this.orientation) {
		case LEFT:
		case RIGHT: {
			// Side axes need half a font height above the top tick and below the bottom one. Only
			// the part not already covered by the margin between r and the chart's bounds is
			// reserved; e.g. r.y = 3 with font height 14 gives a top inset of 7 - 3 = 4.
			int top = ascent - r.y;
			int bottom = descent - (chart.getBounds().height - r.height - r.y);
			return new Insets(Math.max(0, top), 0, Math.max(0, bottom), 0);

		}
		case TOP:
		case BOTTOM: {
			if (!bLabelsRotated) {
				// A negative bounds.width means the axis runs reversed, so the first label sits at
				// the right end.
				String beginLabel = dim.bounds.width > 0 ? dim.labelArray[0]
						: dim.labelArray[dim.labelArray.length - 1];
				String endLabel = dim.bounds.width < 0 ? dim.labelArray[0] :

				dim.labelArray[dim.labelArray.length - 1];

				// Half of each end label's width plus 1; e.g. a 30-pixel first label with r.x = 5
				// gives a left inset of 16 - 5 = 11.
				descent = ExStringMeasure.stringWidth(fm, beginLabel) / 2 + 1;
				ascent = ExStringMeasure.stringWidth(fm, endLabel) / 2 + 1;
			}
			int left = descent - r.x;
			int right = ascent - (chart.getBounds().width - r.width - r.x);
			return new Insets(0, Math.max(0, left), 0, Math.max(0, right));
		}
		}
		return new Insets(0, 0, 0, 0);

	}

	public String FORMAT(double dValue) {
		return style.labelFormat.getFormatInstance().format(ROUND(dValue));
	}

	public void drawZeroPlane(Graphics g) {
		ExPolygon p = getZeroLine();
		// Completes the zero line's three points into a parallelogram whose fourth point is p0 +
		// p2 - p1; e.g. (0,50), (100,50), (110,40) add (10,40).
		if (p != null && p.npoints == 3) {
			g.drawPolygon(p.append(p.xpoints[0] + p.xpoints[2] - p.xpoints[1], p.ypoints[0] + p.ypoints[2]
					- p.ypoints[1]));
		}
	}

	public String FORMAT(int pos) {

		// Converts a pixel position to its scale value and formats it; group axes have no values
		// and return the literal text ERROR.
		if (this.dim.isGroupDimension())
			return "ERROR";

		return FORMAT(this.getScaleDimension().getValue(pos));
	}

	private final void DrawL(Graphics g, String s, int pos0, int y) {
		if (s != null && s.length() > 0) {
			// Left axis: the dash points left, and with leftJustified true the label is moved left
			// by its own width so it ends at the gap before the dash.
			g.drawLine(pos0 - DASHEXTENT, y, pos0, y);
			ExDimension.drawYLabelOnAt(g, s, pos0 - DASHEXTENT - DASHOFFSET, y, true, style.bMultiLineLabel);
		}
	}

	public void reserveSpace(Graphics g) {
		// Two-pass fit. It first maps onto the full viewBounds to test for overlap, then remaps
		// onto a trial copy reduced by the space needed and tests again, since the smaller
		// rectangle can make labels collide. If rotation becomes necessary only in the second
		// test, the widest label width is reserved; otherwise maxHeight, which accounts for
		// rotation itself. Only the final call shrinks chart.viewBounds, and the dimension stays
		// mapped to the trial rectangle until Map runs.
		FontMetrics fm = g.getFontMetrics();

		this.dim.map(getBounds(chart.viewBounds));
		bLabelsRotated = dim.isLabelRotated(fm, style.bMultiLineLabel);

		ExRectangle bounds = new ExRectangle(chart.viewBounds);
		insetRectBy(bounds, newInsets(maxHeight(g)));
		insetRectBy(bounds, newInsets(fm, bounds));
		ExRectangle axWireMesh = getBounds(bounds);
		dim.map(axWireMesh);

		if (!bLabelsRotated && dim.isLabelRotated(fm, style.bMultiLineLabel)) {
			bLabelsRotated = true;
			int oldmw = maxWidth(g);
			reserveSpace(oldmw, fm);
		} else {
			reserveSpace(maxHeight(g), fm);
		}
	}
}
