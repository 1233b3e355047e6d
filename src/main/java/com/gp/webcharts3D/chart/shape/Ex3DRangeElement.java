/*
 * Builds the drawn shapes for one range data point, either as a stock bar (a vertical stem with
 * side hooks) or as a candle (a body with a wick above and below), chosen by the row's shape
 * style. The constructor narrows the cell bounds and keeps the height array. initialize then adds
 * the shapes through the cube, line and shape helpers of the base class, in a back-to-front order
 * set by the sign of dx or dy. The candle path treats Integer.MAX_VALUE in a height as a missing
 * value.
 */
package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExLine;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.model.ExElementStyle;

public class Ex3DRangeElement extends Ex3DDiagramElement
{
	/**
	 * Paint flags passed to every shape; initialize_stock overwrites it once its shapes are added.
	 */
	private int	style;

	/**
	 * Screen y positions of the point's values; the same array the constructor was given, which
	 * the three-value candle path sorts in place.
	 */
	private int[]	heights;

	public void initialize()
	{
		// A null rectangle leaves bounds unset in the constructor too, so nothing is built.
		if (bounds == null)
			return;
		switch (diagram.styles.getShapeStyleAt(rowIndex))
		{
			case ExElementStyle.SS_CANDLE:
				initialize_candle();
				return;
			default:
				initialize_stock();
				return;
		}
	}

	protected void addLineShape3D(ExLine parLine, int parStyle, double parFrom, double parTo, int parThickness)
	{
		// With zero thickness the line is drawn as a plain line, with a gradient only in 3D.
		if (diagram.styles.thickness == 0)
		{
			if (is3D())
			{
				addLineShape(parLine, parStyle, MakeGradient(parFrom, parTo));
			}
			else
			{
				addShape(parLine.asPolygon(), INSIDE_LINE);
			}
		}
		else
		{
			// The line's extent is scaled to the thickness and rotated, so the rectangle below is
			// the line widened by that offset on both ends.
			ExPoint aNormal = parLine.extent().scaledTo(parThickness).rotate();
			double x = parLine.x0 - aNormal.x;
			double y = parLine.y0 - aNormal.y;
			double w = parLine.x1 - parLine.x0 + aNormal.x * 2;
			double h = parLine.y1 - parLine.y0 + aNormal.y * 2;
			// A negative extent is made positive by moving the origin back by it, so the rectangle
			// keeps its span.
			if (w < 0)
			{
				w = -w;
				x -= w;
			}
			if (h < 0)
			{
				h = -h;
				y -= h;
			}
			addCubeShape(new ExRectangle(x, y, w, h), dy < 0, parStyle, parFrom, parTo, false);
		}
	}

	public Ex3DRangeElement(Ex3DDiagram diagram, ExRectangle r, int dx, int dy, int[] yy, int rowIndex, int colIndex)
	{
		super(diagram, r, dx, dy, rowIndex, colIndex);
		if (r == null)
			return;
		// Keeps the middle two thirds of the cell; a width of 60 moves x by 10 and leaves a width
		// of 40.
		bounds.x += bounds.width / 6;
		bounds.width = 2 * bounds.width / 3;
		style = INSIDE_GRAD | ((diagram.styles.paintStyle == ExElementStyle.PS_PLAIN
			|| diagram.styles.paintStyle == ExElementStyle.PS_RAISE) ? OUTLINE_PGON : 0);
		heights = yy;
	}

	public void initialize_stock()
	{
		double from0 = -0.9, to0 = -0.7, from1 = 0.1, to1 = 0.5;
		style |= INSIDE_FILL;
		// A stem needs a first and a last height.
		if (heights.length < 2)
			return;
		// Hook length is a quarter of the width but at least 2 pixels.
		int hook = Math.max(bounds.width / 4, 2);
		// l0 is the centred stem from the first to the last height; l1 is the left hook at
		// heights[1] (three or more values) and l2 the right hook at heights[2] (four or more).
		ExLine l0 = new ExLine(bounds.x + bounds.width / 2, heights[0], bounds.x + bounds.width / 2,
			heights[heights.length - 1]), l1 = (heights.length < 3) ? null
				: new ExLine(l0.x0 - hook - diagram.styles.thickness, heights[1], l0.x0 - diagram.styles.thickness, heights[1]), l2 = (heights.length < 4) ? null
					: new ExLine(l0.x0 + hook + diagram.styles.thickness, heights[2], l0.x0 + diagram.styles.thickness, heights[2]);
		if (heights[heights.length - 1] > heights[0])
		{
			if (l1 != null)
				l1.reversed();
		}
		else
		{
			if (l2 != null)
				l2.reversed();
		}
		// The hook on the far side for this dx is added before the stem and the other hook after
		// it, so the near parts are added last.
		if (dx >= 0)
		{
			if (l1 != null)
				addLineShape3D(l1, style, from0, to0, diagram.styles.thickness);
		}
		else
		{
			if (l2 != null)
				addLineShape3D(l2, style, from1, to1, diagram.styles.thickness);
		}
		addLineShape3D(l0, style, to0, from1, diagram.styles.thickness);
		if (dx < 0)
		{
			if (l1 != null)
				addLineShape3D(l1, style, from0, to0, diagram.styles.thickness);
		}
		else
		{
			if (l2 != null)
				addLineShape3D(l2, style, from1, to1, diagram.styles.thickness);
		}
		style = (diagram.styles.thickness == 0) ? INSIDE_LINE : INSIDE_GRAD;
		if (diagram.styles.thickness > 1)
			style |= OUTLINE_PGON;
	}

	public final boolean isDiscreteShape()
	{
		return true;
	}

	public int getElementCount()
	{
		return heights.length;
	}

	public void initialize_candle()
	{
		// Gradient ends lean with the depth offset; with dx 20 and a view width of 180, w is 0.1,
		// bright 0.45 and dark -0.5; with dx -20, bright is 0.5 and dark -0.45.
		double w = ((double) dx) / (diagram.viewBounds.width + Math.abs(dx));
		double bright = ((dx >= 0) ? 1 - w : 1) / 2;
		double dark = ((dx < 0) ? -1 - w : -1) / 2;
		style |= INSIDE_FILL;
		switch (heights.length)
		{
			case 0:
				return;
			case 1:
				if (heights[0] == Integer.MAX_VALUE)
					return;
				addCubeShape(bounds, bIsBottomVisible, style, dark, bright, false);
				return;
			case 2:
				// Two values give one box between heights[1] and heights[0].
				if (heights[0] == Integer.MAX_VALUE || heights[1] == Integer.MAX_VALUE)
					return;
				addCubeShape(new ExRectangle(bounds.x, heights[1], bounds.width, heights[0] - heights[1]),
					bIsBottomVisible,
					style,
					dark,
					bright,
					false);
				return;
			case 3:
				if (heights[0] == Integer.MAX_VALUE || heights[1] == Integer.MAX_VALUE || heights[2] == Integer.MAX_VALUE)
					return;
				// sort the three heights ascending
				int tmp;
				// Three compare-and-swap steps order any three values.
				if (heights[0] > heights[1])
				{
					tmp = heights[0];
					heights[0] = heights[1];
					heights[1] = tmp;
				}
				if (heights[1] > heights[2])
				{
					tmp = heights[1];
					heights[1] = heights[2];
					heights[2] = tmp;
				}
				if (heights[0] > heights[1])
				{
					tmp = heights[0];
					heights[0] = heights[1];
					heights[1] = tmp;
				}
				// The dy sign decides which of the two stacked boxes is added first.
				if (dy < 0)
				{
					addCubeShape(new ExRectangle(bounds.x, heights[1], bounds.width, heights[0] - heights[1]),
						(heights[0] <= heights[1]) != (dy <= 0),
						style | COLOR_BRIGHT,
						dark,
						bright,
						false);
					addCubeShape(new ExRectangle(bounds.x, heights[2], bounds.width, heights[1] - heights[2]),
						(heights[1] <= heights[2]) != (dy <= 0),
						style | COLOR_SHADOW,
						dark,
						bright,
						false);
				}
				else
				{
					addCubeShape(new ExRectangle(bounds.x, heights[1], bounds.width, heights[2] - heights[1]),
						(heights[2] <= heights[1]) != (dy <= 0),
						style | COLOR_SHADOW,
						dark,
						bright,
						false);
					addCubeShape(new ExRectangle(bounds.x, heights[0], bounds.width, heights[1] - heights[0]),
						(heights[1] <= heights[0]) != (dy <= 0),
						style | COLOR_BRIGHT,
						dark,
						bright,
						false);
				}
				return;
			default:
				int wk = diagram.styles.thickness;
				// jump compares the outer values and down the inner ones; pow and pol are the
				// inner values ordered by jump, which bound the body.
				boolean jump = heights[0] <= heights[heights.length - 1], down = heights[1] <= heights[heights.length - 2];
				int pow = jump ? Math.max(heights[1], heights[heights.length - 2]) : Math.min(heights[1], heights[heights.length
					- 2]), pol = jump ? Math.min(heights[1], heights[heights.length - 2]) : Math.max(heights[1], heights[heights.length
					- 2]);
				ExRectangle dach = null, sockel = null;
				// If an inner value is missing, one wick of the style thickness spans the outer
				// values.
				if (heights[1] == Integer.MAX_VALUE || heights[heights.length - 2] == Integer.MAX_VALUE)
				{
					dach = new ExRectangle(bounds.x + bounds.width / 2 - wk / 2, heights[0], wk, heights[heights.length - 1]
						- heights[0]);
				}
				else
				{
					// Otherwise, for heights 10, 20, 40, 50, jump is true, pow 40 and pol 20, so
					// the upper wick runs 10 to 20, the lower 40 to 50 and the body 20 to 40.
					if (heights[0] != Integer.MAX_VALUE)
						dach = new ExRectangle(bounds.x + bounds.width / 2 - wk / 2, heights[0], wk, pol - heights[0]);
					if (heights[heights.length - 1] != Integer.MAX_VALUE)
						sockel = new ExRectangle(bounds.x + bounds.width / 2 - wk / 2, heights[heights.length - 1], wk,
							pow
								- heights[heights.length - 1]);
				}
				// Wicks behind the body for this dy are added before it and the others after it.
				if ((dy < 0) == jump && dach != null)
				{
					addCubeShape(dach, false, style, dark, bright, false);
				}
				if ((dy < 0) != jump && sockel != null)
				{
					addCubeShape(sockel, false, style, dark, bright, false);
				}
				if (pol != Integer.MAX_VALUE && pow != Integer.MAX_VALUE)
				{
					// When the inner order differs from the outer order, the body uses the back
					// colour with an outline.
					if (jump == down)
					{
						addCubeShape(new ExRectangle(bounds.x, pow, bounds.width, pol - pow),
							bIsBottomVisible,
							style,
							dark,
							bright,
							false);
					}
					else
					{
						addCubeShape(new ExRectangle(bounds.x, pow, bounds.width, pol - pow),
							bIsBottomVisible,
							style | COLOR_BACKCOLOR | OUTLINE_PGON,
							dark,
							bright,
							false);
					}
				}
				if ((dy >= 0) == jump && dach != null)
				{
					addCubeShape(dach, false, style, dark, bright, false);
				}
				if ((dy >= 0) != jump && sockel != null)
				{
					addCubeShape(sockel, false, style, dark, bright, false);
				}
				// With more than four values, a 3 pixel inverted bar is drawn at heights[2].
				if (heights.length > 4 && heights[2] != Integer.MAX_VALUE)
					addShape(new ExRectangle(bounds.x, heights[2] - 1, bounds.width, 3),
						INSIDE_FILL | COLOR_INVERTED);
				return;
		}
	}
}
