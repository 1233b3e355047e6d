/*
 * Renders heading text through the single-line string renderer, adding padding to its measured
 * size and insetting the drawn text.
 */
package com.gp.webcharts3D.table.view;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ExDefaultLabelRenderer extends ExStringRenderer {
	private static final ExRenderer Default = new ExDefaultLabelRenderer();

	public ExDefaultLabelRenderer() {
		// Padding of 16 across and 10 down replaces the base values of 2 and 2 used by getExtent.
		hextent= 16;
		vextent= 10;
	}

	public void display(Object value, Graphics g, 
						int x, int y, int w, int h, 
						boolean isSelected, 
						Rectangle clip) {
	
		if (!isSelected)	
			super.display(value, g, x+2, y+1, w-3, h-2, isSelected, clip);
		else	
			super.display(value, g, x+4, y+3, w-5, h-4, isSelected, clip);
	}
	
	public static final ExRenderer getDefaultInstance() {
		return Default;
	}
}
