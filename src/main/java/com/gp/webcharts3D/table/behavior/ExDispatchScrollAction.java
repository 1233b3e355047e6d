/*
 * Adds keyboard scrolling and drag auto-scroll to the idle handler. Each drag compares the pointer
 * with the pane's scrollable rectangle and publishes a step vector in scrollBy, which a worker
 * thread applies. A key press or release, a mouse release or the pointer entering the pane
 * interrupts that worker.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExTableComponent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Auto-scrolls while the mouse is dragged outside the scrollable area, using a background thread
 * that steps every 25 ms until scrollBy becomes null or the thread is interrupted, which it sees
 * after the step it is in.
 */
public class ExDispatchScrollAction extends ExDispatchAction implements Runnable{
    /**
     * Written on the event thread and read by the worker; volatile makes each new value visible to
     * it, and null ends its loop.
     */
    protected volatile Point scrollBy;
    protected Thread thread;

    public void mouseDragged(MouseEvent e) {
        checkScrollThread(e.getPoint());
    }

    public void mousePressed(MouseEvent e) {
        if (thread != null)
            thread.interrupt();
        // The new thread is not started here; checkScrollThread sees it is not alive and starts a
        // fresh one on the first drag outside the area.
        thread = new Thread(this);
    }

    public ExDispatchScrollAction(ExTableComponent pane) {
        super(pane);
    }

    public void keyPressed(KeyEvent e){
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            pane.scrollHorizontalBy(-defaultHStep());
            return;
        case KeyEvent.VK_UP:
            pane.scrollVerticalBy(-defaultVStep());
            return;
        case KeyEvent.VK_RIGHT:
            pane.scrollHorizontalBy(defaultHStep());
            return;
        case KeyEvent.VK_DOWN:
            pane.scrollVerticalBy(defaultVStep());
            return;
        default:
            return;
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        super.mouseReleased(e);
    }

    protected synchronized void checkScrollThread(Point p) {
        Rectangle r = pane.scrollableRectangle();
        Point newScroll = new Point(0, 0);
        // Each axis steps toward the side the pointer has left: with r.x 50 and width 300, x 400
        // gives +hScrollStep and x 30 gives -hScrollStep.
        if (p.x < r.x)
            newScroll.x = -defaultHStep();
        else if (p.x > r.x + r.width)
            newScroll.x = defaultHStep();
        if (p.y < r.y)
            newScroll.y = -defaultVStep();
        else if (p.y > r.y + r.height)
            newScroll.y = defaultVStep();
        if (newScroll.x == 0 && newScroll.y == 0) {
            scrollBy = null;
            return;
        } else
            scrollBy = newScroll;
        // A running worker picks up the new vector on its next step, so only a missing or finished
        // one is replaced.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void keyReleased(KeyEvent e) {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        super.keyReleased(e);
    }

    public void mouseEntered(MouseEvent e) {
        if (thread != null && thread.isAlive())
            thread.interrupt();
        thread = null;
        super.mouseEntered(e);
    }

    private final int defaultHStep() {
        return pane.hScrollStep();
    }

    private final int defaultVStep() {
        return pane.vScrollStep();
    }

    public void run(){
        Point lScrollBy;
        // scrollBy is copied once per step, so both axes of a step come from one vector even if
        // scrollBy changes meanwhile.
        while ((lScrollBy = scrollBy) != null) {
            synchronized (pane) {
                pane.scrollHorizontalBy(lScrollBy.x);
                pane.scrollVerticalBy(lScrollBy.y);
            }
            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
