/*
 * Holds optional background, foreground and font for a cell, row or column; the getters return the
 * stored values and ignore table position and selection, which subclasses may use instead.
 */
package com.gp.webcharts3D.table.view;

import com.gp.webcharts3D.awt.ExFont;
import com.gp.webcharts3D.model.ExPersistentStyle;
import com.gp.webcharts3D.table.model.ExTableDescription;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class ExRendererPreferences extends ExPersistentStyle 
	implements Serializable{

	/**
	 * A null value means no preference, so ExTableGUIAdaptor falls back from cell to row to
	 * column.
	 */
	public Color backgroundColor= null;
	public Color foregroundColor= null;
	public ExFont font= null;

	private static final ExRendererPreferences Default = new ExRendererPreferences();
	public ExRendererPreferences() {
	}
	public Color getBackground(ExTableDescription table, int col, int y, boolean isSelected) {
		return backgroundColor;
	}
	public Font getFont(ExTableDescription table, int col, int y, boolean isSelected) {
		if (font == null)
			return null;
		else
			return font.getFont();
	}
	public Color getForeground(ExTableDescription table, int col, int y, boolean isSelected){
		return foregroundColor;
	}
	public static ExRendererPreferences getDefaultInstance() {
		return Default;
	}
}
