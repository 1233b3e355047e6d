/*
 * Checks the geometry shapes and the 3D element that uses them. The tests cover border and
 * containment hits for polygons, rectangles, circles and arcs, and smoothing, moving averages and
 * linear regression of point series. They also cover baseline crossings and line merges, curve
 * splitting where the slope turns, and image map areas. Expected values are small numbers worked
 * out by hand.
 */
package com.gp.webcharts3D.awt;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

import org.junit.Test;

import com.gp.webcharts3D.chart.shape.Ex3DBaseElement;

public class ExShapesTest {

  @Test
  public void polygonOutlineHitsItsEdges() {
    ExPolygon p = new ExRectangle(10, 10, 40, 20).asPolygon();
    // The rectangle spans x 10 to 50 and y 10 to 30; its polygon also counts (30, 31), just below
    // the bottom edge, as border, while the middle (30, 20) is inside but not on it.
    assertTrue(p.onborder(30, 10));
    assertTrue(p.onborder(50, 20));
    assertTrue(p.onborder(30, 31));
    assertFalse(p.onborder(30, 20));
    assertTrue(p.contains(30, 20));
    // Asking a polygon for its polygon form returns the same object.
    assertSame(p, p.asPolygon());
  }

  @Test
  public void rectangleBorderAndScalingKeepTheBox() {
    ExRectangle box = new ExRectangle(10, 10, 40, 20);
    assertTrue(box.onborder(10, 20));
    assertTrue(box.onborder(50, 30));
    assertTrue(box.onborder(30, 10));
    assertFalse(box.onborder(30, 20));
    // The rectangle's own border test is exact: (10, 31) lies outside the box.
    assertFalse(box.onborder(10, 31));
    // Scales about the centre (30, 20): 40 by 20 halves to 20 by 10, so the corner moves to (20,
    // 15).
    box.scaledBy(0.5);
    assertEquals(new ExRectangle(20, 15, 20, 10), box);
  }

  @Test
  public void smoothCurveAndMovingAverageTakeFewPoints() {
    Vector two = new Vector();
    // The points (0, 4) and (10, 8) come out as alternating x and y entries, at least ten points.
    ExPolygon.newSmoothCurve(two, new double[] {0, 10}, new double[] {4, 8});
    assertTrue(two.size() >= 20);
    // With two points the curve is the straight line between them: the y of point k is 4 + 0.4k.
    for (int i = 1; i < two.size(); i += 2) assertEquals(4 + 0.4 * (i / 2), ((Double) two.elementAt(i)).doubleValue(), 1e-9);
    // Three points keep three after averaging, and the last y stays 9.
    ExPolygon average = new ExPolygon(new int[] {0, 10, 20}, new int[] {3, 6, 9}, 3).getMovingAverage();
    assertEquals(3, average.npoints);
    assertEquals(9, average.ypoints[2]);
  }

  @Test
  public void linearRegressionRunsThroughTheFit() {
    // For (0,0), (10,20) and (20,10) both means are 10 and the slope is 100/200 = 0.5, so the
    // fitted line runs from y 5 at x 0 to y 15 at x 20.
    ExPolygon trend = new ExPolygon(new int[] {0, 10, 20}, new int[] {0, 20, 10}, 3).newLinearRegression();
    assertEquals(2, trend.npoints);
    assertEquals(5, trend.ypoints[0]);
    assertEquals(15, trend.ypoints[1]);
    assertEquals(20, trend.xpoints[1]);
  }

  @Test
  public void circleMarkerHitTest() {
    // From a 20 by 40 box the hits fit a circle of radius 10 centred at (10, 20): (10, 8) lies 12
    // away and (20, 20) exactly on the edge.
    ExShape circle = new ExRectangle(0, 0, 20, 40).asCircle();
    assertTrue(circle.contains(10, 20));
    assertTrue(circle.contains(19, 20));
    assertFalse(circle.contains(10, 8));
    assertTrue(circle.onborder(20, 20));
  }

  @Test
  public void arcContainsOnlyItsAngleAndCopiesAsArc() {
    // a quarter slice from angle 0 (right) clockwise on screen to PI/2 (bottom)
    ExArc arc = new ExArc(new Rectangle(0, 0, 100, 100), 0, Math.PI / 2);
    // (70, 70) lies in the lower right quarter the arc covers, (70, 30) and (30, 70) lie in other
    // quarters, and (99, 99) lies in the right quarter but outside the radius of 50.
    assertTrue(arc.contains(70, 70));
    assertFalse(arc.contains(70, 30));
    assertFalse(arc.contains(30, 70));
    assertFalse(arc.contains(99, 99));
    // The copy is moved 10 down while the original keeps y 0, so translated changes only the copy.
    ExArc moved = (ExArc) arc.copy().translated(new ExPoint(0, 10));
    assertTrue(moved.contains(70, 75));
    assertEquals(0, arc.y);
    assertTrue(moved.asPolygon().contains(70, 75));
  }

  @Test
  public void areaBottomFindsTheBaselineCrossing() {
    // The line from (0,0) to (10,20) reaches y 10 at x 5, so the piece down to the baseline ends
    // there.
    ExLine crossing = Ex3DBaseElement.getAreaBottom(new ExLine(0, 0, 10, 20), 10, true);
    assertEquals(5, crossing.x1, 1e-9);
    assertEquals(10, crossing.y0, 1e-9);
    // A line topping out at y 5 never meets a baseline at 10, which gives null.
    assertNull(Ex3DBaseElement.getAreaBottom(new ExLine(0, 0, 10, 5), 10, false));
    ExLine a = new ExLine(0, 1, 10, 1), b = new ExLine(0, -1, 10, -3);
    // b's line y = -1 - 0.2x meets a's y = 1 at x = -10, so merge moves both starts to (-10, 1),
    // and b keeps its end at y -3.
    a.merge(b);
    assertEquals(-10, a.x0, 1e-9);
    assertEquals(1, a.y0, 1e-9);
    assertEquals(-10, b.x0, 1e-9);
    assertEquals(1, b.y0, 1e-9);
    assertEquals(-3, b.y1, 1e-9);
  }

  @Test
  public void curveSplitsWhereItsSlopeTurns() {
    Ex3DBaseElement rising = new Ex3DBaseElement(10, 10), peaked = new Ex3DBaseElement(10, 10);
    double[] x = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90};
    // The rising series keeps one slope and stays one shape; the peaked series turns at x 40 and
    // splits into two.
    rising.addCurveShape(new ExRectangle(0, 0, 90, 90), x.clone(), new double[] {0, 2, 4, 6, 8, 10, 12, 14, 16, 18}, 0, true, false, false);
    peaked.addCurveShape(new ExRectangle(0, 0, 90, 90), x.clone(), new double[] {0, 2, 4, 6, 8, 6, 4, 2, 1, 0}, 0, true, false, false);
    assertEquals(1, rising.getShapeCount());
    assertEquals(2, peaked.getShapeCount());
  }

  @Test
  public void imageMapKeepsOpenedAreasOnly() {
    final Vector areas = new Vector();
    ExImageMap map = new ExImageMap() {
      // Records each area the map emits as its shape name and its first two polygon points.
      protected void area(String shape, Polygon coords, int col, int row, String[] tags) {
        areas.addElement(shape + coords.xpoints[0] + "," + coords.ypoints[0] + "," + coords.xpoints[1] + "," + coords.ypoints[1]);
      }
    };
    map.imAppend(0, 0, new ExString("label", 0, 0, 0, 0));
    map.imAppend(1, 2, new ExRectangle(10, 10, -5, 5));
    // Only the rectangle gave an area: the text label adds none, and width -5 from x 10 is
    // normalized to span x 5 to 10 and y 10 to 15.
    assertEquals("[rect5,10,10,15]", areas.toString());
  }
}
