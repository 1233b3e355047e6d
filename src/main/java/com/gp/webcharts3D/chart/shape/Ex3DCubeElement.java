/*
 * Builds the shape list for one bar-style element: a box, pyramid, cone, cylinder or sphere
 * extruded from its 2D view bounds. The constructor narrows the bounds and seeds the style bits
 * and ratios. initialize then picks a builder by the row's shape style, and each builder adds
 * shapes through the base class. The superclass is called last to add the data label and
 * trendline.
 */
package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExCircle;
import com.gp.webcharts3D.awt.ExOval3D;
import com.gp.webcharts3D.awt.ExPath;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.model.ExElementStyle;

/**
 * This element represents an extruded two-dimensional shape to a 3D position.
 */
public class Ex3DCubeElement extends Ex3DDiagramElement
{
    /**
     * Bit set of fill and outline flags; the builders OR more bits into it and nothing clears it,
     * so a second initialize call keeps the earlier bits.
     */
    private int style;
    /**
     * The 3D size coefficient for round elements.
     */
    public double tratio, bratio;

    public void initialize()
    {
        if (bounds == null) return;
        switch (diagram.styles.getShapeStyleAt(rowIndex))
        {
        case ExElementStyle.SS_BAR:
        case ExElementStyle.SS_PYRAMID:
            tratio = 0;
            bratio = 1;
            // fall through
        case ExElementStyle.SS_PYRAMID_CUT:
            style |= OUTLINE_PGON;
            initialize_square();
            break;
        case ExElementStyle.SS_CONE:
        case ExElementStyle.SS_CYLINDER:
            tratio = 0;
            bratio = 1;
            // fall through
        case ExElementStyle.SS_CONE_CUT:
            initialize_round();
            break;
        case ExElementStyle.SS_SPHERE:
            initialize_circle();
        }
        // Runs after the shape builders, so the label and trendline come later in the shape list
        // and draw iterates them last.
        super.initialize();
    }
    /**
     * Constructs a 3D diagram element from the specified view 2D bounds and
     *  parameters of the diagram.
     */
    public Ex3DCubeElement(Ex3DDiagram diagram, ExRectangle bounds,
        int dx, int dy,
        int rowIndex, int colIndex, boolean bIsCircular)
    {
        super(diagram, bounds, dx, dy, rowIndex, colIndex);
        // Circular charts keep the full width; otherwise the element keeps the middle two-thirds,
        // e.g. x 100 and width 60 become x 110 and width 40.
        if (!bIsCircular && bounds != null)
        {
            this.bounds.x += this.bounds.width / 6;
            this.bounds.width = this.bounds.width*2/3;
        }

        // The OUTLINE_PGON bits are added only when the chart paint style is 0 or 1.
        style = INSIDE_GRAD | (diagram.styles.paintStyle
            == ExElementStyle.PS_PLAIN || diagram.styles.paintStyle ==
            ExElementStyle.PS_RAISE ?
            OUTLINE_PGON : 0);
        bratio = 1;
        tratio = 0;
    }
    /**
     * Renders a 3D square diagram elemment.
     */
    public void initialize_square()
    {
        // Example: dx 20 and view width 180 give a0 0.1, a1 0.45, a2 -0.5; dx -20 gives a0 -0.1,
        // a1 0.5, a2 -0.45.
        double a0 = (double)dx / (this.diagram.viewBounds.width + Math.abs(dx)),
            a1 = (dx >= 0 ? 1-a0 : 1) / 2, a2 = (dx < 0 ? -1-a0 : -1) / 2L;

        style |= INSIDE_FILL;
        if (diagram.styles.getPaintStyleAt(rowIndex) ==
            ExElementStyle.PS_RAISE)
            style |= INSIDE_RT3D;
        // Only SS_BAR gets a cube; both pyramid styles go to addPyramidShape with the current
        // ratios.
        if (diagram.styles.getShapeStyleAt(rowIndex) ==
            ExElementStyle.SS_BAR)
            addCubeShape(bounds, bIsBottomVisible, style, a2, a1, true);
        else
            addPyramidShape(bounds, bratio, tratio, bIsBottomVisible, style, a2, a1);
    }
    /**
     * Renders a 3D circular diagram element.
     */
    public void initialize_circle()
    {
        // The radius is half the width, made positive by abs when the width is negative.
        int mx = Math.abs(bounds.width / 2),
            sx = bounds.x + bounds.width / 2, sy = bounds.y + bounds.height / 2;
        addShape(new ExCircle(sx, sy, mx), diagram.styles.paintStyle ==
            ExElementStyle.PS_PLAIN ? INSIDE_LINE : INSIDE_GRAD,
            Ex3DBaseElement.MakeGradient(diagram.GetZRatioX(),
            diagram.GetZRatioY()));
    }
    /**
     * Returns true, as this element is a discrete shape.
     */
    public final boolean isDiscreteShape()
    {
        return true;
    }
    /**
     * Reders a 3D rounded diagram elemment.
     */
    public void initialize_round()
    {
        // A cylinder has no apex point; for cones the y offset scales with height/(bratio-tratio),
        // e.g. height 50 with ratios 1 and 0 gives -50 - dy/2.
        ExPoint stop = diagram.styles.getShapeStyleAt(rowIndex) ==
            ExElementStyle.SS_CYLINDER ? null : new ExPoint(bounds.width/2 + dx/2,
            -bounds.height/(bratio-tratio) - dy/2);
        ExOval3D oval = new ExOval3D(stop, bounds.width, bounds.height, dx, dy,
            bIsBottomVisible, numPoints() * 2);
        ExPath path = oval.makeShape(bounds, stop, bratio, tratio);
        // Keeps only the low 12 bits of the oval's extreme x, the max side when dy is zero or more
        // and the min side otherwise.
        style |= dy >= 0 ? (int)oval.maxBX & 0xFFF : (int)oval.minBX & 0xFFF;
        // Packs maxAX into the upper 16 bits and minAX into the lower 16, e.g. 3 and 5 give
        // 0x00030005.
        int midcolor = ((int)oval.maxAX << 16) & 0xFFFF0000;
        midcolor |= (int)oval.minAX & 0xFFFF;

        switch (diagram.styles.getShapeStyleAt(rowIndex))
        {
        case ExElementStyle.SS_CONE:
            addShape(path, style | ATTR_2D, midcolor);
            break;
        case ExElementStyle.SS_CYLINDER:
            addShape(path, style | ATTR_2D, midcolor);
            // With the bottom hidden, the top cap is the base oval copied and shifted up by the
            // height.
            if (!bIsBottomVisible)
                addShape(oval.oval.copy().translated(0, - bounds.height), INSIDE_FILL |
                    (diagram.styles.paintStyle ==
                    ExElementStyle.PS_PLAIN ?
                    OUTLINE_PGON | INSIDE_FILL :
                    COLOR_SHADOW));
            break;
        case ExElementStyle.SS_CONE_CUT:
            addShape(path, style | ATTR_2D | INSIDE_FILL, midcolor);
            if (oval.ptop != null && !bIsBottomVisible)
                addShape(oval.ptop, INSIDE_FILL |
                    (diagram.styles.paintStyle
                    == ExElementStyle.PS_PLAIN ?
                    OUTLINE_PGON | INSIDE_FILL :
                    COLOR_SHADOW));
            // A truncated cone with a visible bottom and bratio other than 1 returns here and gets
            // no gray base oval.
            if (bratio != 1 && bIsBottomVisible)
                return;
        }

        // Cone and cylinder add the gray base oval when the bottom side is visible.
        if (bIsBottomVisible)
            addShape(oval.oval, OUTLINE_PGON | INSIDE_FILL | COLOR_GRAY);
    }
}
