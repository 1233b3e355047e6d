/*
 * Contract for a cell editor that supplies an AWT component, validates its edited content and
 * converts it to a value, with XML persistence.
 */
package com.gp.webcharts3D.table.edit;

import com.gp.webcharts3D.xml.ExXMLizable;

import java.awt.Component;

public interface ExEditorInterface extends ExXMLizable
{
	public Object getValue( Component component, Object previousValue );

	
	public boolean isAccepted( Component component,  Object previousValue );

	
	public Component getEditor( Object previousValue );
	
	
}
