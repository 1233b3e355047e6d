package com.gp.webcharts3D.table.model;

import com.gp.webcharts3D.table.behavior.ExPerformActionInterface;
import com.gp.webcharts3D.table.behavior.ExRefreshCellAction;
import com.gp.webcharts3D.table.edit.ExEditorInterface;
import com.gp.webcharts3D.table.view.ExDefaultLabelRenderer;
import com.gp.webcharts3D.table.view.ExDefaultLabelRendererPreferences;
import com.gp.webcharts3D.table.view.ExRenderer;
import com.gp.webcharts3D.table.view.ExRendererPreferences;
import com.gp.webcharts3D.table.view.ExStringRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
* The ExTableGUIAdaptor is a class that acts as a middle man
* between the actual table object and the ExTableDescription object.
* The table object asks for various pieces of information
* like cell width/height, renderer, editor, etc. from this class,
* which in turn asks the ExTableDescription for
* that information. So, when the user sets the renderer for a
* particular cell through the ExTableDescription object, when the Table
* asks for that info, the ExTableGUIAdaptor fetches the ExRenderer from
* its associated ExTableDescription and gives it to the Table component 
*/


public class ExTableGUIAdaptor implements Serializable {

	/**
	* Get the background for the cell at (col, y) */

	public Color backgroundAt(ExTableDescription table, int col, int y,
								boolean isSelected) {
			Color bgnd;
			ExDescription desc = table.cellAt(col, y);
			
			// Lookup order is cell, then row, then column; a cell description may be absent, so it
			// is null-checked, but the row and column are assumed to exist for every valid index.
			if (desc != null && (bgnd = desc.getRendererPreferences().getBackground(table, col, y, isSelected)) != null) 
				return bgnd;

			if ((bgnd = table.rowAt(y).getRendererPreferences().getBackground(table, col, y, isSelected)) != null) 
				return bgnd;

			// The column result is returned as is and may be null when no level sets a background.
			return table.colAt(col).getRendererPreferences().getBackground(table, col, y, isSelected);

	}

	/**
	* Get the Component that acts as the editor of the cell at (col, y)
	*/

	public Component componentAt(ExTableDescription table, int col, int y) {
		// Editor resolution follows the same cell, row, column precedence as the renderer.
		ExEditorInterface c= getEditor(table,col, y);						// get the editor from the ExTableDescription
	
		// A cell with no editor at any level yields no component, so it cannot be edited.
		if (c == null)
			return null;
		else
			return c.getEditor(table.valueAt(col, y));						// use the editor to get the component
	}

	/**
	* Get the expected size of the contents of the cell at (col, y)
	*/

	public Dimension extentAt(Graphics g, ExTableDescription table, int col, int y) {
		ExRenderer r= getRenderer(table, col, y);
		
		// Cells with no renderer at any level are measured as plain strings.
		if (r == null)
			r= ExStringRenderer.getDefaultInstance();

		return r.getExtent(table.valueAt(col, y), g, table.colWidth(col), table.rowHeight(y));
	}

	/**
	* Get the foreground for the cell at (col, y)
	*/

	public Color foregroundAt(ExTableDescription table, int col, int y, boolean isSelected) {
		Color fgnd;
		ExDescription d= table.cellAt(col, y);
		
		if (d != null && (fgnd= d.getRendererPreferences().getForeground(table, col, y, isSelected)) != null) 
			return fgnd;
			
		if ((fgnd= table.rowAt(y).getRendererPreferences().getForeground(table, col, y, isSelected)) != null) 
			return fgnd;

		return table.colAt(col).getRendererPreferences().getForeground(table, col, y, isSelected);

	}

	/**
	* Get the Renderer for the cell at (col, y)
	*/

	protected ExRenderer getRenderer(ExTableDescription table, int col, int y) {
		// A cell-level renderer overrides the row, which overrides the column; the column result
		// may still be null.
		if (table.cellAt(col, y) != null && table.cellAt(col, y).getRenderer() != null)
			return table.cellAt(col, y).getRenderer();

		if (table.rowAt(y).getRenderer() != null)
			return table.rowAt(y).getRenderer();

		return table.colAt(col).getRenderer();
	}

	/**
	* Get the label renderer preferences
	*/

	public ExRendererPreferences getLabelRendererPreferences(int col, int y) {
		// A new preferences object is built on every call, and col and y are not consulted.
		return new ExDefaultLabelRendererPreferences();
	}

	/**
	* Signal to redraw area believed to be damaged by a change in the cell at (col, y)
	*/

	public void redrawDamagedArea(ExTableDescription table, int column, int y) {
		ExPerformActionInterface onChangeAction = getOnChangeAction(table, column, y);

		// With no change action anywhere, the cell is simply refreshed.
		if (onChangeAction == null)
			onChangeAction = ExRefreshCellAction.Default;

		onChangeAction.invoke(table, column, y);
	}

	/**
	* Test whether the component is accepted for the cell at (col, y)
	*/

	public boolean acceptAt(Component c, ExTableDescription table, int col, int y) {
		ExEditorInterface editor = getEditor(table, col, y);
		Object aValue = table.valueAt(col, y);

		// The model is written here only when the editor accepts the component; a rejected or
		// missing editor leaves the value unchanged.
		if (editor != null && editor.isAccepted(c, aValue)) {
			table.valueAtPut(col, y, editor.getValue(c, aValue));	// use editor to get the value from component and update table model here itself
			return true;
		}else
			return false;
	}

	/**
	* Returns the change action of the cell specified by (col, y)
	*/

	protected ExPerformActionInterface getOnChangeAction(ExTableDescription table, int col, int y) {
			ExDescription d = table.cellAt(col, y);
			ExPerformActionInterface callback = null;

			if (d != null && (callback = d.getOnChangeAction()) != null)
				return callback;

			// Negative indexes mark header positions, which have no row or column description, so
			// those levels are skipped.
			if (y >= 0 && (callback = table.rowAt(y).getOnChangeAction()) != null)
				return callback;

			if (col >= 0 && (callback = table.colAt(col).getOnChangeAction()) != null)
				return callback;
		
			return null;
	}

	/*
	* Get the label renderer for the cell at (col, y);
	*/

	public ExRenderer getLabelRenderer(int col, int y) {
		// get some customized renderer for the Row/Column heading
		return new ExDefaultLabelRenderer();
	}

	/**
	* Get the font for the cell at (col, y)
	*/

	public Font fontAt(ExTableDescription table, int col, int y, boolean isSelected) {
			Font font;
			ExDescription d = table.cellAt(col, y);

			if (d != null && (font = d.getRendererPreferences().getFont(table, col, y, isSelected)) != null)
				return font;

			if ((font = table.rowAt(y).getRendererPreferences().getFont(table, col, y, isSelected)) != null)
				return font;

			return table.colAt(col).getRendererPreferences().getFont(table, col, y, isSelected);
	}

	/**
	* Display the contents of the cell at column col, row y in the graphics context g, using the location x, ypos to position the contents and width w, height h to clip the contents
	*/

	public void display(Graphics g, ExTableDescription table, int col, int y, int x,
						int ypos, int w, int h, boolean isSelected, Rectangle r) {
			ExRenderer renderer = getRenderer(table, col, y);
			
			// The same string fallback as extentAt, so the measured and drawn output agree.
			if (renderer == null)
				renderer = ExStringRenderer.getDefaultInstance();

			renderer.display(table.valueAt(col, y), g, x, ypos, w, h, isSelected, r);
	}

	/**
	* Get the editor for the cell at column col, row y
	*/

	protected ExEditorInterface getEditor(ExTableDescription table, int col, int y) {
			if (table.cellAt(col, y) != null && table.cellAt(col, y).getEditor() != null)
				return table.cellAt(col, y).getEditor();

			if (table.rowAt(y).getEditor() != null)
				return table.rowAt(y).getEditor();

			return table.colAt(col).getEditor();
	}
}
