/*
 * Describes one drawable part of a chart element: a shape plus a flag word that selects how it is
 * filled, outlined, coloured and hit-tested, along with static helpers that paint gradient fills.
 * draw(dv, g, faces) is the entry point: it picks a colour, sets it on the Graphics, calls fill,
 * then switches to the diagram foreground and calls draw(g) for the outline. The gradient helpers
 * read their base colour from g.getColor(), so that colour must be set before they run, and they
 * pick shades through getGradientColor and GetGradientColor. When the Graphics is an ExFlashAPI,
 * the rectangle, oval and quad helpers pass it a few gradient colours instead of painting strips.
 * imap and contains apply the same face filter to image maps and hit tests.
 */
package com.gp.webcharts3D.chart.shape;

import com.gp.webcharts3D.awt.ExCircle;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExPath;
import com.gp.webcharts3D.awt.ExPoint;
import com.gp.webcharts3D.awt.ExPolygon;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.awt.ExShape;
import com.gp.webcharts3D.chart.ExFlashAPI;
import com.gp.webcharts3D.model.ExElementStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * It is a helper class for ExShape.
 * @see com.gp.webcharts3D.awt.ExShape
 */
public class ExShapeDescription
{
   /**
    * Geometry that is filled, outlined and hit-tested; every instance method except isSet and
    * belongs reads it, and several of them skip all work when it is null.
    */
   public ExShape shape;
   /**
    * Bit word tested against the Ex3DBaseElement masks for fill mode, outline mode, colour mode
    * and attributes; FillOval also reads a signed 12-bit offset from its RESERVED_MASK bits. fill
    * may clear INSIDE_FILL here, and the change persists for later calls.
    */
   public int flags;
   /**
    * Explicit colour for draw(dv, g, faces); while null, the colour comes from the element or the
    * diagram background.
    */
   public Color color;
   /**
    * Packed gradient bounds: the low 16 bits are the start and the high 16 bits the range, read
    * unsigned by fill and signed by FillOval.
    */
   public int param;

   /**
    * color is not set here, so it starts null and draw(dv, g, faces) derives the colour.
    */
   public ExShapeDescription(ExShape aShape, int aFlags, int aParam)
   {
      shape = aShape; 
      flags = aFlags;
      param = aParam;
   }
   
   protected static Color getGradientColor(Color base, int step, int ncolors, float perc1, float perc2, int paintStyle)
   {
      // Maps step within ncolors onto the span perc1..perc2, scaled to 0..1023, and shades base
      // with it. Example: step 0, ncolors 11, perc 0..1 gives (int)(1024 * 0.05) = 51 out of 1024;
      // Math.min keeps results at or below 1023.
      return GetGradientColor(base, Math.min(1023, (int) (1024 * ((step + .5f) / (ncolors - 1) *(perc2 - perc1) + perc1))), 1024, paintStyle);
   }
   
   /**
    * Paints a gradient across a rectangle in one-pixel lines, using the current Graphics colour as
    * the base; numPoints is not read.
    */
   public static void FillRectangle(Graphics g, ExRectangle r, Color color, boolean rotate, float perc1, float perc2, int numPoints, int paintStyle)
   {
      // The base shade is the caller's colour; the loops below overwrite the Graphics colour,
      // which is left at the last strip's shade.
      Color base = g.getColor();
      if(g instanceof ExFlashAPI)
      {
         ((ExFlashAPI)g).fillRect(r.x, r.y, r.width, r.height, rotate, color, 
                                  new Color[]{getGradientColor(base, 255, 255, perc1, perc2, paintStyle),
                                              getGradientColor(base, 128, 255, perc1, perc2, paintStyle),
                                              getGradientColor(base, 0, 255, perc1, perc2, paintStyle)});
         return;
      }
      // Starting from minX/minY and taking absolute sizes lets rectangles with negative width or
      // height be painted from their top-left corner.
      int x = r.minX(), y = r.minY(), dx = Math.abs(r.width), dy = Math.abs(r.height);
      // Unrotated rectangles shade column by column from left to right; rotated ones shade row by
      // row from top to bottom.
      if(!rotate)
      {
         for(int i = 0; i < dx; ++i)
         {
            g.setColor(getGradientColor(base, i, dx, perc1, perc2, paintStyle));
            g.drawLine(x + i, y, x + i, y + dy);
         }
      } else
      {
         for(int i = 0; i < dy; ++i)
         {
            g.setColor(getGradientColor(base, i, dy, perc1, perc2, paintStyle));
            g.drawLine(x, y + i, x + dx, y + i);
         }
      }
   }

   public void fill(Graphics g, Ex3DDiagramElement dv)
   {
      // c is the outline colour only in OUTLINE_PGON mode; draw(g) skips that outline under Flash,
      // so the Flash fill calls receive it instead.
      Color c = (((flags & Ex3DBaseElement.OUTLINE_MASK) == Ex3DBaseElement.OUTLINE_PGON) ? dv.diagram.styles.foreground : null);
      boolean rotate = dv.diagram.styles.bIsRotated;
      ExRectangle bounds = dv.bounds;
      int paintStyle = dv.diagram.styles.paintStyle;
      int numPoints = dv.numPoints();
      // No fill bit in the INSIDE_MASK group means the shape is outline-only.
      if((flags & Ex3DBaseElement.INSIDE_MASK) == 0)
      {
         return;
      } else if(isSet(Ex3DBaseElement.INSIDE_LINE))
      {
         if(isSet(Ex3DBaseElement.INSIDE_FILL))
         {
            shape.fill(g);
         }
         drawPolyline(g);
         return;
      }
      switch(paintStyle)
      {
         case ExElementStyle.PS_PLAIN:
            // Without an outline colour or outside Flash, the plain case is an ordinary fill in
            // the current colour.
            if(c == null || !(g instanceof ExFlashAPI))
            {
               shape.fill(g);
            } else if(shape instanceof ExRectangle)
            {
               ExRectangle r = (ExRectangle)shape;
               ((ExFlashAPI)g).fillRect(r.x,r.y,r.width,r.height,rotate,c);
            } else if((shape instanceof ExPolygon) || (shape instanceof ExPath))
            {
               ((ExFlashAPI)g).fillPolygon(shape.asPolygon(),rotate,c);
            } else
            {
               shape.fill(g);
            }
            break;
         case ExElementStyle.PS_RAISE:
            if(isSet(Ex3DBaseElement.INSIDE_RT3D))
            {
               shape.fill3D(g);
            } else
            {
               shape.fill(g);
            }
            break;
         default:
            // The dispatch below tries, in order: circle, path (SHAPE_PATH picks FillPath,
            // otherwise FillOval), other SHAPE_PATH shapes, rectangle, polygons of more than four
            // points, and finally the four-point quad fill.
            if((g instanceof ExFlashAPI) && ((flags & Ex3DBaseElement.MARK_FLASH) == 0) && isSet(Ex3DBaseElement.INSIDE_GRAD))
            {
               // Under Flash, the solid base fill is dropped when a gradient follows, unless
               // MARK_FLASH is set.
               flags &= ~Ex3DBaseElement.INSIDE_FILL;
            }
            if(isSet(Ex3DBaseElement.INSIDE_FILL))
            {
               shape.fill(g);
            }
            if(isSet(Ex3DBaseElement.INSIDE_GRAD))
            {
               // param holds two 16-bit lighting values
               int start = param & 0xFFFF;
               int range = param >> 16 & 0xFFFF;
               // Scales each half to 0..1; for example param 0xFFFF0000 gives perc1 0 and perc2 1,
               // a full-span gradient.
               float perc1 = start / 65535f;
               float perc2 = range / 65535f;
               if(shape instanceof ExCircle)
               {
                  FillCircle(g, (ExCircle)shape, flags, perc1, perc2, paintStyle, numPoints);
               } else if(shape instanceof ExPath)
               {
                  if(isSet(Ex3DBaseElement.SHAPE_PATH))
                  {
                     FillPath(g, (ExPath)shape, flags, perc1, perc2, paintStyle, numPoints);
                  } else
                  {
                     // FillOval gets the raw start and range rather than the fractions because it
                     // reinterprets them as signed pixel distances.
                     FillOval(g, (ExPath)shape, c, flags, start, range, rotate, bounds, paintStyle, numPoints);
                  }
               } else if(isSet(Ex3DBaseElement.SHAPE_PATH))
               {
                  FGShapePath(g, shape.asPolygon(), perc1, perc2, paintStyle, numPoints);
               } else if(shape instanceof ExRectangle)
               {
                  FillRectangle(g, (ExRectangle)shape, c, rotate, perc1, perc2, numPoints, paintStyle);
               } else if(shape.asPolygon().npoints > 4)
               {
                  MaskPolygon(g, shape.asPolygon(), flags, perc1, perc2, paintStyle);
               } else
               {
                  FillPolygon(g, shape.asPolygon(), c, rotate, flags, perc1, perc2, numPoints, paintStyle);
               }
            }
            break;
      }
   }
   
   public void draw(Graphics g)
   { 
      // The OUTLINE_MASK bits choose one mode: none, closed polygon, open polyline, or any other
      // value, which is read as individual edge bits.
      switch(flags & Ex3DBaseElement.OUTLINE_MASK)
      {
         case 0:
            break;
         case Ex3DBaseElement.OUTLINE_PGON:
            // Under Flash the polygon outline is passed with the fill (see c in fill), so drawing
            // it here is skipped.
            if(!(g instanceof ExFlashAPI))
            {
               drawPolygon(g);
            }
            break;
         case Ex3DBaseElement.OUTLINE_LINE:
            drawPolyline(g);
            break;
         default:
            Polygon p = shape.asPolygon();
            // For paths, the first pathLength points form one side and the rest the other side;
            // other shapes are split in half.
            int pathLength = (shape instanceof ExPath) ? ((ExPath)shape).length : (p.npoints >> 1);
            // each of the four edge bits selects one edge or part to draw
            for(int i = 0; i < 4; ++i)
            {
               if((flags & (Ex3DBaseElement.OUTLINE_SIDE << i)) != 0)
               {
                  // On paths, edge 0 is the first side, edge 1 the joint from point pathLength-1
                  // to pathLength, edge 2 the second side, and edge 3 the segment from the last
                  // point back to the first.
                  if(isSet(Ex3DBaseElement.SHAPE_PATH))
                  {
                     ExPolygon pl = new ExPolygon();
                     switch(i)
                     {
                        default:
                           break;
                        case 0:
                           for(int j = 0; j < pathLength; ++j)
                           {
                              pl.addPoint(p.xpoints[j], p.ypoints[j]);
                           }
                           break;
                        case 1:
                           pl.append(p.xpoints[pathLength - 1], p.ypoints[pathLength - 1]).append(p.xpoints[pathLength], p.ypoints[pathLength]);
                           break;
                        case 2:
                           for(int j = pathLength; j < p.npoints; ++j)
                           {
                              pl.addPoint(p.xpoints[j], p.ypoints[j]);
                           }
                           break;
                        case 3:
                           pl.append(p.xpoints[p.npoints - 1], p.ypoints[p.npoints - 1]).append(p.xpoints[0], p.ypoints[0]);
                           break;
                     }
                     g.drawPolyline(pl.xpoints, pl.ypoints, pl.npoints);
                  } else if(i < p.npoints)
                  {
                     g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[(i + 1) % p.npoints], p.ypoints[(i + 1)% p.npoints]);
                  }
               }
            }
      }
   }
   
   public void drawPolygon(Graphics g)
   {
      if(shape != null)
      {
         shape.draw(g);
      }
   } 
   
   /**
    * ExPolygon shapes are drawn through line(g), while other shapes fall back to shape.draw.
    */
   public void drawPolyline(Graphics g)
   {
      if(shape != null)
      {
         if(shape instanceof ExPolygon)
         {
            ((ExPolygon)shape).line(g);
            return;
         }
         shape.draw(g);
      }
   } 

   /**
    * Registers the shape in the image map under the element's column and row index, using the same
    * NOSEARCH and face filters as contains.
    */
   public void imap(Ex3DDiagramElement dv, ExImageMap im, int faces)
   {
      if(shape != null && !isSet(Ex3DBaseElement.ATTR_NOSEARCH) && belongs(faces))
      {
         im.imAppend(dv.colIndex, dv.rowIndex, shape);
      }
   }
   
   public boolean isSet(int mask)
   {
      if((flags & mask) == 0)
      {
         return false;
      }
      return true;
   }
   
   private boolean belongs(int faces)
   {
      // A faces value of 2 accepts every part. Otherwise flag ATTR_2D marks the parts that belong
      // to faces value 1.
      if(faces == 2 || (((flags & Ex3DBaseElement.ATTR_2D) != 0) == (faces == 1)))
      {
         return true;
      }
      return false;
   }

   /**
    * A point counts as a hit when it lies inside the shape or on its border, after the NOSEARCH
    * and face filters.
    */
   public boolean contains(Ex3DDiagramElement dv, int x, int y, int faces)
   {
      if(shape != null && !isSet(Ex3DBaseElement.ATTR_NOSEARCH) && belongs(faces))
      {
         if(shape.contains(x,y) || shape.onborder(x,y))
         {
            return true;
         }
      }
      return false;
   }
   
   public static Color inverted(Color c)
   { 
      // Each channel becomes 255 minus its value and the result is opaque; for example (10, 200,
      // 255) becomes (245, 55, 0).
      return new Color(0xFF - c.getRed(), 0xFF - c.getGreen(), 0xFF - c.getBlue());
   }
   
   public void draw(Ex3DDiagramElement dv, Graphics g, int faces)
   {
      if(shape != null)
      {
         if(belongs(faces))
         {
            // An explicit colour wins. Otherwise flag COLOR_BACKCOLOR chooses the background over
            // the element colour.
            Color c = (color == null ? (isSet(Ex3DBaseElement.COLOR_BACKCOLOR) ? dv.diagram.styles.backColor : dv.foreColor) : color);
            // The COLOR_MASK bits then adjust the chosen colour; unknown values leave it
            // unchanged.
            switch(flags & Ex3DBaseElement.COLOR_MASK)
            {
            default:
               break;
            case Ex3DBaseElement.COLOR_BRIGHT:
               c = c.brighter();
               break;
            case Ex3DBaseElement.COLOR_SHADOW:
               c = c.darker();
               break;
            case Ex3DBaseElement.COLOR_INVERTED:
               c = inverted(c);
               break;
            case Ex3DBaseElement.COLOR_GRAY:
               c = Color.darkGray;
               break;
            }
            // This colour must be current before fill, because the gradient helpers take their
            // base shade from g.getColor().
            g.setColor(c);
            if(dv.diagram.styles.bIsRotated)
            {
               // rotate() is called before filling and outlining, so both steps see the shape
               // after the call.
               shape.rotate();
            }
            fill(g, dv);
            // Outlines always use the diagram foreground, whatever colour the fill used.
            g.setColor(dv.diagram.styles.foreground);
            draw(g);
         }
      }
   }
  
   public static Color GetGradientColor(Color base, int val, int maxVal, int paintStyle)
   {
      return new Color(GetGradientColor(base.getRed(), base.getGreen(), base.getBlue(),val,maxVal,paintStyle));
   }
   
   /**
    * Shades an RGB colour by val/maxVal along a triangle that peaks at the midpoint and returns an
    * opaque ARGB int; c1 doubles val so each half of the range spans 0..maxVal.
    */
   public static int GetGradientColor(int R, int G, int B, int val, int maxVal, int paintStyle)
   {
      int R1 = 0, G1 = 0, B1 = 0, c1 = val << 1; 
      // PS_LIGHT moves each channel halfway toward 255 at the peak and back to the base at both
      // ends; for example R=55, maxVal 1024: val 512 gives 55 + 100 = 155, val 1024 gives 55.
      if(paintStyle == ExElementStyle.PS_LIGHT)
      {
         int maxR = 255 - R, maxG = 255 - G, maxB = 255 - B;
         int dR = maxR / 2, dG = maxG / 2, dB = maxB / 2;
         if(c1 <= maxVal)
         {
            R1 = R + dR * c1 / maxVal;
            G1 = G + dG * c1 / maxVal;
            B1 = B + dB * c1 / maxVal;
         } else
         {
            R1 = R + dR * 2 - dR * c1 / maxVal;
            G1 = G + dG * 2 - dG * c1 / maxVal;
            B1 = B + dB * 2 - dB * c1 / maxVal;
         }
      } else
      {
         // Other styles run from a quarter of each channel at the ends to the full base at the
         // peak; for example R=200 gives 50 at val 0 and 200 at val maxVal/2.
         int R3 = R * 3, G3 = G * 3, B3 = B * 3;
         if(c1 <= maxVal)
         {
            R1 = (R + R3 * c1 / maxVal) / 4;
            G1 = (G + G3 * c1 / maxVal) / 4;
            B1 = (B + B3 * c1 / maxVal) / 4;
         } else
         {
            R1 = (R + R3 * 2 - R3 * c1 / maxVal) / 4;
            G1 = (G + G3 * 2 - G3 * c1 / maxVal) / 4;
            B1 = (B + B3 * 2 - B3 * c1 / maxVal) / 4;
         }
      }
      // Each channel is masked to 8 bits before packing.
      return 0xFF000000 | ((R1 & 0xFF) << 16) | ((G1 & 0xFF) << 8) | (B1 & 0xFF);
   }

   /**
    * Paints a two-sided path as quads between its sides; the shade depends on each strip's
    * distance from a centre line at offset, stretched by start on one side and range on the other.
    */
   protected static void FillOval(Graphics g, ExPath shape, Color c, int flags, int start, int range, boolean rotate, Rectangle bounds, int paintStyle, int numPoints)
   {
      if(shape.length == 0)
      {
         return;
      }
      // sign-extend the packed 12-bit and 16-bit values
      int offset = (flags & Ex3DBaseElement.RESERVED_MASK); if(offset > 2047) { offset -= 4096; }
      if(start > 32767) { start -= 65536; }
      if(range > 32767) { range -= 65536; }
      int nLines = numPoints;
      Color color0 = g.getColor();
      if(g instanceof ExFlashAPI)
      {
         ((ExFlashAPI)g).fillPolygon(shape.path,rotate,c,
               new Color[]{GetGradientColor(color0,255,255,paintStyle),
                           GetGradientColor(color0,128,255,paintStyle),
                           GetGradientColor(color0,0,255,paintStyle)}
         );
         return;
      }
      // nLines - 1 strips are cut; xVS steps forward along the first side (points 0..length-1) and
      // xVL steps backward from the last point along the second side.
      double xVS = (double) (shape.length - 1)/(nLines - 1);
      double xVL = (double) (shape.path.npoints - shape.length - 1)/(nLines - 1);
      for(int i = 1; i < nLines; ++i)
      {
         // The last strip is pinned to points length-1 and length so the joint between the sides
         // is always covered.
         int x1 = (int)(xVS * (i-1)), x2 = (i == nLines - 1 ? shape.length - 1 : (int)(xVS * i));
         int x3 = (i == nLines - 1 ? shape.length : shape.path.npoints - 1 - (int)(xVL * i)), x4 = shape.path.npoints - 1 - (int)(xVL * (i - 1));
         double lc = (rotate ? shape.path.ypoints[x1] - bounds.x - offset : shape.path.xpoints[x1] - bounds.x - offset);
         // A strip on the centre line (lc 0) gets value 128 of 256, the peak. Example: offset 0,
         // start -100, range 100: lc -50 gives 64 and lc 50 gives 192.
         g.setColor(GetGradientColor(color0,(int)(256 * (1 +  lc / ((lc < 0) ? offset - start : range - offset))/2),256,paintStyle));
         g.fillPolygon(new ExPolygon().
               append(shape.path.xpoints[x1],shape.path.ypoints[x1]).
               append(shape.path.xpoints[x2],shape.path.ypoints[x2]).
               append(shape.path.xpoints[x3],shape.path.ypoints[x3]).
               append(shape.path.xpoints[x4],shape.path.ypoints[x4])
         );
      }
   }
   
   /**
    * Sweeps the first half of the polygon's points, a profile, along the vector from its first to
    * its last point, filling one band per step with a shade by distance.
    */
   protected static void FGShapePath(Graphics g, Polygon shape, float startAt, float endAt, int paintStyle, int numPoints)
   {
      int dx = shape.xpoints[shape.npoints - 1] - shape.xpoints[0], dy = shape.ypoints[shape.npoints - 1] - shape.ypoints[0];
      // The step runs along the dominant axis with size |d|/numPoints + 1 and the sign of d.
      // Example: dx 100, dy 20, numPoints 10 gives step 11, bands starting at 0, 11, ..., 99, and
      // the last band ends at 100.
      int step = (Math.abs(dx) > Math.abs(dy)) ? (((dx > 0) ? 1 : -1) * (Math.abs(dx)/numPoints+1)) : (((dy > 0) ? 1 : -1) * (Math.abs(dy)/numPoints+1));
      Color color0 = g.getColor();
      // When dx and dy are both 0 the second branch runs zero times, so nothing is drawn;
      // otherwise the divisor below is nonzero.
      if(Math.abs(dx) > Math.abs(dy))
      {
         for(int i = 0; Math.abs(i) < Math.abs(dx); i += step)
         {
            int end = (Math.abs(i + step) < Math.abs(dx)) ? i + step : dx;
            g.setColor(getGradientColor(color0, i, dx, startAt, endAt, paintStyle));
            ExPolygon p = new ExPolygon();
            for(int ptIdx = 0; ptIdx < (shape.npoints>>1); ++ptIdx)
            {
               // The minor-axis offset uses integer division, so at i 11 with dx 100 and dy 20 the
               // profile moves down by 2.
               p.addPoint(shape.xpoints[ptIdx] + i, shape.ypoints[ptIdx] + i * dy/dx);
            }
            // The second half of the band is the same profile shifted to end and traversed
            // backwards, closing the band.
            for(int ptIdx = (shape.npoints>>1) - 1; ptIdx >= 0; --ptIdx)
            {
               p.addPoint(shape.xpoints[ptIdx] + end, shape.ypoints[ptIdx] + end * dy/dx);
            }
            g.fillPolygon(p);
         }
      } else
      {
         for(int i = 0; Math.abs(i) < Math.abs(dy); i += step)
         {
            int end = (Math.abs(i + step) < Math.abs(dy)) ? i + step : dy;
            g.setColor(getGradientColor(color0, i, dy, startAt, endAt, paintStyle));
            ExPolygon p = new ExPolygon();
            for(int ptIdx = 0; ptIdx < (shape.npoints>>1); ++ptIdx)
            {
               p.addPoint(shape.xpoints[ptIdx] + i * dx/dy, shape.ypoints[ptIdx] + i);
            }
            for(int ptIdx = (shape.npoints>>1) - 1; ptIdx >= 0; --ptIdx)
            {
               p.addPoint(shape.xpoints[ptIdx] + end * dx/dy, shape.ypoints[ptIdx] + end);
            }
            g.fillPolygon(p);
         }
      }
   }   
   
   /**
    * Draws a plain filled circle, then nSteps shrinking circles whose centres drift from the
    * original, so the innermost circles, painted last, get the shade nearest the peak.
    */
   protected static void FillCircle(Graphics g, ExCircle shape, int flags, float xPerc, float yPerc, int paintStyle, int numPoints)
   {
      // The percentages map 0..1 to -1..1 and are scaled by -radius/2, so 0.5 gives no drift.
      // Example: radius 40, numPoints 20, xPerc 1: the centres drift 1 pixel left per step, 20 in
      // all.
      ExPoint v = new ExPoint(xPerc * 2 - 1, yPerc * 2 - 1).scaledBy(-shape.radius/2);
      int radius = shape.radius;
      int nSteps = Math.min(radius, numPoints);
      v.scaledBy(1.0/nSteps);
      double rStep = (double) radius/nSteps;
      double x = shape.x, y = shape.y;
      Color color0 = g.getColor();
      shape.fill(g);
      for(int i = 0; i < nSteps; ++i)
      {
         // Colour values cover only the first half of a 2*nSteps range, climbing toward the peak
         // shade of GetGradientColor.
         g.setColor(getGradientColor(color0, i, nSteps << 1, 0f, 1f, paintStyle));
         g.fillOval((int)x - radius, (int)y - radius, radius << 1, radius << 1);
         x += v.x;
         y += v.y;
         // The compound assignment truncates to int after each subtraction, so fractional steps
         // lose their fraction every time.
         radius -= rStep;
      }
   }
   
   /**
    * Fills a two-sided path as bands between its sides: outline 0 is the first side, outline
    * numPoints the second side reversed, and the outlines between are linear blends.
    */
   protected static void FillPath(Graphics g, ExPath shape, int flags, float xPerc, float yPerc, int paintStyle, int numPoints)
   {
      if(shape.length <= 1)
      {
         return;
      }
      Polygon p = shape.path;
      Color color0 = g.getColor();
      // Each blend outline is sampled len times, the length of the longer side, pairing an index
      // on each side by xVS and xVL.
      int len = Math.max(shape.length, p.npoints - shape.length);
      double xVS = (double) (shape.length - 1)/(len - 1);
      double xVL = (double) (shape.path.npoints - shape.length - 1)/(len - 1);
      ExPolygon[] pl = new ExPolygon[numPoints + 1];
      for(int i = 0; i < pl.length; ++i)
      {
         pl[i] = new ExPolygon();
      }
      for(int i = 0; i < shape.length; ++i)
      {
         pl[0].addPoint(p.xpoints[i], p.ypoints[i]);
      }
      for(int i = 1; i <= p.npoints - shape.length; ++i)
      {
         pl[pl.length - 1].addPoint(p.xpoints[p.npoints - i], p.ypoints[p.npoints - i]);
      }
      // intermediate outlines interpolated between both sides of the path
      ExPoint step = new ExPoint();
      for(int i = 0; i < len; ++i)
      {
         // x1 walks the first side forward and x2 walks the second side from the last point, so
         // matched points face each other.
         int x1 = (int)(xVS * i), x2 = (int)(p.npoints - xVL * i - 1);
         step.x = p.xpoints[x2] - p.xpoints[x1];
         step.y = p.ypoints[x2] - p.ypoints[x1];
         // The gap between paired points is cut into pl.length - 1 equal parts; outline j takes j
         // of them.
         step.scaledBy(1.0/(pl.length - 1));
         for(int j = 1; j < pl.length - 1; ++j)
         {
            pl[j].append(p.xpoints[x1] + step.x * j, p.ypoints[x1] + step.y * j);
         }
      }
      for(int i = 1; i < pl.length; ++i)
      {
         g.setColor(getGradientColor(color0, i - 1, pl.length - 2, xPerc, yPerc, paintStyle));
         // Each band is built from two neighbouring outlines and shaded by its index in
         // 0..pl.length-2.
         g.fillPolygon(pl[i - 1].copy().append(pl[i]));
      }
   }
   
   /**
    * Shades a quad from edge 0-1 toward the opposite edge in nPoints + 1 strips; the sides used
    * are 0 to the last point and 1 to 2.
    */
   public static void FillPolygon(Graphics g, ExPolygon shape, Color base, boolean rotate, int flags, float xPerc, float yPerc, int nPoints, int paintStyle)
   {
      // Fewer than three points, or a triangle whose third point repeats the first, leaves nothing
      // to fill.
      if(shape.npoints <= 2 || (shape.npoints == 3 && shape.xpoints[2] == shape.xpoints[0] && shape.ypoints[2] == shape.ypoints[0]))
      {
         return;
      }
      Color color = g.getColor();
      if(g instanceof ExFlashAPI)
      {
        if((flags & Ex3DBaseElement.MARK_FLASH) != 0)
        {
           shape = shape.copy().rShift();
        }
        ((ExFlashAPI)g).fillPolygon(shape,rotate,base,
             new Color[]{getGradientColor(color, 0, 255, xPerc, yPerc, paintStyle),
                         getGradientColor(color, 128, 255, xPerc, yPerc, paintStyle),
                         getGradientColor(color, 255, 255, xPerc, yPerc, paintStyle)}
        );
        return;
      }
      double x0 = shape.xpoints[0], y0 = shape.ypoints[0], x1 = shape.xpoints[1], y1 = shape.ypoints[1];
      ExPoint p1 = new ExPoint(shape.xpoints[shape.npoints - 1] - x0, shape.ypoints[shape.npoints - 1] - y0);
      ExPoint p2 = new ExPoint(shape.xpoints[2] - x1, shape.ypoints[2] - y1);
      int nSteps = nPoints;
      ExPoint step1 = p1.copy().scaledBy(1.0/nSteps), step2 = p2.copy().scaledBy(1.0/nSteps);
      // Flags ATTR_CORRECTL and ATTR_CORRECTR widen the quad by 3 pixels along the base edge at the start or
      // end, so that neighbouring fills overlap without gaps.
      ExPoint p = new ExPoint(x1 - x0, y1 - y0).scaledTo(3);
      if((flags & Ex3DBaseElement.ATTR_CORRECTL) != 0)
      {
         x0 -= p.x;
         y0 -= p.y;
      }
      if((flags & Ex3DBaseElement.ATTR_CORRECTR) != 0)
      {
         x1 += p.x;
         y1 += p.y;
      }
      double x00 = 0, y00 = 0, x01 = 0, y01 = 0;
      // Offsets accumulate per strip and are clamped per component to the side vectors, so the
      // last strip collapses at the far edge. Example: square 10 by 20 with nPoints 4: steps of 5
      // give strips 0-5, ..., 15-20, then 20-20.
      for(int i = 0; i <= nSteps; ++i)
      {
         double x11 = x00 + step1.x, y11 = y00 + step1.y, x21 = x01 + step2.x, y21 = y01 + step2.y;
         g.setColor(getGradientColor(color, i, nSteps + 1, xPerc, yPerc, paintStyle));
         if(Math.abs(x11) > Math.abs(p1.x))
         {
            x11 = p1.x;
         }
         if(Math.abs(y11) > Math.abs(p1.y))
         {
            y11 = p1.y;
         }
         if(Math.abs(x21) > Math.abs(p2.x))
         {
            x21 = p2.x;
         }
         if(Math.abs(y21) > Math.abs(p2.y))
         {
            y21 = p2.y;
         }
         Polygon p0 = new Polygon();
         p0.addPoint((int)(x0 + x00), (int)(y0 + y00));
         p0.addPoint((int)(x0 + x11), (int)(y0 + y11));
         p0.addPoint((int)(x1 + x21), (int)(y1 + y21));
         p0.addPoint((int)(x1 + x01), (int)(y1 + y01));
         g.fillPolygon(p0);
         x00 = x11; y00 = y11; x01 = x21; y01 = y21;
      }
   }

   /**
    * Shades any polygon column by column across its bounding box, drawing a vertical line for each
    * run of contained pixels in the column's shade.
    */
   public static void MaskPolygon(Graphics g, Polygon shape, int flags, float xPerc, float yPerc, int paintStyle)
   {
      Rectangle r = shape.getBounds();
      Color c = g.getColor();
      for(int i = 0; i <= r.width; ++i)
      {
         g.setColor(getGradientColor(c, i, r.width + 1, xPerc, yPerc, paintStyle));
         for(int j = 0; j <= r.height; ++j)
         {
            // Skips rows outside the polygon; reaching r.height ends this column.
            for(;j < r.height && !shape.contains(r.x + i, r.y + j); ++j);
            if(j == r.height)
            {
               break;
            }
            int k = j;
            for(;k < r.height && shape.contains(r.x + i, r.y + k); ++k);
            g.drawLine(r.x + i, r.y + j, r.x + i, r.y + k - 1); 
            // Continues after the run: the loop increment then moves past k, the first row found
            // outside.
            j = k - 1;
         }
      }
   }
}
