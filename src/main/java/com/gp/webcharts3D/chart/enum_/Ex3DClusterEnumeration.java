/*
 * Places the rows of each column side by side inside the column's slot instead of stacking them in
 * depth, so the layer has depth 1 and draws column by column.
 */
package com.gp.webcharts3D.chart.enum_;

import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;

public class Ex3DClusterEnumeration
extends Ex3DDefaultEnumeration
{
	/**
	 * Runs from the base constructor and replaces its row direction. Rows reverse when exactly one
	 * of a negative depth extent and x reversal holds.
	 */
	protected void initialize() {
		boolean		reverse = 	( ( chart.styles.bIsRotated ) ? chart.GetZExtentY() < 0
															: chart.GetZExtentX() < 0 ) != isXReversed();
		rows.setReverse( reverse );
		bMajorRowMinorCol = false;
		super.initialize();
	}

	public Ex3DClusterEnumeration( Ex3DDiagram chart, int i, ExIntSequenceEnumeration rows,
												  ExIntSequenceEnumeration cols ) {
		super( chart, i, rows, cols );
	}

	protected boolean isClustered() {
		return true;
	}

	/**
	 * Keeps a tenth of the width as a gap on each side and splits the rest among the rows; e.g.
	 * width 100 and 3 rows give slots of 26, and row position 1 starts 36 to the right.
	 */
	protected void adjustBounds( int row, int col,
									   ExRectangle r ) {
		int k = rows.seq.indexOf( row );
		int gap = r.width / 10;
		r.width = ( r.width - 2 * gap ) / Math.max( 1, ( rows.size() ) );
		r.x += r.width * k + gap;
	}

	public final int depth() {
		return 1;
	}


}
