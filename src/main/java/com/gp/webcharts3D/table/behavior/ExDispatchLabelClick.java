/*
 * Tracks a press on a row or column label button and shows it pressed while the pointer stays
 * inside its rectangle. A release while it is still pressed restores the idle handler, clears the
 * pressed look and calls the pane's rowClicked or colClicked action with -1 for the other index.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExTableComponent;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ExDispatchLabelClick extends ExDispatchAction {
    boolean isRowButton;
    Rectangle rect;
    boolean pressed;
    int index;

    public void mouseDragged(MouseEvent e) {
        // Redraws only when the pointer crosses the rectangle's edge, so leaving the button
        // unpresses it and coming back presses it again.
        if (rect.contains(e.getPoint()) != pressed) {
            pressed = !pressed;
            displayLabelPressedTarget();
        }
    }

    public void mousePressed(MouseEvent e) {
        pressed = true;
        displayLabelPressedTarget();
    }

    public ExDispatchLabelClick(ExTableComponent pane, int i, boolean isRow, Rectangle newRect) {
        super(pane);
        index = i;
        isRowButton = isRow;
        rect = newRect;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (pressed) {
            pressed = false;
            displayLabelPressedTarget();
            if (isRowButton)
                pane.rowClicked.invoke(pane.table, -1, index);
            else
                pane.colClicked.invoke(pane.table, index, -1);
        }
    }

    private final void displayLabelPressedTarget() {
        Graphics g = pane.getGraphics();
        pane.displayLabelPressedTarget(g, index, !isRowButton, pressed);
        g.dispose();
    }

    public void keyReleased(KeyEvent e) {
    }
}
