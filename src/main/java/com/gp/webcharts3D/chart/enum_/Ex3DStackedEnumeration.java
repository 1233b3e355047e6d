/*
 * Draws stacked or 100% stacked bars. initialize turns each cell's value into a bottom and a
 * cumulative top, held in the bottoms and content arrays. With percent placement, both are divided
 * by the column total. The overridden valueAt returns that cumulative top, so later scaling and
 * sorting see stacked totals, not raw values. rowsAt orders each column's rows by those totals.
 * Drawing, the image map and hit testing walk that order twice per column, once passing 0 and once
 * passing 1. initializeShapes suppresses top and bottom faces on all but the outer shapes.
 */
package com.gp.webcharts3D.chart.enum_;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.axis.ExScaleDimension;
import com.gp.webcharts3D.model.ExElementStyle;
import com.gp.webcharts3D.util.ExArraySorter;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;
import com.gp.webcharts3D.util.ExSimpleSortOrder;

import java.awt.Graphics;
import java.awt.Point;

public class Ex3DStackedEnumeration extends Ex3DDefaultEnumeration {

	/**
	 * Works backward over columns and rows, in the same order findElement tests them.
	 */
	public void buildImageMap(ExImageMap imap) {
		int colIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().toEnd();             //String
				colEnum.hasPrevElement();

			) {
			colIndex = colEnum.prevElement();
			int rowIndex;
			for (
					ExIntSequenceEnumeration rowEnum = rowsAt(colIndex).toEnd();		//Number
					rowEnum.hasPrevElement();

				) {
				rowIndex = rowEnum.prevElement();
				getEx3DDiagramElementAt(rowIndex, colIndex).imap(imap, 0);
			}

			for (
					ExIntSequenceEnumeration rowEnum = rowsAt(colIndex).toEnd();		//Number
					rowEnum.hasPrevElement();

				) {
				rowIndex = rowEnum.prevElement();
				getEx3DDiagramElementAt(rowIndex, colIndex).imap(imap, 1);
			}
		}
	}

	public Ex3DStackedEnumeration(Ex3DDiagram chart, int diagramIdx,
							ExIntSequenceEnumeration rowEnum,
							ExIntSequenceEnumeration colEnum) {
		super(chart, diagramIdx, rowEnum, colEnum);
	}

	/**
	 * Draws every row's part 0 before any part 1 of the same column, so the second pass paints
	 * over the first.
	 */
	public void drawChart(Graphics g) {
		int colIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().reset();             //String
				colEnum.hasNextElement();

			) {
			colIndex = colEnum.nextElement();

			int rowIndex;
			for (
					ExIntSequenceEnumeration rowEnum = rowsAt(colIndex);		//Number
					rowEnum.hasNextElement();

				) {
				rowIndex = rowEnum.nextElement();
				getEx3DDiagramElementAt(rowIndex, colIndex).draw(g, 0);
			}

			for (
					ExIntSequenceEnumeration rowEnum = rowsAt(colIndex);		//Number
					rowEnum.hasNextElement();

				) {
			rowIndex = rowEnum.nextElement();
				getEx3DDiagramElementAt(rowIndex, colIndex).draw(g, 1);
			}
		}
	}

	protected void adjustBounds(int row, int col, ExRectangle r) {
		// Stacked elements share the whole column slot, so the bounds are left as computed.
		;	//do nothing
	}


	protected void initialize() {

		// Rows must run forward while totals accumulate. The display direction is set only after
		// the loop.
		rows.setReverse(false);
		bMajorRowMinorCol = false;
		// Both arrays hold one entry per cell and are addressed through shapeIndexAt.
		bottoms = new double[rows.size() * cols.size()];
		content = new double[rows.size() * cols.size()];

		int colIndex;
		for (
			ExIntSequenceEnumeration colEnum = cols.copy().reset();
			colEnum.hasNextElement();
			) {

			colIndex = colEnum.nextElement();
			double sumOfEffectives = 0;				//for 100% draw
			double sumOfNegative = 0;
			double sumOfPositive = 0;

			int rowIndex;
			ExIntSequenceEnumeration rowEnum = rows.copy().reset();
			for (
					;
					rowEnum.hasNextElement();

				) {

				rowIndex = rowEnum.nextElement();
				double value = super.valueAt(rowIndex, colIndex);
				// Outside shape enumerations, negative values stack as their magnitudes.
				if (!isShapeEnumeration())
					value = Math.abs(value);

				// Example with values 2, -3, 5: bottoms are 0, 2, 5 and content 2, 5, 10, which
				// the division below turns into 0, 0.2, 0.5 and 0.2, 0.5, 1.
				if (chart.styles.placeStyle == ExElementStyle.PLS_PERCENT) {      // 100% stacked
					bottoms[shapeIndexAt(rowIndex,colIndex)]
					= sumOfEffectives;
					sumOfEffectives += Math.abs(value);

					content[shapeIndexAt(rowIndex, colIndex)]
					= sumOfEffectives;
				}
				else {                                                  // stacked
					// Positives and negatives stack separately from zero. For values 4, -2, 3,
					// bottoms are 0, 0, 4 and content 4, -2, 7.
					bottoms[shapeIndexAt(rowIndex,colIndex)]
					= value >= 0 ? sumOfPositive : sumOfNegative;

					if (value >= 0)
						sumOfPositive += value;
					else
						sumOfNegative += value;

					content[shapeIndexAt(rowIndex, colIndex)]
					= value >= 0 ? sumOfPositive : sumOfNegative;
				}
			}
			if (chart.styles.placeStyle == ExElementStyle.PLS_PERCENT) {
				// The forward loop left rowEnum at its end, so walking back visits every row of
				// the column once.
				for (; rowEnum.hasPrevElement();) {
					rowIndex = rowEnum.prevElement();
					bottoms[shapeIndexAt(rowIndex, colIndex)] /= sumOfEffectives;
					content[shapeIndexAt(rowIndex, colIndex)] /= sumOfEffectives;
				}				
			}
		}			

		// Rows are reversed when the Z extent on the relevant axis is negative, unless the X axis
		// is also reversed.
		boolean bIsReversed =
			!chart.styles.bIsRotated ?
			chart.GetZExtentX() < 0 : chart.GetZExtentY() < 0;
			rows.setReverse(bIsReversed != isXReversed());

		// Runs after content is filled, so valueAt already yields cumulative tops here.
		super.initialize();
	}

	protected double[] bottoms, content;

	/**
	 * Returns the cumulative top, not the raw value; raw data is read only through super.valueAt
	 * in initialize.
	 */
	protected double valueAt(int rowIndex, int colIndex) {
		int index = shapeIndexAt(rowIndex,colIndex);
		return content[index];
	}

	/**
	 * Outside shape enumerations, every element starts at zero rather than on the previous row.
	 */
	protected double bottomValueAt(int rowIndex, int colIndex) {
		return !isShapeEnumeration() ? 0.0 :
				bottoms[shapeIndexAt(rowIndex, colIndex)];
	}
	/**
	 * All rows share the minimum row's scale, since stacked totals must sit on one axis.
	 */
	protected ExScaleDimension getYDimensionAt(int idx) {
		return super.getYDimensionAt(rows.min());
	}
	public final int depth() {
		return 1;
	}

	/**
	 * For each column, checks part 0 of every row before part 1, and returns the first hit or
	 * null.
	 */
	public Point findElement(int x, int y) {
		int colIndex, rowIndex;
		for (ExIntSequenceEnumeration colEnum = cols.copy().toEnd(); colEnum.hasPrevElement(); ) {
			colIndex = colEnum.prevElement();
 			for (ExIntSequenceEnumeration rowEnum = rowsAt(colIndex).toEnd(); rowEnum.hasPrevElement();) {
				rowIndex = rowEnum.prevElement();
				if (getEx3DDiagramElementAt(rowIndex, colIndex).contains(x, y, 0))
					return new Point(rowIndex, colIndex);
			}

			for (ExIntSequenceEnumeration rowEnum = rowsAt(colIndex).toEnd(); rowEnum.hasPrevElement();) {
				rowIndex = rowEnum.prevElement();
				if (getEx3DDiagramElementAt(rowIndex, colIndex).contains(x, y, 1))
					return new Point(rowIndex, colIndex);
			}
		}
		return null;
	}

	protected void initializeShapes() {
		int colIndex, rowIndex;
		for (
				ExIntSequenceEnumeration colEnum = cols.copy().reset();         //String
				colEnum.hasNextElement();

			) {
			colIndex = colEnum.nextElement();

			ExIntSequenceEnumeration rowEnum = rowsAt(colIndex);		//Number
			// Takes the first row unconditionally, so each column needs at least one row. That
			// first shape keeps its top and bottom.
			rowIndex = rowEnum.nextElement();
			shapes[shapeIndexAt(rowIndex, colIndex)].initialize();

			for (
					; rowEnum.hasNextElement();

				) {
				rowIndex = rowEnum.nextElement();
				// In a shape enumeration, the last row in order also keeps its faces, while inner
				// shapes lose them.
				if (!rowEnum.hasNextElement() && isShapeEnumeration())
					;
				else
					shapes[shapeIndexAt(rowIndex, colIndex)].ignore_TOP_BOTTOM();
				shapes[shapeIndexAt(rowIndex, colIndex)].initialize();
			}

		}
	}

	/**
	 * Sorts this column's rows by cumulative value, then uses the sorter's companion order as the
	 * enumeration's index order.
	 */
	private ExIntSequenceEnumeration rowsAt(int index) {
		ExArraySorter sorter = new ExArraySorter();
		Double[] contents_ = new Double[rows.size()];
		for (int i = 0; i < contents_.length; i++) {
			contents_[i] = new Double(valueAt(rows.elementAt(i), index));
		}
		sorter.contents(contents_);
		sorter.setCompanion();
		sorter.sortOrder(ExSimpleSortOrder.Default);
		sorter.sort();

		ExIntSequenceEnumeration enum_ = rows.copy();
		int front = 0;
		// Counts the leading negative entries. For sorted values -5, -2, 1, 4, front ends at 2,
		// then becomes 1, and companion positions 0 and 1 swap, giving -2, -5, 1, 4.
		for (; front < contents_.length; front++) {
			if (contents_[front].doubleValue() >= 0.0)
				break;		
		}
		// The negative rows, sorted from the most negative, are walked from zero outward instead.
		front = front - 1;
		int[] companion = sorter.getCompanion();
		for (int i = 0; i < (front + 1) >> 1;i++) {
			int tmp = companion[i];
			companion[i] = companion[front - i];
			companion[front - i] = tmp;
		}
		
		enum_.setIndicies(companion);
		// Outside shape enumerations the order is always reversed; otherwise it depends on the Z
		// extent sign and whether the Y axis is reversed.
		if (!isShapeEnumeration())
			enum_.setReverse(true);
		else
			enum_.setReverse(chart.styles.bIsRotated ?
				(chart.GetZExtentX() < 0) != chart.yAxis.bIsReversed : (chart.GetZExtentY() < 0) != chart.yAxis.bIsReversed
			);
		// Leaves the enumeration at its start for forward callers; backward callers call toEnd
		// themselves.
		enum_.reset();
		return enum_;
	}

	/**
	 * True when bit 0 of the minimum row's shape style is set.
	 */
	public boolean isShapeEnumeration() {
		if ((chart.styles.getShapeStyleAt(rows.min())
			& 1) == 0)
			return false;
		else
			return true;
	}

}
