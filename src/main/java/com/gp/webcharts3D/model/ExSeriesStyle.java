/*
 * Holds per-series display overrides in which DEFAULT (-1) for the int styles, null for foreColor
 * and false for the flags mean "not set". writeXml emits a child element only for fields that are
 * set. isEqualTo reports whether a field on this style still holds its unset value. getColor uses
 * the series' own foreColor if present. Otherwise it derives a color from the parent
 * ExChartStyle's foreColor and this style's position in that parent's series array.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Color;
import java.lang.reflect.Field;

public
class ExSeriesStyle extends ExElementStyle {

public boolean bSecondYAxis = false;
public boolean bForceBreak = false;

public static final int DEFAULT = -1; // -1 = default

public void writeXml( ExXmlDocument t, ExXmlElement tag ) {
	if (foreColor != null) tag.addChild( getFieldXml( t, "foreColor" ));
	if (paintStyle != DEFAULT) tag.addChild( getFieldXml( t, "paintStyle" ));
	if (placeStyle != DEFAULT) tag.addChild( getFieldXml( t, "placeStyle" ));
	if (shapeStyle != DEFAULT) tag.addChild( getFieldXml( t, "shapeStyle" ));
	if (markerStyle != DEFAULT) tag.addChild( getFieldXml( t, "markerStyle" ));
	if (trendlineStyle != DEFAULT) tag.addChild( getFieldXml( t, "trendlineStyle" ));
	if (bSecondYAxis) tag.addChild( getFieldXml( t, "bSecondYAxis" ));
	if (bForceBreak) tag.addChild( getFieldXml( t, "bForceBreak" ));
}

/**
 * Only this style's field is checked against the unset value for its type (DEFAULT for int, false
 * for boolean, null otherwise); the argument o is not read.
 */
public boolean isEqualTo( Object o, Field field ) throws IllegalAccessException {
	if( field.getType().getName().equals( "int" )) {
		if( field.getInt(this) == DEFAULT ) {
			return true;
		} else {
			return false;
		}
	} else if( field.getType().getName().equals( "boolean" )) {
		if( field.getBoolean(this) == false ) {
			return true;
		} else {
			return false;
		}
	} else {
		if( field.get(this) == null ) {
			return true;
		} else {
			return false;
		}
	}
}

/**
 * A series style read from XML past the chart's own; the chart style reading it becomes its
 * parent.
 */
public ExSeriesStyle() {
	this(null);
}

/**
 * The parent is kept in the field rather than passed to super, and every overridable style is
 * reset to its unset value so writeXml writes nothing until something is set.
 */
public ExSeriesStyle( ExElementStyle parent ) {
	super(null);
	this.parent = parent;
	this.foreColor = null;
	this.paintStyle = DEFAULT;
	this.placeStyle = DEFAULT;
	this.shapeStyle = DEFAULT;
	this.markerStyle = DEFAULT;
	this.trendlineStyle = DEFAULT;
}

/**
 * To change the color of a series, set the foreColor
 * property. Otherwise the color is derived from the chart's
 * foreColor and the series index.
 *
 */
public Color getColor() {
	if( foreColor != null ) return foreColor;
	// The parent must be an ExChartStyle; if this style is not one of its series, null is
	// returned.
	for(int i=0; i<((ExChartStyle)parent).series.length; i++ )
		if( ((ExChartStyle)parent).series[i] == this )
			return _changeToIndex( ((ExChartStyle)parent).foreColor, i );
	return null;
}

private static Color _changeToIndex( Color firstColor, int nIndex ) {
	float[] hsb = Color.RGBtoHSB( firstColor.getRed(), firstColor.getGreen(), firstColor.getBlue(), null );
	// The hue is shifted by thirds plus a sixth on every other group of three. For example, index
	// 4 gives 1/3 + 1/6 = 0.5. The largest shift is 5/6, so one wrap below keeps the hue under 1.
	// Indexes 6 to 11 also flip saturation by 0.5, and 12 to 23 flip brightness.
	hsb[0] += (float)(nIndex%3) / 3.0f + (float)((nIndex/3)%2) / 6.0f;
	if( hsb[0] > 1.0f ) hsb[0] -= 1.0f;
	if( ((nIndex/6)&0x01) == 1 ) hsb[1] = (hsb[1]>0.5f ? hsb[1]-0.5f : hsb[1]+0.5f);
	if( ((nIndex/12)&0x01) == 1 ) hsb[2] = (hsb[2]>0.5f ? hsb[2]-0.5f : hsb[2]+0.5f);
	return new Color( Color.HSBtoRGB( hsb[0], hsb[1], hsb[2] ));
}

}
