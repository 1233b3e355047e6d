/*
 * Keeps the column and row selection of a table component and repaints only the cells whose
 * highlighting changes. The effective mode from selectionMode() decides which of colSelection and
 * rowSelection exist: whole columns, whole rows, a rectangular cell box that uses both, or none.
 * Most setters funnel into the two setSelection methods. These store the new sequences and repaint
 * the xor of old and new, or for boxes the parts outside their overlap via
 * updateInvalidAreaExcept. tableChange remaps stored indices when columns or rows are inserted,
 * deleted or moved, and fireItemStateChangedEvent turns a before and after pair into DESELECTED
 * and SELECTED events for registered ItemListeners.
 */
package com.gp.webcharts3D.table.component;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.behavior.ExDispatchAction;
import com.gp.webcharts3D.table.behavior.ExDispatchTarget;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.util.ExIntRange;
import com.gp.webcharts3D.util.ExIntSequence;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;
import com.gp.webcharts3D.util.ExIntVector;

import java.awt.AWTEventMulticaster;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ExSelectableTableComponent extends ExTableComponent implements ItemSelectable {
   /**
    * Head of the AWTEventMulticaster chain built by addItemListener and removeItemListener; null
    * while no listener is registered, and transient so it is not serialized with the component.
    */
   transient ItemListener itemListener;
    /**
     * Returned by buildKeyDispatch and buildMouseDispatch whenever selection is enabled and the
     * event falls in the selectable area.
     */
    protected ExDispatchTarget targetDispatch = new ExDispatchTarget(this);
    /**
     * Per resetSelection, both sequences exist in SELECT_CELL, only this one in SELECT_ROWS, and
     * neither in SELECT_NONE; methods that read it without a null check rely on the matching mode.
     */
    protected ExIntSequence rowSelection;
    /**
     * Non-null in SELECT_COLS and SELECT_CELL after resetSelection, null in SELECT_ROWS and
     * SELECT_NONE.
     */
    protected ExIntSequence colSelection;
    public int targetRowIndex =-1;
    public int targetColIndex =-1;

    /**
     * Hands out copy() of the column sequence, or null when the mode keeps none;
     * ExTable.selectedColLabels relies on that null to return an empty list.
     */
    public final ExIntSequence getColSelection(){return  (colSelection==null)? null:colSelection.copy();};
    /** Calls {@link ExTableComponent#setStyles(ExChartStyle)} and
    resets table selection.*/
    public void setStyles(ExChartStyle Styles) {
        // resetSelection follows the superclass call because it picks which sequences to build
        // from selectionMode(), which reads styles.
        super.setStyles(Styles);
        resetSelection();
    }

    protected boolean isInverted(int column, int row) {
        // In SELECT_CELL a cell counts only when its column and its row both lie in the box;
        // SELECT_NONE and unknown modes never invert.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                return colSelection.includes(column);
            case ExChartStyle.SELECT_ROWS:
                return rowSelection.includes(row);
            case ExChartStyle.SELECT_CELL:
                if (colSelection.includes(column) && rowSelection.includes(row)) {
                    return true;
                } else {
                    return false;
                }

            default:
                return false;
        }
    }

    public int selectionMode() {
        // When the table is transposed, columns and rows swap, so SELECT_COLS is reported as
        // SELECT_ROWS and the reverse; SELECT_CELL and SELECT_NONE pass through. Every method here
        // goes through this value, so the stored sequence follows the swapped mode.
        if (styles.isTransposed) {
            switch (styles.selectionMode) {
                case ExChartStyle.SELECT_COLS:
                    return ExChartStyle.SELECT_ROWS;

                case ExChartStyle.SELECT_ROWS:
                    return ExChartStyle.SELECT_COLS;
                default:
                    break;
            }
        }

        return styles.selectionMode;
    }

    /** Arranges for the specified items to be selected as well.*/
    public final void select(int[] indices) {
        // Without multiple or extended selection the call does nothing, unlike select(int), which
        // then replaces the selection.
        if (styles.multipleSelection || styles.extendedSelection) {
            setSelection(getSelection().merge(new ExIntVector(indices)));
        }
    }

    /** Arranges for the specified item to be selected.*/
    public final void select(int index) {
        // With multiple or extended selection index joins the current selection; otherwise it
        // replaces it.
        if (styles.multipleSelection || styles.extendedSelection) {
            // getSelection() returns null outside SELECT_COLS and SELECT_ROWS, so this path needs
            // one of those modes.
            setSelection(getSelection().merge(new ExIntRange(index)));
        } else {
            setSelection(new ExIntRange(index));
        }
    }

    public final void select(int column, int row) {
        // A 1 by 1 rectangle becomes first equals last in setSelectedArea, e.g. (3, 5) selects
        // column 3 to 3 and row 5 to 5; the whole bounds are then refreshed.
        setSelectedArea(new Rectangle(column, row, 1, 1));
        refresh(getBounds());
    }

    public ExDispatchAction buildKeyDispatch(KeyEvent keyEvent) {
        // Arrow keys go to the selection target; any other key yields null here rather than
        // falling back to the superclass.
        if (selectionMode() != ExChartStyle.SELECT_NONE) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_UP:
                    return targetDispatch;
                default:
                    return null;
            }

        } else {
            return super.buildKeyDispatch(keyEvent);
        }
    }

    /** Registers an item listener to receive notification of changes
     to selections made in the table component.
     <p>Implements one of the methods defined by {@link ItemSelectable}.*/
    public void addItemListener(ItemListener l) {
        // AWTEventMulticaster.add returns l itself when itemListener is null, so one listener
        // needs no wrapper.
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    /** Returns an array containing the selected cols or rows as determined by the selection mode.*/
    public final int[] getSelectedIndices() {
        // SELECT_CELL and SELECT_NONE both return null, since a box has no single index list.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                return colSelection.contents();

            case ExChartStyle.SELECT_ROWS:
                return rowSelection.contents();

        }

        return null;

    }

    /** Always returns <code>null</code>.
     <p> Implements one of the methods defined by {@link ItemSelectable}.*/
    public Object[] getSelectedObjects() {
        return null;
    }

//***********************************************************
//        SECTION - EXTENDED TABLE COMPONENT PUBLIC
//***********************************************************

    /** Returns the selected area in the table, or <code>null</code> when nothing can be selected.*/
    public final Rectangle getSelectedArea() {
        // Width and height count elements, not span: column selection 2, 3, 4 gives x 2 and width
        // 3 in SELECT_COLS, with the row extent set to rowCount() - 1.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                return new Rectangle(colSelection.min(), 0, colSelection.size(), rowCount() - 1);
            case ExChartStyle.SELECT_ROWS:
                return new Rectangle(0, rowSelection.min(), colCount() - 1, rowSelection.size());
            case ExChartStyle.SELECT_CELL:
                return new Rectangle(colSelection.min(), rowSelection.min(), colSelection.size(),
                        rowSelection.size());
            case ExChartStyle.SELECT_NONE:
                return null;
        }
        return null;

    }

    /** Arranges for the specified row and column to be selected as one contiguous range.*/
    public final void setSelectedArea(int firstColl, int firstRow, int LastColl, int LastRow) {
        // Corners may be given in any order: (5, 1, 2, 3) becomes columns 2 to 5 and rows 1 to 3.
        int greaterColl = Math.max(firstColl, LastColl);
        int lessColl = Math.min(firstColl, LastColl);
        int greaterRow = Math.max(firstRow, LastRow);
        int lessRow = Math.min(firstRow, LastRow);

        // SELECT_COLS ignores the rows and SELECT_ROWS the columns; SELECT_NONE falls out of the
        // switch with no change.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                setSelection(new ExIntRange(lessColl, greaterColl));
                return;
            case ExChartStyle.SELECT_ROWS:
                setSelection(new ExIntRange(lessRow, greaterRow));
                return;
            case ExChartStyle.SELECT_CELL:
                setSelection(new ExIntRange(lessColl, greaterColl),new ExIntRange(lessRow, greaterRow));

        }

    }

    /** Arranges for the specified row or column to be selected as one contiguous range.*/
    public final void setSelectedArea(Rectangle area) {
        // Turns width and height into inclusive last indices: x 2 with width 3 ends at column 4.
        // Sizes below 1 put last before first, and the min/max swap then still selects a range.
        setSelectedArea(area.x, area.y, area.x + area.width - 1, area.y + area.height - 1);
    }

    /** Returns the first selected row, or -1 if no row is selected.*/
    public final int getSelectedRow() {
        // rowSelection is null in SELECT_COLS and SELECT_NONE, which also yields -1.
        if (rowSelection == null || rowSelection.isEmpty()) {
            return -1;
        }

        return rowSelection.min();
    }


    /** Arranges for the specified row to be selected.*/
    public final void setSelectedRow(int index) {
        // Without a row sequence, i.e. SELECT_COLS or SELECT_NONE, the call changes nothing.
        if (rowSelection == null) {
            return ;
        }
        // With no column span to keep, the row spans every column; otherwise it keeps the current
        // span, e.g. columns 2 to 4 with index 7 selects that 3 by 1 box in SELECT_CELL.
        if (colSelection == null || colSelection.isEmpty()) {
            setSelectedArea(0, index, colCount() - 1, index);
        } else {
            setSelectedArea(colSelection.min(), index, colSelection.max(), index);
        }
    }


    /** Arranges for the specified items to no longer be selected.*/
     public final void unselect(int[] indices) {
        // getSelection() is null in SELECT_CELL and SELECT_NONE, so unselect needs SELECT_COLS or
        // SELECT_ROWS.
        setSelection(getSelection().subtract(new ExIntVector(indices)));
    }

    /**  Arranges for the specified item to no longer be selected.*/
    public final void unselect(int index) {
        setSelection(getSelection().subtract(new ExIntRange(index)));
    }



    /** Returns true if the cell at (column, row) is selected in box selection mode.*/
    public boolean isSelected(int columnIndex, int rowIndex) {
        // Only SELECT_CELL answers true here; column and row modes use isSelected(int).
        if (selectionMode() == ExChartStyle.SELECT_CELL) {
            if (rowSelection.includes(rowIndex) && colSelection.includes(columnIndex)) {
                return true;
            }
        }
        return false;

    }

    /** Returns true if the column or row with the given index is selected.*/
    public final boolean isSelected(int index) {
        // The index means a column in SELECT_COLS and a row in SELECT_ROWS; other modes always
        // answer false.
        if (selectionMode() == ExChartStyle.SELECT_COLS) {
            return colSelection.includes(index);
        } else if (selectionMode() == ExChartStyle.SELECT_ROWS) {
            return rowSelection.includes(index);
        } else {
            return false;
        }
    }

//***********************************************************
//        SECTION - PRIVATE
//***********************************************************

    /** Repaints the cells spanned by the first two ranges,
     except the cells spanned by the last two ranges. */
    private final void updateInvalidAreaExcept(Graphics g, ExIntRange oldColSelection,
            ExIntRange oldRowSelection, ExIntRange colSelection, ExIntRange rowSelection) {
        // The last two parameters shadow the fields and name the kept box, which setSelection
        // passes as the overlap of old and new.
        Rectangle r = rectangle();

        // With equal column spans only rows leave the box, so each contiguous run of removed rows
        // is repainted across the old columns.
        if (oldColSelection.equals(colSelection)) {
            ExIntSequenceEnumeration rows = oldRowSelection.subtract(rowSelection).elements();

            while (rows.hasMoreElements()) {
                refresh(g, r, oldColSelection, rows.nextRange());
            }

            return;
        }

        if (oldRowSelection.equals(rowSelection)) {
            ExIntSequenceEnumeration colls = oldColSelection.subtract(
                    colSelection).elements();

            while (colls.hasMoreElements()) {
                refresh(g, r, colls.nextRange(), oldRowSelection);
            }

            return;
        }

        // General case as four strips: old rows above the kept box and, from 295, below it across
        // all old columns, plus old columns left and right of the box over the kept rows only. Old
        // box columns 0 to 5 and rows 0 to 5 keeping 2 to 3 by 2 to 3 gives rows 0 to 1, columns 0
        // to 1, columns 4 to 5 and rows 4 to 5.
        ExIntSequence rows =    oldRowSelection.intersectUpTo(rowSelection.min()-1);

        if (!rows.isEmpty()) {
            refresh(g, r, oldColSelection, rows);
        }
        ExIntSequence colls =  oldColSelection.intersectUpTo(colSelection.min()-1);



        if (!colls.isEmpty()) {
            refresh(g, r, colls, rowSelection);
        }

        colls =  oldColSelection.intersectFrom(colSelection.max()+1);

        if (!colls.isEmpty()) {
            refresh(g, r, colls, rowSelection);
        }
        rows =  oldRowSelection.intersectFrom(rowSelection.max()+1);

        if (!rows.isEmpty()) {
            refresh(g, r, oldColSelection, rows);
        }


    }

    public ExDispatchAction buildMouseDispatch(MouseEvent mouseEvent) {
        if (selectionMode() != ExChartStyle.SELECT_NONE) {
            // The pointer must lie no further right or down than the origin after the last column
            // and row, and inside rectangle(); other points, such as those defaultCursor marks as
            // resize edges, go to the superclass.
            if ((mouseEvent.getX() <= xOrigin(colCount()) &&
                    mouseEvent.getY() <= yOrigin(rowCount())) && (rectangle().contains(mouseEvent.getPoint()))) {
                return targetDispatch;

            }
        }
        return super.buildMouseDispatch(mouseEvent);
    }

    /** Returns the first selected col, or -1 if no col is selected.*/
    public final int getSelectedCol() {
        // colSelection is null in SELECT_ROWS and SELECT_NONE, which also yields -1.
        if (colSelection == null || colSelection.isEmpty()) {
            return -1;
        }

        return colSelection.min();
    }

    /** Arranges for the specified col to be selected.*/
    public final void setSelectedCol(int index) {
        // Mirror of setSelectedRow: no column sequence means no change, and an empty row selection
        // makes the column span all rows.
        if (colSelection == null) {
            return ;
        }
        if (rowSelection == null || rowSelection.isEmpty()) {
            setSelectedArea(index, 0, index, rowCount() - 1);
        } else {
            setSelectedArea(index, rowSelection.min(), index, rowSelection.max());
        }
    }

    /** Updates the selection model whenever the table component model is reset or
     rows and columns are removed, inserted or moved.*/
    @Override
    public void tableChange(int type, int index, int fromIndex, int toIndex) {
        // Changed resets, RowMoved moves a row from fromIndex to toIndex, ColDeleted and RowDeleted
        // remove the column or row at index, ColInserted and RowInserted insert one at index, and
        // ColMoved moves a column. A plain break leaves the switch and runs the column-move code
        // below, while break adjustColumns skips it. ColMoved reaches that code directly; Changed
        // and Sorted reach it after resetting.
        adjustColumns: {
            switch (type) {
                case ExTableDescription.Changed:
                    resetSelection();
                    break;

                case ExTableDescription.ColMoved:
                    break;

                case ExTableDescription.RowMoved:
                    switch (selectionMode()) {
                        case ExChartStyle.SELECT_ROWS: {
                            // Rows between fromIndex and toIndex shift one step toward fromIndex
                            // and the moved row lands on toIndex. Selection 1, 4 with row 1 moved
                            // to 3: rowBefore is empty, rowAfter is 4, which stays, and the moved
                            // row adds 3, giving 3, 4.
                            boolean inSelection = rowSelection.includes(fromIndex);
                            ExIntSequence rowBefore = rowSelection.intersectUpTo(fromIndex-1);
                            ExIntSequence rowAfter = rowSelection.intersectFrom(fromIndex+1);
                            rowSelection = rowBefore.intersectUpTo(toIndex-1)
                                    .merge(rowBefore.intersectFrom(toIndex).addValue(1))
                                    .merge(rowAfter.intersectUpTo(toIndex).addValue(-1)
                                    .merge(rowAfter.intersectFrom(toIndex+1)));

                            if (inSelection) {rowSelection = rowSelection.merge(toIndex);}
                            break;
                        }
                        case ExChartStyle.SELECT_CELL:
                            // The box stays contiguous: a row from above landing at or past the
                            // box end shifts it up, one landing inside grows it upward by one, the
                            // mirror cases hold for rows from below, and a row moved out of the
                            // box drops the end it left by.
                            if (fromIndex < rowSelection.min()) {
                                if (toIndex >= rowSelection.max()) {
                                    rowSelection = rowSelection.addValue(-1);
                                } else if (toIndex >= rowSelection.min()) {
                                    rowSelection = rowSelection.merge(rowSelection.min()-1);
                                }
                            } else if (fromIndex > rowSelection.max()) {
                                if (toIndex <= rowSelection.min()) {
                                    rowSelection = rowSelection.addValue(1);
                                } else if (toIndex <= rowSelection.max()) {
                                    rowSelection = rowSelection.merge(rowSelection.max()+1);
                                }
                            } else {
                                if (toIndex < rowSelection.min()) { //shrinked
                                    rowSelection = rowSelection.subtract(rowSelection.min());
                                } else if (toIndex > rowSelection.max()) {
                                    rowSelection = rowSelection.subtract(rowSelection.max());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break adjustColumns;

                case ExTableDescription.ColDeleted:
                    // Nothing to remap without a selection; this also covers the null sequence of
                    // SELECT_ROWS.
                    if (colSelection == null || colSelection.isEmpty()) {
                        break adjustColumns;
                    }
                    switch (selectionMode()) {
                        case ExChartStyle.SELECT_COLS:
                            // Selected columns after index move down by one.
                            colSelection = colSelection.intersectUpTo(index - 1).merge(
                                colSelection.intersectFrom(index + 1).addValue(-1));
                            break;
                        case ExChartStyle.SELECT_CELL:
                            // Deleting before the box shifts it left; deleting inside drops its
                            // last column, and asIntRange keeps the result a range.
                            if (index < colSelection.min()) {
                                colSelection = colSelection.addValue(-1);
                            } else if (index <= colSelection.max()) {
                                colSelection = colSelection.subtract(colSelection.max()).asIntRange();
                            }
                        default:
                            break;
                    }
                    break adjustColumns;

                case ExTableDescription.RowDeleted:
                    // Same as ColDeleted, with rows.
                    if (rowSelection == null || rowSelection.isEmpty()) {
                        break adjustColumns;
                    }
                    switch (selectionMode()) {
                        case ExChartStyle.SELECT_ROWS:
                            rowSelection = rowSelection.intersectUpTo(index - 1).merge(
                                rowSelection.intersectFrom(index + 1).addValue(-1));
                            break;
                        case ExChartStyle.SELECT_CELL:
                            if (index < rowSelection.min()) {
                                rowSelection = rowSelection.addValue(-1);
                            } else if (index <= rowSelection.max()) {
                                rowSelection = rowSelection.subtract(rowSelection.max()).asIntRange();
                            }
                        default:
                            break;
                    }
                    break adjustColumns;

                case ExTableDescription.ColInserted:
                    switch (selectionMode()) {
                        case ExChartStyle.SELECT_COLS:
                            // Selection 2, 5 with a column inserted at 3 becomes 2, 6, since
                            // columns from index on move up by one.
                            colSelection = colSelection.intersectUpTo(index - 1).merge(
                                colSelection.intersectFrom(index).addValue(1));
                            break;
                        case ExChartStyle.SELECT_CELL:
                                // Inserting at or before the box start shifts the box, and
                                // inserting inside, up to its last column, grows it at its end so
                                // it still spans the same columns.
                                if (index <= colSelection.min()) {
                                    colSelection = colSelection.addValue(1);
                                } else if (index <= colSelection.max()) {
                                    colSelection = colSelection.merge(colSelection.max()+1);
                                }
                                break;

                    }
                    break adjustColumns;

                case ExTableDescription.RowInserted:
                    switch (selectionMode()) {
                        case ExChartStyle.SELECT_ROWS:
                            // Rows from index on move up by one, as in ColInserted.
                            rowSelection = rowSelection.intersectUpTo(index - 1).merge(
                                rowSelection.intersectFrom(index).addValue(1));
                            break;
                        case ExChartStyle.SELECT_CELL:
                            if (index <= rowSelection.min()) {
                                rowSelection = rowSelection.addValue(1);
                            } else if (index <= rowSelection.max()) {
                                rowSelection = rowSelection.merge(rowSelection.max()+1);
                            }
                            break;

                    }
                    break adjustColumns;

                case ExTableDescription.Sorted:
                    // A sort with nonzero index outside SELECT_COLS clears the selection and then
                    // goes on to the column-move code; otherwise the selection is kept.
                    if (index != 0 && selectionMode() != ExChartStyle.SELECT_COLS) {
                        resetSelection();
                        break;
                    }
                    break adjustColumns;

                default:
                    break adjustColumns;
            }

            // moves the column selection from fromIndex to toIndex
            switch (selectionMode()) {
                case ExChartStyle.SELECT_COLS: {
                    boolean inSelection = colSelection.includes(fromIndex);
                    ExIntSequence colBefore = colSelection.intersectUpTo(fromIndex-1);
                    ExIntSequence colAfter = colSelection.intersectFrom(fromIndex+1);
                    // Same remapping as the row move for RowMoved, applied to columns.
                    colSelection = colBefore.intersectUpTo(toIndex-1)
                            .merge(colBefore.intersectFrom(toIndex).addValue(1))
                            .merge(colAfter.intersectUpTo(toIndex).addValue(-1)
                            .merge(colAfter.intersectFrom(toIndex+1)));

                    if (inSelection) {colSelection = colSelection.merge(toIndex);}
                    break;
                }

                case ExChartStyle.SELECT_CELL:
                    // Same three cases as the SELECT_CELL row move, applied to the column span.
                    if (fromIndex < colSelection.min() ) {
                        if (toIndex >= colSelection.max()) {
                             colSelection = colSelection.addValue(-1);
                    }else if (toIndex >= colSelection.min()) {
                        colSelection = colSelection.merge(colSelection.min()-1);
                    }
                    } else if (fromIndex > colSelection.max()) {
                             if (toIndex <= colSelection.min()) {
                                colSelection = colSelection.addValue(1);
                             } else if (toIndex <= colSelection.max()) {
                                 colSelection = colSelection.merge(colSelection.max()+1);
                             }
                          } else {
                             if (toIndex < colSelection.min()) { //shrinked
                                colSelection = colSelection.subtract(colSelection.min());
                          } else if (toIndex > colSelection.max()) {
                                colSelection = colSelection.subtract(colSelection.max());
                                 }
                                     }
                    break;

                default:
                    break;
            }
        }

        // Runs for every type, after the selection has been remapped.
        super.tableChange(type, index, fromIndex, toIndex);
    }

    public Cursor defaultCursor(Point p) {
        // Points past the origin after the last column or row, or inside rectangle(), keep the
        // default cursor. Column edges are tested before row edges, so a point on both with
        // resizable columns shows the horizontal cursor.
        if (p.x > xOrigin(colCount()) || p.y > yOrigin(rowCount())) {
            return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }

        if (rectangle().contains(p)) {
            return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        } else if (colEdgeAt(p.x) >= 0 && styles.bResizableCols) {
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        } else if (rowEdgeAt(p.y) >= 0 && styles.bResizableRows) {
            return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        }

        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }

    /** Removes an item listener.
     <p>Implements one of the methods defined by {@link ItemSelectable}.*/
    public void removeItemListener(ItemListener l) {
        // AWTEventMulticaster.remove leaves the chain unchanged when l was not registered.
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /** Returns the first selected col or row as determined by the selection mode,
     or -1 if nothing is selected.*/
    public final int getSelectedIndex() {
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                if (colSelection.isEmpty()) {
                    return -1;
                }
                return colSelection.min();

            case ExChartStyle.SELECT_ROWS:
                if (rowSelection.isEmpty()) {
                    return -1;
                }
                return rowSelection.min();

            default:
                return -1;
        }
    }

    /** Arranges for the single col or row with the given index to be selected.*/
    public final void setSelectedIndex(int index) {
        // Replaces the selection with one index; in SELECT_CELL and SELECT_NONE
        // setSelection(ExIntSequence) does nothing.
        setSelection(new ExIntRange(index));
    }

    /** Returns a copy of the current col or row selection as determined by the selection mode.*/
    public final ExIntSequence getSelection() {
        // SELECT_CELL and SELECT_NONE return null; select and unselect then dereference it.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                return colSelection.copy();
            case ExChartStyle.SELECT_ROWS:
                return rowSelection.copy();
        }
        return null;
    }

    /** Arranges for the current selection for cols or for rows to be empty.*/
    public final void resetSelection() {
        // The (0, -1) ranges act as empty selections. Column and row modes use an ExIntVector when
        // multipleSelection allows gaps and a range otherwise; cell mode always uses ranges so the
        // box stays contiguous, and unknown modes keep the old sequences.
        switch (selectionMode()) {
            case ExChartStyle.SELECT_CELL:
                rowSelection = new ExIntRange(0,-1);
                colSelection = new ExIntRange(0,-1);
                break;
            case ExChartStyle.SELECT_ROWS:
                rowSelection = styles.multipleSelection ? (ExIntSequence) new ExIntVector() : new ExIntRange(0,-1);
                colSelection = null;
                break;
            case ExChartStyle.SELECT_COLS:
                rowSelection = null;
                colSelection = styles.multipleSelection ? (ExIntSequence) new ExIntVector() : new ExIntRange(0, -1);
                break;
            case ExChartStyle.SELECT_NONE:
                rowSelection = null;
                colSelection = null;
                break;
            default :
                break;
        }
    }

    /** Arranges for the cols or rows with the given indices to be selected.*/
    public final void setSelectedIndicies(int[] indices) {
        // Accepts any set of indices, gaps included; the mode decides whether they are columns or
        // rows.
        setSelection(new ExIntVector(indices));
    }

    /** Arranges for the specified items to be selected.*/
    public final void setSelection(ExIntSequence sequence) {
        // Stores copy() of the argument rather than the caller's object, then repaints only the
        // xor of old and new across all rows or all columns: old 1, 2 and new 2, 3 repaint 1 and
        // 3. No item event is fired, and other modes leave the selection unchanged.
        Rectangle r = rectangle();
        ExIntSequence oldSel;

        switch (selectionMode()) {
            case ExChartStyle.SELECT_COLS:
                oldSel = colSelection;
                colSelection = sequence.copy();
                refresh(r, colSelection.xor(oldSel), new ExIntRange(0, rowCount() - 1));
                break;

            case ExChartStyle.SELECT_ROWS:
                oldSel = rowSelection;
                rowSelection = sequence.copy();
                refresh(r, new ExIntRange(0, colCount() - 1), rowSelection.xor(oldSel));

        }
    }

    /** Arranges for the specified cols and rows to be selected.*/
    public final void setSelection(ExIntSequence colSeq, ExIntSequence rowSeq) {
        int newArea;
        int oldArea;
        int commonArea;
        ExIntSequence commonCols;
        ExIntSequence commonRows;
        ExIntSequence allCols;
        ExIntSequence allRows;
        ExIntSequence oldColSelection;
        ExIntSequence oldRowSelection;

        // Equal selections need no repaint; both current sequences must exist, as in SELECT_CELL.
        if (colSelection.equals(colSeq) && rowSelection.equals(rowSeq)) {
            return;
        }

        oldColSelection = colSelection;
        oldRowSelection = rowSelection;
        rowSelection = rowSeq.copy();
        colSelection = colSeq.copy();

        if (selectionMode() == ExChartStyle.SELECT_CELL) {
            // shrink the intervals to ExIntRanges before doing intersect
            rowSelection = rowSelection.asIntRange();
            colSelection = colSelection.asIntRange();


            commonCols = colSelection.intersect(oldColSelection);
            commonRows = rowSelection.intersect(oldRowSelection);

            allCols = colSelection.merge(oldColSelection);
            allRows = rowSelection.merge(oldRowSelection);
            newArea = colSelection.size() * rowSelection.size();
            oldArea = oldColSelection.size() * oldRowSelection.size();
            commonArea = commonCols.size() * commonRows.size();

            // Large overlaps repaint only what changed: old 4 by 4 and new 4 by 5 share 16 cells,
            // more than 20 / 4 = 5, so each box is repainted outside the shared part. Without a
            // Graphics nothing is repainted, but the new selection stays stored.
            if (commonArea > 0 && (commonArea > Math.max(newArea, oldArea) / 4)) {
                Graphics g = getGraphics();

                if (g != null) {
                    updateInvalidAreaExcept(g, colSelection.asIntRange(), rowSelection.asIntRange(),
                        commonCols.asIntRange(), commonRows.asIntRange());
                    updateInvalidAreaExcept(g, oldColSelection.asIntRange(), oldRowSelection.asIntRange(),
                        commonCols.asIntRange(), commonRows.asIntRange());
                    g.dispose();
                }
                return;
            }

            // When one box contains the other, their merge equals the larger box, which is
            // repainted once.
            if ((allCols.equals(colSelection) && allRows.equals(rowSelection)) || (allCols.equals(oldColSelection) && allRows.equals(oldRowSelection))) {
                refresh(rectangle(), allCols, allRows);
                return;
            }
        }

        // If one span is unchanged, only the xor of the other is repainted over it, followed by a
        // refresh of defaultClipRect with empty ranges; when both change, old and new boxes are
        // repainted separately.
        if (colSelection.equals(oldColSelection)) {
            refresh(rectangle(), colSelection, rowSelection.xor(oldRowSelection));
            refresh(defaultClipRect(), new ExIntRange(), new ExIntRange());
        } else if (rowSelection.equals(oldRowSelection)) {
            refresh(rectangle(), colSelection.xor(oldColSelection), rowSelection);
            refresh(defaultClipRect(), new ExIntRange(), new ExIntRange());
        } else {
            refresh(rectangle(), oldColSelection, oldRowSelection);
            refresh(rectangle(), colSelection, rowSelection);
        }
    }

    public void fireItemStateChangedEvent(int stateChange, Object item) {
        // Without listeners nothing is built or sent; the item is the given object, which
        // fireItemStateChangedEvent(ExIntSequence, ExIntSequence) passes as an index sequence.
        if (itemListener != null) {
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item,stateChange));
        }
    }

    public void fireItemStateChangedEvent(ExIntSequence previousSeq, ExIntSequence currentSeq) {
        ExIntSequence temp;

        // Deselections go out before selections: previous 1, 2 and current 2, 3 fire DESELECTED
        // with 1, then SELECTED with 3; an empty difference fires nothing.
        if (!(temp =previousSeq.subtract(currentSeq)).isEmpty()) {
            fireItemStateChangedEvent(ItemEvent.DESELECTED, temp);
        }

        if (!(temp = currentSeq.subtract(previousSeq)).isEmpty()) {
            fireItemStateChangedEvent(ItemEvent.SELECTED, temp);
        }
    }

    /** Returns the selection point.*/
    public final Point getSelectedPoint() {
        // Top-left corner of getSelectedArea(), so null in SELECT_NONE.
        Rectangle selection = getSelectedArea();

        if (selection == null) {
            return null;
        }

        return new Point(selection.x, selection.y);
    }

    /** Arranges for the specified items to be selected.*/
    public final void setSelectedPoint(int col, int row) {
        // Goes through the two-sequence setSelection, whose box repaint logic applies only in
        // SELECT_CELL.
        setSelection(new ExIntRange(col),new ExIntRange(row));
    }

    /** Arranges for the specified items to be selected.*/
    public final void setSelectedPoint(Point selected) {
        setSelectedPoint(selected.x, selected.y);
    }

    public final ExIntSequence getRowSelection(){
        // Like getColSelection, null when the mode keeps no row sequence.
        return (rowSelection==null)? null :rowSelection.copy();
    }
}
