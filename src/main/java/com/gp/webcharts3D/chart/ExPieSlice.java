/*
 * Holds one pie slice or one quarter-bounded piece of it: the column index, start, stop and middle
 * angles, its explode offset, its place among the pieces of its slice, and the arc it is drawn
 * with.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.awt.ExArc;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExRectangle;

import java.io.Serializable;

final class ExPieSlice implements Serializable
{
    int index;
    double start, middle, stop, angle;
    ExPoint offset; /* slice offset */
		int pos;
    ExArc arc; /* this is updated every reset(). */
    static final int SINGLE = 0, FIRST = 1, LAST = 2, MIDDLE = 3;

    ExPieSlice(int index, double start, double angle, ExPoint offset)
    {
    	this(index, start, angle, offset, SINGLE);
    }

    ExPieSlice(int index, double start, double angle, ExPoint offset, int pos)
    {
    	this.start = start;
	    this.angle = angle;
        middle = ExPieChart.normalized(start + angle / 2.0);
  		// Unlike middle, stop is not normalized, so it can pass a full turn.
  		this.stop = start + angle;
      	this.index = index;
	    this.offset = offset;
        this.pos = pos;
    }

    /**
     * Rebuilds the arc on the pie rectangle shifted by offset, so offset must be set first.
     */
    void bind(ExRectangle r)
    {
    	arc = new ExArc(offset.translateRect(r), start, angle);
    }

    boolean isLast()
    {
    	return pos == LAST || pos == SINGLE;
    }

    boolean isFirst()
    {
    	return pos == FIRST || pos == SINGLE;
    }
}
