package com.gp.webcharts3D.awt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * A pie slice of the ellipse inscribed in the rectangle. start and angle are radians as in
 * pointAt and angleTo: parametric on the ellipse and clockwise on screen, where AWT counts degrees
 * counter-clockwise.
 */
public class ExArc extends ExRectangle
{
	public double start, angle;

	public ExArc(Rectangle bounds, double start, double angle)
	{
		super(bounds);
		this.start = start;
		this.angle = angle;
	}

	public ExRectangle copy()	{ return new ExArc(this, start, angle); }

	/**
	 * Both ends are rounded to whole AWT degrees, so neighbouring slices meet without a gap.
	 */
	public void fill(Graphics g)
	{
		// Each end is rounded on its own, so the end of one slice and the start of the next land
		// on the same degree.
		final int s = awtDegrees(start), e = awtDegrees(start+angle);
		g.fillArc(x, y, width, height, s, e-s);
	}

	/**
	 * Draws the rim only, no radii.
	 */
	public void draw(Graphics g)
	{
		final int s = awtDegrees(start), e = awtDegrees(start+angle);
		g.drawArc(x, y, width, height, s, e-s);
	}

	public boolean contains(int X, int Y)
	{
		// Arc2D counts degrees counter-clockwise, hence the negation; unlike fill, nothing is
		// rounded, so hits follow the exact slice.
		return new Arc2D.Double(x, y, width, height, -Math.toDegrees(start), -Math.toDegrees(angle), Arc2D.PIE).contains(X, Y);
	}

	/**
	 * The centre followed by points along the arc.
	 */
	public ExPolygon asPolygon()
	{
		final ExPolygon p = new ExPolygon().append(middle());
		// About eight segments per radian. Example: angle π/2 gives n = 1 + 12 = 13, so 14 arc
		// points after the centre.
		final int n = 1 + (int)(Math.abs(angle) * 8);
		for (int i=0; i <= n; i++)
			p.append(pointAt(start + angle*i/n));
		return p;
	}

	private static int awtDegrees(double radians)
	{
		// Negated because the radians here run clockwise and AWT degrees counter-clockwise.
		return (int)Math.round(-Math.toDegrees(radians));
	}
}
