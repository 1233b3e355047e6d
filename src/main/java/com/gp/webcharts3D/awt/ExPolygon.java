/*
 * Extends java.awt.Polygon so that addPoint drops a point equal to the previous one, and every
 * append, concat and complete goes through it. Most changes happen in place and return this for
 * chaining, while copy, scaledToBy, the moving average and the regression line give new polygons.
 * newSmoothCurve samples a natural cubic spline through given points into a Vector of alternating
 * x and y values.
 */
package com.gp.webcharts3D.awt;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

public class ExPolygon extends Polygon implements ExShape
{
	// skips a point equal to the last one
	public final void addPoint(int x, int y)
	{
		if (npoints == 0 || xpoints[npoints-1] != x || ypoints[npoints-1] != y)
			super.addPoint(x, y);
	}

	public void line(Graphics g) 		{ g.drawPolyline(xpoints,ypoints,npoints); }
	public void fill(Graphics g) 		{ g.fillPolygon(this); }
	
	public ExPolygon getMovingAverage()
	{
		// A quarter of the points, e.g. 20 points average over 5.
		return getMovingAverage(npoints/4);
	}
	
	public ExPolygon getMovingAverage(int span)
	{
		span = Math.max(1, Math.min(span, npoints));
		
		int[] averages = new int[npoints];
		
		// An empty polygon makes this index fail; a span below 1, as npoints/4 gives for up to three
		// points, is taken as 1.
		averages[0] = ypoints[0];
		// The first span values are running means of the points so far; after that each adds (new
		// - dropped)/span to the previous, e.g. y 0,4,8,12 with span 2 gives 0,2,6,10. Integer
		// division truncates at every step and the error carries forward.
		for (int i=1; i < span; i++) averages[i] = (ypoints[i] + i*averages[i-1]) / (i+1);
		for (int i=span; i < npoints; i++) averages[i] = (ypoints[i]- ypoints[i-span]) / span + averages[i-1];
		
		// The result shares this polygon's xpoints array.
		return new ExPolygon(xpoints, averages, npoints);
	}

	public void draw(Graphics g) 		{ g.drawPolygon(this); }
	/**
	 * Swapping the arrays mirrors every point across the line y = x.
	 */
	public void rotate()				{ int[] t = this.xpoints; xpoints = ypoints; ypoints = t; }
	public void imap_append(ExImageMap g)	{ g.append(this); }
	public ExPolygon asPolygon()		{ return this; }
	
	public ExPolygon newLinearRegression()
	{
		// The fitted line spans the first to the last x value; identical x values give inv = 0
		// and a non-finite slope.
		if (npoints <= 1) return null;
		
		double sum;
		sum=0;for (int i=0; i < npoints; i++) sum+=xpoints[i];
		final double xaverage = sum/(double)npoints;

		sum=0;for (int i=0; i < npoints; i++) sum+=ypoints[i];
		final double yaverage = sum/(double)npoints;
		
		sum=0; for (int i=0; i < npoints; i++) sum += (xpoints[i]-xaverage)*(ypoints[i]-yaverage);
		final double coeff = sum;

		sum=0; for (int i=0; i < npoints; i++) sum += (xpoints[i]-xaverage)*(xpoints[i]-xaverage);
		final double inv = sum;
		// Least squares: covariance sum over x variance sum, e.g. (0,0),(1,2),(2,4) give slope 4/2
		// = 2 and c = 0.
		final double slope = coeff/inv;
		final double c = yaverage-slope*xaverage;
		
		ExLine l = new ExLine(xpoints[0], c+slope*xpoints[0],
								xpoints[npoints-1], c+slope*xpoints[npoints-1]);
		
		return l.asPolygon();
	}

	public ExPolygon reverse()
	{
		int t;
		for (int i=0; i < npoints>>1; i++) {
			t = xpoints[i];
			xpoints[i] = xpoints[npoints-i-1];
			xpoints[npoints-i-1] = t;
			
			t = ypoints[i];
			ypoints[i] = ypoints[npoints-i-1];
			ypoints[npoints-i-1] = t;
		}
		return this;
	}
	
	public void imap_open(ExImageMap g) 
	{ 
		g.open("poly"); 
	}
	
	public ExPolygon complete(int dx, int dy)
	{
		final int npts = this.npoints;
		// npts is fixed first because addPoint grows npoints; the original points are added last
		// first and shifted, e.g. A,B with (0,-5) becomes A,B,B',A'. With dx and dy both 0 the
		// first added point repeats the last and is dropped.
		for (int i=0; i < npts; i++) {
			addPoint(xpoints[npts-i-1]+dx, ypoints[npts-i-1]+dy);
		}
		return this;
	}
	
	public void fill3D(Graphics g)
	{ 
		this.fill(g);
	}
	
	public ExPolygon()
	{
	}
	
	/**
	 * Keeps the given arrays, so changes through either polygon show in the other.
	 */
	public ExPolygon(int[] xpoints, int[] ypoints, int npoints)
	{
		this.xpoints = xpoints;
		this.ypoints = ypoints;
		this.npoints = npoints;
	}

	public ExPolygon(double[] x, double[] y)
	{
		for (int i=0; i < x.length; i++)
			append(x[i], y[i]);
	}

	public ExPolygon(Polygon poly)
	{
		super(poly.xpoints, poly.ypoints, poly.npoints);
	}
	
	public ExPolygon(Rectangle rect)
	{
		this.addPoint(rect.x, rect.y);
		this.addPoint(rect.x, rect.y+rect.height);
		this.addPoint(rect.x+rect.width, rect.y+rect.height);
		this.addPoint(rect.x+rect.width, rect.y);
	}
	
	public ExPolygon translated(int dx, int dy)
	{
		super.translate(dx, dy);
		return this;
	}

	public ExPolygon rotated()
	{
		this.rotate();
		return this;
	}
	
	public boolean contains(ExPoint p) {
		return super.contains((int)p.x, (int)p.y);
	}
	
	public ExPolygon copy()
	{
		final int[] xpointsA = new int[xpoints.length];
		final int[] ypointsA = new int[ypoints.length];
		
		System.arraycopy(xpoints, 0, xpointsA, 0, xpoints.length);
		System.arraycopy(ypoints, 0, ypointsA, 0, ypoints.length);
		
		return new ExPolygon(xpointsA, ypointsA, npoints);
	}
	
	public ExPolygon copy(int index1, int index2)
	{
		final ExPolygon copy = new ExPolygon();
		
		for (int i=index1; i < index2; i++)
			copy.addPoint(xpoints[i], ypoints[i]);
		
		return copy;
	}
	
	public ExPolygon rShift() 
	{
		int x = xpoints[npoints-1];
		int y = ypoints[npoints-1];
		// Moves every point one place later and the last to the front, e.g. A,B,C becomes C,A,B;
		// lShift does the opposite.
		System.arraycopy(xpoints, 0, xpoints, 1, npoints-1);
		System.arraycopy(ypoints, 0, ypoints, 1, npoints-1);
		xpoints[0] = x;
		ypoints[0] = y;
		
		return this;
	}
	
	public ExPolygon lShift() 
	{
		int x = xpoints[0];
		int y = ypoints[0];
		System.arraycopy(xpoints, 1, xpoints, 0, npoints-1);
		System.arraycopy(ypoints, 1, ypoints, 0, npoints-1);
		xpoints[npoints-1] = x;
		ypoints[npoints-1] = y;
		
		return this;
	}
	
	public boolean onborder(int x, int y)
	{
		ExLine line = new ExLine(xpoints[0], ypoints[0], xpoints[0], ypoints[0]);

		// Tests one line per point after the first and stops at the first hit; a single point
		// gives false.
		for (int i=1; i < npoints; i++) {
			line.x1=xpoints[i];
			line.y1=ypoints[i];
			
			if (line.reversed().contains(x, y)) return true;
		}
		return false;
	}
	
	public ExPolygon scaledToBy(ExPoint origin, double scale)
	{
		ExPolygon scaled = new ExPolygon();
		final ExPoint p = new ExPoint();
		
		for (int i=0; i < npoints; i++) {
			p.x = xpoints[i] - origin.x;
			p.y = ypoints[i] - origin.y;
			// Each point becomes origin + scale·(point − origin), truncated to int, e.g. origin
			// (10,10), point (20,30), scale 0.5 give (15,20); p is overwritten each pass since
			// append reads only its coordinates.
			scaled.append(p.scaledBy(scale).translatedBy(origin));
		}
		return scaled;
	}
	
	public ExPolygon concat(ExPolygon other)
	{
		// Adds other in its own order, while append(ExPolygon) adds it last point first.
		for (int i=0; i < other.npoints; i++)
			addPoint(other.xpoints[i], other.ypoints[i]);
		
		return this;
	}
	
	public ExPolygon append(ExPolygon other)
	{
		for (int i=other.npoints-1; i >= 0; i--)
			addPoint(other.xpoints[i], other.ypoints[i]);
		
		return this;
	}
	
	public ExPolygon append(ExLine line)
	{
		return this.append(line.x0, line.y0)
							 .append(line.x1, line.y1);
	}

	public ExPolygon append(ExPoint p)
	{
		return this.append(p.x, p.y);
	}

	public ExPolygon append(double x, double y)
	{
		// Coordinates truncate toward zero, e.g. -1.5 becomes -1.
		return append((int)x, (int)y);
	}

	/**
	 * Returns the specified polygon with point (x,y) added to it
	 */
  public ExPolygon append(int x, int y)
  {
   	this.addPoint(x,y);
   	return this;
  }
  
  public static void newSmoothCurve(Vector v, double[] ptxa, double[] ptya)
  {
  	// Uses every point and as many samples per interval as the x range is wide, e.g. x from 0 to
  	// 20 gives 20; an empty array fails on ptxa[0].
  	newSmoothCurve(v, ptxa, ptya, 0, ptxa.length, (int)Math.abs(ptxa[0]-ptxa[ptxa.length-1]) );
  }

  public static void newSmoothCurve(Vector v, double[] ptxa, double[] ptya, int startIndex, int endIndex, int div) 
  {
		// in:	ptxa[], ptya[], startIndex, endIndex, div
		// out:	v receives alternating x and y values
    
		if (ptxa.length == 1) { // in case of only one point
			v.addElement(new Double(ptxa[0]));
			v.addElement(new Double(ptya[0]));
		}
		
		if (ptxa.length <= 1) return;

    final double[] y2 = new double[ptxa.length];
    final double[] h = new double[ptxa.length];
    
    // h[i] is the width of interval i; equal neighbouring x values make it 0 and the divisions
    // below non-finite.
    for (int i=1; i < ptxa.length; i++) h[i] = ptxa[i]-ptxa[i-1];

		final double[] a = new double[ptxa.length-1];
		final double[] b = new double[ptxa.length-1];
		final double[] c = new double[ptxa.length-1];
		
		// Row i of the tridiagonal system for the second derivatives y2 at inner points:
		// a[i]·y2[i-1] + b[i]·y2[i] + c[i]·y2[i+1] = slope change; y2 stays 0 at both ends, a
		// natural spline.
		for (int i=1; i < ptxa.length-1; i++) {
    	b[i] = (h[i]+h[i+1])/3.0;
    	c[i] = h[i+1]/6.0;
    	a[i] = h[i]/6.0;
    	y2[i] = (ptya[i+1]-ptya[i])/h[i+1] - (ptya[i]-ptya[i-1])/h[i];
    }

    // Forward elimination of the Thomas algorithm, from row 2 since row 1 is the first unknown.
    for (int i=2; i < b.length; i++) {
    	a[i] /= b[i-1];
    	b[i] -= a[i]*c[i-1];
    	y2[i] -= a[i]*y2[i-1];
    }

		// Two points have no inner point: y2 stays 0 at both ends.
		if (b.length > 1) y2[b.length-1] /= b[b.length-1];
    // Back substitution from the last inner row down to row 1.
    for (int i=b.length-2; i >= 1; i--) {
    	y2[i] = (y2[i] - c[i] * y2[i+1]) / b[i];
    }
    
    // Interval i ends at point i, so point indices shift by one to interval indices; a point is
    // emitted as j == 0 of the interval after it, and the last point after the loop.
    startIndex++;
    endIndex++;
    
		for (int i=1; i < ptxa.length; i++) {
    	for (int j=0; j < div; j++) {
				
				final double l = h[i] * j / div;
				final double r = h[i] - l;
				
				// Spline value at distance l past point i-1; at j = 0, l is 0 and y equals
				// ptya[i-1].
				final double y = ( ( -y2[i-1]/6.0*(r+h[i])*l + ptya[i-1] )*r + ( -y2[i]/6.0*(l+h[i])*r + ptya[i] )*l ) / h[i];
				final double x = ptxa[i-1] + l;
				
				// E.g. 3 points, startIndex 0, endIndex 3 and div 10 emit intervals 1 and 2 fully,
				// 20 points, plus the last point after the loop.
				if (i >= startIndex && i < endIndex
								||
					i == endIndex && j == 0)
				{
					v.addElement(new Double(x));
					v.addElement(new Double(y));
				}
			}
		}
		// Only when the range reached the last point, i.e. the original endIndex was at least
		// ptxa.length-1.
		if (endIndex >= ptxa.length) {
			v.addElement(new Double(ptxa[ptxa.length-1]));
			v.addElement(new Double(ptya[ptxa.length-1]));
		}
  }
}
