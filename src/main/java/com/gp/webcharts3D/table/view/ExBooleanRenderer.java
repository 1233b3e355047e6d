/*
 * Draws a boolean cell as an 8-pixel square centred in the cell, crossed through when the value is
 * Boolean true; any other value, including null, gives an empty box.
 */
package com.gp.webcharts3D.table.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ExBooleanRenderer extends ExRenderer {
	
	public Dimension getExtent(Object value, Graphics g, int w, int h) {
		return new Dimension(8, 8);
	}

	public void display(Object value, Graphics g, int x, int y, int w, 
						int h, boolean isSelected, Rectangle clip) {
		int myX = x + w/2 - 4;
		int myY = y + h/2 - 4;
		int myW = 8;
		int myH = 8;

		g.drawRect(myX, myY, myW, myH);

		if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
			g.drawLine(myX+2, myY+2, myX-2+myW, myY-2+myH);
			g.drawLine(myX+2, myY-2+myH, myX-2+myW, myY+2);
		}
	}
}
