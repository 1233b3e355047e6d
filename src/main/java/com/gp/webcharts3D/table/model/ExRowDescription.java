/*
 * Describes a table row, identified by the label given at construction.
 */
package com.gp.webcharts3D.table.model;

public class ExRowDescription extends ExDescription
{
	
	public ExRowDescription(Object obj)
	{this.label = obj;}

	public final boolean isRowDescription()
	{ return (true);}

	
	
}
