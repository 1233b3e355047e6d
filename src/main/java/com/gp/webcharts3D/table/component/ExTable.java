/*
 * Scroll panel whose pane is an ExEditableTableComponent built by buildScrollComponent. It
 * forwards listener registration and focus to that pane, adds the component's panel as a child on
 * addNotify, and exposes its selection and table description by casting pane. Selected column and
 * row indices are turned into labels through the table description.
 */
package com.gp.webcharts3D.table.component;

import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.util.ExIntSequence;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Vector;

public class ExTable extends ExScrollPanel implements Serializable {

   /**
    * Listeners are registered on the inner pane, so events arrive from it rather than from this
    * panel.
    */
   public void removeMouseListener(MouseListener listener) {
   	pane.removeMouseListener(listener);
   }

   public void requestFocus() {
     pane.requestFocus() ;
   }

    protected ExScrollComponent buildScrollComponent(){
        return new ExEditableTableComponent();
    }

//***********************************************************
//        SECTION - PUBLIC
//***********************************************************

	public void addNotify() {
	 // super.addNotify runs first; the editable component's panel is then added at index 0, which
	 // AWT places on top of later children.
	 super.addNotify();
	 if (extendedTable() != null && extendedTable().panel != null) {
		add(extendedTable().panel, 0);
	 }
	}

   public void addMouseListener(MouseListener listener) {
   	pane.addMouseListener(listener);
   }

   public void removeKeyListener(KeyListener listener) {
   	 pane.removeKeyListener(listener);
   }
	public Vector selectedColLabels(){
        Vector retVal = new Vector();
        // The cast assumes pane is selectable; a null column sequence, as in row or no-selection
        // modes, yields an empty Vector.
        ExIntSequence selColls =  ((ExSelectableTableComponent)pane).getColSelection();
        if (selColls != null){
            ExIntSequenceEnumeration elements =  selColls.elements();
            while (elements.hasMoreElements()){
                retVal.addElement(getTableDescription().colAt(elements.nextElement()).getLabel());
            }
            return retVal;
        } else {
            return retVal;
        }
    }

	public Vector selectedRowLabels(){
        Vector retVal = new Vector();
        ExIntSequence selRows =  ((ExSelectableTableComponent)pane).getRowSelection();
        if (selRows != null){
            ExIntSequenceEnumeration elements =  selRows.elements();
            while (elements.hasMoreElements()){
                // Each selected index is looked up in the table description and its row label
                // added in enumeration order.
                retVal.addElement(getTableDescription().rowAt(elements.nextElement()).getLabel());
            }
            return retVal;
        } else {
            return retVal;
        }
    }

	public final ExEditableTableComponent extendedTable() {
      // null when the pane is not editable, which addNotify checks before use.
      return (pane instanceof ExEditableTableComponent) ? (ExEditableTableComponent) pane : null;
	}

	public void addKeyListener(KeyListener listener){
		pane.addKeyListener(listener);
    }

	public int selectedRow(){
		return ((ExSelectableTableComponent)pane).getSelectedRow() ;
    }

	public ExTableDescription getTableDescription(){
	  return ((ExTableComponent)pane).table ;
	}

	/**
	 * Replaces the pane's table reference directly, without touching the selection.
	 */
	public void setTableDescription(ExTableDescription table){
	  ((ExTableComponent)pane).table = table ;
	}

	public void selectedRow(int row){
		((ExSelectableTableComponent)pane).setSelectedRow(row);
    }

	public int selectedCol(){
	      return ((ExSelectableTableComponent)pane).getSelectedCol() ;
    }

	public void selectedCol(int col){
	     ((ExSelectableTableComponent)pane).setSelectedCol(col) ;
    }
}
