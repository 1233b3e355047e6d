/*
 * Draws a range chart with one element per column. Each element holds the pixel positions of every
 * row's value in that column. buildShapes creates the elements, reading every row's value through
 * the minimum row's Y scale. Drawing, the image map and hit testing then reach each element at the
 * minimum row and pass 2 to it. initialize widens either the main or the second Y range with each
 * value, depending on the row's axis flag.
 */
package com.gp.webcharts3D.chart.enum_;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.chart.shape.Ex3DRangeElement;
import com.gp.webcharts3D.model.ExElementStyle;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;

import java.awt.Graphics;
import java.awt.Point;

public class Ex3DRangeEnumeration extends Ex3DDefaultEnumeration {

	/**
	 * Walks the columns from last to first, the same order findElement uses for hit testing, and
	 * adds the area for the element stored at the minimum row.
	 */
	public void buildImageMap(ExImageMap imap) {
		int colIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().toEnd();         //String
				colEnum.hasPrevElement();

			) {
			colIndex = colEnum.prevElement();
			getEx3DDiagramElementAt(rows.min(), colIndex).imap(imap, 2);
		}
	}


	public Ex3DRangeEnumeration(Ex3DDiagram chart, int diagramIdx,
							ExIntSequenceEnumeration rowEnum,
							ExIntSequenceEnumeration colEnum) {
		super(chart, diagramIdx, rowEnum, colEnum);
		// Forces the passed row enumeration to run forward, so position 0 in buildShapes' yPixels
		// is the first row and the last position is the last row.
		rowEnum.setReverse(false);
	}

	protected boolean isClustered() {
		return (chart.styles.placeStyle == ExElementStyle.PLS_CLUSTER);
	}

	public void drawChart(Graphics g) {
		int colIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().reset();         //String
				colEnum.hasNextElement();

			) {
			colIndex = colEnum.nextElement();
			getEx3DDiagramElementAt(rows.min(), colIndex).draw(g, 2);
		}
	}

	protected void buildShapes() {
		// When rotated, the depth offsets swap axes and are negated: for unitD (4, 3), dx is -3
		// and dy is -4.
		dx = !chart.styles.bIsRotated ? chart.unitD.x : - chart.unitD.y;
		dy = !chart.styles.bIsRotated ? chart.unitD.y : - chart.unitD.x;
		shapes = new Ex3DDiagramElement[cols.size()];

		ExIntSequenceEnumeration colEnum = cols.copy().reset();
		while (colEnum.hasNextElement()) {
			int colIdx = colEnum.nextElement();

			int[] yPixels = new int[rows.size()];
			int rowIdx = rows.min();
			for (ExIntSequenceEnumeration rowEnum = rows.copy().reset();
				rowEnum.hasNextElement();) {

				int rowCnt = rowEnum.getIndex();

				double dNumber = valueAt(rowEnum.nextElement(), colIdx);
				// A NaN value is stored as Integer.MAX_VALUE, which the height check below treats
				// as missing.
				yPixels[rowCnt] = Double.isNaN(dNumber) ? Integer.MAX_VALUE :
									getYDimensionAt(rowIdx).getPosition(dNumber);
			}

			// Bounds are always requested at the minimum row, so every column gets a single slot.
			ExRectangle bounds = getElementBounds(rowIdx, colIdx);      //row idx degenerated.
			// A missing last value leaves the height of the first value.
			if (bounds != null && yPixels[yPixels.length - 1] != Integer.MAX_VALUE)
				bounds.height = yPixels[0] - yPixels[yPixels.length - 1];
			shapes[shapeIndexAt(rows.min(), colIdx)]
				= new Ex3DRangeElement(
					chart, bounds, dx, dy,
					yPixels, rowIdx, colIdx
				);
		}
	}

	/**
	 * Only clustered placement changes the bounds. It keeps a tenth of the width as a gap on each
	 * side and splits the rest among the rows. For width 100 and 3 rows, gap is 10, width becomes
	 * 26 and x moves by 26 * slot + 10.
	 */
	protected void adjustBounds(int row, int col, ExRectangle r) {
		if (isClustered()) {
			// The row divided by the row count gives the slot within the cluster.
			int slot = row / rows.size();
			int gap = r.width / 10;
			// Math.max keeps the division defined when there are no rows.
			r.width = (r.width - 2 * gap) / Math.max(1, rows.size());
			r.x += r.width * slot + gap;
		}
	}

	protected void initialize() {
		int colIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().reset();             //String
				colEnum.hasNextElement();
			) {

			colIndex = colEnum.nextElement();

			int rowIndex;
			   	for (
			   			ExIntSequenceEnumeration rowEnum = rows.copy().reset();     //Number
			   			rowEnum.hasNextElement();

			   		) {
			   	rowIndex = rowEnum.nextElement();
			   	double value = valueAt(rowIndex, colIndex);

			   	// Rows flagged for the second Y axis feed minY2/maxY2, and all others feed
			   	// minY/maxY.
			   	if (chart.styles.getHasSecondYAxisAt(rowIndex)) {
					minY2 = ExDiagramChart.MIN(minY2, value);
					maxY2 = ExDiagramChart.MAX(maxY2, value);
				}
				else {
					minY = ExDiagramChart.MIN(minY, value);
					maxY = ExDiagramChart.MAX(maxY, value);
				}
			}
		}
	}

	public final int depth() {
		return 1;
	}

	/**
	 * Returns the first column, from last to first, whose element contains the point, paired with
	 * the minimum row, or null if none does.
	 */
	public Point findElement(int x, int y) {
		int colIndex;
		for (ExIntSequenceEnumeration colEnum = cols.copy().toEnd(); colEnum.hasPrevElement(); ) {
			colIndex = colEnum.prevElement();
			if (getEx3DDiagramElementAt(rows.min(), colIndex).contains(x, y, 2)) {
				return new Point(rows.min(), colIndex);
			}
		}
		return null;
	}


}
