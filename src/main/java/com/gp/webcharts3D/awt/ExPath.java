/*
 * Wraps one ExPolygon outline, with length counting the points from its first part, and forwards
 * drawing, hit tests and image-map output to it. The factories derive the outline from a base
 * polygon; newWithExtent and the two-argument newWithOrigin extend that polygon in place.
 */
package com.gp.webcharts3D.awt;

import java.awt.Graphics;

public class ExPath implements ExShape
{
	public void draw(Graphics g) 		{ path.draw(g); }
	public void rotate()				{ path.rotate();}
	public void imap_append(ExImageMap g)	{ path.imap_append(g); }
	
	public void fill(Graphics g) 		{ path.fill(g); }
	public boolean contains(int x, int y) 		{ return path.contains(x,y); }
	
	private ExPath()
	{
	}
	
	private ExPath(ExPolygon frontpath, ExPolygon backpath) 
	{
		this.length = frontpath.npoints;
		// append adds backpath last point first, so the outline goes out along frontpath and back
		// along backpath.
		this.path = frontpath.append(backpath);
	}
	
	public void imap_open(ExImageMap g) 
	{ 
		path.imap_open(g); 
	}
	
	public static ExPath newWithOrigin(ExPolygon oval, ExPoint origin)
	{
		final ExPath p = new ExPath();
		p.length = oval.npoints;
		p.path = oval.append(origin);
		return p;
	}
	
	public static ExPath newWithOrigin(ExPolygon oval, ExPoint origin, double topscale, double backscale)
	{
		final ExPolygon top = oval.scaledToBy(origin, topscale);
		final ExPolygon back = oval.scaledToBy(origin, backscale);
		return new ExPath(top, back);
	}
	
	public boolean onborder(int x, int y) 
	{
		return path.onborder(x,y);
	}

	public static ExPath newWithThick(double[] x, double[] y, int thick) 
	{
		final ExPolygon lower, upper;
		lower = new ExPolygon();
		upper = new ExPolygon();

		final int length = x.length;
		
		final ExPoint p = new ExPoint();
		for (int i=0; i < length-1; i++) {
			
			p.x = x[i+1] - x[i];
			p.y = y[i+1] - y[i];
			
			// Scaled to length thick and turned a quarter turn, the segment direction becomes a
			// perpendicular offset, e.g. (10,0) with thick 2 gives (0,-2).
			p.scaledTo(thick).rotate();
			
			lower.append(x[i] + p.x, y[i] + p.y);
			upper.append(x[i] - p.x, y[i] - p.y);
		}

		// The last point reuses the last segment's offset; an empty array fails here.
		lower.append(x[length-1]+p.x, y[length-1]+p.y);
		upper.append(x[length-1]-p.x, y[length-1]-p.y);
		
		return new ExPath(upper, lower);
	}

	public void fill3D(Graphics g) 
	{ 
		path.fill3D(g);
	}
	
	public int length;
	public ExPolygon path;
	
	public static ExPath newWithExtent(ExPolygon path, int dx, int dy) 
	{
		final ExPath newpath = new ExPath();
		
		newpath.length = path.npoints;
		newpath.path = path.complete(dx, dy);
		
		return newpath;
	}
	
	public ExPolygon asPolygon()
	{
		return path;
	}
}
