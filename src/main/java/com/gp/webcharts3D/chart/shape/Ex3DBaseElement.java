/*
 * Builds the list of filled, outlined and gradient-shaded polygons that draw one chart element,
 * extruded by a depth offset (dx, dy) into a pseudo-3D look when that offset is non-zero. Each
 * chart-type helper (bar cube, line joint, step, curve, pyramid, area) computes its faces from
 * screen coordinates. It passes them through addShape, which wraps each one in an
 * ExShapeDescription with a packed flag word and a packed gradient and appends it, subject to the
 * current filter. The list keeps insertion order and is read back through getShapeCount and getAt,
 * so the order of addShape calls inside a helper is the order the faces are stored. Filter changes
 * affect only shapes added afterwards.
 */
package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExLine;
import com.gp.webcharts3D.awt.ExPath;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.awt.ExShape;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the shape list and the depth offset; helpers that branch on is3D treat dx and dy both zero
 * as a flat 2D element.
 */
public class Ex3DBaseElement implements Serializable {

	// Internals
	public int dx, dy; // depth of nD elements
	/**
	 * ExShapeDescription objects in the order addShape accepted them; getAt casts them back on
	 * read.
	 */
	private Vector elements = new Vector();
	/**
	 * Decides which descriptions addShape keeps; it starts at INCLUDE_BOTH and is changed only by
	 * insert_TOP_BOTTOM and ignore_TOP_BOTTOM.
	 */
	private int FILTER = INCLUDE_BOTH;

	/**
	 * The 32-bit flag word is split into nibble fields: the low 12 bits for the owner, then
	 * attribute, color, inside, outline and shape nibbles. Colors are ORed onto flags that may
	 * already hold one, so COLOR_SHADOW (0x10000) ORed onto COLOR_BRIGHT (0x20000) yields
	 * COLOR_GRAY (0x30000).
	 */
	protected static final int RESERVED_MASK = 0xFFF, // reserved for owner
	ATTR_MASK = 0xF000, // attribute mask
	COLOR_MASK = 0xF0000, // color mask
	INSIDE_MASK = 0xF00000, // inside mask
	OUTLINE_MASK = 0xF000000, // outline mask
	SHAPE_MASK = 0xF0000000, // shape mask

	COLOR_NORMAL = 0x00000,
	COLOR_SHADOW = 0x10000,
	COLOR_BRIGHT = 0x20000,
	COLOR_GRAY = 0x30000,
	COLOR_INVERTED = 0x40000,
	COLOR_BACKCOLOR = 0x80000,

	INSIDE_NONE = 0x000000,
	INSIDE_FILL = 0x800000,
	INSIDE_GRAD = 0x400000,
	INSIDE_RT3D = 0x100000, //3D
	INSIDE_LINE = 0x200000;

	/**
	 * Top-nibble values; the curve helpers set SHAPE_PATH on the shapes they build with ExPath.
	 */
	public static final int SHAPE_AUTO = 0x00000000,
	SHAPE_PATH = 0x20000000;

	/**
	 * OUTLINE_SIDE0 to OUTLINE_SIDE3 are the four outline bits (0x1000000 to 0x8000000), so
	 * OUTLINE_LINE is 0x7000000 and OUTLINE_PGON is 0xF000000, and NORMAL works out to 0xF800000.
	 * ATTR_3D is zero and adds nothing to a flag word; only ATTR_2D is tested by the filter.
	 */
	protected static final int ATTR_CORRECTL = 0x1000, // LEFT
	ATTR_CORRECTR = 0x2000, // RIGHT
	ATTR_NOSEARCH = 0x8000,

	ATTR_2D = 0x4000, //nD-Element
	ATTR_3D = 0x0000, //elsewhere...

	OUTLINE_NONE = 0x0000000,
	OUTLINE_SIDE = 0x1000000,
	OUTLINE_SIDE0 = OUTLINE_SIDE,
	OUTLINE_SIDE1 = OUTLINE_SIDE << 1,
	OUTLINE_SIDE2 = OUTLINE_SIDE << 2,
	OUTLINE_SIDE3 = OUTLINE_SIDE << 3,

	OUTLINE_LINE = OUTLINE_SIDE0 | OUTLINE_SIDE1 | OUTLINE_SIDE2,
	OUTLINE_PGON = OUTLINE_SIDE0 | OUTLINE_SIDE1
|OUTLINE_SIDE2 | OUTLINE_SIDE3,

	MARK_FLASH = 0x40000000,

	NORMAL = COLOR_NORMAL | INSIDE_FILL | OUTLINE_PGON,
	SHADOW = COLOR_SHADOW | INSIDE_FILL | OUTLINE_PGON,
	BRIGHT = COLOR_BRIGHT | INSIDE_FILL | OUTLINE_PGON,
	GRAY = COLOR_GRAY | INSIDE_FILL | OUTLINE_PGON;

	// For Filtering
	// element will only contains nD-shapes or 3D-shape-only
	public static final int INCLUDE_ONLY3D = 0,
	INCLUDE_ONLY2D = 1,
	INCLUDE_BOTH = 2;

	/**
	* helpers for 2D-objects (being a simple rectangle)
	*/
	public void addLineShape(ExPoint ptStart, ExPoint ptEnd, int flags,
			int grad) {
		// The segment becomes its depth quad from getLineShape; with dx = dy = 0 that quad
		// collapses onto the segment itself.
		addShape(getLineShape(new ExLine(ptStart, ptEnd)), flags, grad);
	}

	public void addShape(ExShape shape) {
		addShape(shape, NORMAL);
	}

	public void addShape(ExShape shape, int flags) {
		// The default gradient MakeGradient(-1, 1) packs to 0xFFFF0000: low half 0, high half
		// 0xFFFF.
		addShape(shape, flags, MakeGradient(-1, 1));
	}

	public void addShape(ExShape shape, int flags, int grad) {
		addShape(new ExShapeDescription(shape, flags, grad));
	}

	public void addShape(ExShapeDescription shd) {
		// Under INCLUDE_BOTH every description with a shape is kept. Otherwise, or when the shape
		// is null, it is kept only if its ATTR_2D bit is set exactly when the filter is
		// INCLUDE_ONLY2D.
		if (shd.shape != null && FILTER == INCLUDE_BOTH)
			elements.addElement(shd);

		else if (shd.isSet(ATTR_2D) == (FILTER == INCLUDE_ONLY2D))
			elements.addElement(shd);
	}

	/**
	* square marker polygon for a data point
	*/
	public static ExPolygon getDataPoint2D(double px, double py, int r) {
		// The box spans px to px+r horizontally but py-r to py+r vertically; for example (10, 20,
		// 3) gives (13,17),(13,23),(10,23),(10,17). A negative r puts it to the left of px.
		return new ExPolygon().append(px + r, py - r).append(px + r, py + r)
				.append(px, py + r).append(px, py - r);
	}

	/**
	* add a cube for 3D-shapes
	*/
	public void addCubeShape(ExRectangle surf, boolean shade, int flags,
			double g1, double g2, boolean grayBottom) {
		// Depth faces are added only when extruded, and the front rectangle follows them in the
		// list.
		if (is3D()) {
			// Right side face: the rectangle's right edge joined to the same edge shifted by (dx,
			// -dy).
			ExPolygon right = new ExPolygon()
					.append(surf.x + surf.width + dx, surf.y - dy).append(
							surf.x + surf.width, surf.y).append(
							surf.x + surf.width, surf.y + surf.height).append(
							surf.x + surf.width + dx,
							surf.y + surf.height - dy);

			// Bottom face: the bottom edge joined to its shifted copy.
			ExPolygon left = new ExPolygon().append(surf.x + dx,
					surf.y + surf.height - dy)
					.append(surf.x, surf.y + surf.height).append(
							surf.x + surf.width, surf.y + surf.height).append(
							surf.x + surf.width + dx,
							surf.y + surf.height - dy);

			// A bar from the origin keeps the bottom face, gray when grayBottom is set; otherwise
			// the face is moved up by surf.height to become the top face. Neither gets ATTR_2D
			// here, so ignore_TOP_BOTTOM drops them unless flags already carries that bit.
			if (shade) { // bar in bar chart from origin
				addShape(left, grayBottom ? GRAY : (flags | COLOR_SHADOW),
						MakeGradient(g1, g2));

			} else { // bar in bar chart from top

				addShape(left.translated(0, -surf.height), flags | COLOR_SHADOW,
						MakeGradient(g1, g2));
			}
			// With a negative dx the side face is shifted left by the width so it sits on the left
			// edge, and its gradient switches from (g2, 1) to (g1, -1).
			addShape(right.translated((dx < 0) ? -surf.width : 0, 0).lShift(),
					flags | ATTR_2D | COLOR_SHADOW, (dx >= 0) ? MakeGradient(g2,
							1)
							: MakeGradient(g1, -1));
		}

		// A zero-height bar gets no front face, only the depth faces added above.
		if (surf.height != 0) {
			addShape(surf, flags | ATTR_2D, MakeGradient(g1, g2));
		}

	}

	/**
	 * Draws the joint at origin of a polyline whose neighbours are p1 and p2; either may be null
	 * at a line end, and both null adds nothing.
	 */
	public void addLineShape(ExPoint origin, ExPoint p1, ExPoint p2, int thick,
			boolean shade) {
		// origin is always NOT NULL
		if (p1 == null && p2 == null)
			return;

		// Flat lines with thick 0 or 1 are finished here; flat thicker lines fall through to the
		// band code but skip its 3D part.
		if (!is3D()) { // 2D-Line
			if (thick == 0) {
				// thick 0: one open polyline p1-origin-p2, drawn as a line.
				ExPolygon pgon = new ExPolygon();
				if (p1 != null)
					pgon.append(p1);
				pgon.append(origin);
				if (p2 != null)
					pgon.append(p2);

				addShape(pgon, INSIDE_LINE | ATTR_2D);
				return;

			} else if (thick == 1) {
				if (p1 != null) {
					addShape(new ExLine(origin, p1).asPolygon().complete(-1,
							-1), INSIDE_LINE | INSIDE_FILL | ATTR_2D);
				}
				if (p2 != null) {
					addShape(new ExLine(origin, p2).asPolygon().complete(-1,
							-1), INSIDE_LINE | INSIDE_FILL | ATTR_2D);
				}
				return;
			}
		}

		// nD-Line

		ExLine l1 = null, r1 = null, u2 = null, b2 = null;

		if (p1 != null) { // P1 is not null, but P2 may be null
			ExLine line = new ExLine(origin, p1);
			// Offset vector: the segment's extent scaled to the half-width (1.5 for thick 1,
			// otherwise thick), then rotated. l1 and r1 are the segment moved by minus and plus
			// that vector, the band's two borders. With thick 0 the vector is zero, so both
			// borders equal the segment.
			ExPoint ext = line.extent().scaledTo((thick == 1) ? 1.5 : thick)
					.rotate();
			l1 = line.copy().translated(-(int) ext.x, -(int) ext.y);
			r1 = line.copy().translated((int) ext.x, (int) ext.y);
		}
		if (p2 != null) { // P2 is not null, but P1 may be null
			ExLine line = new ExLine(origin, p2);
			ExPoint ext = line.extent().scaledTo((thick == 1) ? 1.5 : thick)
					.rotate();
			// The same is done for the p2 segment, with u2 and b2 in the places of l1 and r1.
			u2 = line.copy().translated(-(int) ext.x, -(int) ext.y);
			b2 = line.copy().translated((int) ext.x, (int) ext.y);
		}

		if (p1 != null && p2 != null) {
			l1.merge(b2); // Breaks "LEFT U TURN-LINE"
			u2.merge(r1); // Breaks "RIGHT U TURN-LINE"
		}

		if (is3D()) {

			// At a line end, the side with the missing neighbour gets a cap joining the two
			// borders' origins, across the band at origin.
			if (thick > 0) { // End caps
				if (p1 == null)
					addLineShape(u2.origin(), b2.origin(), OUTLINE_PGON
							| INSIDE_GRAD | ATTR_2D,
							MakeGradient(1, 0));
				if (p2 == null)
					addLineShape(l1.origin(), r1.origin(), OUTLINE_PGON
							| INSIDE_GRAD | ATTR_2D,
							MakeGradient(1, 0));
			}

			// shade decides which segment's depth face is listed first.
			if (shade) { // first RIGHT then LEFT
				if (p1 != null)
					addLineShape(l1, r1, true);
				if (p2 != null)
					addLineShape(u2, b2, false);

			} else { // first LEFT then RIGHT
				if (p2 != null)
					addLineShape(u2, b2, false);
				if (p1 != null)
					addLineShape(l1, r1, true);
			}
		}

		// Fill inside (side)
		int flags = INSIDE_FILL;
		// A 3D zero-thick line is fully drawn by its depth faces; a 2D one returned earlier.
		if (thick == 0)
			return;

		// thick 1 keeps only INSIDE_FILL without ATTR_2D, so ignore_TOP_BOTTOM drops that band;
		// thicker bands carry ATTR_2D, a gradient and side outlines.
		if (thick > 1) { // add side-outlines
			flags |= OUTLINE_SIDE0 | OUTLINE_SIDE2 | INSIDE_GRAD | ATTR_2D;
		}

		int gradient;
		// Packed results: dy < 0 gives 0x7FFF, dy == 0 gives 0xFFFF0000, and dy > 0 gives
		// 0x7FFFFFFF.
		if (dy < 0) {
			gradient = MakeGradient(0, -1);

		} else if (dy == 0) {
			gradient = MakeGradient(-1, 1);

		} else {
			gradient = MakeGradient(1, 0);
		}

		if (p1 != null)
			addShape(l1, r1, flags | ATTR_CORRECTR, gradient);
		if (p2 != null)
			addShape(b2, u2, flags | ATTR_CORRECTR, gradient);
	}

	/** LINE CHART FEATURE **/

	protected void addShape(ExLine a, ExLine b, int flags, int grad) {
		// Appends the second line's points to the first's, giving one polygon between two borders.
		addShape(a.asPolygon().append(b.asPolygon()), flags, grad);
	}

	protected void addLineShape(ExLine l1, ExLine l2, boolean shade) {
		// cx and cy are the x coordinates of the averaged start and end points of the two borders,
		// and vx and vy are their y coordinates; the (int) cast applies to the sum before the
		// integer halving.
		int cx = (int) (l1.x0 + l2.x0) / 2, cy = (int) (l1.x1 + l2.x1) / 2;

		int vx = (int) (l1.y0 + l2.y0) / 2, vy = (int) (l1.y1 + l2.y1) / 2;

		// Compares the midline direction with the depth vector to pick the border on the depth
		// side. Example: dx = dy = 5 and midline (0,10)-(10,10) give 5*(10-10) + 5*(0-10) = -50 <
		// 0, so topSide holds and l1 is used.
		boolean topSide = dx * (vx - vy) + dy * (cx - cy) < 0;

		// Shadow when topSide matches shade, normal colour otherwise.
		addLineShape(topSide ? l1 : l2, (topSide == shade ? COLOR_SHADOW
				: COLOR_NORMAL)
				| ATTR_2D
				| INSIDE_FILL
				| INSIDE_GRAD
				| ATTR_CORRECTL
				| OUTLINE_SIDE0
				| OUTLINE_SIDE1
				| OUTLINE_SIDE2, MakeGradient(1, 0));
	}

	/**
	* STEP CHART FEATURE
	*/
	public void addStepShape(ExRectangle bounds, ExPoint pstep1,
			ExPoint pstep2, boolean vstep, int step) {
		// Top edge of bounds, from its left to its right corner; the step is drawn along it.
		ExLine edge = new ExLine(bounds.x, bounds.y, bounds.x + bounds.width,
				bounds.y);

		// In 3D the risers at both ends bracket the top face, and vstep decides which riser is
		// listed before it.
		if (is3D()) {
			// Side Triangle.... 3D-ONLY

			if (vstep) { // draw middle-border
				addStepSide(edge, pstep1, true);

			} else {
				addStepSide(edge.copy().reversed(), pstep2, false);
			}

			int cr = COLOR_SHADOW;

			if (dy > 0) { // TOP-3D
				cr = COLOR_NORMAL;
			}
			addLineShape(edge, ATTR_2D | INSIDE_FILL | INSIDE_GRAD
					| OUTLINE_PGON | cr, MakeGradient(-1, 0));

			if (!vstep) { // draw middle-border
				addStepSide(edge, pstep1, true);

			} else {
				addStepSide(edge.copy().reversed(), pstep2, false);
			}

			return;
		}

		// 2D-Step
		step = vstep ? step : -step;

		// A band 2*step tall: the edge moved up by step, followed by the edge moved down by step.
		ExPolygon p = edge.copy().translated(0, -step).asPolygon().append(
				edge.copy().translated(0, step).asPolygon());

		addShape(p, INSIDE_GRAD);

		if (pstep1 != null) { // line...
			// Left riser step wide, from the edge start to pstep1's height, with 2*step marker
			// boxes at both of its ends.
			addStepSide2D(edge.origin(), pstep1, step);
			addStepEnds2D((int) edge.x0, (int) pstep1.y, (int) edge.x0,
					(int) edge.y0, step << 1);
		}

		if (pstep2 != null) { // extra points...
			// The right riser hangs the other way (-step) from the edge end.
			addStepSide2D(edge.corner(), pstep2, -step);
			addStepEnds2D((int) edge.x1, (int) pstep2.y, (int) edge.x1,
					(int) edge.y1, -step << 1);
		}

	}

	/**
	* Curve Shape
	*/
	public void addCurveShape(ExRectangle bounds, double X[], double Y[],
			int thick, boolean straight, boolean startLine, boolean endLine) {

		// Empty input adds nothing; X and Y are paired point by point.
		if (X.length == 0)
			return;

		// The reversal is done in place, so the caller's X and Y arrays come back reversed when
		// straight is false.
		if (!straight) { // swap points...
			for (int i = 0; i < X.length >> 1; i++) {
				double t = X[i];
				X[i] = X[X.length - i - 1];
				X[X.length - i - 1] = t;

				t = Y[i];
				Y[i] = Y[Y.length - i - 1];
				Y[Y.length - i - 1] = t;
			}
		}

		// 2D: a thin polyline, or a path of the given thickness; thick 1 is only filled, while
		// thicker paths also get side outlines and a gradient.
		if (!is3D()) { // 2D
			if (thick == 0) {
				addShape(new ExPolygon(X, Y), INSIDE_LINE | ATTR_2D);
			} else {
				addShape(ExPath.newWithThick(X, Y, thick),
						ATTR_2D | (thick == 1 ? INSIDE_FILL
								: (OUTLINE_SIDE | OUTLINE_SIDE2 | INSIDE_GRAD)) | SHAPE_PATH,
						MakeGradient(-1, 1));
			}
			return;
		}

		// go through X...
		double last = 0;

		// In 3D the curve is cut wherever its vertical direction flips, so each piece gets one
		// depth face, and neighbouring pieces share their cut point. Example: Y = 0,2,4,3,1,0
		// flips at i = 3, giving pieces 0..3 and 3..5. The loop stops before X.length - 2, so no
		// cut falls on the last two indices.
		int offset = 0;
		for (int i = offset + 1; i < X.length - 2; i++) {
			if (last * (Y[i] - Y[i - 1]) < 0) {
				addCurveShape(X, Y, offset, i, dx, dy, thick, straight,
						startLine, false);
				// Only the first piece gets the start cap and only the last piece gets the end
				// cap.
				startLine = false;
				offset = i;
			}
			last = Y[i] - Y[i - 1];
		}
		addCurveShape(X, Y, offset, X.length - 1, dx, dy, thick, straight,
				startLine, endLine);
	}

	/**
	 * Draws points offset..length inclusive; length is an end index, not a count.
	 */
	private void addCurveShape(double X[], double Y[], int offset, int length,
			int dx, int dy, int thick, boolean straight, boolean startLine,
			boolean endLine) {

		double x[] = new double[length - offset + 1];
		double y[] = new double[length - offset + 1];

		System.arraycopy(X, offset, x, 0, length - offset + 1);
		System.arraycopy(Y, offset, y, 0, length - offset + 1);

		// Depth face style: outlines on sides 0 and 2, gradient fill and path shape, with no
		// ATTR_2D, so ignore_TOP_BOTTOM drops it.
		int pretty3D = OUTLINE_SIDE0 | OUTLINE_SIDE2 | INSIDE_GRAD | SHAPE_PATH;
		int cr = MakeGradient(0, 1);

		if (thick > 0) {

			ExPath shape = ExPath.newWithThick(x, y, thick);

			// The thick path's points split at index shape.length into two borders. eA joins the
			// first and last points, and eB joins the points at shape.length - 1 and shape.length,
			// the two places where the borders meet.
			ExLine eA = new ExLine(shape.path.xpoints[0],
					shape.path.ypoints[0],
					shape.path.xpoints[shape.path.npoints - 1],
					shape.path.ypoints[shape.path.npoints - 1]);

			ExLine eB = new ExLine(shape.path.xpoints[shape.length - 1],
					shape.path.ypoints[shape.length - 1],
					shape.path.xpoints[shape.length],
					shape.path.ypoints[shape.length]);

			// When not straight the arrays were reversed by the caller, so the caps are swapped
			// back to match the caller's start and end.
			if (!straight) {
				ExLine t = eA;
				eA = eB;
				eB = t;
			}

			// pAbove walks the second border backwards, from the last point down to shape.length;
			// pBelow is the first border in order.
			ExPolygon pAbove = new ExPolygon();
			for (int i = shape.path.npoints - 1; i >= shape.length; i--) {
				pAbove.addPoint(shape.path.xpoints[i], shape.path.ypoints[i]);
			}

			ExPolygon pBelow = new ExPolygon();
			for (int i = 0; i < shape.length; i++) {
				pBelow.addPoint(shape.path.xpoints[i], shape.path.ypoints[i]);
			}

			// The sign of the piece's overall direction against the depth vector picks which
			// border is extruded. Example: dx = dy = 4 and a piece from (0,10) to (10,0) give 4*10
			// + 4*(-10) = 0, so pAbove is used.
			double tmp = dx * (y[0] - y[y.length - 1]) + dy * (x[0] - x[x.length - 1]);

			if (startLine) {
				addLineShape(eA.origin(), eA.corner(), ATTR_2D | INSIDE_FILL
						| INSIDE_GRAD | OUTLINE_PGON, MakeGradient(0, 1));
			}

			if (endLine) {
				addLineShape(eB.origin(), eB.corner(), ATTR_2D | INSIDE_FILL
						| INSIDE_GRAD | OUTLINE_PGON, MakeGradient(0, 1));
			}

			if (tmp <= 0) { // DOWN_UP or DOWN_DOWN
				addShape(ExPath.newWithExtent(pAbove, dx, -dy), pretty3D, cr);
			} else {
				addShape(ExPath.newWithExtent(pBelow, dx, -dy), pretty3D, cr);
			}

			// The front face comes last, after the caps and the depth face.
			addShape(shape,
					thick == 1 ? INSIDE_FILL | SHAPE_PATH : pretty3D, MakeGradient(0, -1));

		} else { // FILL only
			// thick 0: the piece itself is extruded as a single depth face.
			addShape(ExPath.newWithExtent(new ExPolygon(x, y), dx, -dy),
					pretty3D, cr);
		}

	}

	/**
	 * Depth offset in pixels; (0, 0) makes the element flat.
	 */
	public Ex3DBaseElement(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public static ExPolygon getAreaFront(ExLine edge, int base) {
		// A vertical edge (equal x after truncation) has no area beneath it, so null is returned,
		// and callers pass it on to addShape.
		if ((int) edge.x0 == (int) edge.x1)
			return null;

		// Front quad from base up to the edge and back down to base.
		return new ExPolygon().append(edge.x1, base).append(edge.x1, edge.y1)
				.append(edge.x0, edge.y0).append(edge.x0, base).rShift();
	}

	private void addStepSide2D(ExPoint origin, ExPoint pi, int size) {
		// A rectangle size wide from origin.x, between origin.y and pi.y; a negative size places
		// it left of origin.
		addShape(new ExPolygon().append(origin.x, origin.y).append(origin.x,
				pi.y).append(origin.x + size, pi.y).append(origin.x + size,
				origin.y), INSIDE_GRAD, MakeGradient(0, 1));
	}

	/**
	* depth polygon of a line, shifted by (dx, -dy)
	*/
	public ExPolygon getLineShape(ExLine line) {
		// End shifted, start shifted, start, end; y subtracts dy, so a positive dy moves the copy
		// up on screen. Example: dx 4, dy 3 and line (0,10)-(20,10) give
		// (24,7),(4,7),(0,10),(20,10).
		return new ExPolygon().append(line.x1 + dx, line.y1 - dy).append(
				line.x0 + dx, line.y0 - dy).append(line.x0, line.y0).append(
				line.x1, line.y1);
	}

	/**
	* Pyramid Shape
	*/
	public void addPyramidShape(ExRectangle bounds, double rop, double rbs,
			boolean mirrored, int flags, double g1, double g2) {

		// rop and rbs are the width fractions of the edge at bounds.y + height and of the edge at
		// bounds.y, and rt and rb are the matching per-side insets. Example: width 100 and rop 0.2
		// give rt 0.4 and ox 40, so w_origin spans x+40..x+60, 20 wide.
		double rt = (1 - rop) / 2, rb = (1 - rbs) / 2;
		double ox = bounds.width * rt, sx = bounds.width * rb;

		// the reference points(coordinates!)
		ExLine z_origin = new ExLine(bounds.x + sx, bounds.y, bounds.x
				+ bounds.width - sx, bounds.y);

		ExLine w_origin = new ExLine(bounds.x + ox, bounds.y + bounds.height,
				bounds.x + bounds.width - ox, bounds.y + bounds.height);

		// e_origin and f_origin are the slanted left and right edges running from the w line to
		// the z line.
		ExLine e_origin = new ExLine(w_origin.origin(), z_origin.origin());
		ExLine f_origin = new ExLine(w_origin.corner(), z_origin.corner());

		// The depth vector is scaled by the same insets, so the receding plate narrows with the
		// width.
		ExPoint d_2d_U = new ExPoint(dx, dy).scaledBy(rt);
		ExPoint d_2d_I = new ExPoint(dx, dy).scaledBy(rb);

		// Plate at the w level, its front edge pushed back by d_2d_U and its back edge pulled
		// forward by the same amount.
		ExPolygon b_origin = new ExPolygon().append(
				w_origin.x0 + d_2d_U.x, //
				w_origin.y0 - d_2d_U.y).append(
				w_origin.x1 + d_2d_U.x, //
				w_origin.y1 - d_2d_U.y).append(
				w_origin.x1 + dx - d_2d_U.x, w_origin.y1 - dy + d_2d_U.y)
				.append(w_origin.x0 + dx - d_2d_U.x,
						w_origin.y0 - dy + d_2d_U.y);

		if (is3D()) { // 3D-pyramid
			// The inside back face is added only when not mirrored, when the w edge has width, and
			// when u_down agrees with the sign of bounds.height.
			boolean u_down = w_origin.y1 + d_2d_U.y < z_origin.y1 + d_2d_I.y;

			boolean h_down = bounds.height < 0;

			// straight inside (mostly behind...)
			if (!mirrored && w_origin.length() != 0 && u_down == h_down) {

				ExPolygon inside = new ExPolygon().append(
						w_origin.x1 + dx - d_2d_U.x, //
						w_origin.y1 - dy + d_2d_U.y).append(
						z_origin.x1 + dx - d_2d_I.x, //
						z_origin.y1 - dy + d_2d_I.y).append(
						z_origin.x0 + dx - d_2d_I.x, //
						z_origin.y1 - dy + d_2d_I.y).append(
						w_origin.x0 + dx - d_2d_U.x, w_origin.y0 - dy
								+ d_2d_U.y);

				addShape(inside, ATTR_2D | COLOR_SHADOW | flags);
			}

			// directional 3D (sides)
			ExPolygon w_side = new ExPolygon().append(
					w_origin.x1 + d_2d_U.x, //
					w_origin.y1 - d_2d_U.y).append(
					w_origin.x1 + dx - d_2d_U.x, w_origin.y1 - dy
							+ d_2d_U.y).append(
					z_origin.x1 + dx - d_2d_I.x, //
					z_origin.y1 - dy + d_2d_I.y).append(
					z_origin.x1 + d_2d_I.x, //
					z_origin.y1 - d_2d_I.y);

			// reversed
			ExPolygon e_side = new ExPolygon().append(
					w_origin.x0 + d_2d_U.x, //
					w_origin.y0 - d_2d_U.y).append(
					z_origin.x0 + d_2d_I.x, //
					z_origin.y1 - d_2d_I.y).append(
					z_origin.x0 + dx - d_2d_I.x, z_origin.y1 - dy
							+ d_2d_I.y).append(
					w_origin.x0 + dx - d_2d_U.x, w_origin.y0 - dy
							+ d_2d_U.y);

			// Both blocks apply the same visibility test to each side; only their order depends on
			// dx. With dx >= 0, e_side is listed before w_side, and otherwise after it.
			if (dx >= 0) {
				if ((e_origin.at(w_origin.x0 + dx) > w_origin.y0 - dy) == (bounds.height < 0)) {
					addShape(e_side, ATTR_2D | COLOR_SHADOW | flags, //
							MakeGradient(g1, -1));
				}

			} else {
				if ((f_origin.at(w_origin.x1 + dx) > w_origin.y1 - dy) == (bounds.height < 0)) {
					addShape(w_side, ATTR_2D | COLOR_SHADOW | flags, //
							MakeGradient(1, g2));
				}
			}

			if (dx < 0) {
				if ((e_origin.at(w_origin.x0 + dx) > w_origin.y0 - dy) == (bounds.height < 0)) {
					addShape(e_side, ATTR_2D | COLOR_SHADOW | flags,
							MakeGradient(g1, -1));
				}

			} else {
				if ((f_origin.at(w_origin.x1 + dx) > w_origin.y1 - dy) == (bounds.height < 0)) {
					addShape(w_side, ATTR_2D | COLOR_SHADOW | flags,
							MakeGradient(1, g2));
				}
			}
		}

		// if size = 0 do not paint the ceiling!
		if (w_origin.length() != 0) {

			// PART OF THE PLATE ATTACHED TO THE ORIGIN
			if (!mirrored
					|| (b_origin.contains((int) (z_origin.x0 + d_2d_I.x),
							(int) (z_origin.y0 - d_2d_I.y)) == false)) {

				// Front face between the w and z front edges; when mirrored it is skipped if the
				// inset z corner falls inside b_origin.
				ExPolygon side = new ExPolygon().append(
						w_origin.x1 + d_2d_U.x, //
						w_origin.y1 - d_2d_U.y).append(
						z_origin.x1 + d_2d_I.x, //
						z_origin.y1 - d_2d_I.y).append(
						z_origin.x0 + d_2d_I.x, z_origin.y1 - d_2d_I.y)
						.append(w_origin.x0 + d_2d_U.x,
								w_origin.y0 - d_2d_U.y);

				addShape(side, flags | ATTR_2D);
			}
		}

		if (is3D()) {
			if (w_origin.length() != 0) {

				// TOP PART OF THE PLATE (UNLESS ROP = 0)
				if (mirrored) { // no need for extra layers (no break)
					// Mirrored pyramids get the w plate in gray. Otherwise the z plate is added
					// when rbs is non-zero, since the z edge is width*rbs wide.
					addShape(b_origin, GRAY);

				} else { // mirror = none

					if (rbs != 0) {

						ExPolygon plate = new ExPolygon().append(
								z_origin.x1 + d_2d_I.x, //
								z_origin.y1 - d_2d_I.y).append(
								z_origin.x1 + dx - d_2d_I.x,
								z_origin.y1 - dy + d_2d_I.y).append(
								z_origin.x0 + dx - d_2d_I.x,
								z_origin.y0 - dy + d_2d_I.y).append(
								z_origin.x0 + d_2d_I.x,
								z_origin.y0 - d_2d_I.y);

						addShape(plate, flags);
					}
				}
			}
		}
	}

	/**
	* Area Shape
	*/
	protected void addAreaShape(ExPoint origin, ExPoint p1, ExPoint p2,
			int bottom, boolean shade, boolean correct) {
		// p1 CAN be NULL!!!...
		ExLine line1 = p1 == null ? new ExLine(origin.x, origin.y, origin.x,
				bottom) : new ExLine(origin, p1);

		// A missing neighbour becomes a vertical line from origin down to bottom.
		ExLine line2 = p2 == null ? new ExLine(origin.x, origin.y, origin.x,
				bottom) : new ExLine(origin, p2);

		// correct picks which side goes first. The first side gets depth faces only if its
		// neighbour exists; the second side always does.
		if (correct) {
			addAreaShape(line1, bottom, shade, p1 != null, p1 == null);
			addAreaShape(line2, bottom, shade, true, p2 == null);

		} else {
			addAreaShape(line2, bottom, shade, p2 != null, p2 == null);
			addAreaShape(line1, bottom, shade, true, p1 == null);
		}
	}

	private void addAreaShape(ExLine line1, int bottom, boolean shade,
			boolean p1, boolean swap) {
		if (p1 && is3D()) {
			// A vertical closing line (swap) gets a full outline and ATTR_2D and so survives
			// ignore_TOP_BOTTOM; a real segment's top face gets two outline sides and no ATTR_2D.
			int fl1 = swap ? OUTLINE_PGON : (OUTLINE_SIDE0 | OUTLINE_SIDE1);

			ExLine line2 = getAreaBottom(line1, bottom, shade);

			// A length that truncates to zero skips the top face.
			if ((int) line1.length() != 0) {
				addLineShape(//
						line1, //
						fl1 | INSIDE_GRAD | INSIDE_FILL //
								| (swap ? ATTR_2D : 0), MakeGradient(1, 0));
			}

			// Gray strip along bottom, taken from getAreaBottom.
			if (line2 != null) // rectify...
				addLineShape(//
						line2, //
						INSIDE_FILL | OUTLINE_PGON | COLOR_GRAY, //
						MakeGradient(-1, 1));
		}

		// allways add front
		addShape(getAreaFront(line1, bottom), MARK_FLASH | OUTLINE_SIDE0 | OUTLINE_SIDE2
				| INSIDE_FILL | INSIDE_GRAD | ATTR_2D, MakeGradient(0, -1));
	}

	/**
	* reports the bottom-side of an AreaShape
	*/
	public static ExLine getAreaBottom(ExLine line, int bottom, boolean shade) {
		// Horizontal line at bottom across the segment's x range.
		ExLine bottomLine = new ExLine(line.x0, bottom, line.x1, bottom);
		ExPoint px = line.intersect(bottomLine, true);

		// With no crossing, or a crossing only at the start, the whole bottom line is returned
		// under shade and nothing otherwise. Otherwise the piece between the crossing and the x0
		// end (shade) or the x1 end is returned; if intersect gives (5,20) for line (0,10)-(10,30)
		// and bottom 20, that is (0,20)-(5,20) or (10,20)-(5,20).
		if (px == null || (int) px.x == (int) line.x0
				&& (int) px.y == (int) line.y0) {
			return shade ? bottomLine : null;

		} else { // AT CEILING...

			ExLine ri = new ExLine(shade ? line.x0 : line.x1, px.y, px.x, px.y);
			// A zero-length piece yields null.
			return ri.length() > 0 ? ri : null;
		}
	}

	public void insert_TOP_BOTTOM() {
		// Affects only later addShape calls; shapes already stored stay.
		FILTER = INCLUDE_BOTH;
	}

	/**
	 * From now on only ATTR_2D descriptions are kept, which drops the top and bottom faces that
	 * helpers add without that bit.
	 */
	public void ignore_TOP_BOTTOM() {
		FILTER = INCLUDE_ONLY2D;
	}

	public ExShapeDescription getAt(int i) {
		// The index follows insertion order; an out-of-range index throws from Vector.elementAt.
		return (ExShapeDescription) elements.elementAt(i);
	}

	public static int MakeGradient(double g1, double g2) {
		// Maps g1 and g2 from -1..1 onto 0..0xFFFF and packs g1 into the low 16 bits and g2 into
		// the high 16 bits. Example: (1, 0) gives 0xFFFF | 0x7FFF << 16 = 0x7FFFFFFF. Values
		// outside -1..1 spill into the other half.
		return ((int) (((g1 + 1) / 2) * 0xFFFF))
				| ((int) (((g2 + 1) / 2) * 0xFFFF) << 16);
	}

	public int getShapeCount() {
		return elements.size();

	}

	public boolean is3D() {
		// Reads the public dx and dy at call time, so changing them changes later helper calls.
		return (dx != 0 || dy != 0);
	}

	/*
	 * CHART SPECIFIC HELPERS...
	 */

	/**
	* square marker polygon for a data point
	*/
	public static ExPolygon getDataPoint(int px, int py, int r) {
		// Integer twin of getDataPoint2D, with the same r by 2r box.
		return new ExPolygon().append(px + r, py - r).append(px + r, py + r)
				.append(px, py + r).append(px, py - r);
	}

	private void addStepSide(ExLine line, ExPoint pi, boolean vstep) {
		if (pi != null) {
			// Vertical line from the edge start to halfway towards pi's height.
			ExLine fill = new ExLine(line.origin(), new ExPoint(line.x0, (line.y0 + pi.y) / 2));

			// Shadow when the result of comparing fill.dy() > 0 with dx > 0 equals vstep; normal
			// otherwise.
			addLineShape(fill, //
					((((fill.dy() > 0) == (dx > 0)) == vstep) ? COLOR_SHADOW : COLOR_NORMAL)  //
							| ATTR_2D | INSIDE_GRAD | ATTR_CORRECTL | OUTLINE_SIDE1, MakeGradient(-1, 0));
		}
	}

	private void addStepEnds2D(int px, int p0, int cx, int c0, int sd) {
		// Marker boxes at the riser's two ends; the gradient direction follows the sign of sd.
		addShape(getDataPoint2D(px, p0, sd), INSIDE_GRAD, MakeGradient(
				sd > 0 ? -1 : 1, 0));

		addShape(getDataPoint2D(cx, c0, sd), INSIDE_GRAD, MakeGradient(
				sd > 0 ? -1 : 1, 0));
	}

	/*
	 * SHAPES YOU CAN HAVE,
	 * 
	 * 3D coordinates must figure out IN ADVANCE!
	 */
	public void addLineShape(ExLine line, int flags, int gradient) {
		// A null line adds nothing; the line must already be in final screen coordinates.
		if (line != null) {
			addShape(getLineShape(line), flags, gradient);
		}
	}

}
