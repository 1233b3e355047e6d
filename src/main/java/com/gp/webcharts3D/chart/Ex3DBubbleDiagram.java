/*
 * Draws one bubble per row: column 0 gives x, column 1 gives y, and an optional column 2 sets the
 * size. initialize collects the ranges, runs the parent setup, then builds an Ex3DCubeElement per
 * row at the axis positions and sorts them with the largest first. drawChart paints in that order,
 * while findElement and buildImageMap walk backwards, so overlapping bubbles resolve to the
 * smaller one on top. drawChart, getElementAt and buildImageMap need initialize to have run;
 * findElement returns null until then.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.shape.Ex3DCubeElement;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;

import java.awt.Graphics;
import java.awt.Point;

public class Ex3DBubbleDiagram extends Ex3DDiagram {

    protected Ex3DDiagramElement[] bubbles;
    protected double minX = Double.MAX_VALUE;
    protected double maxX = -Double.MAX_VALUE;

    public void initialize(Graphics g) {

        // Takes 8 pixels off the view width before layout and sizing.
        viewBounds.width -= 8;

        // The ranges start again at each initialization: X from the data alone, Y from zero.
        minX = Double.MAX_VALUE; maxX = -Double.MAX_VALUE; minY = maxY = 0;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for(int i = 0; i < getRowCount(); i++) {
            double x = valueAt(i, 0); minX = MIN(x, minX); maxX = MAX(x, maxX); 
            double y = valueAt(i, 1); minY = MIN(y, minY); maxY = MAX(y, maxY);
            // With only two columns every Z is 24, so minZ equals maxZ.
            double z = (getColCount() <= 2) ? 24 : valueAt(i, 2);
            minZ = MIN(z, minZ); maxZ = MAX(z, maxZ);      }
            
        // With no rows minX is still MAX_VALUE, so both X bounds become zero.
        if(minX > maxX) minX = maxX = 0; 
        if(minY > maxY) minY = maxY = 0; 

        super.initialize(g);            
        bubbles = new Ex3DDiagramElement[getRowCount()];
        for(int i = 0; i < getRowCount(); i++) {
            // Bubble size is Z scaled into 0..1 and gives a diameter of 0.5 to 1.5 times one
            // eighth of the width. If every Z is equal, every bubble gets the middle size.
            double koe = (getRowCount() > 1 && getColCount() > 2 && maxZ > minZ) ? (valueAt(i, 2) - minZ) / (maxZ - minZ) : 0.75; 
            // The integer eighth comes first: a width of 800 gives 100, so koe 0 gives 50, koe 1
            // gives 150, and 0.75 gives 125.
            int W = (int)((koe + 0.5) * (viewBounds.width / 8));
            int X = xAxis.getScaleDimension().getPosition(valueAt(i, 0));
            int Y = yAxis.getScaleDimension().getPosition(valueAt(i, 1));
            // A square centred on the bubble's axis position.
            ExRectangle RND = new ExRectangle(X - W / 2, Y - W / 2, W, W);
            bubbles[i] = new Ex3DCubeElement(this, RND, 0, 0, i, -1, false);
            // A selected row takes the selection colour. Otherwise the colour depends on whether a
            // legend is shown: per row with a legend, one shared colour without.
            bubbles[i].foreColor = (rowSelectionIndex == i) ? diagramSelectionForeColor() : 
                                   ((showChartLegend()) ? diagramForeColorAt(i) : diagramForeColor());
            bubbles[i].initialize(); }

        // largest bubbles first so smaller ones are drawn on top
        for(int i = 0; i < bubbles.length; i++)
            for(int j = i + 1; j < bubbles.length; j++) {
                // After this swap sort, an array position no longer matches the row, so
                // getRowIndex is what ties a bubble back to its row.
                if(bubbles[i].bounds.width < bubbles[j].bounds.width) {
                    Ex3DDiagramElement e = bubbles[i];
                    bubbles[i]  = bubbles[j];
                    bubbles[j] = e;    }}
    }

    public Point findElement(Point mousePnt) {

        if(bubbles != null) 
             for(int i = bubbles.length - 1; i >= 0; i--) 
                 if(bubbles[i].contains(mousePnt.x, mousePnt.y, 2)) return new Point(bubbles[i].getRowIndex(), -1);
        return null;                                            
    }

    protected String[] getLegendLabels() {
        String[] labels = new String[getRowCount()];
        for(int i = 0; i < labels.length; i++) labels[i] = getRowLabelAt(i);
        return labels;                        }

    protected boolean showChartLegend()     
    { return styles.hasLegend;               }

// -------------------------------------------------------------------
// Drawing functions
// -------------------------------------------------------------------

	public void drawChart(Graphics g)                       {
        for(int i = 0; i < bubbles.length; i++)
            bubbles[i].draw(g, 2);                          }
            
	public void bindAxis()                                  {
        // Feeds the ranges found in initialize to the axes and drops the Z axis.
        if(xAxis != null)   xAxis.initialize(minX, maxX);
        if(yAxis != null)   yAxis.initialize(minY, maxY);
        zAxis = null;                                           }

    public int GetZExtentX() { return 0; }
    public int GetZExtentY() { return 0; }

    public Ex3DDiagramElement getElementAt(int i, int col) {
        // bubbles is sorted by size, so row i is looked up by its row index
        for(int j = 0; j < bubbles.length; j++)
            if(bubbles[j].getRowIndex() == i) return bubbles[j];
        // If no bubble carries row i, the entry at position i is returned.
        return bubbles[i];                                 }

	public void buildImageMap(ExImageMap map)               {
		super.buildImageMap(map);
		// Back to front, matching findElement's order.
		for(int i = bubbles.length - 1; i >= 0; i--)
            bubbles[i].imap(map, 2);                        }
 
    /**
     * point.x is the row index, as findElement returns it.
     */
    public String[] getTags(Point point, Point mousePoint) {

        String title = getRowTitle(), t_x = getColLabelAt(0), 
               t_y = getColLabelAt(1), t_z = getColLabelAt(2);

        // Empty or missing labels fall back to "X", "Y" and "Z", and each label ends with a colon
        // and a tab.
        title = (title != null && title.length() != 0) ? title + ":\t" : "";
        t_x = "" + ((t_x == null || t_x.length() == 0) ? "X" : t_x) + ":\t";
        t_y = "" + ((t_y == null || t_y.length() == 0) ? "Y" : t_y) + ":\t";
        t_z = "" + ((t_z == null || t_z.length() == 0) ? "Z" : t_z) + ":\t";

        // With fewer than three columns there is no Z value, so there is no Z line.
        if(getColCount() <= 2)
            return new String[] { title + getRowLabelAt(point.x), t_x + valueAt(point.x, 0), t_y + valueAt(point.x, 1) };
        return new String[] {
            title + getRowLabelAt(point.x),
            t_x + valueAt(point.x, 0),
            t_y + valueAt(point.x, 1),
            t_z + valueAt(point.x, 2) };
    }      
}
