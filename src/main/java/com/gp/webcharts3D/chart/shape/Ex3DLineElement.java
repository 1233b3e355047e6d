package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExElementStyle;

import java.util.Vector;

/**
 * This element represents an extruded two-dimensional shape to a 3D position.
 */
public class Ex3DLineElement extends Ex3DDiagramElement
{
    public void initialize()
    {
        if (bounds == null) return;
        // Neighbour positions are null at the row ends.
        ExPoint prev = getPrevElement(rowIndex) == null ? null :
            getPrevElement(rowIndex).getPosition(), next =
            getNextElement(rowIndex) == null ? null :
            getNextElement(rowIndex).getPosition();
        switch (diagram.styles.getShapeStyleAt(rowIndex))
        {
        case ExElementStyle.SS_LINE:
            line(prev, next, diagram.styles.thickness);
            break;
        case ExElementStyle.SS_AREA:
            area(prev, next);
            break;
        case ExElementStyle.SS_CURVE:
            curve(prev, next);
            break;
        case ExElementStyle.SS_STEP:
            step(prev, next);
            break;
        case ExElementStyle.SS_SCATTER:
            addDataPoint(new ExPoint(bounds.x + bounds.width/2, bounds.y));
            break;
        case ExElementStyle.SS_SURFACE:
            surface(prev, next);
        }
    }
    /**
     * Renders a step 3D diagram element.
     */
    private void step(ExPoint prev, ExPoint next)
    {
        // The order of the neighbours is swapped when rotation and the width sign agree.
        boolean t = diagram.styles.bIsRotated == bounds.width >= 0;
        ExPoint p1 = t ? next : prev, p2 = t ? prev : next;
        boolean bpos = (dx < 0) == (bounds.width < 0);
        addStepShape(bounds, p1, p2, bpos, diagram.styles.thickness);
    }
    /**
     * Returns the 3D diagram element near to the specified item in the data
     *  table
     *
     * @param rowIndex the row index of the specified element
     */
    private Ex3DDiagramElement getPrevElement(int rowIndex)
    {
        // Bit 0 of reverse flips which column counts as previous or next.
        return diagram.getElementAt(rowIndex, colIndex -
            ((diagram.styles.reverse & ExChartStyle.TR_XREVERSE) == 0 ? 1 : -1));
    }
    /**
     * Renders a two-dimensional line segment to a 3D position.
     */
    public void line(ExPoint prev, ExPoint next, int thickness)
    {
        ExPoint p = getPosition();
        if (prev != null)
            prev = prev.translatedBy(p).scaledBy(0.5);
        if (next != null)
            next = next.translatedBy(p).scaledBy(0.5);
        addLineShape(p, prev, next, thickness, bIsPositiveView);
        // Markers are added only in 2D.
        if (!is3D())
            addDataPoint(p);
    }
    /**
     * Checks the specified area to contain x-positions of the specified line
     *  segment.
     */
    private boolean between(Object v1, int a, int b)
    {
        // Allows one pixel of slack on each side; the value must be a Double.
        return (Double)v1 >= Math.min(a, b)-1 && (Double)v1 <=
            Math.max(a, b)+1;
    }
    /**
     * Constructs a 3D diagram element from the specified view 2D bounds and
     *  parameters of the diagram.
     */
    public Ex3DLineElement(Ex3DDiagram diagram, ExRectangle bounds,
        int dx, int dy,
        int rowIndex, int colIndex)
    {
        super(diagram, bounds, dx, dy, rowIndex, colIndex);
    }
    /**
     * Renders a data point shape
     */
    public void addDataPoint(ExPoint position)
    {
        addShape(diagram.getMarkerShape(position, rowIndex),
            OUTLINE_PGON | INSIDE_GRAD | ATTR_2D);
    }
    /**
     * Reders an area diagram elemment.
     */
    public void area(ExPoint prev, ExPoint next)
    {
        ExPoint p = getPosition();
        if (prev != null)
            prev = prev.translatedBy(p).scaledBy(0.5);
        if (next != null)
            next = next.translatedBy(p).scaledBy(0.5);
        addAreaShape(p, prev, next, bounds.y + bounds.height, bIsBottomVisible, bIsPositiveView);
    }
    /**
     * Reders a smoth curve diagram elemment.
     */
    public void curve(ExPoint prev, ExPoint next)
    {
        // With two or fewer columns there is nothing to smooth, so a straight line of thickness 1
        // is used.
        if (colCount() <= 2)
        {
            line(prev, next, 1);
            return;
        }
        // left and right are the x midpoints toward the neighbours, e.g. centre 100 and prev.x 60
        // give 80; at a row end they collapse onto the centre.
        int center = bounds.x + bounds.width/2,
            left = prev == null ? center : (int)(center + prev.x)/2,
            right = next == null ? center : (int)(center + next.x)/2;
        int x1 = 0;

        // The curve is a flat list of x, y pairs, so indices step by 2.
        Vector curve = getCurve(), nc = new Vector();
        if (curve.size() == 0) return;
        boolean s2 = false, s1 = between(curve.elementAt(x1), left, right);
        // A point is kept when it, the point before it, or the point after it lies within this
        // element's x span, so the piece reaches one point past each edge.
        for (; x1 < curve.size()-3; x1 += 2)
        {
            boolean s0 = between(curve.elementAt(x1+2), left, right);
            if (s2 || s1 || s0)
            {
                nc.addElement(curve.elementAt(x1));
                nc.addElement(curve.elementAt(x1+1));
            }
            s2 = s1;
            s1 = s0;
        }
        // The loop stops before the final pair, so it is added here when it or the point before it
        // was in range.
        if (s1 || s2)
        {
            nc.addElement(curve.elementAt(curve.size() - 2));
            nc.addElement(curve.elementAt(curve.size() - 1));
        }
        double a1[] = new double[nc.size()/2], a2[] = new double[nc.size()/2];
        for (x1 = 0; x1 < nc.size(); x1 += 2)
        {
            a1[x1/2] = ((Double)nc.elementAt(x1)).doubleValue();
            a2[x1/2] = ((Double)nc.elementAt(x1+1)).doubleValue();
        }
        addCurveShape(bounds, a1, a2, diagram.styles.thickness, bIsPositiveView,
            prev == null, next == null);
        // Markers are added in 2D, or when a zero thickness draws no tube.
        if (!is3D() || diagram.styles.thickness == 0)
            addDataPoint(new ExPoint(bounds.x + (bounds.width >> 1), bounds.y));
    }
    /**
     * Returns curve of the described element
     */
    private Vector getCurve()
    {
        // The smoothed curve is built once per row and cached in the session; later columns reuse
        // it while the key exists.
        String ckey = "CURVE#" + rowIndex;
        if (!session.containsKey(ckey))
        {
            Vector curve = new Vector();
            int i = 0, n = 0;
            // Columns without a position, missing values, are skipped, and the arrays are sized to
            // the rest.
            for (; i < colCount(); ++i)
                if (diagram.getElementAt(rowIndex, i).getPosition() != null)
                    ++n;
            double x[] = new double[n],
                y[] = new double[n];
            for (i = 0, n = 0; i < colCount(); ++i)
            {
                ExPoint p = diagram.getElementAt(rowIndex, i).getPosition();
                // Each column with a position takes the next array slot, e.g. with columns 0 and
                // 2 missing, column 3 goes to slot 1.
                if (p == null)
                    continue;
                x[n] = p.x;
                y[n++] = p.y;
            }
            ExPolygon.newSmoothCurve(curve, x, y);
            session.put(ckey, curve);
        }
        return (Vector)session.get(ckey);
    }
    /**
     * Reders a 3D surface diagram elemment.
     */
    public void surface(ExPoint prev, ExPoint next)
    {
        // Row 0 has no previous row to join, so it draws no surface.
        if (rowIndex == 0) return;
        ExPoint p1, p2;
        p1 = diagram.getElementAt(rowIndex, colIndex).getPosition();
        p2 = diagram.getElementAt(rowIndex - 1, colIndex).getPosition();
        // Adds patches between this row and the previous row, running halfway toward each
        // neighbouring column; the two sides use different frame and fill masks.
        if (prev != null)
            surface(getPrevElement(rowIndex-1).getPosition().middle(p2), p2,
                prev.middle(p1), p1, OUTLINE_SIDE0 | OUTLINE_SIDE2 | OUTLINE_SIDE3);
        if (next != null)
            surface(p2, getNextElement(rowIndex - 1).getPosition().middle(p2), p1,
                next.middle(p1), OUTLINE_LINE);

    }
    /**
     * Renders a surface patch through the four specified points.
     */
    private void surface(ExPoint p1, ExPoint p2, ExPoint p3, ExPoint p4,
        int FrameFillMask)
    {
        ExPolygon poly = new ExPolygon();
        poly.append(p1).append(p2).append(p4).append(p3);
        ExShapeDescription item = new ExShapeDescription(poly, FrameFillMask | INSIDE_FILL, 0);
        // Every surface patch uses the fore colour of row 0.
        item.color = diagram.diagramForeColorAt(0);
        addShape(item);
    }
    /**
     * Returns the 3D diagram element near to the specified item in the data
     *  table
     *
     * @param rowIndex the row index of the specified element
     */
    private Ex3DDiagramElement getNextElement(int rowIndex)
    {
        return diagram.getElementAt(rowIndex, colIndex +
            ((diagram.styles.reverse & ExChartStyle.TR_XREVERSE) == 0 ? 1 : -1));
    }
    /**
     * Returns false, as a line element is not a discrete shape.
     */
    public final boolean isDiscreteShape()
    {
        return false;
    }
}
