package com.gp.webcharts3D.event;

import com.gp.webcharts3D.model.ExDiagramInterface;

/**
 * Event raised by a chart for clicks, label clicks, attachment, changes and popups. The kind is
 * held in the id field as one of the ID_ constants.
 */
public class ExItemSelectedEvent
{
	public static final int ID_SELECTED=0; //An item is selected
	public static final int ID_ROWSELECTED=1; //A row is selected
	public static final int ID_COLSELECTED=2; //A column is selected
	public static final int ID_LABELCLICK=3; //A label is clicked
	public static final int ID_ATTACHED=4; //The chart is attached
	public static final int ID_CHANGED=5; //The chart is changed
	public static final int ID_POPUPREQUESTED=6; //A popup is requested
	public static final int ID_POPUPCOMPLETED=7; //A popup is completed
	
	
	private int id;
	private int rowIndex;
	private int colIndex;
	private ExDiagramInterface source;
	
	
	public int getID(){
		return id;
	}
	
	/**
	 * The argument order is column then row, while the field order is row then column. Callers
	 * must pass col first.
	 */
	public ExItemSelectedEvent(ExDiagramInterface source, int id, int col, int row){
		this.source=source;
		this.id=id;
		this.colIndex=col;
		this.rowIndex=row;
	}
	
	/**
	 * Maps the event kind to the external handler name. All three selection kinds share "onClick".
	 * Unknown ids give "NONE".
	 */
	public String getExternalName(){
		switch(getID()){
			case ID_SELECTED: 
			case ID_ROWSELECTED: 
			case ID_COLSELECTED: return "onClick"; 
			// A row index of -1 marks a column label click. Any other row index means a row label
			// click.
			case ID_LABELCLICK: return (getRowIndex()==-1 ? "onColLabelClicked":"onRowLabelClicked"); 
			case ID_ATTACHED: return "onInit";
			case ID_CHANGED: return "onChange";
			case ID_POPUPREQUESTED: return "onPopupRequested";
			case ID_POPUPCOMPLETED: return "onPopupCompleted";
		}
		return "NONE";
	}
	
	public int getRowIndex(){
		return rowIndex;
	}
	
	public int getColIndex(){
		return colIndex;
	}
	
	public ExDiagramInterface getSource(){
		return source;
	}
}
