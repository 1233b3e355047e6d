package com.gp.webcharts3D.table.view;

import com.gp.webcharts3D.model.ExPersistentStyle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * An object that knows how to measure and draw a cell value.
 */

public abstract class ExRenderer extends ExPersistentStyle 
	implements Serializable{
	/**
	 * Returns the size needed to display a value.
	 * @param value отображаемый объект
	 * @param g Graphics object (for sizing information)
	 * @param w размер
	 * @param h размер
	 
	 * @return the expected display size to display <code>value</code>
	 */
	
	public abstract Dimension getExtent(Object value, Graphics g, int w, int h);

	/**
	 * Draws a value into the given area.
	 * @param value отображаемый объект
	 * @param g Graphics object
	 * @param x позиция
	 * @param y позиция
	 * @param w размер
	 * @param h размер
	 * @param isSelected индикатор выбора
	 * @param clip clip rectangle of the graphics context
	 */
	
	public abstract void display(Object value, Graphics g, int x, int y, 
								 int w, int h, boolean isSelected, 
								 Rectangle clip);
}
