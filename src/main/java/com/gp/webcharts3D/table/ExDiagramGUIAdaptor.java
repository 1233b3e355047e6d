/*
 * Supplies per-cell colors, fonts, renderers and editors for a diagram table. Each cell first
 * consults renderer preferences: defaultRendererPreferences when that field is set, otherwise the
 * owning table's chart style preferences matched by cell value and position. When no preferences
 * apply, it falls back to the style's plain colors and font. Label cells are looked up with a null
 * value and fall back to the base adaptor.
 */
package com.gp.webcharts3D.table;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.edit.ExEditorInterface;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.table.model.ExTableGUIAdaptor;
import com.gp.webcharts3D.table.view.ExRenderer;
import com.gp.webcharts3D.table.view.ExRendererPreferences;

import java.awt.Color;
import java.awt.Font;

public
class ExDiagramGUIAdaptor extends ExTableGUIAdaptor {

/**
 * Source of the ExChartStyle that every lookup here reads through getStyles.
 */
private ExDiagramTable table;

public ExChartStyle getStyles() {
	return table.getStyles();
}

public Color backgroundAt(ExTableDescription model,int iColumn,int iRow,boolean bSelected) {
	ExRendererPreferences prefs1 = getRendererPreferences( model, iColumn, iRow );
	if( prefs1 != null )
		return prefs1.getBackground( model, iColumn, iRow, bSelected );

        // Both operands of & are evaluated. A selected cell uses selectionBackColor only when one
        // is set; otherwise selected and unselected cells share backColor.
        if (getStyles().selectionBackColor!=null & bSelected) {
            return getStyles().selectionBackColor;
        }
        else {
            return getStyles().backColor;
        }
    }
public ExDiagramGUIAdaptor( ExDiagramTable table ) {
	super();
	this.table = table;
}
public Color foregroundAt( ExTableDescription model,int iColumn,int iRow,boolean bSelected) {
	ExRendererPreferences prefs1 = getRendererPreferences( model, iColumn, iRow );
	if( prefs1 != null )
		return prefs1.getForeground( model, iColumn, iRow, bSelected );

        // Negative numeric cells get negativeForeColor, or selectionForeColor when selected,
        // whether or not selectionForeColor is set. Non-numeric values and values of zero or more
        // fall through to the plain selection or foreground rules.
        if( table.getStyles().negativeForeColor != null &&
	    (model.valueAt( iColumn, iRow ) instanceof Number) &&
	    (((Number)model.valueAt( iColumn, iRow )).doubleValue() < 0.0) ) {
            if (bSelected) {
                return table.getStyles().selectionForeColor;
	    } else {
                return table.getStyles().negativeForeColor;
	    }
        }
        else if (getStyles().selectionForeColor!=null & bSelected) {
            return getStyles().selectionForeColor;
        }
    else {
        return getStyles().foreColor;
    }
}
protected ExRenderer getRenderer(ExTableDescription model,int iColumn,int iRow) {
	return (ExRenderer)getStyles().renderers.forObject( model.valueAt( iColumn, iRow ), iColumn, iRow );
}
/**
 * Labels are matched with a null value, so only position-based preferences in the style can apply;
 * otherwise the base adaptor's label preferences are used.
 */
public ExRendererPreferences getLabelRendererPreferences(int iColumn,int iRow) {
	ExRendererPreferences prefs1 = (ExRendererPreferences)getStyles().preferences.forObject( null, iColumn, iRow );
	if( prefs1 == null )
		return super.getLabelRendererPreferences( iColumn, iRow );
	else
		return prefs1;
}
/**
 * Same null-value lookup as for label preferences, falling back to the base adaptor's label
 * renderer.
 */
public ExRenderer getLabelRenderer(int iColumn,int iRow) {
	ExRenderer renderer1 = (ExRenderer)getStyles().renderers.forObject( null, iColumn, iRow );
	if( renderer1 == null )
		return super.getLabelRenderer( iColumn, iRow );
	else
		return renderer1;
}
/**
 * A non-null defaultRendererPreferences overrides the style lookup for every cell, so style
 * preferences are never consulted while it is set.
 */
private ExRendererPreferences getRendererPreferences( ExTableDescription model,int iColumn,int iRow ) {
	ExRendererPreferences tmpPrefs;
	if( defaultRendererPreferences != null )
		tmpPrefs = defaultRendererPreferences;
	else
		tmpPrefs = (ExRendererPreferences)getStyles().preferences.forObject( model.valueAt( iColumn, iRow ), iColumn, iRow );
	return tmpPrefs;
}
/**
 * When no preferences apply, the style's font is used; that path expects style.font to be
 * non-null.
 */
public Font fontAt(ExTableDescription model,int iColumn,int iRow,boolean bSelected) {
	ExRendererPreferences prefs = getRendererPreferences( model, iColumn, iRow );
	if (prefs!=null)
		return prefs.getFont( model, iColumn, iRow, bSelected );
	else
		return getStyles().font.getFont();
}
protected ExEditorInterface getEditor(ExTableDescription model,int iColumn,int iRow) {
	return (ExEditorInterface)getStyles().editors.forObject( model.valueAt( iColumn, iRow ), iColumn, iRow );
}
// default preferences (set by ExDiagramHeatMap)
public ExRendererPreferences defaultRendererPreferences = null;
}
