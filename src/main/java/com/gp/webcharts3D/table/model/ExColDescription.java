/*
 * Describes a table column and doubles as its own sort order, comparing values through an optional
 * delegate and falling back to the default simple ordering.
 */
package com.gp.webcharts3D.table.model;

import com.gp.webcharts3D.util.ExSimpleSortOrder;
import com.gp.webcharts3D.util.ExSortOrderInterface;

public class ExColDescription extends ExDescription implements ExSortOrderInterface
{
	protected ExSortOrderInterface sortOrder;

	
	/**
	 *  Returns the configured sort order, or this description itself when none is set.
	 */
	public ExSortOrderInterface sortOrder()
	{
		// Returning this keeps the result non-null; its isLessThen then uses the default ordering.
		if (sortOrder == null)
			return (this);
		return (sortOrder);
	}
	
	
	public void sortOrder(ExSortOrderInterface s)
	{
		sortOrder = s;
	}
	
	
	public ExColDescription()
	{
	}

	
	public ExColDescription(Object label)
	{this.label = label;}
	
	
	public boolean isLessThen(Object o1, Object o2)
	{
		if (sortOrder == null)
			return (ExSimpleSortOrder.Default.isLessThen(o1, o2));
		return (sortOrder.isLessThen(o1, o2));
	}
	
	
	public final boolean isColDescription()
	{ return (true);}

}
