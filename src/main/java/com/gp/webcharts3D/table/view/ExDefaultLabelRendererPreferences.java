/*
 * Supplies heading preferences whose background is light grey for every cell and selection state;
 * foreground and font stay null from the base class.
 */
package com.gp.webcharts3D.table.view;

import com.gp.webcharts3D.table.model.ExTableDescription;

import java.awt.Color;

public class ExDefaultLabelRendererPreferences extends ExRendererPreferences {
	private static final ExRendererPreferences Default = new ExDefaultLabelRendererPreferences();

	public ExDefaultLabelRendererPreferences() {
	}

	public Color getBackground(ExTableDescription table, int col, int y,
							boolean isSelected) {
		
			return Color.lightGray;
	}

	public static final ExRendererPreferences getDefaultInstance() {
		return Default;
	}

}
