/*
 * Holds the drawing options for one chart element: a foreground color plus int settings for paint,
 * shape, placement, marker and trend line. Each setting has its constants and a parallel _ENUM
 * array of names.
 */
package com.gp.webcharts3D.model;

import java.awt.Color;

public class ExElementStyle extends ExPersistentStyle {
  
  public Color foreColor = Color.red;

  public final static int PS_PLAIN = 0, PS_RAISE = 1, PS_SHADE = 2, PS_LIGHT = 3;
  public int paintStyle = PS_SHADE;
  public final static String[] paintStyle_ENUM = {
    "PS_PLAIN", "PS_RAISE", "PS_SHADE", "PS_LIGHT"
  };

  /**
   * These values are not positions in shapeStyle_ENUM. SS_BAR is 1 but is at index 0, and
   * SS_CONE_CUT (11) comes before SS_SCATTER (10), so the array cannot be indexed by the value.
   */
  public final static int SS_BAR = 1, SS_PYRAMID = 3, SS_CONE = 5, SS_CYLINDER = 7, SS_CURVE = 6, SS_LINE = 2,
      SS_AREA = 4, SS_STEP = 8, SS_SCATTER = 10,
      SS_PYRAMID_CUT = 9, SS_CONE_CUT = 11,
      SS_STOCK = 17, SS_CANDLE = 18,
      SS_SPHERE = 19,
      SS_SURFACE = 20;
  public int shapeStyle = SS_BAR;
  public final static String[] shapeStyle_ENUM = {
    "SS_BAR", "SS_LINE", "SS_PYRAMID", "SS_AREA", "SS_CONE", "SS_CURVE",
    "SS_CYLINDER", "SS_STEP", "SS_PYRAMID_CUT", "SS_CONE_CUT", "SS_SCATTER",
    "SS_SPHERE", "SS_STOCK", "SS_CANDLE", "SS_SURFACE"
  };

  public final static int PLS_DEFAULT = 0, PLS_CLUSTER = 1, PLS_STACKED = 2, PLS_PERCENT = 3;
  public int placeStyle = PLS_DEFAULT;
  public final static String[] placeStyle_ENUM = {
    "PLS_DEFAULT", "PLS_CLUSTER", "PLS_STACKED", "PLS_PERCENT"
  };

  public final static int MRS_RECTANGLE = 0, MRS_TRIANGLE = 1, MRS_ROMB = 2, MRS_CIRCLE = 3,
      MRS_LETTERX = 4, MRS_MCROSS = 5, MRS_SNOW = 6, MRS_RCROSS = 7, MRS_NONE = 8;
  public int markerStyle = MRS_RECTANGLE;
  /**
   * Here, as for paint, place and trend line, the constants start at 0 and follow the array order,
   * so the value is also the index of its name.
   */
  public final static String[] markerStyle_ENUM = {
    "MRS_RECTANGLE", "MRS_TRIANGLE", "MRS_ROMB", "MRS_CIRCLE", "MRS_LETTERX",
    "MRS_MCROSS", "MRS_SNOW", "MRS_RCROSS", "MRS_NONE"
  };
  
  public final static int TLS_NONE = 0, TLS_LINEAR = 1, TLS_MOVAVG = 2;
  public int trendlineStyle = TLS_NONE;
  public final static String[] trendlineStyle_ENUM = {
    "TLS_NONE", "TLS_LINEAR", "TLS_MOVAVG"
  };

  /**
   * Field initializers run after super(template) returns, so the defaults above replace any values
   * the superclass constructor sets on these fields.
   */
  public ExElementStyle(ExElementStyle template) {
    super(template);
  }
}
