package com.gp.webcharts3D.awt;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Collects the clickable areas of a drawn chart, in call order: open starts an area, append adds
 * its points and close hands it on with the cell it stands for. col -1 marks a whole series.
 * How an area is written out is left to the subclass.
 */
public abstract class ExImageMap
{
	private String shape = null;
	private Polygon coords = null;

	/**
	 * Writes one closed area.
	 * @param shape "rect" (coords hold two corners) or "poly"
	 * @param tags the text lines of the area, or null
	 */
	protected abstract void area(String shape, Polygon coords, int col, int row, String[] tags);

	/**
	 * @param shape the area's kind, named as HTML's SHAPE values
	 */
	public void open(String shape)
	{
		this.shape = shape;
		coords = new Polygon();
	}

	public void append(Polygon p)
	{
		// open must come first: before it, and after close, coords is null.
		for (int i=0; i < p.npoints; i++)
			coords.addPoint(p.xpoints[i], p.ypoints[i]);
	}

	/**
	 * Adds the top left and the bottom right corner; a negative width or height is normalised.
	 */
	public void append(Rectangle r)
	{
		// Example: x 10 with width -4 gives the corners x 6 and x 10.
		coords.addPoint(Math.min(r.x, r.x + r.width), Math.min(r.y, r.y + r.height));
		coords.addPoint(Math.max(r.x, r.x + r.width), Math.max(r.y, r.y + r.height));
	}

	public void close(int col, int row, String tag)
	{
		close(col, row, tag == null ? null : new String[] { tag });
	}

	/**
	 * Hands on the open area, if there is one.
	 */
	public void close(int col, int row, String[] tags)
	{
		// close without open writes nothing; either way the state is cleared, so the next area
		// starts empty.
		if (shape != null) area(shape, coords, col, row, tags);
		shape = null;
		coords = null;
	}

	/**
	 * Adds the shape as one area; a shape that opens nothing adds none.
	 */
	public void imAppend(int col, int row, ExShape shape)
	{
		shape.imap_open(this);
		shape.imap_append(this);
		// The cast picks the String[] overload, since a bare null would match both close methods.
		close(col, row, (String[])null);
	}

	/**
	 * Adds one table cell.
	 */
	public void imAppend(int col, int row, int x, int y, int w, int h)
	{
		open("rect");
		append(new Rectangle(x, y, w, h));
		close(col, row, (String[])null);
	}
}
