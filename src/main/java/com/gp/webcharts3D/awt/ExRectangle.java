/*
 * Wraps java.awt.Rectangle as a chart shape that stays usable when width or height is negative.
 * Drawing, hit tests and equality read the box through minX/maxX/minY/maxY, so a box flipped by
 * reverseX or reverseY still covers the same pixels. The mutators translated, rotated, scaledBy,
 * reverseX and reverseY change this box and return it for chaining, while copy gives a separate
 * box. The box also serves as a frame for polygon, circle and line markers built inside it, and
 * for angle mapping onto its inscribed ellipse, where angleTo and pointAt both route through
 * translateAngle.
 */
package com.gp.webcharts3D.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/* Extended rectangle drawing utility class
 */

public class ExRectangle extends Rectangle implements ExShape {

    public ExRectangle()                                    
    { super();                                             }

    public ExRectangle(Rectangle r)                         
    { super(r);                                            }

    public ExRectangle(int X, int Y, int W, int H)          
    { super(X, Y, W, H);                                   }

    /**
     * The int casts truncate toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
     */
    public ExRectangle(double X, double Y, double W, double H)  
    { this((int)X, (int)Y, (int)W, (int)H);                }

    public void imap_append(ExImageMap map)	
    { map.append(this);	                                    }

    /**
     * imap_open gives the map the area kind "rect", and imap_append hands the map this box itself.
     */
    public void imap_open(ExImageMap map)	
    { map.open("rect");                                     }


    public ExPoint corner()
    { return new ExPoint(x + width, y + height);            }

    public ExPoint origin()
    { return new ExPoint(x, y);                             }

    /**
     * Uses double division, so an odd size keeps its half: x 0 and width 5 give a centre x of 2.5.
     */
    public ExPoint middle()
    { return new ExPoint(x + width / 2., y + height / 2.);  }


    /**
     * Copies the raw fields, so a reversed box stays reversed in the copy.
     */
    public ExRectangle copy()                               
    { return new ExRectangle(x, y, width, height);          }


// ----------------------------------------------------------------------------
// Общие геометрические методы
// ----------------------------------------------------------------------------
    
    public void draw(Graphics g)                               
    { g.drawRect(minX(), minY(), maxX() - minX(), maxY() - minY());     }

    /**
     * Like draw, this passes the normalized corner and a non-negative size, so a box with negative
     * width or height still paints over its span.
     */
    public void fill(Graphics g)                               
    { g.fillRect(minX(), minY(), maxX() - minX(), maxY() - minY());     }

    /**
     * Moves this box in place and returns it, not a moved copy.
     */
    public ExRectangle translated(int OX, int OY)          
    { translate(OX, OY); return this;                                   }

    /**
     * The point's coordinates are truncated to int before moving.
     */
    public ExRectangle translated(ExPoint point)
    { return translated((int)point.x, (int)point.y);                    }

    public ExRectangle rotated()                               
    { rotate(); return this;                                            }

    /**
     * Swaps x with y and width with height, mirroring the box over the line y = x: (10, 20, 30, 5)
     * becomes (20, 10, 5, 30).
     */
    public void rotate()                                   
    { int X = x; x = y; y = X; int W = width; width = height; height = W;}
    
    /**
     * Inclusive on all four edges, so the right and bottom edge pixels count as inside, and it
     * works on the normalized bounds.
     */
    public boolean contains(int X, int Y)                
    { return (minX() <= X && maxX() >= X && minY() <= Y && maxY() >= Y); } 

    public boolean contains(ExPoint point) {
        return contains((int)point.x, (int)point.y);
    }

    public boolean contains(Point point) {
        return contains(point.x, point.y);
    }
    
    /**
     * Gives a raised look. The current colour keeps its hue and saturation, the face is filled at
     * brightness 0.75, the top and left 2-pixel strips at 1.0, and the right and bottom strips at
     * 0.5. The Graphics is left set to the dark shade.
     */
    public void fill3D(Graphics g)          {

        float[] hsb = Color.RGBtoHSB(g.getColor().getRed(), g.getColor().getGreen(), g.getColor().getBlue(), null);

        // These locals shadow the fields and hold the normalized box.
        int x = minX(), y = minY(), w = maxX() - x, h = maxY() - y;

        g.setColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], 0.75f)));
        g.fillRect(x, y, w, h); 

        g.setColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], 1f)));
        g.fillRect(x, y, 2, h); 
        g.fillRect(x, y, w, 2); 

        g.setColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], 0.5f)));
        g.fillRect(x + w - 2, y, 2, h); 
        g.fillRect(x, y + h - 2, w, 2); 
    }
    
    /**
     * Compares the normalized bounds, so a box equals its own reverseX form.
     */
    public boolean equals(ExRectangle R)                                 
    { return (minX() == R.minX() && maxX() == R.maxX() &&
              minY() == R.minY() && maxY() == R.maxY());                 }
              
    /**
     * True only when the point sits exactly on one of the four edges, corners included, within the
     * other axis's span.
     */
    public boolean onborder(int X, int Y)
    { return ((minX() == X || maxX() == X) && minY() <= Y && maxY() >= Y) ||
             ((minY() == Y || maxY() == Y) && minX() <= X && maxX() >= X);   }      
              
//-------------------------------
// MAIN BODY
//-------------------------------    
   public int maxY()                    { return Math.max(y, y + height);   }
   /**
    * With a negative size the origin is the far edge: y 50 and height -20 give minY 30 and maxY
    * 50.
    */
   public int minY()                    { return Math.min(y, y + height);   }
   public int   maxX() { return Math.max(x, x + width);         }
   public int   minX() { return Math.min(x, x + width);         }
    
    /**
     * Width and height are reduced by the scaled amounts, and the origin moves by half of them, so
     * the box keeps its centre.
     */
    public ExRectangle scaledBy(double X, double Y)
    { int W = (int)(width * X), H = (int)(height * Y);
      // scaledBy(0.2) on x 0 and width 100 gives W 20, width 80 and x 10. A negative factor grows
      // the box: -0.5 gives width 150 and x -25.
      width -= W; height -= H; x += W / 2; y += H / 2;                            return this;  }

    public ExRectangle scaledBy(double X)               
    { return scaledBy(X, X);                                                    	           }
    
    /**
     * Moves x to the far edge and negates width, so the span is unchanged: x 10 and width 30
     * become x 40 and width -30, and minX and maxX stay 10 and 40.
     */
    public ExRectangle reverseX()                         
    { x += width; width = -width;                                               return this;   }

    public ExRectangle reverseY()                         
    { y += height; height = -height;                                            return this;   }

// ----------------------------------------------------------------------------
// Геометрические фигуры
// ----------------------------------------------------------------------------
    
    public ExPolygon asPolygon()
    { return new ExPolygon().append(x, y).  
                             append(x + width, y).  
                             append(x + width, y + height).  
                             append(x, y + height);                                    }
    
    /**
     * The apex is at the top middle and the base is on the bottom edge, using the raw fields, so a
     * reversed box flips the triangle.
     */
    public ExPolygon asTriangle()
    { return new ExPolygon().append(x, y + height).  
                             append(x + (width >> 1), y).  
                             append(x + width, y + height);                            }
    
    /**
     * The halves are shifted back, so an odd size loses a pixel: width 11 gives w 5 and a right
     * vertex at x + 10.
     */
    public ExPolygon asRomb()
    { int w = width >> 1, h = height >> 1;
      return new ExPolygon().append(x, y + h).  
                             append(x + w, y).  
                             append(x + (w << 1), y + h).  
                             append(x + w, y + (h << 1));                              }
    
    /**
     * W and H are a quarter of the size, so the outer vertices at W2 and H2 reach the box edges:
     * width 40 gives W 10, W2 20 and a centre at x + 20. With delta the inner corners sit W from
     * the centre, otherwise 1 pixel, which makes the arms thin.
     */
    public ExShape asStar(boolean delta)
    { int W = (width >> 1) >> 1, H = (height >> 1) >> 1; 
      int W2 = W << 1, H2 = H << 1;
      int OX = x + (width >> 1), OY = y + (height >> 1);
      int WD = delta ? W : 1;
      int HD = delta ? H : 1;     
      return new ExPolygon().append(OX - W, OY - H2).  
                             append(OX + W, OY - H2).  
                             append(OX + WD, OY - WD).  
                             append(OX + W2, OY - H).  
                             append(OX + W2, OY + H).  
                             append(OX + WD, OY + WD).  
                             append(OX + W, OY + H2).  
                             append(OX - W, OY + H2).  
                             append(OX - WD, OY + HD).  
                             append(OX - W2, OY + H).  
                             append(OX - W2, OY - H).  
                             append(OX - WD, OY - WD);                                  }
                             
    /**
     * The same quarter grid as asStar, with the inner vertices on the centre axes, HD above and
     * below and WD left and right, so the arms run diagonally.
     */
    public ExShape asCross(boolean delta)
    { int W = (width >> 1) >> 1, H = (height >> 1) >> 1; 
      int W2 = W << 1, H2 = H << 1;
      int OX = x + (width >> 1), OY = y + (height >> 1);
      int WD = delta ? W : 1;
      int HD = delta ? H : 1;     
      return new ExPolygon().append(OX - W2, OY - H).  
                             append(OX - W, OY - H2).  
                             append(OX, OY - HD).  
                             append(OX + W, OY - H2).  
                             append(OX + W2, OY - H).  
                             append(OX + WD, OY).  
                             append(OX + W2, OY + H).  
                             append(OX + W, OY + H2).  
                             append(OX, OY + HD).  
                             append(OX - W, OY + H2).  
                             append(OX - W2, OY + H).  
                             append(OX - WD, OY);                                       }                             
    
    /**
     * Centred in the box, with a radius of half the smaller side.
     */
    public ExShape asCircle()
    { return new ExCircle(x + (width >> 1), y + (height >> 1), Math.min(width, height) >> 1);   }
    
// ----------------------------------------------------------------------------
// Линии
// ----------------------------------------------------------------------------
    
    public ExLine getMinor()
    { return new ExLine(x + Math.min(width, height) - 2, y + 1, x + 1, y + Math.min(width, height) - 2);  }
    
    /**
     * Both lines are diagonals of the square of side min(width, height) at the top-left, inset 1
     * pixel at one end and 2 at the other. Width 20 and height 10 give (x+1, y+1) to (x+8, y+8).
     * getMinor is the other diagonal.
     */
    public ExLine getMajor()
    { return new ExLine(x + 1, y + 1, x + Math.min(width, height) - 2, y + Math.min(width, height) - 2);  }

// ----------------------------------------------------------------------------
// Геометрические методы
// ----------------------------------------------------------------------------
    
    public double angleTo(int x, int y)
    { ExPoint pnt = middle().scaledBy(-1).translatedBy(x, y);  double beta;
      // pnt is the offset of (x, y) from the centre. When it is nearly vertical, within 0.01, the
      // angle is set to 90° or 270° directly rather than dividing by a near-zero x.
      if(Math.abs(pnt.x) < 0.01) beta = (pnt.y > 0) ? Math.PI * 0.5 : Math.PI * 1.5;
      else { beta = translateAngle(Math.atan(pnt.y / pnt.x), (double)width / (double)height);
             // atan only returns -90° to 90°, so the left half-plane adds a half turn.
             if(pnt.x < 0) beta += Math.PI; }
      return normalizedAngle(beta);                                                      }
             
    public ExPoint pointAt(double angle)
    { return pointAt(angle, 1);                                                          }
             
    /**
     * This maps an angle onto the ellipse inscribed in the box. radius 1 reaches the edge; the
     * distance goes with 1/radius, so the 0.9 of the pie's value labels lands just outside the
     * edge, where their leader lines start. With zero or negative width or height the centre is
     * returned.
     */
    public ExPoint pointAt(double angle, double radius)
    { angle = translateAngle(angle, (double)height / (double)width);
      // A radius below 1 pushes the point past the edge and a radius above 1 pulls it inside.
      ExPoint MIDDLE = middle();
      if(width > 0 && height > 0) { 
        double SIN = Math.sin(angle), COS = Math.cos(angle);
        // r is the ellipse's radius at this angle divided by radius. At angle 0 with width 100,
        // height 50 and radius 1: X is 0, Y is 0.02 and r is 50, giving the right edge.
        double X = (SIN * 2) / height * radius,       
               Y = (COS * 2) / width * radius,
               r = 1. / Math.sqrt(X * X + Y * Y);   
        MIDDLE.translatedBy(r * COS, r * SIN);   }                
      return MIDDLE;                                                                }
      
    /**
     * Within 0.01 of a multiple of 90° the angle is returned as is. Otherwise the tangent measured
     * from the nearest of 0, π or 2π is scaled by k, keeping the half-plane. For 45° and k 2: arc
     * 0, tan(-45°) is -1, and 0 - atan(-2) is about 1.107 rad.
     */
    public static final double translateAngle(double angle, double k)               {  
      angle = normalizedAngle(angle);
      for(int i = -1; i < 5; i++) 
        if(Math.abs(angle - (Math.PI * 0.5) * i) < 0.01) return angle;
      double arc  = angle < Math.PI * 0.5 ? 0 :
                   (angle < Math.PI * 1.5 ? Math.PI : Math.PI * 2);
      return arc - Math.atan(k * Math.tan(arc - angle));  }      
          
    /**
     * Each pass shifts by one full turn, giving a result in [0, 2π).
     */
    public static final double normalizedAngle(double angle)                        {  
      while(angle <  0         ) angle += Math.PI * 2;
      while(angle >= Math.PI*2 ) angle -= Math.PI * 2;   return angle;               }
}
