/*
 * A circle held by its centre and radius that fills, outlines and hit-tests itself, and enters an
 * image map as a "poly" area built from 32 points on its rim.
 */
package com.gp.webcharts3D.awt;

import java.awt.Graphics;

/**
 * A circle around the centre (x,y), the bubble and the circle marker.
 */
public class ExCircle implements ExShape
{
	public int x, y, radius;

	public ExCircle(int cx, int cy, int radius)
	{
		this.x = cx;
		this.y = cy;
		this.radius = radius;
	}

	/**
	 * The box handed to the oval calls is the diameter, radius << 1, on each side of the corner
	 * (x-radius, y-radius).
	 */
	public void fill(Graphics g)			{ g.fillOval(x-radius, y-radius, radius << 1, radius << 1); }
	public void fill3D(Graphics g)			{ fill(g); }
	public void draw(Graphics g)			{ g.drawOval(x-radius, y-radius, radius << 1, radius << 1); }
	public void rotate()					{ int t = x; x = y; y = t; }
	public boolean contains(int x, int y)	{ return new ExPoint(this.x, this.y).dist(x, y) <= radius; }
	/**
	 * A point counts as on the border when its distance from the centre is within one pixel of the
	 * radius.
	 */
	public boolean onborder(int x, int y)	{ return Math.abs(new ExPoint(this.x, this.y).dist(x, y) - radius) <= 1; }
	public void imap_open(ExImageMap map)	{ map.open("poly"); }
	public void imap_append(ExImageMap map)	{ map.append(asPolygon()); }

	/**
	 * 32 points around the circle.
	 */
	public ExPolygon asPolygon()
	{
		final ExPolygon p = new ExPolygon();
		// Steps of PI/16 go once around in 32 points; i=8 gives angle PI/2, the point (x,
		// y+radius), which is below the centre on screen.
		for (int i=0; i < 32; i++)
			p.append(x + radius*Math.cos(i*Math.PI/16), y + radius*Math.sin(i*Math.PI/16));
		return p;
	}
}
