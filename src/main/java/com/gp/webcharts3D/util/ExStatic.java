/*
 * Holds a closed polygon as parallel x and y arrays and draws, fills or shifts it; newArrow builds
 * a 9x9 arrow from one down-pointing template by swapping or mirroring coordinates. moveBy changes
 * the points in place, so an arrow shared between callers moves for all of them.
 */
package com.gp.webcharts3D.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class ExStatic {
 protected int[] ptx,
                 pty;
 protected Point extent;

 public final void draw(Graphics g) { g.drawPolygon(ptx,pty,ncount()); }
 public final void fill(Graphics g) { g.fillPolygon(ptx,pty,ncount()); }
 public final Point extent() { return extent; }
 /**
  * The point count comes from ptx, so pty must be at least as long.
  */
 public final int ncount() { return ptx.length; }
 public ExStatic moveBy(int dx,int dy) {
    for (int i = 0; i < ncount(); i++) {
       ptx[i] += dx;
       pty[i] += dy;
    }
    return this;
 }
 public final static int Left  = 0,
                         Right = 1,
                         Up    = 2,
                         Down  = 3;
 /**
  * The template tip is (4,9). Down keeps it, Up mirrors y to give a tip at (4,0), Right swaps the
  * axes to give (9,4), and Left swaps and mirrors to give (0,4). Any other dxy leaves every point
  * at (0,0).
  */
 public static ExStatic newArrow(int dxy) {
         ExStatic p = new ExStatic();
         p.extent   = new Point(9,9);
         p.ptx      = new int[ptxs.length];
         p.pty      = new int[ptys.length];
        for (int i = 0; i < p.ncount(); i++) {
            switch (dxy) {
              case Left  : p.ptx[i] = 9-ptys[i];
                           p.pty[i] = ptxs[i];
                           break;
              case Right : p.ptx[i] = ptys[i];
                           p.pty[i] = ptxs[i];
                           break;
              case Up    : p.ptx[i] = ptxs[i];
                           p.pty[i] = 9-ptys[i];
                           break;
              case Down  : p.ptx[i] = ptxs[i];
                           p.pty[i] = ptys[i];
                           break;
            }
         }
         return p;
 }
 private final static int[] ptxs = new int[] { 2,6,6,8,4,0,2 },
                     ptys = new int[] { 0,0,5,5,9,5,5 };
 /**
  * Red fill with a black outline; the caller's colour is restored afterwards.
  */
 public final void fill3D(Graphics g) {
           Color color = g.getColor();
           g.setColor(Color.red);
           fill(g);
           g.setColor(Color.black);
           draw(g);
           g.setColor(color);
 }
}
