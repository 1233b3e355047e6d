/*
 * Splits the rows of a mixed-type chart into consecutive row groups, each drawn by its own
 * enumeration object placed one behind the other along the depth axis. initialize must run
 * buildEnumerations, then setAxisRanges, then the inherited setup, because the axis ranges are
 * merged from the groups and the inherited setup binds the axes with those ranges and the summed
 * zDepth. Drawing goes from the last group to the first, while hit testing and element lookup scan
 * from the first, so group 0 is both painted on top and probed first. Tooltip text is built from
 * axis titles, row and column labels and formatted values.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.chart.axis.ExChartAxis;
import com.gp.webcharts3D.chart.enum_.Ex3DClusterEnumeration;
import com.gp.webcharts3D.chart.enum_.Ex3DDefaultEnumeration;
import com.gp.webcharts3D.chart.enum_.Ex3DRangeEnumeration;
import com.gp.webcharts3D.chart.enum_.Ex3DStackedEnumeration;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExElementStyle;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
* This class provides support for charts that can contain a mixture of different 
* chart types. Consecutive rows with compatible styles are grouped into
* child enumerations which are drawn one behind the other.
*/
public class Ex3DComboDiagram extends Ex3DDiagram {

	/**
	 * Sum of depth() over every group built so far; each new group starts at this offset, and
	 * bindAxis hands the final total to the z axis.
	 */
	protected int zDepth; // z-extent of this container.

	protected Ex3DDefaultEnumeration[] enums;  // child containers

/** Groups consecutive rows with compatible styles into enumerations. */
	protected void buildEnumerations() {

		// Reset so that a repeated initialize does not keep adding depth from an earlier grouping.
		zDepth = 0;

		Vector enumerations = new Vector();

		int startRow = 0, endRow = 0;

		int lastStyle = styles.shapeStyle,lastPlacement = styles.placeStyle ;
		int chartStyle, placeStyle ;
		boolean bIsSecondAxis = false, bWasSecondAxis = false ;

		for ( int i = 0 ; i < getRowCount() ; i++ ) {

			chartStyle = styles.getShapeStyleAt(i);
			placeStyle = styles.getPlaceStyleAt(i);
			bIsSecondAxis = styles.getHasSecondYAxisAt(i) ;

			boolean bBreak = false;
			// The first row only opens a group; every later row is compared with the row before it
			// to decide whether it starts a new group.
			if (startRow != endRow) {

				if (styles.getStyleAt(i).bForceBreak) bBreak = true;
				else if ((chartStyle & 0x10) != 0 || (lastStyle & 0x10) != 0) {

					// When either row has shape bit 0x10 set, only an identical shape style may
					// stay in the same group.
					bBreak = (chartStyle != lastStyle) ;

				} else if (placeStyle == lastPlacement) {

					// With equal placements, clustered rows split when bit 0 of the shape style
					// changes, and stacked and percent rows split on any style change or a change
					// of y axis. Any other placement keeps rows together.
					switch (placeStyle) {
						case ExElementStyle.PLS_CLUSTER:
							bBreak = (lastStyle & 1) != (chartStyle & 1) ;
							break ;

						case ExElementStyle.PLS_STACKED:
						case ExElementStyle.PLS_PERCENT:

							bBreak = (lastStyle != chartStyle || bWasSecondAxis != bIsSecondAxis) ;
							break ;
					}

				} else {

					// A change of placement always ends the group.
					bBreak = true;

				}

			}

			if (bBreak) {

				// The closed group covers startRow..endRow-1, the rows before the current one, and
				// is placed at the depth reached so far. Example: placements cluster, cluster,
				// stacked, stacked with equal shapes break at row 2. This gives rows 0..1 at depth
				// 0, and after the loop rows 2..3 at the first group's depth.
				Ex3DDefaultEnumeration e = newEnumeration(zDepth, startRow, endRow - 1, lastPlacement);
				enumerations.addElement(e);
				zDepth += e.depth();
				startRow = endRow;

			}

			endRow++;
			lastStyle = chartStyle;
			lastPlacement = placeStyle;
			bWasSecondAxis = bIsSecondAxis ;
		}

		// The loop never closes the last group, so it is always added here and there is at least
		// one group.
		Ex3DDefaultEnumeration e = newEnumeration(zDepth, startRow, getRowCount() - 1, lastPlacement);
		enumerations.addElement(e);
		zDepth += e.depth();

		enums = new Ex3DDefaultEnumeration[enumerations.size()];
		enumerations.copyInto(enums);

	}


	public void initialize(Graphics g) {

		buildEnumerations();
		setAxisRanges();
		super.initialize(g);

		// Groups are notified only after super.initialize has mapped the axes.
		for (int i = 0; i < enums.length; ++i)
			enums[i].updateOnAxisMapped();

	}


	public Point findElement(Point p) {

		if (enums != null) {

			// Groups are probed from group 0, painted last and so on top, and the first hit wins.
			for (int i = 0; i < enums.length; ++i) {
				Point pt = enums[i].findElement(p.x, p.y);
				if (pt != null)
					return pt;
			}

			return null;

		} else
			return null;

	}

	protected boolean showChartLegend() {

		for (int i = 0; i < getRowCount(); i++) {

			if ((styles.getShapeStyleAt(i) & 0x10) != 0) {
				return false;
			}

		}

		return super.showChartLegend();

	}

	public void drawChart(Graphics g) {

		for (int i = enums.length - 1; i >= 0; i--) {
			enums[i].drawChart(g);
		}

	}

	// Set up axis Range, especially 'minY'/'maxY' and 'minY2'/'maxY2'
	public void setAxisRanges() {

		// Starts from the configured axis limits and widens them with every group's value extents;
		// example: configured 0..10 and a group reaching 12 gives 0..12.
		minY = styles.yAxis.min();
		maxY = styles.yAxis.max();
		minY2 = styles.yAxis2.min();
		maxY2 = styles.yAxis2.max();

		for (int i = 0; i < enums.length; ++i) {
			minY = MIN(minY, enums[i].minY);
			maxY = MAX(maxY, enums[i].maxY);
			minY2 = MIN(minY2, enums[i].minY2);
			maxY2 = MAX(maxY2, enums[i].maxY2);
		}

		// If merging still leaves min above max, the range collapses to 0..0.
		if (minY > maxY) {
			minY = maxY = 0;
		}

		if (minY2 > maxY2) {
			minY2 = maxY2 = 0;
		}

	}


	/**
	 * Returns the first group, in depth order, whose rows and columns include the cell, or null
	 * when none does.
	 */
	protected Ex3DDefaultEnumeration getEnumeration(int row, int col) {

		for (int i = 0; i < enums.length; ++i) {
			if (enums[i].includes(row, col))
				return enums[i];
		}

		return null;

	}

	public void bindAxis() {

		if (xAxis != null)
			xAxis.initialize(getColLabels(), styles.inputLabelFormat, true);

		if (zAxis != null) {

			boolean bShowZLabels = styles.bShowZLabels;

			// Z labels are dropped if any row uses the candle, stock or sphere shape, and the loop
			// stops at the first such row. The z axis gets the total zDepth either way.
			for (int i = 0; (i < getRowCount()) && bShowZLabels; i++) {

				int st = styles.getShapeStyleAt(i);
				bShowZLabels = bShowZLabels && st != ExElementStyle.SS_CANDLE && st != ExElementStyle.SS_STOCK && st != ExElementStyle.SS_SPHERE;

			}

			if (bShowZLabels)
				zAxis.initialize(getRowLabels(), zDepth);
			else
				zAxis.initialize(null, zDepth);

		}

		if (yAxis != null)
			yAxis.initialize(minY, maxY);

		if (yAxis2 != null)
			yAxis2.initialize(minY2, maxY2);

	}


	public Ex3DDiagramElement getElementAt(int row, int col) {

		Ex3DDefaultEnumeration e = getEnumeration(row, col);
		if (e == null)
			return null;

		return e.getEx3DDiagramElementAt(row, col);

	}

	public void buildImageMap(ExImageMap exImageMap) {

		super.buildImageMap(exImageMap);

		if (enums != null) {
			for (int i = enums.length - 1; i >= 0; --i)
				enums[i].buildImageMap(exImageMap);
		}

	}

	/**
	 * Builds tab-separated title/value lines for the element at row p.x, column p.y, using that
	 * row's y axis; p is the cell found by findElement and q the cursor pixel.
	 */
	public String[] getTags(Point p, Point q) {

		int n = getElementAt(p.x, p.y).getElementCount();

		ExChartAxis y = getYAxis(p.x);

		String sxlabel = xAxis.title ;
		String sylabel = y.title ;
		String slabel = getRowTitle();

		// Non-empty titles get a trailing colon; missing or empty ones become empty strings.
		sxlabel = (sxlabel != null && sxlabel.length() != 0) ? (sxlabel + ":") : "" ;
		sylabel = (sylabel != null && sylabel.length() != 0) ? (sylabel + ":") : "" ;
		slabel = (slabel != null && slabel.length() != 0) ? (slabel + ":") : "" ;

		String xlab, ylab ;

		// Category x axes and discrete shapes show the column label and stored value; otherwise
		// both values are formatted from the cursor coordinates in q.
		if (xAxis.getDimension().isGroupDimension() || getElementAt(p.x, p.y).isDiscreteShape()) {

			xlab = getColLabelAt(p.y);
			ylab = y.FORMAT(valueAt(p.x, p.y));

		} else {

			xlab = xAxis.FORMAT(q.x);
			ylab =  y.FORMAT(q.y);

		}

		String rlab = getRowLabelAt(p.x) ;

		if (n == 1) {

			// A single-value element shows only x and y lines when there is no row title and its
			// row label is empty or "0"; otherwise a row line comes first.
			if (slabel.length() == 0 && (rlab.length() == 0 || rlab.equals("0")))
				return new String[] { sxlabel + "\t" + xlab, sylabel + "\t" + ylab };
			else
				return new String[] { slabel + "\t" + getRowLabelAt(p.x), sxlabel + "\t" + xlab,
						sylabel + "\t" + ylab };

		} else {

			// An element spanning n rows lists the column label, then one label/value line for
			// each row from p.x to p.x+n-1.
			Vector v = new Vector();
			v.addElement(sxlabel + "\t" + getColLabelAt(p.y));
			for (int i = 0; i < n; i++)
				v.addElement(getRowLabelAt(p.x + i) + "\t" +
							 y.FORMAT(valueAt(p.x + i, p.y)));

			String[] s = new String[v.size()];
			v.copyInto(s);

			return s;

		}

	}

	/**
	 * Picks the group class from the shape style of the group's first row; every group spans all
	 * columns 0..getColCount()-1.
	 */
	protected Ex3DDefaultEnumeration newEnumeration(int nDepth, int row1, int row2, int placeStyle) {

		switch (styles.getShapeStyleAt(row1)) {

			// Stock and candle rows get a range group whatever their placement.
			case ExElementStyle.SS_STOCK:
			case ExElementStyle.SS_CANDLE:
				return new Ex3DRangeEnumeration(this, nDepth, new ExIntSequenceEnumeration(row1, row2),
												new ExIntSequenceEnumeration(0, getColCount() - 1));
		}
		// placeStyle is valid for all other styles
		boolean is1D = (styles.getShapeStyleAt(row1) & 1) != 0;
		// When the shape has bit 0 set, the default placement becomes 1 if the chart is not 3-D.
		// For other shapes a cluster placement becomes 0. This happens before the switch below
		// picks the class.
		if (is1D) {
			if (placeStyle == ExElementStyle.PLS_DEFAULT && !styles.bIs3D)
				placeStyle = 1;
		} else if (placeStyle == ExElementStyle.PLS_CLUSTER)
			placeStyle = 0;

		switch (placeStyle) {
			case ExElementStyle.PLS_DEFAULT:
				return new Ex3DDefaultEnumeration(this, nDepth, new ExIntSequenceEnumeration(row1, row2),
												  new ExIntSequenceEnumeration(0, getColCount() - 1));
			case ExElementStyle.PLS_CLUSTER:
				return new Ex3DClusterEnumeration(this, nDepth, new ExIntSequenceEnumeration(row1, row2),
												  new ExIntSequenceEnumeration(0, getColCount() - 1));
			case ExElementStyle.PLS_STACKED:
			case ExElementStyle.PLS_PERCENT:
				return new Ex3DStackedEnumeration(this, nDepth, new ExIntSequenceEnumeration(row1, row2),
												  new ExIntSequenceEnumeration(0, getColCount() - 1));
			default:
				// Any other placement value is rejected with an internal error.
				throw Ex3DDiagram.internalErrorException();
		}
	}

}
