/*
 * Measures every value as zero size and draws nothing, so a cell given this renderer shows blank;
 * one shared instance is reachable through Default or getDefaultInstance.
 */
package com.gp.webcharts3D.table.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ExNullRenderer extends ExRenderer {
	public static final ExRenderer Default = new ExNullRenderer();

	public Dimension getExtent(Object value, Graphics g, int w, int h) {
		return new Dimension(0, 0);
	}
	
	public void display(Object value, Graphics g, int x, int y, int w, 
						int h, boolean isSelected, Rectangle clip) {
	}

	public static ExRenderer getDefaultInstance() {
		return Default;
	}
}
