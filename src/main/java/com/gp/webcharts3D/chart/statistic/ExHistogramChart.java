/*
 * Draws a histogram of the current sequence as 3D bars, with an optional normal curve of expected
 * heights and a filled value-at-risk tail. initialize sets the x range, sets a y range from 0 to
 * the tallest bar or curve peak, and builds each histogram. bindAxis labels the bucket centres.
 * drawChart paints the bars and records them in elements, which findElement and getTags then use
 * for hit testing and tooltips. The bucket count from histogram() sets bar width, labels and tags
 * alike.
 */
package com.gp.webcharts3D.chart.statistic;

import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.shape.Ex3DCubeElement;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ExHistogramChart extends ExStatisticalChart
{
	/**
	 * Bars from the last drawChart in bucket order; null until the first draw.
	 */
	private Vector elements;

	private void FillCurveArea(Graphics g, ExPolygon pl)
	{
		// An empty plot has no end points to anchor the baseline.
		if (pl.npoints == 0) return;

		// Fill Whole Curve Area
		g.setColor(getShade(g.getColor()));
		// The curve is closed down to the pixel of value 0 at both ends so the fill covers the
		// area under it; when rotated the baseline is an x coordinate.
		if (styles.bIsRotated)
		{
			new ExPolygon().append(
			    yAxis.getScaleDimension().getPosition(0.), pl.ypoints[0])
			    .concat(pl).append(
			    yAxis.getScaleDimension().getPosition(0.),
			    pl.ypoints[pl.npoints - 1]).fill(g);
		} else
		{
			new ExPolygon().append(pl.xpoints[0],
			    yAxis.getScaleDimension().getPosition(0.)).concat(pl).append(
			    pl.xpoints[pl.npoints - 1],
			    yAxis.getScaleDimension().getPosition(0.)).fill(g);
		}
	}

	void initialize()
	{
		// The x range starts from the axis style and widens to cover the data; y starts at 0.
		this.minX = styles.xAxis.min();
		this.maxX = styles.xAxis.max();

		this.minY = 0;
		this.maxY = styles.yAxis.max();

		// In absolute mode only the current sequence is binned; otherwise every sequence is binned
		// over one shared x range so buckets line up between sequences.
		if (styles.xAxis.bIsAbsolute)
		{
			ExSequence s = getCurrentSequence();
			minX = ExDiagramChart.MIN(minX, s.min());
			maxX = ExDiagramChart.MAX(maxX, s.max());

			// With bUseSturgesRule each sequence picks its own bucket count; otherwise the style's
			// fixed count is used.
			int num = styles.bUseSturgesRule ? s.suggestedBucketCount()
			    : styles.nBuckets;

			s.buildHistogram(num, minX, maxX);
			for (int j = 0; j < s.histogram().length; j++)
				maxY = Math.max(maxY, s.histogram()[j]);
			// maxY also covers the curve height at the mean, then gets 5% headroom: a top of 20
			// becomes 21.
			maxY = ExDiagramChart.MAX(maxY, s.n2h(s.mean())) * 1.05;
		} else
		{
			// Find the overall x range
			for (int i = 0; i < sequence.length; i++)
			{
				minX = ExDiagramChart.MIN(minX, sequence[i].min());
				maxX = ExDiagramChart.MAX(maxX, sequence[i].max());
			}
			// Apply "bucket count" properties and generate histogram
			for (int i = 0; i < sequence.length; i++)
			{
				int num = styles.bUseSturgesRule ? sequence[i].suggestedBucketCount()
				    : styles.nBuckets;

				sequence[i].buildHistogram(num, minX, maxX);
			}
			// Find extreme "maxY" properties
			for (int i = 0; i < sequence.length; i++)
			{
				for (int j = 0; j < sequence[i].histogram().length; j++)
					maxY = Math.max(maxY, sequence[i].histogram()[j]);
			}
			for (int i = 0; i < sequence.length; i++)
				maxY = ExDiagramChart.MAX(maxY, sequence[i].n2h(sequence[i].mean()));
			maxY *= 1.05;
		}
	}

	@Override
	public Point findElement(Point p)
	{
		if (elements != null)
		{
			// Searching from the last bar down, with 2 pixels of tolerance, returns the bucket
			// index as x.
			for (int i = elements.size() - 1; i >= 0; --i)
				if (((Ex3DDiagramElement) elements.elementAt(i)).contains(p.x,
				    p.y, 2)) return new Point(i, 0);
			return null;
		} else
		{
			return null;
		}
	}

	private double getBucketOrigin(int i)
	{
		// Bars are equal slices of the axis extent, so bucket i starts i slices in from the
		// origin, kept in doubles so widths do not drift.
		return xAxis.getDimension().origin() + getBucketExtent() * i;
	}

	public void drawChart(Graphics g)
	{
		int item = getSequenceIndex();
		ExSequence s = sequence[item];

		ExPolygon normPlot = new ExPolygon(), VaRPlot = new ExPolygon();
		double x;
		double VaRx = s.varActual(1 - styles.VaRAt);
		// stepx and the loop test let ix walk from 0 to the extent one pixel at a time, whether
		// the extent is positive or negative; for extent -5, ix runs from 0 down to -5.
		int stepx = xAxis.getDimension().extent() >= 0 ? 1 : -1;

		for (int ix = 0; (xAxis.getDimension().extent() >= 0) == (ix < xAxis.getDimension().extent()); ix += stepx)
		{
			// Each pixel column maps linearly to a value between minX and maxX, where the curve
			// height is sampled; points at or below VaRx also go into the tail plot.
			x = ix * (maxX - minX) / xAxis.getDimension().extent() + minX;
			int xx = xAxis.getDimension().origin() + ix;
			int yy = yAxis.getScaleDimension().getPosition(s.n2h(x));
			normPlot.addPoint(xx, yy);
			if (x <= VaRx) VaRPlot.addPoint(xx, yy);
		}

		if (styles.bIsRotated)
		{
			// Rotation swaps the coordinate arrays instead of moving each point.
			normPlot = new ExPolygon(normPlot.ypoints, normPlot.xpoints,
			    normPlot.npoints);
			VaRPlot = new ExPolygon(VaRPlot.ypoints, VaRPlot.xpoints,
			    VaRPlot.npoints);
		}

		// Style 2 fills the whole normal curve area
		if (styles.curveStyle == ExChartStyle.nc_FILL)
		{
			g.setColor(getCurveColor(item));
			// The full area fill comes before the bars so the bars paint over it.
			FillCurveArea(g, normPlot);
		}
		// Fill histogram bar
		g.setColor(getChartColor(item));
		elements = new Vector();
		for (int i = 0; i < s.histogram().length; i++)
		{
			Ex3DDiagramElement el;

			// The rectangle is built with the baseline pixel as its height, then height becomes
			// baseline minus bar top.
			ExRectangle rt = new ExRectangle(getBucketOrigin(i),
			    yAxis.getScaleDimension().getPosition(s.histogram()[i]),
			    getBucketExtent(), yAxis.getScaleDimension().getPosition(0.));
			rt.height -= rt.y;

			el = new Ex3DCubeElement(this, rt, 0, 0, item, i, false);
			el.foreColor = getChartColor(item);
			el.initialize();
			el.draw(g, 2);
			// Each drawn bar is kept for findElement.
			elements.addElement(el);
		}

		// Style 3 fills the tail up to VaR
		if (styles.curveStyle == ExChartStyle.nc_VAR)
		{
			g.setColor(getCurveColor(item));
			// The tail fill comes after the bars so it shows over them.
			FillCurveArea(g, VaRPlot);
		}

		if (styles.curveStyle != ExChartStyle.nc_NONE)
		{
			// Draw normal distribution curve
			g.setColor(getCurveColor(item));
			normPlot.line(g);
			// Draw each point with Normal values
			for (int i = 0; i < s.histogram().length; i++)
			{
				// Markers sit at bucket centres: with minX 0, maxX 10 and 5 buckets they fall at
				// 1, 3, 5, 7 and 9.
				x = (i + 0.5) * (maxX - minX) / s.histogram().length + minX;
				int xx = xAxis.getDimension().origin()
				    + (int) (xAxis.getDimension().extent() * (x - minX) / (maxX - minX));
				int yy = yAxis.getScaleDimension().getPosition(s.n2h(x));
				if (styles.bIsRotated)
					g.fillRect(yy - 2, xx - 2, 4, 4);
				else
					g.fillRect(xx - 2, yy - 2, 4, 4);
			}
		}
	}

	public void bindAxis()
	{
		String s[] = new String[getCurrentSequence().histogram().length];
		for (int i = 0; i < s.length; i++)
			s[i] = xLabelFormat(ExStringMeasure.ROUND((i + 0.5)
			    * (maxX - minX) / s.length + minX, (maxX - minX)
			    / viewBounds.width));

		xAxis.initialize(s, styles.inputLabelFormat, true);

		super.bindAxis();
	}

	private double getBucketExtent()
	{
		return ((double) xAxis.getDimension().extent())
		    / getCurrentSequence().histogram().length;
	}

	public void mouseClickedEventAt(MouseEvent ev)
	{
	}

	public String[] getTags(Point hit, Point pt)
	{
		ExSequence s = getCurrentSequence();
		// hit.x is the bucket index from findElement; the normal value is taken at that bucket's
		// centre.
		double xx = (hit.x + 0.5) * (maxX - minX) / s.histogram().length + minX;
		return new String[]
		{
		    "Value:\t" + xAxis.getDimension().labelArray[hit.x],
		    "Actual:\t" + yLabelFormat(yAxis.ROUND(s.histogram()[hit.x])),
		    "Normal:\t" + yLabelFormat(yAxis.ROUND(s.n2h(xx))) };
	}
}
