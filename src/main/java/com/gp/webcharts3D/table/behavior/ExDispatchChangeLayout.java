/*
 * Runs a drag of the divider between table columns (isVertical) or rows, either to resize the one
 * at index or to move it to another slot. The press records the divider position and highlights
 * the target. Each drag step restores the strip under the old divider from an offscreen buffer and
 * draws the divider at its new position. The release erases the divider, removes the highlight,
 * applies the resize or move and returns the pane to the idle handler.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExTableComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

public class ExDispatchChangeLayout extends ExDispatchAction implements ImageObserver {
    /**
     * Divider thickness in pixels; since divSize / 2 is 1, a divider at position covers position -
     * 1 to position + 1.
     */
    static protected final int divSize = 3;
    protected boolean isResize = true;
    protected boolean isVertical = true;

    /**
     * Area the divider runs across: the pane's rectangle stretched over the full pane height or
     * width and cut off at the end of the last column or row.
     */
    protected Rectangle rect;
    /**
     * Offscreen strip the size of the divider, created on the first drag step and reused for every
     * later one.
     */
    protected Image zbuffer;
    protected int index;
    protected int position;
    protected int init;

    private final int newPositionFrom(MouseEvent e) {
        if (isResize) return newSizePositionFrom(e);
        return newMovePositionFrom(e);
    }

    private final void drawDividerAt(Graphics g, int pos) {
        g.setColor(Color.lightGray);
        if (isVertical)
            g.fill3DRect(pos - 1, rect.y, divSize, rect.height, true);
        else
            g.fill3DRect(rect.x, pos - 1, rect.width, divSize, true);
    }

    public void mouseDragged(MouseEvent e) {
        int newPos;
        // Skips all repainting when the snapped or clamped position has not changed.
        if ((newPos = newPositionFrom(e)) == position) return;
        Graphics paneGraphic = pane.getGraphics();
        Graphics zbufferGraphic = zbuffer().getGraphics();
        if (isVertical) {
            // Translating by position - 1 lines up buffer pixel 0 with the old divider's left
            // edge, so the refresh paints the pane content under it into the buffer, which is then
            // copied back over it; for position 150 that restores pane x 149 to 151.
            zbufferGraphic.translate(-(position - divSize / 2), -rect.y);
            pane.refresh(zbufferGraphic, new Rectangle(position - divSize + divSize / 2, 0, divSize + 2, rect.height + rect.y));
            paneGraphic.drawImage(zbuffer, position - divSize / 2, rect.y, divSize, rect.height, this);
        } else {
            zbufferGraphic.translate(-rect.x, -(position - divSize / 2));
            pane.refresh(zbufferGraphic, new Rectangle(0, position - divSize + divSize / 2, rect.width + rect.x, divSize + 2));
            paneGraphic.drawImage(zbuffer, rect.x, position - divSize / 2, rect.width, divSize, this);
        }
        zbufferGraphic.dispose();
        // Position is updated only after the old divider is erased, because the erase reads the
        // old value.
        position = newPos;
        drawDividerAt(paneGraphic, position);
        paneGraphic.dispose();
    }

    public void mousePressed(MouseEvent e) {
        position = newPositionFrom(e);
        // init holds the press position from the start of the column or row; on release,
        // position - init - origin gives the drag offset even when the view has scrolled.
        init = position - (isVertical ? pane.xOrigin(index) : pane.yOrigin(index));
        Graphics g = pane.getGraphics();
        pane.displayChangeLayoutTarget(g, index, isVertical, true);
        drawDividerAt(g, position);
        g.dispose();
    }

    public ExDispatchChangeLayout(ExTableComponent pane, int i, boolean vertical, boolean isResizing) {
        super(pane);
        isVertical = vertical;
        index = i;
        isResize = isResizing;
        rect = pane.rectangle();
        if (isVertical) {
            rect.y = 0;
            rect.height = pane.getBounds().height;
        } else {
            rect.x = 0;
            rect.width = pane.getBounds().width;
        }
        // Clips the rectangle to the table's extent; with rect.x 20, width 500 and the last column
        // ending at 300, the width becomes 280.
        rect.width = Math.min(rect.x + rect.width, pane.xOrigin(pane.colCount())) - rect.x;
        rect.height = Math.min(rect.y + rect.height, pane.yOrigin(pane.rowCount())) - rect.y;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        pane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        Graphics g = pane.getGraphics();
        if (isVertical)
            pane.refresh(g, new Rectangle(position - divSize + divSize / 2, 0, divSize + 2, rect.height + rect.y));
        else
            pane.refresh(g, new Rectangle(0, position - divSize + divSize / 2, rect.width + rect.x, divSize + 2));
        pane.displayChangeLayoutTarget(g, index, isVertical, false);
        g.dispose();
        // The new size adds the drag distance to the old one: a column at origin 100, width 80,
        // pressed at 180 (init 80) and released at 210 gets 80 + 210 - 80 - 100 = 110.
        if (isResize) {
            if (isVertical)
                pane.resizeCol(index, pane.colWidth(index) + position - init - pane.xOrigin(index));
            else
                pane.resizeRow(index, pane.rowHeight(index) + position - init - pane.yOrigin(index));
        } else if (position >= 0) {
            if (isVertical)
                pane.moveCol(index, pane.colContaining(position));
            else
                pane.moveRow(index, pane.rowContaining(position));
        }
        super.mouseReleased(e);
    }

    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        // Returning false stops further updates once the image is complete or aborted.
        if ((infoflags & (ALLBITS | ABORT)) != 0) return false;
        return true;
    }

    public void keyReleased(KeyEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        setCursor();
    }

    private final Image zbuffer() {
        if (zbuffer == null)
            zbuffer = isVertical ? pane.createImage(divSize, rect.height) : pane.createImage(rect.width, divSize);
        return zbuffer;
    }

    /**
     * Snaps a move to a boundary: past the middle of the column under the pointer it takes the
     * next origin, and outside every column it takes the table's end or start. The loop then steps
     * right while the boundary lies left of the scrollable area. For example, with column 3 at
     * origin 200 and width 60, a pointer at 240 gives 40 > 30, so the result is xOrigin(4).
     */
    private int newMovePositionFrom(MouseEvent e) {
        int i, newPos;
        if (isVertical) {
            if ((i = pane.colContaining(newPos = e.getX())) == -1)
                i = newPos > pane.xOrigin(pane.colCount()) ? pane.colCount() : 0;
            else
                i += (newPos - pane.xOrigin(i) > pane.colWidth(i) / 2) ? 1 : 0;
            do
                newPos = pane.xOrigin(i++);
            while (i < pane.colCount() && newPos < pane.scrollableRectangle().x);
        } else {
            if ((i = pane.rowContaining(newPos = e.getY())) == -1)
                i = newPos > pane.yOrigin(pane.rowCount()) ? pane.rowCount() : 0;
            else
                i += (newPos - pane.yOrigin(i) > pane.rowHeight(i) / 2) ? 1 : 0;
            do
                newPos = pane.yOrigin(i++);
            while (i < pane.rowCount() && newPos < pane.scrollableRectangle().y);
        }
        return newPos;
    }

    /**
     * Clamps a resize so the column or row keeps its minimum size and the divider stays inside the
     * pane; non-fixed ones also stop at the scrollable area's edge. Origin 100 with minimum 10
     * turns a pointer at 50 into 110.
     */
    private int newSizePositionFrom(MouseEvent e) {
        int newPos;
        if (isVertical) {
            newPos = Math.min(Math.max(e.getX(), pane.xOrigin(index) + pane.minColWidth()), pane.getBounds().width - divSize);
            if (pane.isColFixed(index)) return newPos;
            return Math.max(pane.scrollableRectangle().x, newPos);
        }
        else {
            newPos = Math.min(Math.max(e.getY(), pane.yOrigin(index) + pane.minRowHeight()), pane.getBounds().height - divSize);
            if (pane.isRowFixed(index)) return newPos;
            return Math.max(pane.scrollableRectangle().y, newPos);
        }
    }

    /**
     * East-west resize cursor for columns, north-south for rows, hand cursor for moves.
     */
    private final void setCursor() {
        if (isResize) {
            if (isVertical)
                pane.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            else
                pane.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else
            pane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
