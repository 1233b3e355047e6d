/*
 * Mutable point with double coordinates; most operations change this point and return it for
 * chaining, and copy gives an independent one. Its text form "x@y", rounded to four decimals, also
 * serves as its XML content.
 */
package com.gp.webcharts3D.awt;

import com.gp.webcharts3D.xml.ExXMLizable;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Point;
import java.awt.Rectangle;

public final class ExPoint implements ExXMLizable
{
	public double x, y;
	public static final ExPoint ZERO = new ExPoint(0,0);
	
	public ExPoint(){}
	public ExPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final ExPoint rotate()	
	{	
		// (x,y) becomes (y,-x) without a temporary, e.g. (1,0) gives (0,-1).
		y-=x; x+=y; y-=x;
		return this; 
	}
	public final ExPoint negate()
	{	
		x = -x;
		y = -y;
		return this;
	}
	
	public final ExPoint swapXY()
	{
		// (x,y) becomes (y,x) without a temporary.
		x-=y; y+=x; x=y-x;
		return this;
	}
	
	public ExPoint middle(ExPoint p)
	{
		x = (x+p.x)/2.0;
		y = (y+p.y)/2.0;
		return this;
	}
	
	
	public ExPoint middle()
	{
		// Halves both coordinates, the midpoint with the origin.
		return this.middle(ExPoint.ZERO);
	}
	  
	public double dist(double x, double y) {
		return Math.sqrt((x-this.x)*(x-this.x) + (y-this.y)*(y-this.y));
	}
	
	public double dist(ExPoint p) {
		return dist(p.x, p.y);
	}	
		
  public boolean equals(Object o) 
  {
    if (o instanceof ExPoint) {
      
      // Equal when both coordinates truncate to the same multiple of 1/PRESISION, e.g. 0.00011 and
      // 0.00019; other types fall back to identity.
      return tint(x) == tint(((ExPoint)o).x) 
      							 &&
      			   tint(y) == tint(((ExPoint)o).y);
    }
    
    return super.equals(o);
  }

  private int tint(double x)
  {
  	// The int cast saturates, so coordinates beyond about ±214748 all compare alike on that axis.
  	return (int)(x * ExPoint.PRESISION);
  }
  
  public ExPoint copy()
  {
  	return new ExPoint(x,y);
  }

  public final ExPoint scaledBy(double k) {
  	return scaledBy(k, k);
  }
  	
  public final ExPoint scaledBy(double kx, double ky) {
		
  	this.x *= kx;
		this.y *= ky;
		return this;
	}

	public final ExPoint scaledBy(ExPoint k) 
	{
		return this.scaledBy(k.x, k.y);
	}

  public final ExPoint translatedBy(double k) {
  	return this.translatedBy(k,k);
	}
	  
	public final ExPoint translatedBy(double dx, double dy) 
	{
		this.x += dx;
		this.y += dy;
		return this;
	}

	public final ExPoint translatedBy(ExPoint k) 
	{
		return this.translatedBy(k.x, k.y);
	}

	public ExPoint scaledTo(double newlength) 
	{
		double length = this.length();
		// A zero vector has no direction and stays unchanged.
		if (length == 0) return this;
			
		return this.scaledBy(newlength / length);
	}


	public double length()
	{
		return this.dist(ExPoint.ZERO);
	}
	
	public double area()
	{
		return x * y;
	}

	public final Point asPoint()
	{
		return new Point((int)x, (int)y);
	}

	public final Rectangle translateRect(Rectangle rect)
	{
		return new Rectangle(rect.x + (int)x, rect.y + (int)y, rect.width, rect.height);
	}
	
	public void parseString(String s) 
	{
    int p = s.indexOf('@');
    if (p == -1) return;
    try {
      // x is set before y is parsed, so a bad y leaves the new x in place; text without '@'
      // changes nothing.
      x = (new Double(s.substring(0, p).trim())).doubleValue();
      y = (new Double(s.substring(p+1).trim())).doubleValue();
    } catch (NumberFormatException e) 
    {}
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer(16);
    
    sb.append( Math.round(x*ExPoint.PRESISION)/(double)ExPoint.PRESISION )
        .append('@')
        .append( Math.round(y*ExPoint.PRESISION)/(double)ExPoint.PRESISION );
    
    return sb.toString();
  }
	
	public void readXml(ExXmlElement e)
	{
   parseString(e.getString() );
	}
	
	public void writeXml(ExXmlDocument document, ExXmlElement e)
	{
   e.setText(this.toString());
	}
	
	public static final int PRESISION = 10000;
}
