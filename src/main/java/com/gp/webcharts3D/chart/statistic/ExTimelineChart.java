package com.gp.webcharts3D.chart.statistic;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

public class ExTimelineChart extends ExStatisticalChart {

	void initialize() {

		// With a non-absolute axis every row sets the range; with an absolute axis only the
		// current row does.
		if (!styles.yAxis.bIsAbsolute) {
			super.initialize();
		} else {
			minY = Math.min(styles.yAxis.min(), getCurrentSequence().min());
			maxY = Math.max(styles.yAxis.max(), getCurrentSequence().max());
		}

	}

	public void drawChart(Graphics g) {

		int i = getSequenceIndex();
		ExSequence exsequence = sequence[i];
		g.setColor(getChartColor(i));

		// Each value is drawn as a bar from the zero line to the value, centred in its column.
		int j = yAxis.getScaleDimension().getPosition(0.0D);
		for (int k = 0; k < exsequence.length(); k++) {
			int l = yAxis.getScaleDimension().getPosition(exsequence.at(k));
			int i1 = xAxis.getGroupDimension().getPosition(k) + xAxis.getGroupDimension().getBucketWidth() / 2;

			if (styles.bIsRotated)
				g.drawLine(l, i1, j, i1);
			else
				g.drawLine(i1, l, i1, j);

		}

	}

	public void bindAxis() {

		String s[] = new String[getColCount()];
		// 25 px per label is the fallback when no Graphics is available.
		int i = 25;
		int j = 0;
		Graphics g = getGraphics();

		if (g != null) {
			FontMetrics fontmetrics = g.getFontMetrics(styles.getJavaFont());
			i = 2 * fontmetrics.getHeight();
			g.dispose();
		}

		// Only label every j-th column so the labels don't overlap.
		j = Math.max(1, (i * s.length) / viewBounds.width);

		for (int k = 0; k < s.length; k++)
			s[k] = k % j != 0 ? "" : getColLabelAt(k);

		xAxis.initialize(s, styles.inputLabelFormat, false);

		ExSequence exsequence = getCurrentSequence();
		// Number of whole standard deviations between minY and the mean; the mean-line index
		// equals it.
		int halfsds = (int) Math.floor((exsequence.mean() - minY) / exsequence.stddev());
		int sdsCount = (1 + halfsds) + (int) Math.floor((maxY - exsequence.mean()) / exsequence.stddev());

		double sdsValues[] = null;
		String sdsNames[] = null;

		// Above 100 lines, only the mean is marked; this also covers a huge count when stddev is
		// tiny or zero, where the count overflows to a negative one.
		if (sdsCount > 100 || sdsCount < 0) {

			sdsValues = new double[] { exsequence.mean() };
			sdsNames = new String[] { "MEAN" };

		} else {

			sdsValues = new double[sdsCount];
			sdsNames = new String[sdsCount];

			for (int l = 0; l < sdsCount; l++) {
				sdsValues[l] = exsequence.mean() + (l - halfsds) * exsequence.stddev();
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

		double d = yAxis.getScaleDimension().getValue(styles.bIsRotated ? pt2.x : pt2.y);
		// Turns the pointer's value into a z-score against the current row.
		double d2 = (d - getCurrentSequence().mean()) / (double) getCurrentSequence().stddev();
		String s = getValTitle();

		if (s == null || s.length() == 0)
			s = "Value";

		String strings[] = new String[] { 
				s + ":" + "\t"
				+ NumberFormat.getNumberInstance().format(d),
				"Stddev" + ":" + "\t" + yLabelFormat(d2) };

		return strings;
	}

	public Point findElement(Point point) {
		return new Point();
	}

	public void mouseClickedEventAt(MouseEvent mouseevent) {
	}
}
