package com.gp.webcharts3D.awt;

import java.awt.Graphics;

/**
 * A segment from the origin (x0,y0) to the corner (x1,y1); the transforming methods change the
 * line itself and return it for chaining.
 */
public class ExLine
{
	public double x0, y0, x1, y1;

	public ExLine(double x0, double y0, double x1, double y1)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	public ExLine(ExPoint origin, ExPoint corner)
	{
		this(origin.x, origin.y, corner.x, corner.y);
	}

	/**
	 * The casts truncate toward zero and do not round.
	 */
	public void draw(Graphics g)	{ g.drawLine((int)x0, (int)y0, (int)x1, (int)y1); }
	public ExPolygon asPolygon()	{ return new ExPolygon().append(this); }
	public ExLine copy()			{ return new ExLine(x0, y0, x1, y1); }
	public ExPoint origin()			{ return new ExPoint(x0, y0); }
	public ExPoint corner()			{ return new ExPoint(x1, y1); }
	public ExPoint extent()			{ return new ExPoint(x1-x0, y1-y0); }
	public double length()			{ return extent().length(); }
	public double dy()				{ return y1-y0; }

	/**
	 * Moves this line itself and does not copy it.
	 */
	public ExLine translated(int dx, int dy)
	{
		x0 += dx; y0 += dy;
		x1 += dx; y1 += dy;
		return this;
	}

	/**
	 * Swaps origin and corner in place.
	 */
	public ExLine reversed()
	{
		double t = x0; x0 = x1; x1 = t;
		t = y0; y0 = y1; y1 = t;
		return this;
	}

	/**
	 * y of the infinite line at x; a vertical line answers the y of its origin.
	 */
	public double at(double x)
	{
		// Avoids dividing by zero.
		if (x1 == x0) return y0;
		return y0 + (x-x0) * (y1-y0) / (x1-x0);
	}

	/**
	 * Cross product of the extent with the vector to (x,y): positive below a left-to-right line on
	 * screen, negative above it, 0 on it.
	 */
	public double compare(int x, int y)
	{
		// Screen y grows downward. Example: (0,0)-(10,0) and the point (5,3) give 10*3 - 0*5 = 30,
		// so the point lies below.
		return (x1-x0)*(y-y0) - (y1-y0)*(x-x0);
	}

	/**
	 * The crossing point of the two lines, null for parallel lines; when bounded, also null
	 * unless the point lies on both segments, ends included.
	 */
	public ExPoint intersect(ExLine other, boolean bounded)
	{
		// Cross product of the two directions; it is 0 for parallel or collinear lines and when
		// either line has zero length.
		final double d = (x1-x0)*(other.y1-other.y0) - (y1-y0)*(other.x1-other.x0);
		if (d == 0) return null;
		// t runs along this line and u along the other; 0 and 1 are the ends of each segment.
		final double t = ((other.x0-x0)*(other.y1-other.y0) - (other.y0-y0)*(other.x1-other.x0)) / d;
		final double u = ((other.x0-x0)*(y1-y0) - (other.y0-y0)*(x1-x0)) / d;
		// The tolerance keeps segments that meet exactly at an end from being missed through
		// rounding.
		final double e = 1e-9;
		if (bounded && (t < -e || t > 1+e || u < -e || u > 1+e)) return null;
		return new ExPoint(x0 + t*(x1-x0), y0 + t*(y1-y0));
	}

	/**
	 * Moves the origins of both lines to the crossing of the two infinite lines; parallel lines
	 * stay as they are.
	 */
	public void merge(ExLine other)
	{
		final ExPoint p = intersect(other, false);
		if (p == null) return;
		// Only the origins move, to the same point, so the two lines join there; the corners stay.
		x0 = other.x0 = p.x;
		y0 = other.y0 = p.y;
	}

	/**
	 * True when (x,y) lies within one pixel of the segment.
	 */
	public boolean contains(int x, int y)
	{
		final double len2 = (x1-x0)*(x1-x0) + (y1-y0)*(y1-y0);
		// Projects the point onto the line and clamps it to the segment; a zero-length line uses
		// its origin.
		double t = len2 == 0 ? 0 : ((x-x0)*(x1-x0) + (y-y0)*(y1-y0)) / len2;
		t = Math.max(0, Math.min(1, t));
		return new ExPoint(x0 + t*(x1-x0), y0 + t*(y1-y0)).dist(x, y) <= 1;
	}
}
