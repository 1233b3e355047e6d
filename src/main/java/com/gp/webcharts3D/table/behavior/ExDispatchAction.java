/*
 * Acts as the idle input state of a table pane and as the base class for its drag, click and
 * selection states. A mouse or key press asks the pane to build a more specific handler. When one
 * comes back, it is stored in the pane's dispatch field and given the same press, so it starts
 * from that event. Releasing a mouse button or key stores a fresh instance of this class there
 * again. With no specific handler, Home and the arrow keys scroll the pane and pointer moves reset
 * the cursor.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExTableComponent;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

public class ExDispatchAction implements KeyListener, MouseListener, MouseMotionListener, Serializable {
    protected ExTableComponent pane;

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // A null result leaves this handler in place and the press is otherwise ignored.
        ExDispatchAction newDispatch = pane.buildMouseDispatch(e);
        if (newDispatch != null) {
            pane.dispatch = newDispatch;
            newDispatch.mousePressed(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    public ExDispatchAction(ExTableComponent newPane) {
        pane = newPane;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        ExDispatchAction newDispatch = pane.buildKeyDispatch(e);
        if (newDispatch != null) {
            pane.dispatch = newDispatch;
            newDispatch.keyPressed(e);
            return;
        }
        switch (e.getKeyCode()) {
            // Home resets both scroll offsets and then updates the sliders; the arrow cases step
            // by one scroll unit without that call.
            case KeyEvent.VK_HOME:
                pane.scrollVerticalTo(0);
                pane.scrollHorizontalTo(0);
                pane.updateSliders();
                return;
            case KeyEvent.VK_LEFT:
                pane.scrollHorizontalBy(-pane.hScrollStep());
                return;
            case KeyEvent.VK_UP:
                pane.scrollVerticalBy(-pane.vScrollStep());
                return;
            case KeyEvent.VK_RIGHT:
                pane.scrollHorizontalBy(pane.hScrollStep());
                return;
            case KeyEvent.VK_DOWN:
                pane.scrollVerticalBy(pane.vScrollStep());
                return;
            default:
                return;
        }
    }

    public void mouseReleased(MouseEvent e) {
        pane.dispatch = new ExDispatchAction(pane);
    }

    public void mouseMoved(MouseEvent e) {
        pane.setCursor(pane.defaultCursor(e.getPoint()));
    }

    public void keyReleased(KeyEvent e) {
        pane.dispatch = new ExDispatchAction(pane);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        pane.setCursor(pane.defaultCursor(e.getPoint()));
    }
}
