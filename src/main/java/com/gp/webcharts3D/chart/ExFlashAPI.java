/*
 * Declares drawing calls a chart renderer can target: filled polygons and rectangles with a 3D
 * flag, a header color and optional per-part foreground colors, lines given as double coordinates,
 * vertical strings, and building an image map for an applet.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.awt.ExImageMap;

import java.awt.Color;
import java.awt.Polygon;

public interface ExFlashAPI {
public void fillPolygon(Polygon p,  boolean is3D, Color headerColor);
public void fillRect(int x, int y, int width, int height, boolean is3D, Color headerColor, Color[] foregrounds);
public void fillRect(int x, int y, int width, int height, boolean is3D, Color foreground);
public void drawLine(double x0, double y0, double x, double y);
public ExImageMap getImageMap(String id, String name, ChartApplet applet);
public void drawStringV(String label, int x, int y, boolean showLabels);
public void fillPolygon(Polygon p,  boolean is3D, Color headerColor, Color[] foregrounds);
}
