/*
 * Common contract for chart shapes: plain or bevelled painting, axis swapping, inside and edge hit
 * tests, image-map output, and a polygon outline.
 */
package com.gp.webcharts3D.awt;

import java.awt.Graphics;

public interface ExShape {

    void    rotate              ();

    void    fill                (Graphics g);
    void    fill3D              (Graphics g);

    void    draw                (Graphics g);

    boolean contains            (int x, int y);

    boolean onborder            (int x, int y);

    void    imap_open           (ExImageMap map);
    void    imap_append         (ExImageMap map);

    ExPolygon asPolygon         ( );

}
