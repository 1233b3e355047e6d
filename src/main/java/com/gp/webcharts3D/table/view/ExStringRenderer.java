/*
 * Measures and draws a value as one line of text: format turns it into a string, getExtent adds
 * padding and clamps to min and max sizes, and display cuts the text to the cell width and places
 * it by the align and valign settings.
 */
package com.gp.webcharts3D.table.view;

import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**	Renders a value as a single line of text.
 */
public class ExStringRenderer extends ExRenderer 
{
	private static final ExStringRenderer Default = new ExStringRenderer();

	protected int minWidth= 0;
	protected int minHeight= 0;
	protected int maxWidth= Integer.MAX_VALUE;
	protected int maxHeight= Integer.MAX_VALUE;

	public int hmargin= 1;
	public int vmargin= 0;

	public int hextent= 2;
	public int vextent= 2;

	public int align= Left;
	/**
	 * Names are listed in the order of the Left, Right and Center constants, and valign_ENUM
	 * likewise for Top, Middle and Bottom.
	 */
	public final static String[] align_ENUM= {"Left", "Right", "Center"};
	public int valign= Middle;
	public final static String[] valign_ENUM= {"Top", "Middle", "Bottom"};

	public final static int Left= 0;
	public final static int Right= 1;
	public final static int Center= 2;
	public final static int Top= 0;
	public final static int Middle= 1;
	public final static int Bottom= 2;

	public ExNumberFormat format;

	/**
	 * Converts a value to text; NaN becomes empty and numbers use the format if set.
	 */
	private String format(Object value) {
		if (value instanceof Double){
			double dbl= ((Double)value).doubleValue();
			if (Double.isNaN(dbl)) return "";
		}
		// Both callers reject null before calling, so toString is reached only for non-null
		// values.
		if (format != null && value instanceof Number) {
			return format.getFormatInstance().format(value);
		} else {
			return value.toString();
		}
	}

	/**
	 * Cuts the string down to the longest prefix narrower than width.
	 */ 

	String visibleString(String s, FontMetrics fontMetrics, int width) {
		String visible = s;
		int len = s.length();
		char buffer[] = new char[len];
		s.getChars(0, len, buffer, 0);

		// Stops at the longest prefix strictly narrower than width, down to an empty string if
		// even one character is too wide.
		while (len > 0 && fontMetrics.charsWidth(buffer, 0, len) 
		>= width)
			len--;
		visible = new String(buffer, 0, len);
		return visible;
	}

	public Dimension getExtent(Object value, Graphics g, int w, int h) {
		FontMetrics fontMetrics= g.getFontMetrics(g.getFont());

		// Width is hextent plus text width and height is vextent plus font height, each kept
		// between the min and max bounds.
		if (value == null)
			return new Dimension(minWidth, minHeight);
		else
			return new Dimension(Math.max(minWidth, 
								Math.min(maxWidth, 
								hextent+stringWidth(fontMetrics, 
								format(value)))),
								Math.max(minHeight, 
								Math.min(maxHeight, 
								vextent+fontMetrics.getHeight())));
	}

	public static int stringWidth(FontMetrics fm, String s) {
		return ExStringMeasure.stringWidth(fm, s);
	}

	public void display(Object value, Graphics g, int x, int y, int w, 
						int h, boolean isSelected, Rectangle clip) 
	{
		if (value == null || w <= 0 || h <= 0)
			return;

		FontMetrics fontMetrics = g.getFontMetrics(g.getFont());

		// A row shorter than the font draws nothing.
		if (fontMetrics.getHeight() > h)
			return;

		int baseline= y + (h + fontMetrics.getAscent())/2;
		String s= visibleString(format(value), fontMetrics, w);
		int posx= x + hmargin;
		int sw= stringWidth(fontMetrics, s);

		// Example for Middle with y=0, h=20, ascent 12, vmargin 0: baseline = (20+12)/2 = 16; a
		// valign outside the three constants keeps the earlier default.
		switch(valign){
			case Top: 
				baseline= y + fontMetrics.getAscent() + vmargin; 
				break;
			case Middle: 
				baseline= y + (h+fontMetrics.getAscent()+vmargin)/2; 
				break;
			case Bottom: 
				baseline= y + h - vmargin; 
				break;
		}

		// Right keeps the text end hmargin+1 pixels inside the right edge; an align outside the
		// three constants draws nothing.
		switch(align){
			case Left: 
				g.drawString(s, posx, baseline); break;
			case Right: 
				g.drawString(s, x+w-sw-1-hmargin, baseline); break;
			case Center: 
				g.drawString(s, x+w/2-sw/2-hmargin/2-1, baseline); break;
		}
	}

	public static ExRenderer getDefaultInstance() {
		return Default;
	}
}
