/*
 * Supplies a built-in catalogue of chart types as XML text, served as a byte stream. The text is
 * assembled once into a static string, and each getInputStream call wraps a fresh stream over its
 * bytes, so callers read independently of one another. The catalogue holds one DEFAULT block of
 * properties and eighteen CHARTDEF entries. Each entry names a chart and a diagram class, and may
 * set a chart-wide shapeStyle and a shapeStyle for the SERIES element with index 0. Element and
 * attribute names match what ExChartDictionary.initialize and register read.
 */
package com.gp.webcharts3D.model;

import java.io.ByteArrayInputStream;

/**
 * Single-shape charts such as CONE, LINE or AREA set index 0's shapeStyle to DEFAULT, while combo
 * charts such as BAR-LINE, AREA-BAR and LINE-STOCK give index 0 a second shape; PIE, BAR, STOCK,
 * CANDLE and BUBBLE have no SERIES block. All chart names differ, so no entry replaces another in
 * the dictionary's name-keyed table.
 */
public class ExChartDefinition
{
	/**
	 * Elements close with the short form </> rather than repeating the tag name. The DEFAULT block
	 * sets CONTENT:FORMAT to 1.0, so ExChartDictionary leaves ExContentsXmlFormat10.F11 unset. It
	 * leaves ENCODING empty, which ExChartDictionary.defaults skips, so getDefaultEncoding returns
	 * null. Only BAR CHART has a default attribute, and register marks a chart as default whenever
	 * that attribute comes back non-null, whatever its value. No entry sets init or menu, so no
	 * init method runs and getPopupXml falls back to the menu named default.
	 */
	private final static String contents=new StringBuffer("<XML license='WC-00000000'>")
		.append("<DEFAULT>")
		.append("<CONTENT:FORMAT>1.0</>")
		.append("<ENCODING></>")
		.append("</>")

		.append("\n<CHARTDEF name='PIE CHART' class='").append("com.gp.webcharts3D.chart.ExPieChart").append("'>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='BAR CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("' default='true'>")
		.append("<shapeStyle>").append("SS_BAR").append("</>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='CONE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_CONE").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='PYRAMID CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_PYRAMID").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='CYLINDER CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_CYLINDER").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='SCATTER CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_SCATTER").append("</>")
		.append("<bShowMarker>on</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='CONE/CUT CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_CONE_CUT").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='PYRAMID/CUT CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_PYRAMID_CUT").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='LINE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_LINE").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='STEP CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_STEP").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='CURVE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_CURVE").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='AREA CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_AREA").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>DEFAULT</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='BAR-LINE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_BAR").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>").append("SS_LINE").append("</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='AREA-BAR CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_AREA").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>").append("SS_BAR").append("</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='STOCK CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_STOCK").append("</>")
		.append("</CHARTDEF>")
		
		.append("\n<CHARTDEF name='CANDLE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_CANDLE").append("</>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='LINE-STOCK CHART' class='").append("com.gp.webcharts3D.chart.Ex3DComboDiagram").append("'>")
		.append("<shapeStyle>").append("SS_STOCK").append("</>")
		.append("<SERIES><ELEMENT index='0'><shapeStyle>").append("SS_LINE").append("</></></>")
		.append("</CHARTDEF>")

		.append("\n<CHARTDEF name='BUBBLE CHART' class='").append("com.gp.webcharts3D.chart.Ex3DBubbleDiagram").append("'>")
		.append("<shapeStyle>").append("SS_SPHERE").append("</>")
		.append("</CHARTDEF>")

		.append("\n</XML>")
		.toString();
	
	
	
	
	/**
	 * Each call returns a new stream positioned at the start. getBytes uses the platform default
	 * charset; the text is plain ASCII, so the bytes match under common charsets.
	 */
	public static ByteArrayInputStream getInputStream(){
		return new ByteArrayInputStream(contents.getBytes());
	}
}
