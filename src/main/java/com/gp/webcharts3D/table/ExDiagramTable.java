/*
 * Shows chart contents as an AWT table and keeps the table in step with changes to that data. Each
 * row and column description carries an Integer accessor holding its index into the contents
 * interface. That interface is the contents themselves, or an ExContentsReverseWrapper when the
 * style is transposed. Every mapping between a display position and a contents index goes through
 * that accessor by linear search. The updateOn* callbacks take contents coordinates and pick table
 * rows or columns by comparing their row flag with isTransposed. refresh and rebuildTableStructure
 * recreate all descriptions, and selections, label clicks and edits reach listeners as
 * ExItemSelectedEvents in contents coordinates.
 */
package com.gp.webcharts3D.table;

import com.gp.webcharts3D.ChartMenu;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.event.ExItemSelectedEventSupport;
import com.gp.webcharts3D.event.ExItemSelectedListener;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.model.ExContentsInterface;
import com.gp.webcharts3D.model.ExContentsReverseWrapper;
import com.gp.webcharts3D.model.ExDiagramInterface;
import com.gp.webcharts3D.table.behavior.ExPerformActionInterface;
import com.gp.webcharts3D.table.behavior.ExSortTableAction;
import com.gp.webcharts3D.table.component.ExEditableTableComponent;
import com.gp.webcharts3D.table.component.ExSelectableTableComponent;
import com.gp.webcharts3D.table.component.ExTable;
import com.gp.webcharts3D.table.component.ExTableComponent;
import com.gp.webcharts3D.table.model.ExColDescription;
import com.gp.webcharts3D.table.model.ExDescription;
import com.gp.webcharts3D.table.model.ExRowDescription;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Table view of chart contents. Rows and columns of the table map to the
 * contents through the index stored as accessor of each description.
 */
public class ExDiagramTable extends ExTable
        implements ExDiagramInterface, ItemListener, TextListener {
    // -----------------------------------------------------------------------
    private class ExSelectTableAction implements ExPerformActionInterface {
        // -------------------------------------------------------------------
        public void invoke
            (ExTableDescription table
             , int colIndex
             , int rowIndex) {
            // Run the default selection first so the table state is updated before listeners hear
            // of it. fireItemSelected takes the display positions and swaps them itself when
            // transposed.
            com.gp.webcharts3D.table.behavior.ExSelectTableAction.getDefaultInstance().invoke
                (table, colIndex, rowIndex);
            fireItemSelected
                (ExItemSelectedEvent.ID_SELECTED, colIndex, rowIndex);
        }
    }
    // -----------------------------------------------------------------------
    private class ExNotifyTableAction implements ExPerformActionInterface {
        // -------------------------------------------------------------------
        public void invoke
            (ExTableDescription table
             , int colIndex
             , int rowIndex) {
            // a notification, from the display positions as above
            fireItemSelected
                (ExItemSelectedEvent.ID_LABELCLICK, colIndex, rowIndex);
        }
    }
    // -----------------------------------------------------------------------
    private static class ExTableChartDescription extends ExTableDescription {
        // -------------------------------------------------------------------
        public Object getValue(ExColDescription cd, ExRowDescription rd) {
            // The contents field holds the interface set through setContentsInterface, which is
            // the reverse wrapper when transposed, so the row accessor goes first and the column
            // accessor second in that interface's own coordinates.
            ExContentsInterface ci = (ExContentsInterface)contents;
            return(ci.valueAt
                (((Integer)rd.getAccessor()).intValue()
                 , ((Integer)cd.getAccessor()).intValue()));
        }
        // -------------------------------------------------------------------
        public void setValue(ExColDescription cd, ExRowDescription rd, Object value) {
            // Edits are written back through the same accessor mapping as getValue, so a cell
            // keeps addressing the same contents entry after rows or columns are reordered on
            // screen.
            ExContentsInterface ci = (ExContentsInterface)contents;
            ci.valueAtPut
                (((Integer)rd.getAccessor()).intValue()
                 , ((Integer)cd.getAccessor()).intValue()
                 , value);
        }
        // -------------------------------------------------------------------
        public ExTableChartDescription(ExTableComponent pane) {
            super(pane);
        }
        // -------------------------------------------------------------------
    }
    // -----------------------------------------------------------------------
    public final ExItemSelectedEventSupport listeners =
        new ExItemSelectedEventSupport();
    // -----------------------------------------------------------------------
    public boolean isTable() { return(true); }
    // -----------------------------------------------------------------------
    public boolean isChart() { return(false); }
    // -----------------------------------------------------------------------
    public ChartMenu getPopup() { return(null); }
    // -----------------------------------------------------------------------
    public void setSampleContents() {
        // Going through setContents means the sample data gets the transposition wrapper and a
        // full refresh, like any other contents.
        setContents(ExContents.getSampleContents());
    }
    // -----------------------------------------------------------------------
    public void addNotify() {
        // After the peer exists, the pane's current styles are handed back to it through
        // setStyles.
        super.addNotify();
        setStyles(getStyles());
    }
    // -----------------------------------------------------------------------
    public void setStyles(ExChartStyle styles) {
        ((ExTableComponent)pane).setStyles(styles);
    }
    // -----------------------------------------------------------------------
    public ExChartStyle getStyles() {
        // Before the pane exists, each call returns a new default style object, so changes made to
        // that object are not kept anywhere.
        return((pane != null) ? ((ExTableComponent)pane).getStyles() : new ExChartStyle());
    }
    // -----------------------------------------------------------------------
    public void setBackgroundImage(Image bg) {
        // not implemented for tables
    }
    // -----------------------------------------------------------------------
    public int getScrollbarPolicy() {
        // Packs the vertical policy into the low four bits and the horizontal one above them. For
        // example, vertical 1 and horizontal 2 give 1 | (2 << 4) = 33. A vertical value above 15
        // would spill into the horizontal bits.
        return(getStyles().vScrollbarPolicy | (getStyles().hScrollbarPolicy << 4));
    }
    // -----------------------------------------------------------------------
    public Insets getInsets() {
        // The one-pixel inset on each side leaves room for the outline that paint draws at the
        // component's edge.
        return(getStyles().hasBorder ? new Insets(1, 1, 1, 1) : new Insets(0, 0, 0, 0));
    }
    // -----------------------------------------------------------------------
    public void paint(Graphics g) {
        // Without a border, the outline is still drawn but in the background colour, so it paints
        // over any earlier border. The width - 1 and height - 1 keep the rectangle inside the
        // bounds.
        if (!getStyles().hasBorder) g.setColor(getBackground());
        else g.setColor(getForeground());
        g.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
        super.paint(g);
    }
    // -----------------------------------------------------------------------
    public boolean needsContentScrollbar() { return(false); }
    // -----------------------------------------------------------------------
    protected ExContentsInterface getContentsInterface() {
        // Contents are stored only in the table description, which is why the description must be
        // set before any contents are.
        return((ExContentsInterface)getTableDescription().contents());
    }
    // -----------------------------------------------------------------------
    protected void setContentsInterface(ExContentsInterface contentsInterface) {
        getTableDescription().contents(contentsInterface);
    }
    // -----------------------------------------------------------------------
    private ExContentsInterface getContentsWrapper(ExContents c) {
        // The wrapper is built only when transposed, and a new one is created on each call.
        // refresh compares it by equals before replacing the stored interface.
        return(getStyles().isTransposed ? (ExContentsInterface) new ExContentsReverseWrapper(c) : (ExContentsInterface)c);
    }
    // -----------------------------------------------------------------------
    public void updateOnRowLabelChanged(int rowIndex) {
        // A true flag means the index is a contents row. Whether that becomes a table row or a
        // table column is decided later against isTransposed.
        updateOnColRowLabelChanged(rowIndex, true);
    }
    // -----------------------------------------------------------------------
    public void updateOnColLabelChanged(int colIndex) {
        updateOnColRowLabelChanged(colIndex, false);
    }
    // -----------------------------------------------------------------------
    public void updateOnRowChanged(int rowIndex) {
        // Contents data changes use the same row/column choice as the label callbacks.
        updateOnColRowChanged(rowIndex, true);
    }
    // -----------------------------------------------------------------------
    public void updateOnColChanged(int colIndex) {
        updateOnColRowChanged(colIndex, false);
    }
    // -----------------------------------------------------------------------
    public void updateOnCellChanged(int rowIndex, int colIndex) {
        // Arguments are in contents coordinates. When transposed, a contents row is a table
        // column, so for example updateOnCellChanged(2, 5) looks for the table row whose accessor
        // is 5 and the table column whose accessor is 2.
        if (getStyles().isTransposed) {
            int tmp = rowIndex;
            rowIndex = colIndex;
            colIndex = tmp;
        }
        // Each search stops at the first display position whose accessor matches. It stays -1 when
        // no description carries the index, in which case nothing is updated.
        int row = -1;
        for (int i = 0; (i < getTableDescription().rowDescriptions().size()) && (row == -1); i++)
            if (caIndex(getTableDescription().rowAt(i)) == rowIndex) row = i;
        int col = -1;
        for (int j = 0; (j < getTableDescription().colDescriptions().size()) && (col == -1); j++)
            if (caIndex(getTableDescription().colAt(j)) == colIndex) col = j;
        // The description takes display positions, in column-then-row order.
        if ((row != -1) && (col != -1))
            getTableDescription().updateOnCellChanged(col, row);
    }
    // -----------------------------------------------------------------------
    public void updateOnRowInserted(int rowIndex) {
        updateOnColRowInserted(rowIndex, true);
    }
    // -----------------------------------------------------------------------
    public void updateOnColInserted(int colIndex) {
        updateOnColRowInserted(colIndex, false);
    }
    // -----------------------------------------------------------------------
    public void updateOnRowDeleted(int rowIndex) {
        updateOnColRowDeleted(rowIndex, true);
    }
    // -----------------------------------------------------------------------
    public void updateOnColDeleted(int colIndex) {
        updateOnColRowDeleted(colIndex, false);
    }
    // -----------------------------------------------------------------------
    // contents
    // -----------------------------------------------------------------------
    public void setContents(ExContents contents) {
        // Updates on the description are held off while the contents are swapped and are
        // re-enabled in finally even if the setter throws. refresh then rebuilds every description
        // from the new contents.
        getTableDescription().disableUpdates();
        try { setContentsInterface(getContentsWrapper(contents)); }
        finally { getTableDescription().enableUpdates(); }
        refresh();
    }
    // -----------------------------------------------------------------------
    public ExContents getContents() {
        // Returns null when no interface is set. Otherwise it returns the unwrapped ExContents,
        // even when the table shows the transposed wrapper.
        if (getContentsInterface() == null) return(null);
        return(getContentsInterface().getContents());
    }
    // -----------------------------------------------------------------------
    // selection
    // -----------------------------------------------------------------------
    public int getRowSelection() {
        // Converts the selected display row into the index stored in its accessor, or -1 when
        // nothing is selected. This is a table-row index, so the getContents* variants are needed
        // to get a contents row when transposed.
        return(((selectedRow() < 0) ? -1 : caIndex(getTableDescription().rowAt(selectedRow()))));
    }
    // -----------------------------------------------------------------------
    public void setRowSelection(int rowIndex) {
        // Finds the display row whose accessor equals the given index. If none matches, -1 is
        // passed to selectedRow.
        int index = -1;
        for (int i = 0; (i < getTableDescription().rowDescriptions().size()) && (index == -1); i++) {
            if (caIndex(getTableDescription().rowAt(i)) == rowIndex)
                index = i;
        }
        selectedRow(index);
    }
    // -----------------------------------------------------------------------
    public int getColSelection() {
        // Same mapping as getRowSelection, applied to the column axis.
        return(((selectedCol() < 0) ? -1 : caIndex(getTableDescription().colAt(selectedCol()))));
    }
    // -----------------------------------------------------------------------
    public void setColSelection(int colIndex) {
        // Same search as setRowSelection, over the column descriptions.
        int index = -1;
        for (int i = 0; ((i < getTableDescription().colDescriptions().size()) && (index == -1)); i++)
            if (caIndex(getTableDescription().colAt(i)) == colIndex) index = i;
        selectedCol(index);
    }
    // -----------------------------------------------------------------------
    public int getContentsRowSelection() {
        // When transposed, contents rows are shown as table columns, so the column selection
        // answers for the contents row.
        return((!getStyles().isTransposed) ? getRowSelection() : getColSelection());
    }
    // -----------------------------------------------------------------------
    public int getContentsColSelection() {
        // Mirror of getContentsRowSelection: when transposed, contents columns come from the table
        // row selection.
        return((getStyles().isTransposed) ? getRowSelection() : getColSelection());
    }
    // -----------------------------------------------------------------------
    public void setContentsRowSelection(int rowIndex) {
        // Setters swap axes by the same rule, so a value read with a getContents* method can be
        // passed back unchanged.
        if (getStyles().isTransposed) setColSelection(rowIndex);
        else setRowSelection(rowIndex);
    }
    // -----------------------------------------------------------------------
    public void setContentsColSelection(int colIndex) {
        if (getStyles().isTransposed) setRowSelection(colIndex);
        else setColSelection(colIndex);
    }
    // -----------------------------------------------------------------------
    /**
     * Notify selection listeners. The <code>rowID</code> and <code>colID</code>
     * values must be mapped using the <code>caIndex</code> method since the
     * component can have changed row/column order.
     */
    protected void fireItemSelected
        (int evid
         , int colID
         , int rowID) {
        // Negative positions, such as no selection, become -1 without a lookup. Non-negative ones
        // go through colAt or rowAt, so they must be valid display positions.
        if (colID < 0) colID = -1;
        else colID = caIndex(getTableDescription().colAt(colID));
        if (rowID < 0) rowID = -1;
        else rowID = caIndex(getTableDescription().rowAt(rowID));
        // When transposed, the table row accessor is the contents column, so it goes into the
        // column slot. For example, display column 0 with accessor 4 and row 3 with accessor 1
        // give an event carrying column 1 and row 4.
        ExItemSelectedEvent ev = (getStyles().isTransposed)
              ? new ExItemSelectedEvent(this, evid, rowID, colID)
              : new ExItemSelectedEvent(this, evid, colID, rowID);
        listeners.fireEvent(ev);
    }
    // -----------------------------------------------------------------------
    public void addExItemSelectedListener(ExItemSelectedListener listener) {
        listeners.addExItemSelectedListener(listener);
    }
    // -----------------------------------------------------------------------
    public void removeExItemSelectedListener(ExItemSelectedListener listener) {
        listeners.removeExItemSelectedListener(listener);
    }
    // -----------------------------------------------------------------------
    /**
     * Returns the contents index stored as accessor of a description.
     */
    private int caIndex(ExDescription d) {
        // Assumes every description carries an Integer accessor. The description builders and the
        // setter below guarantee this; a description without one would throw here.
        return(((Integer)(d.getAccessor())).intValue());
    }
    // -----------------------------------------------------------------------
    /**
     * Assign an accessor index for a description.
     */
    private void caIndex(ExDescription d, int index) {
        // Used when inserts and deletes shift the stored contents indices of existing
        // descriptions.
        d.setAccessor(new Integer(index));
    }
    // -----------------------------------------------------------------------
    private ExColDescription getColDescription
        (ExContentsInterface ci, int colIndex) {
        // The contents label becomes both the shown label and the name. The accessor records the
        // contents index so the column can still be found after it is moved on screen.
        ExColDescription cd = new ExColDescription(ci.getColLabelAt(colIndex));
        cd.setName(ci.getColLabelAt(colIndex));
        cd.setAccessor(new Integer(colIndex));
        return(cd);
    }
    // -----------------------------------------------------------------------
    private ExRowDescription getRowDescription
        (ExContentsInterface ci, int rowIndex) {
        // Rows are built the same way as columns, with the row label and the row index as
        // accessor.
        ExRowDescription rd = new ExRowDescription(ci.getRowLabelAt(rowIndex));
        rd.setName(ci.getRowLabelAt(rowIndex));
        rd.setAccessor(new Integer(rowIndex));
        return(rd);
    }
    // -----------------------------------------------------------------------
    public final int preferredRowHeight(int rowIndex) {
        // Falls back to the fixed default when auto-resize is off or no Graphics is available,
        // which is the case before the component is displayable. The context from getGraphics is
        // disposed in finally because each call creates a new one.
        if (!getStyles().doAutoResize) return(getStyles().defaultRowHeight);
        Graphics g = getGraphics();
        if (g == null) return(getStyles().defaultRowHeight);
        try { return(((ExTableComponent)pane).preferredRowHeight(g, rowIndex)); }
        finally { g.dispose(); }
    }
    // -----------------------------------------------------------------------
    public final int preferredColWidth(int colIndex) {
        // Same rule as preferredRowHeight, using the default column width.
        if (!getStyles().doAutoResize) return(getStyles().defaultColWidth);
        Graphics g = getGraphics();
        if (g == null) return(getStyles().defaultColWidth);
        try { return(((ExTableComponent)pane).preferredColWidth(g, colIndex)); }
        finally { g.dispose(); }
    }
    // -----------------------------------------------------------------------
    private void updateOnColRowInserted
        (int index, boolean rowInsert) {
        // Records the display position that held the inserted index before the shift; the same
        // variable is used for rows. If every accessor is below index, as when appending, it stays
        // -1 for the insert call.
        int newDataCol = -1;
        // Locks the pane, the same monitor used by refresh and rebuildTableStructure, so structure
        // changes do not interleave.
        synchronized (pane) {
            // A contents row in normal mode, or a contents column when transposed, is a table row.
            if (rowInsert != getStyles().isTransposed) {
                for (int i = 0; i < getTableDescription().rowDescriptions().size(); i++) {
                    ExRowDescription rd = getTableDescription().rowAt(i);
                    int ca = caIndex(rd);
                    // Every accessor at or above the insert point moves up by one. For example,
                    // accessors [0, 1, 2] with an insert at 1 become [0, 2, 3], and the new
                    // description with accessor 1 goes in at display position 1.
                    if (ca >= index) {
                        caIndex(rd, ca + 1);
                        if (ca == index)
                            newDataCol = i;
                    }
                }
                // The label is read at index from the interface, which must already hold the
                // inserted entry.
                ExRowDescription erd =
                    getRowDescription(getContentsInterface(), index);
                getTableDescription().insertRowAt
                    (erd, newDataCol, preferredRowHeight(index));
            } else {
                for (int i = 0; i < getTableDescription().colDescriptions().size(); i++) {
                    ExColDescription cd = getTableDescription().colAt(i);
                    int ca = caIndex(cd);
                    if (ca >= index) {
                        caIndex(cd, ca + 1);
                        if (ca == index)
                            newDataCol = i;
                    }
                }
                // Column branch: the same shift and insert as for rows, with the column label and
                // preferred width.
                ExColDescription ecd =
                    getColDescription(getContentsInterface(), index);
                getTableDescription().insertColAt
                    (ecd, newDataCol, preferredColWidth(index));
            }
        }
    }
    // -----------------------------------------------------------------------
    private void updateOnColRowDeleted(int index, boolean rowDelete) {
        // Deletion uses the same lock and the same row/column choice as insertion.
        synchronized (pane) {
            if (rowDelete != getStyles().isTransposed) {
                for (int i = 0; i < getTableDescription().rowDescriptions().size(); i++) {
                    ExRowDescription rd = getTableDescription().rowAt(i);
                    int ca = caIndex(rd);
                    // After a removal, i is stepped back so the element that moved into slot i is
                    // not skipped. Larger accessors then drop by one; for example, [0, 1, 2] minus
                    // 1 becomes [0, 1].
                    if (ca == index)
                        getTableDescription().removeRowAt(i--);
                    else if (ca > index)
                        caIndex(rd, ca - 1);
                }
            } else {
                for (int i = 0; i < getTableDescription().colDescriptions().size(); i++) {
                    ExColDescription cd = getTableDescription().colAt(i);
                    int ca = caIndex(cd);
                    // Column branch of the same removal and renumbering.
                    if (ca == index)
                        getTableDescription().removeColAt(i--);
                    else if (ca > index)
                        caIndex(cd, ca - 1);
                }
            }
        }
    }
    // -----------------------------------------------------------------------
    private void updateOnColRowLabelChanged
        (int index, boolean rowChange) {
        synchronized (pane) {
            // Only the first matching description is relabelled, and only its label cell is
            // refreshed. The loop breaks because each contents index appears on one description.
            if (rowChange != getStyles().isTransposed) {
                for (int i = 0; i < getTableDescription().rowDescriptions().size(); i++) {
                    // search for the corresponding row
                    if (caIndex(getTableDescription().rowAt(i)) == index) {
                        String rowLabel = getContentsInterface().getRowLabelAt(index);
                        getTableDescription().rowAt(i).setName(rowLabel);
                        getTableDescription().rowAt(i).setLabel(rowLabel);
                        ((ExTableComponent)getComponent()).refreshRowLabel(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < getTableDescription().colDescriptions().size(); i++) {
                    // search for the corresponding column
                    if (caIndex(getTableDescription().colAt(i)) == index) {
                        String colLabel = getContentsInterface().getColLabelAt(index);
                        getTableDescription().colAt(i).setName(colLabel);
                        getTableDescription().colAt(i).setLabel(colLabel);
                        ((ExTableComponent)getComponent()).refreshColLabel(i);
                        break;
                    }
                }
            }
        }
    }
    // -----------------------------------------------------------------------
    private void updateOnColRowChanged
        (int index, boolean rowChange) {
        synchronized (pane) {
            // The description is told the display position, not the contents index. The search
            // ends at the first match.
            if (rowChange != getStyles().isTransposed) {
                for (int i = 0; i < getTableDescription().rowDescriptions().size(); i++) {
                    if (caIndex(getTableDescription().rowAt(i)) == index) {
                        getTableDescription().updateOnRowChanged(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < getTableDescription().colDescriptions().size(); i++) {
                    if (caIndex(getTableDescription().colAt(i)) == index) {
                        getTableDescription().updateOnColChanged(i);
                        break;
                    }
                }
            }
        }
    }
    // -----------------------------------------------------------------------
    /**
     * Returns a <code>String</code> representation of the table's
     * contents in XML format.
     */
    public String getTableXmlContents() {
        // Builds a document whose root element is named xml.
        ExXmlDocument doc = new ExXmlDocument();
        ExXmlElement xml = doc.createXmlElement("xml");
        doc.setRoot(xml);
        // The arrays list accessor indices in display order, so the export follows the current
        // on-screen ordering of rows and columns.
        int rows[] = new int[getTableDescription().rowDescriptions().size()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = caIndex(getTableDescription().rowAt(i));
        int cols[] = new int[getTableDescription().colDescriptions().size()];
        for (int i = 0; i < cols.length; i++)
            cols[i] = caIndex(getTableDescription().colAt(i));
        // Relies on getContents being non-null here.
        getContents().appendXmlTo(doc, xml, rows, cols);
        return(doc.toString());
    }
    // -----------------------------------------------------------------------
    /**
     * Builds the image map for this table, with one hotspot per visible cell.
     */
    public void buildImageMap(ExImageMap map) {
        // The component bounds serve as the visible area. Hotspots are keyed by display column and
        // row positions, not contents indices.
        Rectangle r = getBounds();
        for (ExIntSequenceEnumeration rows = ((ExTableComponent)pane).visibleRows(r).elements(); rows.hasMoreElements();) {
            int rowIndex = rows.nextElement();
            // A row's origin and height are read once and reused for every visible column in that
            // row.
            int yOrigin = ((ExTableComponent)pane).yOrigin(rowIndex);
            int rowHeight = ((ExTableComponent)pane).rowHeight(rowIndex);
            for (ExIntSequenceEnumeration cols = ((ExTableComponent)pane).visibleCols(r).elements(); cols.hasMoreElements();) {
                int colIndex = cols.nextElement();
                map.imAppend
                    (colIndex
                     , rowIndex
                     , ((ExTableComponent)pane).xOrigin(colIndex) // calculate x origin
                     , yOrigin
                     , ((ExTableComponent)pane).colWidth(colIndex) // calculate column width
                     , rowHeight);
            }
        }
    }
    // -----------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
    }
    // -----------------------------------------------------------------------
    /**
     * Refresh the table.
     */
    public void refresh() {
        // Builds the interface for the current transposition, so a change of isTransposed takes
        // effect here. Selection is reset before taking the lock.
        ExContentsInterface ci = getContentsWrapper(getContents());
        ((ExSelectableTableComponent)pane).resetSelection();
        synchronized (pane) {
            // The stored interface is replaced only when it is not equal to the new wrapper or
            // contents.
            if (!ci.equals(getContentsInterface())) setContentsInterface(ci);
            // Updates stay off while colours, font, label actions and structure are rebuilt, and
            // are re-enabled in finally. The pane itself is refreshed only after the lock is
            // released.
            getTableDescription().disableUpdates();
            try {
                setBackground(getStyles().background);
                setForeground(getStyles().foreground);
                // The font is applied only when the style defines one; otherwise the current font
                // is kept.
                if (getStyles().font != null) setFont(getStyles().getJavaFont());
                if (pane != null) {
                    // Label click behaviour comes from the onRowClick and onColClick style values.
                    setRowLabelAction(((ExTableComponent)pane).getStyles().onRowClick);
                    setColLabelAction(((ExTableComponent)pane).getStyles().onColClick);
                }
                // Structure is rebuilt before sliders and layout, because both depend on the new
                // row and column counts.
                rebuildTableStructure();
                pane.updateSliders();
                doLayout();
            }
            finally { getTableDescription().enableUpdates(); }
        }
        ((ExTableComponent)pane).refresh();
    }
    // -----------------------------------------------------------------------
    /**
     * Assign the behavior for column labels
     * (0 none, 1 select, 2 notify, 3 sort; other values keep the current one).
     */
    public void setColLabelAction(int action) {
        // Row labels have no sort action. Values outside the listed ones leave the current action
        // in place.
        switch (action) {
            // Clears the handler, so column label clicks do nothing.
            case ExChartStyle.CLC_MOVE:
                ((ExTableComponent)pane).colClicked = null;
                break;
            case ExChartStyle.CLC_SELECT:
                ((ExTableComponent)pane).colClicked
                    = new ExSelectTableAction();
                break;
            case ExChartStyle.CLC_NOTIFY:
                ((ExTableComponent)pane).colClicked
                    = new ExNotifyTableAction();
                break;
            // Sort uses a shared default instance, while select and notify get new inner-class
            // instances because they must call fireItemSelected on this table.
            case ExChartStyle.CLC_SORT:
                ((ExTableComponent)pane).colClicked
                    = ExSortTableAction.getDefaultInstance();
                break;
            default:
                // nothing to do
        }
    }
    // -----------------------------------------------------------------------
    /**
     * Assign the behavior for row labels
     * (0 none, 1 select, 2 notify; other values keep the current one).
     */
    public void setRowLabelAction(int action) {
        switch (action) {
            // Clears the handler, so row label clicks do nothing.
            case ExChartStyle.CLC_MOVE:
                ((ExTableComponent)pane).rowClicked = null;
                break;
            case ExChartStyle.CLC_SELECT:
                ((ExTableComponent)pane).rowClicked
                    = new ExSelectTableAction();
                break;
            case ExChartStyle.CLC_NOTIFY:
                ((ExTableComponent)pane).rowClicked
                    = new ExNotifyTableAction();
                break;
            default:
                // ignore
                break;
        }
    }
    // -----------------------------------------------------------------------
    /**
     * Copies contents from the underlying data model into the table model
     * used in this class.
     */
    public void rebuildTableStructure() {
        // Discards every description, including any on-screen reordering, and creates one per
        // contents column and row. Each accessor equals its position, so three columns get
        // accessors 0, 1 and 2. Cached cell images are invalidated first.
        synchronized (pane) {
            ExContentsInterface c = getContentsInterface();
            getTableDescription().colDescriptions().removeAllElements();
            getTableDescription().rowDescriptions().removeAllElements();
            ((ExEditableTableComponent)pane).invalidateImageCache();
            // Columns come from the current contents interface, which must be set before this
            // runs.
            for (int i = 0; i < c.colCount(); i++)
                getTableDescription().colDescriptions()
                    .addElement(getColDescription(c, i));
            for (int i = 0; i < c.rowCount(); i++)
                getTableDescription().rowDescriptions()
                    .addElement(getRowDescription(c, i));
            // Sizes rows and columns to their contents only after all descriptions exist.
            if (getStyles().doAutoResize)
                ((ExTableComponent)pane).autoResize();
        }
    }
    // -----------------------------------------------------------------------
    public ExDiagramTable() {
        ((ExTableComponent)pane).tgi = new ExDiagramGUIAdaptor(this);
        // The description must exist before setContents, which stores the contents through
        // getTableDescription.
        setTableDescription(new ExTableChartDescription((ExTableComponent)pane));
        // Starts with empty contents, which runs a full refresh. The item and text listeners are
        // registered after this.
        setContents(new ExContents());
        ((ExSelectableTableComponent)pane).addItemListener(this);
        // Only editable panes report text changes. Those changes are sent as ID_CHANGED events.
        if (pane instanceof ExEditableTableComponent)
            ((ExEditableTableComponent)pane).addTextListener(this);
    }
    // -----------------------------------------------------------------------
    public void itemStateChanged(ItemEvent e) {
        // Reports the pane's current display selection. fireItemSelected maps it to contents
        // coordinates.
        synchronized(this) {
            fireItemSelected(ExItemSelectedEvent.ID_SELECTED, selectedCol(), selectedRow());
        }
    }
    // -----------------------------------------------------------------------
    public void textValueChanged(TextEvent e) {
        // Edits are reported as ID_CHANGED events, using the currently selected display cell.
        synchronized(this) {
            fireItemSelected(ExItemSelectedEvent.ID_CHANGED, selectedCol(), selectedRow());
        }
    }
    // -----------------------------------------------------------------------
};
