/*
 * Singleton action that turns a header or corner hit into a selection on the table's selectable
 * component. A column or row hit either toggles that one index or selects the whole column or row,
 * and a hit with both indices negative selects every cell.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExSelectableTableComponent;
import com.gp.webcharts3D.table.model.ExTableDescription;

/**
* default selecting tranformation
*/
public final class ExSelectTableAction implements ExPerformActionInterface{
	public static final ExSelectTableAction Default = new ExSelectTableAction();
	private ExSelectableTableComponent pane;
	public void invoke(ExTableDescription table,int col,int row){
		// The shared instance stores the component in a field on each call, so toggleAt and
		// isToggleMode depend on invoke having set it first.
		pane = (ExSelectableTableComponent) table.getComponent();
		if(col>=0)
			if(isToggleMode()) toggleAt(col);
			else pane.setSelectedArea(col,0,col,table.rowCount()-1);
		else if(row>=0) 
			if(isToggleMode()) toggleAt(row);
			else {
				pane.setSelectedArea(0,row,table.colCount()-1,row);
			}
			
		else pane.setSelectedArea(0,0,table.colCount()-1,table.rowCount()-1);
	}
	
	private ExSelectTableAction(){	}
	
	private final void toggleAt(int index){
		if(pane.isSelected(index)) pane.unselect(index); 
		else pane.select(index);
	}
	
	/**
	 * Toggle mode applies only when multiple selection is on and extended selection is off.
	 */
	private boolean isToggleMode(){
		return !pane.getStyles().extendedSelection&&pane.getStyles().multipleSelection;					
	}

	public static final ExSelectTableAction getDefaultInstance(){
		return Default;
	}
}
