/*
 * Plots the sorted values of the current sequence against their rank fraction from 0 to 1 beside
 * the matching normal curve, and tracks the pointer along the actual curve. initialize must sort
 * before drawChart, since points are plotted in index order.
 */
package com.gp.webcharts3D.chart.statistic;

import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.model.ExAxisStyle;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ExProfileChart extends ExStatisticalChart
{

	void initialize()
	{
		getCurrentSequence().sort();
		// In absolute mode the y range is the data's min and max; otherwise the base class sets
		// it.
		if (styles.yAxis.bIsAbsolute)
		{
			this.minY = getCurrentSequence().min();
			this.maxY = getCurrentSequence().max();
		} else
			super.initialize();
		// The x axis holds a level fraction, so it spans 0 to 1.
		this.minX = 0;
		this.maxX = 1;
	}

	@Override
	public Point findElement(Point p)
	{
		double v = confLevel(p);
		// The pointer's level is mapped to the sequence's actual value there, giving the point on
		// the actual curve under the pointer.
		int y = yAxis.getScaleDimension().getPosition(getCurrentSequence().varActual(v));
		return styles.bIsRotated ? new Point(y, p.y) : new Point(p.x, y);
	}

	public void drawChart(Graphics g)
	{
		int item = getSequenceIndex();
		ExSequence s = sequence[item];

		ExPolygon actualPlot = new ExPolygon(), normalPlot = new ExPolygon();

		// Sample i sits at i/length, so the last sample falls just below 1.
		for (int i = 0; i < s.length(); i++)
			actualPlot.addPoint(
			    xAxis.getScaleDimension().getPosition(((double) i) / s.length()),
			    yAxis.getScaleDimension().getPosition(s.at(i)));

		// Samples the normal CDF every 0.05 stddev across the y range; a zero stddev draws no normal
		// curve.
		for (double y = this.minY, dy = 0.05 * s.stddev(); dy > 0 && y <= maxY; y += dy)
			normalPlot.append(xAxis.getScaleDimension().getPosition(
			    ExSequence.N((y - s.mean()) / s.stddev())),
			    yAxis.getScaleDimension().getPosition(y));

		g.setColor(getCurveColor(item));
		if (!styles.bIsRotated)
			g.drawPolyline(normalPlot.xpoints, normalPlot.ypoints,
			    normalPlot.npoints);
		else
			g.drawPolyline(normalPlot.ypoints, normalPlot.xpoints,
			    normalPlot.npoints);

		g.setColor(getChartColor(item));
		if (!styles.bIsRotated)
			g.drawPolyline(actualPlot.xpoints, actualPlot.ypoints,
			    actualPlot.npoints);
		else
			g.drawPolyline(actualPlot.ypoints, actualPlot.xpoints,
			    actualPlot.npoints);
	}

	public void bindAxis()
	{
		if (xAxis != null)
		{
			// Axis type 1 is a numeric scale axis
			if (styles.xAxis.axisType == ExAxisStyle.AXIS_SCALE)
				xAxis.initialize(minX, maxX);
			else
				xAxis.initialize(getColLabels(), styles.inputLabelFormat, false);
		}
		super.bindAxis();
	}

	public void mouseClickedEventAt(MouseEvent ev)
	{
	}

	private double confLevel(Point pt)
	{
		final int x = styles.bIsRotated ? pt.y : pt.x;
		// The level is the pointer's offset along the axis divided by the extent: origin 50,
		// extent 200 and x 150 give 0.5.
		return (double) (x - xAxis.getDimension().origin())
		    / xAxis.getDimension().extent();
	}

	public void mouseMoveEventAt(MouseEvent ev)
	{
		Point pt = findElement(ev.getPoint());
		// The cross marks the point on the actual curve from findElement, not the raw pointer
		// position.
		showCross(pt.x, pt.y);
		super.mouseMoveEventAt(ev);
	}

	public String[] getTags(Point hit, Point pt)
	{
		// The tooltip shows the level and both the normal and the actual value at that level.
		double x = confLevel(pt);
		return new String[]
		{
		    "Level:\t" + xLabelFormat(xAxis.ROUND(x)),
		    "Normal:\t" + yLabelFormat(yAxis.ROUND(getCurrentSequence().varNormal(x))),
		    "Actual:\t" + yLabelFormat(yAxis.ROUND(getCurrentSequence().varActual(x))) };
	}
}
