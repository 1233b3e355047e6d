/*
 * Singleton action that changes the table's sort from a header click. Clicking the current sort
 * column reverses the order, another column becomes the sort index, and a negative column clears
 * the sort order.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.model.ExTableDescription;

/**
*  default sortable transformation
*/
public final class ExSortTableAction implements ExPerformActionInterface{
	public static final ExSortTableAction Default = new ExSortTableAction();
	public final void invoke(ExTableDescription table,int col,int row){
		// Only header hits, passed with row -1, sort; any other row only prints a message.
		if(row==-1){
			if(col>=0){
				if(table.sortOrderIndex()==col)
					table.reverseSortOrder();
				else table.sortOrderIndex(col);
			}
			else table.sortOrder(null);
		}
		else System.out.println("SortAction cannot be specified for the rows");
	}
	
	private ExSortTableAction(){ }
	
	public static final ExSortTableAction getDefaultInstance(){
		return Default;
	}
}
