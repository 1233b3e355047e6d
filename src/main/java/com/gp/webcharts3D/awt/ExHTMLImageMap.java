package com.gp.webcharts3D.awt;

import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.xml.ExXmlParser;

import java.awt.Component;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Writes the areas of a chart as an HTML client-side image map: one AREA per area, whose HREF is
 * the default URL with the area's $ROW, $COL, ... filled in by the applet.
 */
public class ExHTMLImageMap extends ExImageMap
{
	private final String defurl, frame;
	private final ChartApplet applet;
	private final StringBuffer areas = new StringBuffer();

	public ExHTMLImageMap(String defurl, String frame, ChartApplet applet)
	{
		this.defurl = defurl;
		this.frame = frame;
		this.applet = applet;
	}

	/**
	 * The coordinates are moved from the diagram into the applet, where getChartImage draws it.
	 */
	protected void area(String shape, Polygon coords, int col, int row, String[] tags)
	{
		// Areas are measured in the diagram; adding its location puts them in the coordinates of
		// the whole applet.
		final Point at = ((Component)applet.getDiagram()).getLocation();
		final StringBuffer c = new StringBuffer();
		for (int i=0; i < coords.npoints; i++)
			c.append(i == 0 ? "" : ",").append(coords.xpoints[i] + at.x).append(',').append(coords.ypoints[i] + at.y);
		final String rowlabel = label(applet.getDiagram().getContents().getRowLabelAt(row));
		final String collabel = label(applet.getDiagram().getContents().getColLabelAt(col));
		final StringBuffer alt = new StringBuffer();
		// Tabs become spaces and a null tag becomes an empty word.
		for (int i=0; tags != null && i < tags.length; i++)
			alt.append(i == 0 ? "" : " ").append(tags[i] == null ? "" : tags[i].replace('\t', ' '));
		// Without tags the text falls back to the labels, with a space only when both exist:
		// "TOKYO AUD", or just "TOKYO".
		if (tags == null) alt.append(rowlabel).append(rowlabel.length() > 0 && collabel.length() > 0 ? " " : "").append(collabel);
		// col -1 marks an area with no column, which is reported as a row-label click.
		final String href = applet.doFormatRequest(defurl, col == -1 ? "onRowLabelClicked" : "onClick", row, col, rowlabel, collabel);
		areas.append("<AREA SHAPE=\"").append(shape)
			.append("\" COORDS=\"").append(c)
			.append("\" HREF=\"").append(attribute(href))
			.append("\" TARGET=\"").append(attribute(frame))
			.append("\" ALT=\"").append(attribute(alt.toString())).append("\">\n");
	}

	public String toString()
	{
		// The map is named after the applet's "name" parameter, so the IMG's USEMAP must use that
		// name.
		return "<MAP NAME=\"" + attribute(applet.getParameter("name")) + "\">\n" + areas + "</MAP>";
	}

	private static String label(String s)		{ return s == null ? "" : s; }
	/**
	 * Escapes as entities (a '&' in the URL becomes "&amp;"); null becomes an empty attribute.
	 */
	private static String attribute(String s)	{ return s == null ? "" : ExXmlParser.withEntities(s); }
}
