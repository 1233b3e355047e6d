package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.awt.ExString;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExElementStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

/**
 * This element represents an extruded two-dimensional shape to a 3D position.
 */
public abstract class Ex3DDiagramElement extends Ex3DBaseElement
{
    protected int colIndex, rowIndex;
    /**
     * The diagram owning this element.
     */
    protected Ex3DDiagram diagram;
    /**
     * The view 2D bounds of the element.
     */
    public ExRectangle bounds;
    /**
     * The flag indicates if the 3D bottom side is visible.
     */
    protected boolean bIsBottomVisible,
    /**
     * The flag indicates if the curve data direction and the element 3D
     * direction are not intersect.
     */
        bIsPositiveView;
    /**
     * The session variable
     */
    protected Hashtable session;
    public Color foreColor;

    public void initialize()
    {
        String text = null;
        // Label style 1 shows the formatted value and 2 shows the column label; any other style
        // adds no text.
        switch (diagram.styles.dlStyle)
        {
        case ExChartStyle.DL_VALUE:
            text = diagram.yLabelFormat(diagram.valueAt(rowIndex, colIndex));
            break;
        case ExChartStyle.DL_LABEL:
            text = diagram.getColLabelAt(colIndex);
        }
        if (text != null)
        {
            int mx = bounds.x + bounds.width / 2, my = bounds.y + bounds.height / 2;
            addShape(new ExString(text, mx, my, 1, 1), OUTLINE_PGON | INSIDE_FILL | ATTR_2D);
        }

        // In 2D only the last column draws the row trendline, or the first column when the view is
        // not positive, so it is added once per row.
        if (!is3D() && (bIsPositiveView ? colIndex == colCount()-1 :
            colIndex == 0))
            addShape(getTrendline(), OUTLINE_LINE);
    }
    /**
     * Fills the specified rectangular area with a gradient mask of the
     *  passed colors.
     */
    public static void FillRect(Graphics g, int x, int y, int w, int h,
        int gcolor)
    {
        ExRectangle r = new ExRectangle(x, y, w, h);

        // A gcolor of 0 gives a plain fill and 1 gives a 3D fill; any other value is passed on as
        // a gradient colour.
        if (gcolor != 0 &&
            gcolor != 1)
            ExShapeDescription.FillRectangle(g, r, null, false, 0, 1, 0x10,
                gcolor);
        else if (gcolor != 0)
            r.fill3D(g);
        else
            r.fill(g);
    }
    /**
     * Returns the column count of the diagram table
     */
    public int colCount()
    {
        return diagram.getColCount();
    }
    public void draw(Graphics g, int attrib)
    {
        for (int i = 0; i < getShapeCount(); ++i)
            getAt(i).draw(this, g, attrib);
    }
    /**
     * Constructs a 3D diagram element from the specified view 2D bounds and
     *  parameters of the diagram.
     */
    public Ex3DDiagramElement(Ex3DDiagram diagram, ExRectangle bounds,
        int dx, int dy,
        int rowIndex, int colIndex)
    {
        // Depth offsets are kept at two thirds, with integer truncation, e.g. 30 becomes 20 and 1
        // becomes 0.
        super(dx * 2/3, dy * 2/3);

        this.colIndex = colIndex;
        this.rowIndex = rowIndex;
        this.diagram = diagram;
        // The selection colour is used when both the row and the column match the selection, or
        // when the table has only one row or one column on that axis.
        this.foreColor = (this.diagram.rowSelectionIndex == rowIndex ||
            this.diagram.getRowCount() == 1) &&
            (this.diagram.colSelectionIndex == colIndex ||
            this.diagram.getColCount() == 1) ?
            this.diagram.diagramSelectionForeColor() :
            this.diagram.diagramForeColorAt(rowIndex);
        this.session = diagram.getSession();

        // With null bounds the visibility flags stay false and no offset is applied; subclass
        // initialize methods return early in that case.
        if ((this.bounds = bounds) == null) return;
        // Shifts by a quarter of the scaled depth, e.g. dx 30 is scaled to 20, so x moves by 5.
        this.bounds.x += this.dx / 4;
        this.bounds.y -= this.dy / 4;
        // The bottom is visible when the sign of the height disagrees with the direction of dy.
        bIsBottomVisible = this.bounds.height >= 0 != this.dy > 0;
        // Positive view means dx is non-negative on an unrotated chart, or negative on a rotated
        // one.
        bIsPositiveView = this.dx >= 0 == !this.diagram.styles.bIsRotated;
    }
    public int getRowIndex()
    {
        return rowIndex;
    }
    /**
     * Returns the row count of the diagram table
     */
    public int rowCount()
    {
        return diagram.getRowCount();
    }
    public boolean contains(int ex, int ey, int flags)
    {
        for (int i = 0; i < getShapeCount(); ++i)
            if (getAt(i).contains(this, ex, ey, flags))
                return true;
        return false;
    }
    /**
     * Returns the 2D view position of the element origin.
     */
    public ExPoint getPosition()
    {
        // The origin is the top-centre of the bounds.
        if (bounds == null) return null;
        else return new ExPoint(bounds.x + bounds.width/2, bounds.y);
    }
    /**
     * Returns number of points of the element shapes.
     */
    public int numPoints()
    {
        return 32;
    }
    /**
     * Returns count of hierarchy of elements in case of drilldown data.
     */
    public int getElementCount()
    {
        return 1;
    }
    /**
     * Draws a map area of the element to the image map.
     */
    public void imap(ExImageMap map, int attrib)
    {
        for (int i = 0; i < getShapeCount(); ++i)
            getAt(i).imap(this, map, attrib);
    }
    /**
     * Returns the trendline element.
     */
    protected ExPolygon getTrendline()
    {
        if (diagram.styles.getTrendlineStyle(rowIndex) == ExElementStyle.TLS_NONE)
            return null;

        // Gathers the origin of every column's element in this row as the trendline input; a
        // missing value has no position and is left out.
        int x[] = new int[colCount()], y[] = new int[colCount()], n = 0;
        for (int i = 0; i < colCount(); ++i)
        {
            ExPoint p = diagram.getElementAt(rowIndex, i).getPosition();
            if (p == null) continue;
            x[n] = (int)p.x;
            y[n++] = (int)p.y;
        }

        ExPolygon poly = new ExPolygon(x, y, n);
        switch (diagram.styles.getTrendlineStyle(rowIndex))
        {
        case ExElementStyle.TLS_LINEAR:
            return poly.newLinearRegression();
        case ExElementStyle.TLS_MOVAVG:
            return poly.getMovingAverage();
        }
        return null;
    }

    public static boolean isSet(int style, int mask)
    {
        return (style & mask) != 0;
    }

    public abstract boolean isDiscreteShape();
}
