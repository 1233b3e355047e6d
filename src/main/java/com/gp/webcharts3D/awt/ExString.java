/*
 * A text label at an anchor point with horizontal and vertical alignment. It fits ExShape but has
 * no area: hit tests return false, its polygon is empty, and fill3D and the image-map calls do
 * nothing.
 */
package com.gp.webcharts3D.awt;

import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.FontMetrics;
import java.awt.Graphics;

public class ExString implements ExShape {

    public static final int LEFT    = 0;
    public static final int CENTER  = 1;
    public static final int RIGHT   = 2;
    
    public static final int TOP     = 0;
    public static final int MIDDLE  = 1;
    public static final int BOTTOM  = 2;

    private final String label;
    private final int halign;
    private final int valign;

    private int x, y;

    public ExString(String string, int ox, int oy, int align, int valign)	{
        this.label = string; x = ox; y = oy; halign = align; this.valign = valign;  }

    public void draw(Graphics g)	{
        FontMetrics fm = g.getFontMetrics();
        int w = ExStringMeasure.stringWidth(fm, label), h = fm.getHeight();
        int X = x, Y = y;
        // The shifts use the width measured by ExStringMeasure. drawString places the baseline at
        // Y, so TOP moves down a full font height: a height of 12 at y 40 draws at 52.
        if(halign == RIGHT) X -= w;
        else if(halign == CENTER) X -= w / 2;
        if(valign == TOP) Y += h;
        else if(valign == MIDDLE) Y += h / 2;
        g.drawString(label, X, Y);  }

    public void fill(Graphics g)	            {  draw(g);                 }
    /**
     * Only the anchor coordinates are swapped; the text is not turned.
     */
    public void rotate()                    {  int X = x; x = y; y = X; }
    public ExPolygon asPolygon()		    {  return new ExPolygon();  }
    public void fill3D(Graphics g)          {                           }
    public void imap_open   (ExImageMap map){                           }
    public void imap_append (ExImageMap map){                           }
    public boolean contains (int X, int Y)	{  return false;            }
    public boolean onborder (int X, int Y)	{  return false;            }

}
