/*
 * Draws one column per data sequence to show its spread: a box from mean minus to mean plus one
 * standard deviation, a capped stick from minimum to maximum, a line at the mean and a normal
 * curve beside the box. Shapes are rebuilt from the axes on each call through getBoxAt, getStkAt
 * and getNormalCurve, so drawing, hit testing and the image map use the same geometry. drawChart
 * must run before findElement, because it allocates the curve cache that getFillCurve fills lazily
 * and findElement reads.
 */
package com.gp.webcharts3D.chart.statistic;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.shape.ExShapeDescription;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExElementStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class ExDistributionChart extends ExStatisticalChart
{

	/**
	 * Cache of fill curves indexed by sequence; it is replaced on each drawChart so the curves
	 * follow the current axes.
	 */
	ExPolygon[] curve;

	// Half width of the min/max stick
	private static final int dx = 1;

	// Half width of the stick end caps
	private static final int wx = 3;

	// Half height of the stick end caps
	private static final int wy = 2;

	@Override
	public Point findElement(Point p)
	{
		for (int i = 0; i < sequence.length; i++)
		{
			// A point hits a sequence if it lies in that sequence's box, stick or filled curve;
			// the first matching index wins and y is always 0.
			if (getBoxAt(i).contains(p) || getStkAt(i).contains(p)
			    || getFillCurve(i).contains(p)) return new Point(i, 0);
		}
		return null;
	}

	public Color getCurveColor(int item)
	{
		// Inverting the fore color keeps the mean line visible against a box filled in that same
		// color.
		return ExShapeDescription.inverted(diagramForeColorAt(item));
	}

	public void drawChart(Graphics g)
	{
		curve = new ExPolygon[getRowCount()];

		for (int i = 0; i < sequence.length; i++)
		{
			ExRectangle rt = getBoxAt(i);
			ExPolygon pl = getStkAt(i);
			// Shadowed Curve
			g.setColor(getShade(getChartColor(i)));
			// The shaded curve is filled first so the stick and box paint over it.
			getFillCurve(i).fill(g);
			// Draw Standard Deviation Stick
			g.setColor(getChartColor(i));
			pl.fill(g);
			// Fill Stddev Box

			switch (styles.paintStyle)
			{
				case ExElementStyle.PS_PLAIN:
					rt.fill(g);
					break;
				case ExElementStyle.PS_RAISE:
					rt.fill3D(g);
					break;
				// Any other paint style goes to the shape fill helper, with the style code passed
				// through.
				default:
					ExShapeDescription.FillRectangle(g, rt, null,
					    styles.bIsRotated, 0.0f, 1, 128, styles.paintStyle);
					break;
			}
			// Draw Mean line
			int xx = yAxis.getScaleDimension().getPosition(sequence[i].mean());
			g.setColor(getCurveColor(i));
			if (styles.bIsRotated)
				g.drawLine(xx, rt.y, xx, rt.y + rt.height);
			else
				g.drawLine(rt.x, xx, rt.x + rt.width, xx);
			// Normal Curve
			g.setColor(getChartColor(i));
			getDrawCurve(i).draw(g);
		}

	}

	public void bindAxis()
	{
		// Row labels give one category per sequence on the category axis before the base class
		// binds the axes.
		if (xAxis != null) xAxis.initialize(getRowLabels(),
		    styles.inputLabelFormat, true);
		super.bindAxis();
	}

	private ExRectangle getBoxAt(int i)
	{
		ExSequence s = sequence[i];
		int top = yAxis.getScaleDimension().getPosition(
		    s.mean() + s.stddev());
		int bottom = yAxis.getScaleDimension().getPosition(
		    s.mean() - s.stddev());

		int x = xAxis.getGroupDimension().getPosition(i);
		int width = xAxis.getGroupDimension().getBucketWidth();
		// A quarter of the bucket width is kept as gap, half on each side: width 40 gives gap 10,
		// so the box starts 5 pixels in and is 30 wide.
		int gap = width / 4;

		// Height adds 1 so a zero standard deviation still gives a one-pixel box.
		ExRectangle rectangle = new ExRectangle(x + (gap >> 1),
		    top, width - gap, bottom - top + 1);

		if (styles.bIsRotated) rectangle.rotate();
		return rectangle;
	}

	public void buildImageMap(ExImageMap imageMap)
	{
		super.buildImageMap(imageMap);
		for (int i = 0; i < sequence.length; i++)
		{
			String[] tags = getLegendTag(i);
			int pos = -1;

			// Each sequence gets two areas, the box and the stick, both tagged with its index and
			// legend text.
			imageMap.open("rect");
			imageMap.append(getBoxAt(i));
			imageMap.close(pos, i, tags);

			imageMap.open("poly");
			imageMap.append(getStkAt(i));
			imageMap.close(pos, i, tags);
		}
	}

	private ExPolygon getNormalCurve(int i, boolean bOutline)
	{
		ExPolygon pl = new ExPolygon();
		// Style 0 has no curve; style 1 only draws the outline
		if ((styles.curveStyle == ExChartStyle.nc_NONE)
		    || ((styles.curveStyle == ExChartStyle.nc_DRAW) && !bOutline)) return pl;

		ExSequence s = sequence[i];

		int x = xAxis.getGroupDimension().getLabelPosition(i);
		// Unless the style is nc_FILL or an outline is wanted, only points at or below this value
		// are kept, so the fill covers just the tail.
		double VaRx = s.varActual(1 - styles.VaRAt);
		// norm turns s.normal values into horizontal pixel offsets from the label position x,
		// using 0.75 of half the bucket width divided by ExSequence.n(0).
		double norm = xAxis.getGroupDimension().getBucketWidth() * 0.75
		    / 2 / ExSequence.n(0);

		// The shape starts on the column centre x at the minimum so the fill closes against that
		// line.
		pl.addPoint(x, yAxis.getScaleDimension().getPosition(s.min()));
		// The step ir is the value span of two pixels on the value axis, so the curve is sampled
		// about every second pixel from min to max.
		for (double ii = s.min(), ir = Math.abs(yAxis.getScaleDimension().range()
		    / yAxis.getDimension().extent()) * 2; ii <= s.max(); ii += ir)
		{
			// Style 2 fills the whole curve, otherwise only the tail up to VaR
			if ((styles.curveStyle == ExChartStyle.nc_FILL) || bOutline || ii <= VaRx) pl.addPoint(
			    x + (int) (s.normal(ii) * norm),
			    yAxis.getScaleDimension().getPosition(ii));
		}
		// The closing point returns to x at the last sampled height; if no sample was added it
		// repeats the min point.
		pl.addPoint(x, pl.ypoints[pl.npoints - 1]);
		if (styles.bIsRotated) pl.rotate();
		return pl;
	}

	private ExPolygon getStkAt(int i)
	{
		ExSequence s = sequence[i];
		int top = yAxis.getScaleDimension().getPosition(
		    s.mean() + s.stddev());
		int bottom = yAxis.getScaleDimension().getPosition(
		    s.mean() - s.stddev());

		final int width = xAxis.getGroupDimension().getBucketWidth();
		final int gap = width / 4;
		final int w = width - gap;
		final int x = xAxis.getGroupDimension().getPosition(i)
		    + (gap >> 1);

		int minAt = yAxis.getScaleDimension().getPosition(s.min());
		int maxAt = yAxis.getScaleDimension().getPosition(s.max());
		ExPolygon pl = new ExPolygon().append((x + w
		    / 2 + wx), maxAt - wy).append((x + w / 2 + wx),
		    maxAt + wy).append((x + w / 2 + dx), maxAt + wy).append(
		    (x + w / 2 + dx), top).append((x + w / 2 + dx),
		    bottom).append((x + w / 2 + dx), minAt - wy).append(
		    (x + w / 2 + wx), minAt - wy).append(
		    (x + w / 2 + wx), minAt + wy).append(
		    (x + w / 2 - wx), minAt + wy).append(
		    (x + w / 2 - wx), minAt - wy).append(
		    (x + w / 2 - dx), minAt - wy).append(
		    (x + w / 2 - dx), bottom).append(
		    (x + w / 2 - dx), top).append(
		    (x + w / 2 - dx), maxAt + wy).append(
		    (x + w / 2 - wx), maxAt + wy).append(
		    (x + w / 2 - wx), maxAt - wy);
		if (styles.bIsRotated) pl.rotate();
		return pl;
	}

	@Override
	public Color getChartColor(int index)
	{
		return diagramForeColorAt(index);
	}

	public String[] getTags(Point hit, Point pt)
	{
		// The pointer's y is turned back into a value and appended to the first tag line.
		final double y = yAxis.getScaleDimension().getValue(pt.y);
		String[] res = getLegendTag(hit.x);
		res[0] += yLabelFormat(y);
		return res;
	}

	private ExPolygon getDrawCurve(int i)
	{
		// nc_VAR and nc_DRAW outline the full curve while their fill shows only the tail or
		// nothing; other styles reuse the fill curve as the outline.
		if ((styles.curveStyle == ExChartStyle.nc_VAR)
		    || (styles.curveStyle == ExChartStyle.nc_DRAW)) { return getNormalCurve(i,
		    true); }
		return getFillCurve(i);
	}

	private ExPolygon getFillCurve(int curveIndex)
	{
		// Built on first use after drawChart resets the array, then reused by drawing and hit
		// tests.
		if (curve[curveIndex] == null)
			curve[curveIndex] = getNormalCurve(curveIndex, false);

		return curve[curveIndex];
	}

}
