/*
 * Wraps a value's text into lines and draws them one under another through the single-line
 * renderer. split breaks text at spaces, tabs and newlines to fit a width. getExtent uses it
 * either to get the height for a given width or, when bFitWidth is false, to search for a width
 * whose line count fits the height. display draws the lines with vertical alignment and clipping.
 */
package com.gp.webcharts3D.table.view;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A string renderer that wraps its text over several lines.
 */

public class ExMultiLineStringRenderer extends ExStringRenderer {
	protected boolean canSplitAt(String s, int index) {
		return s.charAt(index) == ' ' || s.charAt(index) == '\t';
	}

	protected boolean mustSplitAt(String s, int index) {
		return s.charAt(index) == '\n';
	}

	protected String visibleString(String v, FontMetrics fm, int w) {
		return v;   // lines are already wrapped, so no clipping here
	}

	protected boolean isWhiteSpace(char c) {
		return c == ' ' || c == '\n' || c == '\t';
	}

	public Dimension getExtent(Object value, 
							   Graphics g, 
							   int w, 
							   int h) {
		Dimension result;

		if (value == null || w <= 0 || h <= 0)
			return new Dimension(minWidth, minHeight);

		FontMetrics m = g.getFontMetrics();
		String s = value.toString();

		if (s.length() == 0)
			return new Dimension(minWidth, minHeight);

		if (bFitWidth)
			result = new Dimension(w, split(s, m, w, false).size() * 
								   m.getHeight() + 2);
		else {
			// Example: h=30 with 12-pixel lines gives numrows 2; the width narrows in 4-pixel
			// steps, no further than the widest word, while the text needs fewer lines, then
			// widens until it fits in 2.
			int numrows = Math.max(1, h / m.getHeight());
			int width = w;
			int num = split(s, m, width, true).size();
			// Splitting at width 0 with fix set puts each word on its own line, so minw is the
			// widest word.
			int minw = stringWidth(m, split(s, m, 0, true));

			while (num < numrows && width > minw) {
				width -= 4;
				num = split(s, m, width, true).size();
			}
			while (num > numrows) {
				width += 4;
				num = split(s, m, width, true).size();
			}
			result = new Dimension(stringWidth(m, split(s, m, width, true)) 
								   + 2, h);
		}
		return result;
	}

	protected Vector split(String s, FontMetrics m, int maxw, 
						   boolean fix) {
		// Two pixels are kept free of text; with fix set words are never broken, so a line may run
		// past maxw until the next space or tab.
		maxw -= 2;

		Vector result = new Vector();
		StringBuffer t = new StringBuffer();
		int offset = 0;

		while (offset < s.length()) {
			int splitAt = 0;

			if (!mustSplitAt(s, offset))
				t.append(s.charAt(offset++));
			while (offset < s.length() && 
				   !mustSplitAt(s, offset) && 
				   (ExStringRenderer.stringWidth(m, t.toString()) < maxw || 
					(fix && !canSplitAt(s, offset)))) {
				if (canSplitAt(s, offset))
					splitAt = t.length();
				t.append(s.charAt(offset++));
			}
			// An over-wide line is cut back to its last space or tab; with none and fix unset, its
			// last character moves to the next line.
			if (ExStringRenderer.stringWidth(m, t.toString()) >= maxw) {
				if (splitAt > 0) {
					offset -= t.length()-splitAt;
					t.setLength(splitAt);
				} else
					if (t.length() > 1 && !fix) {
					offset--;
					t.setLength(t.length()-1);
				}
			}
			result.addElement(t.toString());
			t.setLength(0);
			// Skips whitespace after the line but stops at a newline, which is then consumed once;
			// a second newline right after it yields an empty line.
			while (offset < s.length() && 
				   isWhiteSpace(s.charAt(offset)) && 
				   !mustSplitAt(s, offset))
				offset++;
			if (offset < s.length() && isWhiteSpace(s.charAt(offset))) {
				offset++;
				while (offset < s.length() && 
					   isWhiteSpace(s.charAt(offset)) && 
					   !mustSplitAt(s, offset))
					offset++;
			}
		}
		return result;
	}

	protected int stringWidth(FontMetrics fm, Vector v) {
		Enumeration e;
		int result = 0;

		for (e = v.elements(); e.hasMoreElements(); )
			result = Math.max(result, 
							  ExStringRenderer.stringWidth(fm, e.nextElement().toString()));
		return result;
	}

	public boolean bFitWidth = true;

	public void display(Object value, Graphics g, int x, int y, int w, 
						int h, boolean isSelected, Rectangle clip) {
		if (value == null || w <= 0 || h <= 0)
			return;

		FontMetrics fm = g.getFontMetrics();
		Vector strings = split(value.toString(), fm, w, false);
		int posy = y;
		int diff = h-strings.size()*fm.getHeight();

		if (valign == Bottom)
			posy += diff;
		else
			if (valign == Middle)
			posy += diff/2;
		// Text taller than the cell starts at the top, never above it.
		posy = Math.max(posy, y);

		boolean bClipped = false;

		if (h < strings.size()*fm.getHeight()) {
			bClipped = true;
			g.clipRect(x, y, w, h);
		}

		// Lines past the height are dropped, but one partly visible last line is kept and cut by
		// the clip.
		while ((strings.size()-1)*fm.getHeight() > h)
			strings.removeElementAt(strings.size()-1);

		for (int i = 0; i < strings.size(); i++) {
			super.display(strings.elementAt(i), g, x, posy, w, 
						  fm.getHeight(), isSelected, clip);
			posy += fm.getHeight();
		}
		// Restores the caller's clip rectangle after the temporary clipRect.
		if (bClipped)
			g.setClip(clip);
	}
}
