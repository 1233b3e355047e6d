/*
 * Draws the depth axis of a 3D diagram as a line from a corner of the chart's view bounds, plus
 * one tick label per cluster, using the axis extent read from the chart at construction.
 * initialize must run before the drawing methods, since it sets the labels and the per-cluster
 * step unitZ. Until then both draw methods return at once and maxWidth returns 0.
 */
package com.gp.webcharts3D.chart.axis;

import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class ExZAxis {
    public Point unitZ;
    private int extentX;
    private int extentY;
    private String[] labelArray;
    private Ex3DDiagram chart;
    public int orientation;
    private int numberOfClusters;

    public void initialize(String[] labelArray, int numberOfClusters) {
        this.labelArray = labelArray;
        this.numberOfClusters = numberOfClusters;
        // Integer division, so numberOfClusters must not be zero; e.g. an extent of 120 by 60 over
        // 4 clusters gives a step of 30 by 15.
        this.unitZ = new Point((this.extentX) / (numberOfClusters), (this.extentY) / (numberOfClusters));
    }

    private int DASHOFFSET()
    {
        return 3*mult();
    }

    private int DASHEXTENT()
    {
        return 3*mult();
    }

    public ExZAxis(Ex3DDiagram chart,int orientation){
        this.chart=chart;
        this.orientation=orientation;
        extentX=chart.GetZExtentX();
        extentY=chart.GetZExtentY();
    }

    public final void drawAxisLine(Graphics g){
        if(labelArray==null)
            return;
        // Starts at the left or top edge when the step is non-negative, otherwise at the right or
        // bottom edge.
        int baseX = chart.viewBounds.x + (unitZ.x >= 0 ? 0 : chart.viewBounds.width );
        int baseY = chart.viewBounds.y + (unitZ.y >= 0 ? 0 : chart.viewBounds.height);
        // Screen y grows downward, so the extent is subtracted to run the axis upward.
        g.drawLine(baseX,baseY,baseX+extentX,baseY-extentY);
    }

    public void drawLabels(Graphics g) {
        if(labelArray==null)
            return;
        // With a non-negative x step, labels are right-aligned to the left of their tick;
        // otherwise the signs flip and text starts to the right.
        boolean force = unitZ.x >= 0;
        FontMetrics fm = g.getFontMetrics();
        // The half-step offset puts each label at the middle of its cluster.
        int baseX = chart.viewBounds.x + extentX / 2 / numberOfClusters + ( force ? 0 : chart.viewBounds.width  );
        int baseY = chart.viewBounds.y - extentY / 2 / numberOfClusters + ( unitZ.y >= 0 ? 0 : chart.viewBounds.height );
        int inc   = ( force ? 1 : -1 ) * chart.viewBounds.width ;
        int iny   = ( unitZ.y < 0 ? -1 : 1 ) * chart.viewBounds.height;
        int dashExtent = (force? 1 :-1) * DASHEXTENT();
        int dashOffset = (force? 1 :-1) * DASHOFFSET();

        for (int i = 0; i < labelArray.length; i++) {
            int x = baseX + extentX * i / numberOfClusters;
            int y = baseY - extentY * i / numberOfClusters;
            int w = force ? ExStringMeasure.stringWidth(fm, labelArray[i]) : 0;
            g.drawLine( x-dashOffset, y, x, y);
            g.drawString(labelArray[i],x - w - dashOffset-dashExtent,y+fm.getAscent()/2);
            if (this.chart.styles.bIsZGridVisible) {
                Color colorSave = g.getColor();
                g.setColor(chart.styles.gridColor);
                // Grid lines run from the tick across the view height, then across the view width.
                this.chart.drawDottedLine( g, x, y,x,y+iny);
                this.chart.drawDottedLine( g, x, y+iny,x+inc,y+iny);
                g.setColor(colorSave);
            }
        }
    }

    private int mult()
    {
        // Dash sizes double when the axis runs more horizontally than vertically.
        return ( Math.abs(extentX) > Math.abs(extentY) ) ? 2 : 1;
    }

    /**
     * Returns how far the widest label reaches beyond its tick's horizontal offset from the base,
     * plus the dash sizes, and never less than 0.
     */
    public int maxWidth(FontMetrics fm)
    {
        if(labelArray==null)
            return 0;
        int w = 0;
        for ( int i = 0; i < labelArray.length; i++ ) {
            w = Math.max( w, ExStringMeasure.stringWidth( fm, labelArray[i] ) -
                             Math.abs( unitZ.x * i ) - Math.abs( unitZ.x / 2 ) + DASHEXTENT() + DASHOFFSET() );
        }
        return w;
    }
}
