/*
 * Singleton action that asks the table's component to redraw one row; a negative row index, as for
 * header or corner hits, is ignored.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.model.ExTableDescription;

public class ExRefreshRowAction implements ExPerformActionInterface{
	public static final ExRefreshRowAction Default=new ExRefreshRowAction();
	public void invoke(ExTableDescription table,int col,int row){
		if(row<0) return;
		table.getComponent().refreshRow(row);
	}
	
	private ExRefreshRowAction(){
	}
	
	public static final ExRefreshRowAction getDefaultInstance(){
		return Default;
	}
}
