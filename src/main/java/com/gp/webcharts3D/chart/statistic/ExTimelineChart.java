/*
 * Draws the selected row's values as bars from zero in column order, with y-axis marks at each
 * whole standard deviation from that row's mean. Hovering reports the value and z-score under the
 * pointer, while clicks do nothing.
 */
package com.gp.webcharts3D.chart.statistic;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

public class ExTimelineChart extends ExStatisticalChart {

	void initialize() {

		// When the style is not absolute, the range spans all rows; otherwise only the selected
		// row widens the axis bounds.
		if (!styles.yAxis.bIsAbsolute) {
			super.initialize();
		} else {
			minY = Math.min(styles.yAxis.min(), getCurrentSequence().min());
			maxY = Math.max(styles.yAxis.max(), getCurrentSequence().max());
		}

	}

	public void drawChart(Graphics g) {

		int i = getSequenceIndex();
		ExSequence s = sequence[i];
		g.setColor(getChartColor(i));

		int zero = yAxis.getScaleDimension().getPosition(0.0D);
		for (int k = 0; k < s.length(); k++) {
			int y = yAxis.getScaleDimension().getPosition(s.at(k));
			// Bars sit at the centre of each column's bucket; rotation swaps the screen axes.
			int x = xAxis.getGroupDimension().getPosition(k) + xAxis.getGroupDimension().getBucketWidth() / 2;

			if (styles.bIsRotated)
				g.drawLine(y, x, zero, x);
			else
				g.drawLine(x, y, x, zero);

		}

	}

	public void bindAxis() {

		String labels[] = new String[getColCount()];
		int labelSize = 25;
		int step = 0;
		Graphics g = getGraphics();

		// Without a Graphics the label size stays 25 pixels; otherwise it is twice the font
		// height.
		if (g != null) {
			FontMetrics fontmetrics = g.getFontMetrics(styles.getJavaFont());
			labelSize = 2 * fontmetrics.getHeight();
			g.dispose();
		}

		// Only label every step-th column so the labels don't overlap.
		step = Math.max(1, (labelSize * labels.length) / viewBounds.width);

		// Example: 100 columns, label size 40 and width 500 give step 8, so columns 0, 8, 16 and
		// so on are labelled.
		for (int k = 0; k < labels.length; k++)
			labels[k] = k % step != 0 ? "" : getColLabelAt(k);

		xAxis.initialize(labels, styles.inputLabelFormat, false);

		ExSequence s = getCurrentSequence();
		// halfsds counts whole SDs from the mean down to minY, and the total adds the mean line
		// and those up to maxY: mean 10, stddev 2, minY 3 and maxY 20 give 3 and 1 + 3 + 5 = 9
		// marks, from 4 (-3 SD) to 20 (5 SD).
		int halfsds = (int) Math.floor((s.mean() - minY) / s.stddev());
		int sdsCount = (1 + halfsds) + (int) Math.floor((maxY - s.mean()) / s.stddev());

		double sdsValues[] = null;
		String sdsNames[] = null;

		// Above 100 lines, only the mean is marked; this also covers a huge count when stddev is
		// tiny or zero, where the count overflows to a negative one.
		if (sdsCount > 100 || sdsCount < 0) {

			sdsValues = new double[] { s.mean() };
			sdsNames = new String[] { "MEAN" };

		} else {

			sdsValues = new double[sdsCount];
			sdsNames = new String[sdsCount];

			for (int l = 0; l < sdsCount; l++) {
				sdsValues[l] = s.mean() + (l - halfsds) * s.stddev();
				sdsNames[l] = l == halfsds ? "MEAN" : Integer.toString(l - halfsds) + " SD";
			}

		}

		if (yAxis != null)
			yAxis.initialize(minY, maxY, sdsValues, sdsNames);

		zAxis = null;

		if (yAxis2 != null && !yAxis2.initialized())
			yAxis2 = null;

	}

	public String[] getTags(Point pt1, Point pt2) {

		// The pointer coordinate along the value axis (x when rotated) is turned back into a value
		// and then into a z-score.
		double d = yAxis.getScaleDimension().getValue(styles.bIsRotated ? pt2.x : pt2.y);
		double z = (d - getCurrentSequence().mean()) / getCurrentSequence().stddev();
		String s = getValTitle();

		if (s == null || s.length() == 0)
			s = "Value";

		return new String[] { 
				s + ":" + "\t"
				+ NumberFormat.getNumberInstance().format(d),
				"Stddev" + ":" + "\t" + yLabelFormat(z) };
	}

	public Point findElement(Point point) {
		return new Point();
	}

	public void mouseClickedEventAt(MouseEvent mouseevent) {
	}
}
