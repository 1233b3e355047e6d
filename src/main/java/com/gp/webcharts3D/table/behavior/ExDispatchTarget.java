/*
 * Drives cell, row or column selection in a selectable table pane from mouse presses, drags and
 * arrow keys. The cursor cell lives in targetPosition. The pane's targetColIndex and
 * targetRowIndex act as the anchor; setPaneTarget copies the cursor into them on single selects
 * and toggles, and range selection spans from anchor to cursor. Drags past the scrollable area
 * reuse the inherited scroll worker, whose run here also reselects after each step. Selection
 * changes set a flag that fires one item-state-changed event with the selected area at the next
 * mouse or key release.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.component.ExSelectableTableComponent;
import com.gp.webcharts3D.table.component.ExTableComponent;
import com.gp.webcharts3D.util.ExIntRange;
import com.gp.webcharts3D.util.ExIntSequence;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ExDispatchTarget extends ExDispatchScrollAction {

    private boolean initialized = false;
    private Point targetPosition;
    /**
     * Set by each drag and read by the scroll worker, which reselects there after every step.
     */
    private Point lastMousePosition;
    private boolean shouldTriggerEvent = false;

    public void mouseDragged(MouseEvent e) {
        // Under the pane lock, as the scroll thread reselects, so the two never interleave.
        synchronized (pane) {
            lastMousePosition = e.getPoint();
            targetSelectAtLastMousePosition();
        }
        super.mouseDragged(e);
    }

    public void mousePressed(MouseEvent e) {
        // A press outside the pane's rectangle changes no target and only resets the scroll
        // thread.
        if (!pane().rectangle().contains(e.getPoint())) {
            super.mousePressed(e);
            return;
        }
        // colContaining and rowContaining may give -1 here; validateTarget brings the result back
        // into range.
        targetPosition.x = pane.colContaining(e.getX());
        targetPosition.y = pane.rowContaining(e.getY());
        validateTarget();
        // With extended multiple selection, Shift extends from the anchor as a drag would, Control
        // toggles the clicked column or row, and a plain press selects one; in every other setup
        // each press selects one.
        if (pane.getStyles().extendedSelection && pane.getStyles().multipleSelection) {
            if (e.isShiftDown())
                mouseDragged(e);
            else if (e.isControlDown())
                targetMoveTo();
            else
                targetSelectAt();
        } else
            targetSelectAt();
        super.mousePressed(e);
    }

    public ExDispatchTarget(ExTableComponent pane) {
        super(pane);
        targetPosition = new Point(pane().targetColIndex, pane().targetRowIndex);
    }

    public void keyPressed(KeyEvent e) {
        // Only arrow keys go on, and they scroll the cursor cell into view before selecting.
        if (!processKey(e))
            return;
        pane.makeColVisible(targetPosition.x);
        pane.makeRowVisible(targetPosition.y);
        if (pane.getStyles().extendedSelection)
            if (e.isShiftDown())
                targetSelectTo();
            else if (e.isControlDown())
                targetMoveTo();
            else
                targetSelectAt();
        else
            targetSelectAt();
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        checkTriggerEvent();
    }

    protected void setPaneTarget() {
        pane().targetColIndex = targetPosition.x;
        pane().targetRowIndex = targetPosition.y;
    }

    private void mark() {
        shouldTriggerEvent = true;
    }

    /**
     * Fires at most one event per release however many changes were marked, then clears the flag.
     */
    private void checkTriggerEvent() {
        if (shouldTriggerEvent) {
            shouldTriggerEvent = false;
            pane().fireItemStateChangedEvent(ItemEvent.SELECTED,
                                             pane().getSelectedArea());
        }
    }

    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        checkTriggerEvent();
    }

    private ExSelectableTableComponent pane() {
        return (ExSelectableTableComponent) pane;
    }

    /**
     * Sets the selected area to the cursor cell alone and marks an event.
     */
    protected final void selectAt(int i) {
        pane().setSelectedArea(targetPosition.x, targetPosition.y, targetPosition.x, targetPosition.y);
        mark();
    }

    protected final void toggleAt(int i) {
        if (pane().isSelected(i)) {
            pane().unselect(i);
            mark();
        } else {
            pane().select(i);
            mark();
        }
    }

    /**
     * Keeps the cursor at most one column or row outside the visible range, then inside the table.
     * With columns 5 to 9 visible and a cursor of -1, the first clamp gives 4 and the second
     * leaves it at 4.
     */
    protected void validateTarget() {
        ExIntSequence cols = pane.visibleCols(pane.rectangle());
        ExIntSequence rows = pane.visibleRows(pane.rectangle());
        targetPosition.x = Math.min(Math.max(cols.min() - 1, targetPosition.x), cols.max() + 1);
        targetPosition.y = Math.min(Math.max(rows.min() - 1, targetPosition.y), rows.max() + 1);
        targetPosition.x = Math.min(Math.max(0, targetPosition.x), pane.colCount() - 1);
        targetPosition.y = Math.min(Math.max(0, targetPosition.y), pane.rowCount() - 1);
    }

    /**
     * Reselects from the last drag point: a range from the anchor when multiple selection is on,
     * and a single selection otherwise.
     */
    protected void targetSelectAtLastMousePosition() {
        targetPosition.x = pane.colContaining(lastMousePosition.x);
        targetPosition.y = pane.rowContaining(lastMousePosition.y);
        validateTarget();
        if (pane.getStyles().multipleSelection)
            targetSelectTo();
        else
            targetSelectAt();
    }

    /**
     * For Control presses: the anchor moves to the cursor and its column or row is toggled, while
     * cell mode just selects the cell.
     */
    protected void targetMoveTo() {
        if (!pane().getStyles().extendedSelection)
            targetSelectAt();
        else {
            setPaneTarget();
            switch (pane().selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                toggleAt(targetPosition.x);
                return;
            case ExChartStyle.SELECT_ROWS:
                toggleAt(targetPosition.y);
                return;
            case ExChartStyle.SELECT_CELL:
                targetSelectAt();
                return;
            }
        }
    }

    protected void targetSelectTo() {
        // The range runs from the smaller index to the larger, whichever way the drag went.
        int lastCol = Math.max(pane().targetColIndex, targetPosition.x);
        int firstCol = Math.min(pane().targetColIndex, targetPosition.x);
        int lastRow = Math.max(pane().targetRowIndex, targetPosition.y);
        int firstRow = Math.min(pane().targetRowIndex, targetPosition.y);
        // In column mode with multiple selection, anchor 7 and cursor 3 select columns 3 to 7;
        // without multiple selection only the cursor is selected.
        switch (pane().selectionMode()) {
        case ExChartStyle.SELECT_COLS:
            if (pane().getStyles().multipleSelection) {
                pane().setSelection(new ExIntRange(firstCol, lastCol));
                mark();
            } else
                selectAt(targetPosition.x);
            return;
        case ExChartStyle.SELECT_ROWS:
            if (pane().getStyles().multipleSelection) {
                pane().setSelection(new ExIntRange(firstRow, lastRow));
                mark();
            } else
                selectAt(targetPosition.y);
            return;
        case ExChartStyle.SELECT_CELL:
            pane().setSelectedArea(firstCol, firstRow, lastCol, lastRow);
            mark();
            return;
        }
    }

    /**
     * Arrow keys move the cursor one step and clamp it; any other key returns false, so keyPressed
     * does nothing.
     */
    protected boolean processKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            targetPosition.x--;
            break;

        case KeyEvent.VK_UP:
            targetPosition.y--;
            break;

        case KeyEvent.VK_RIGHT:
            targetPosition.x++;
            break;

        case KeyEvent.VK_DOWN:
            targetPosition.y++;
            break;

        default:
            return false;
        }
        validateTarget();
        return true;
    }

    /**
     * Same loop as the inherited worker, but after each step it reselects at the last mouse point,
     * so the selection follows content scrolling under a still pointer.
     */
    public void run(){
        Point lScrollBy;
        while ((lScrollBy = scrollBy) != null) {
            synchronized (pane) {
                pane.scrollHorizontalBy(lScrollBy.x);
                pane.scrollVerticalBy(lScrollBy.y);
                targetSelectAtLastMousePosition();
            }
            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Moves the anchor to the cursor, then toggles or replaces the selection in column and row
     * modes and selects the single cell in cell mode.
     */
    protected void targetSelectAt() {
        setPaneTarget();
        switch (pane().selectionMode()) {
        case ExChartStyle.SELECT_COLS:
            if (isToggleMode())
                toggleAt(targetPosition.x);
            else
                selectAt(targetPosition.x);
            return;

        case ExChartStyle.SELECT_ROWS:
            if (isToggleMode())
                toggleAt(targetPosition.y);
            else
                selectAt(targetPosition.y);
            return;

        case ExChartStyle.SELECT_CELL:
            pane().setSelectedArea(targetPosition.x, targetPosition.y, targetPosition.x, targetPosition.y);
            mark();
            return;
        }
    }

    /**
     * True only with multiple selection and no extended selection, where each plain click flips
     * one column or row.
     */
    protected boolean isToggleMode() {
        if (!pane.getStyles().extendedSelection && pane.getStyles().multipleSelection)
            return true;
        return false;
    }
}
