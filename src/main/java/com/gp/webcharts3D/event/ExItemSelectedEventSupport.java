package com.gp.webcharts3D.event;

import com.gp.webcharts3D.model.ExDiagramInterface;

import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps the listener list for ExItemSelectedEvent. The Vector is replaced only when it is null,
 * for example after deserialization.
 */
public class ExItemSelectedEventSupport implements Serializable
{
	
	
	
	private Vector listeners=new Vector();
	
	
	
	/**
	 * Listeners are copied into an array before dispatch, under the same lock as adding and
	 * removing. This lets a listener add or remove listeners during the call without changing this
	 * loop.
	 */
	public void fireEvent(ExItemSelectedEvent ie){
		
		if(listeners!=null){
			ExItemSelectedListener[] clonedlist=null;
			
			synchronized(this){
				clonedlist=new ExItemSelectedListener[listeners.size()];
				listeners.copyInto(clonedlist);
			
				for(int i=0; i<clonedlist.length; i++){
					clonedlist[i].itemStateChanged(ie);
				}
			}
		}
	}
	
	
	public void fireEvent(ExDiagramInterface edi, Point pt){
		// The point's y is passed as the column and its x as the row.
		fireEvent(new ExItemSelectedEvent(edi, ExItemSelectedEvent.ID_SELECTED, pt.y, pt.x));
	}
	
	
	
	public synchronized void removeExItemSelectedListener(ExItemSelectedListener l) {
		if(listeners!=null){
			listeners.removeElement(l);
		}
	}
	
	public synchronized void addExItemSelectedListener(ExItemSelectedListener l) {
		
		if(listeners==null){
			listeners=new Vector();
		}
		
		listeners.addElement(l);
	}
	
	/**
	 * Fires a copy of the event with edi as the new source. The id, column and row are kept.
	 */
	public void resend(ExDiagramInterface edi, ExItemSelectedEvent ie){
		fireEvent(new ExItemSelectedEvent(edi, ie.getID(), ie.getColIndex(), ie.getRowIndex()));
	}
}
