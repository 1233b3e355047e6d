/*
 * Stacks a chart diagram above an editable table built on the same contents, and keeps the two in
 * step. The diagram becomes component 0 and the table component 1. Most getters read from the
 * diagram, while data updates and selection setters go to every child. Selection and edit events
 * from either child reach itemStateChanged, which hands them to the parent applet and then mirrors
 * them onto both children. Child mouse events are moved into container coordinates and passed to
 * the parent, and dragging moves a divider whose position is kept in the style's dataTableRatio.
 */
package com.gp.webcharts3D.chart;

import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.ChartMenu;
import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.event.ExItemSelectedListener;
import com.gp.webcharts3D.model.ExChartDictionary;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.model.ExDiagramInterface;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class ExDiagramContainer extends Container implements ExDiagramInterface, MouseListener, ExItemSelectedListener {

    //---- Begin External ---------------------------------------------------------------------
    public void setRowSelection(int row) {
        // Every child gets the row so the diagram and table highlight the same one; the cast holds
        // because initialize adds only ExDiagramInterface components.
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).setRowSelection(row);
        }
    }

    public void setColSelection(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).setColSelection(col);
        }
    }

    /**
     * Reads use the diagram alone, since the fan-out setters give the table the same selection.
     */
    public int getRowSelection() {
        return element().getRowSelection();
    }

    public void setStyles(ExChartStyle cs) {
        element().setStyles(cs);
    }

    public ExChartStyle getStyles() {
        return element().getStyles();
    }
    public void setBackgroundImage(Image img) {
        element().setBackgroundImage(img);
    }
    //---- End External --------------------------------------------------------------------------
    private void initialize(ExDiagramInterface diagram, ExDiagramInterface table) {
        // Enabling these masks makes processMouseMotionEvent run for the container itself even
        // when no motion listener is registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // The diagram must be added first so it is component 0, which element() and doLayout
        // depend on; the table becomes component 1.
        add((Component) diagram);
        add((Component) table);
        ((Component) diagram).addMouseListener(this);
        ((Component) table).addMouseListener(this);
        // Listening on both children lets an edit in the table or a pick in the diagram reach
        // itemStateChanged.
        diagram.addExItemSelectedListener(this);
        table.addExItemSelectedListener(this);
        // With no layout manager, doLayout places both children by hand from the divider position.
        setLayout(null);
    }
    //---- Internal ------------------------------------------------------------------------------

    public ExDiagramInterface element() {
        // getComponent(0) throws ArrayIndexOutOfBoundsException if called before initialize has
        // added the children.
        return ((ExDiagramInterface) getComponent(0));
    }

    public void updateOnRowInserted(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnRowInserted(row);
        }
    }

    public void updateOnColInserted(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnColInserted(col);
        }
    }

    public void updateOnRowChanged(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnRowChanged(row);
        }
    }

    public void updateOnColChanged(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnColChanged(col);
        }
    }

    public void mouseReleased(MouseEvent e) {
        // The parent must implement MouseListener, or the cast fails with ClassCastException.
        if (getParent() != null) {
            ((MouseListener) getParent()).mouseReleased(convert(e));
        }
    }
    public void itemStateChanged(ExItemSelectedEvent e) {
        // The applet sees the event before the children are synchronised below.
        if (getParent() != null) {
            ((ChartApplet) getParent()).itemStateChanged(e);
        }

        // Selections and changes are the only ones handled here; other ids only forward to the
        // parent and refresh.
        switch (e.getID()) {
            // selection moved
            case ExItemSelectedEvent.ID_SELECTED:
                setRowSelection(e.getRowIndex());
                setColSelection(e.getColIndex());
                break;

            // cell value edited
            case ExItemSelectedEvent.ID_CHANGED:
                updateOnCellChanged(e.getRowIndex(), e.getColIndex());
                break;
        }
        // Only the diagram is refreshed here; the table is refreshed in doLayout.
        refresh();
    }
    private int getDivPosition() {
        // The divider y is height times ratio, truncated; for example height 400 and ratio 0.6
        // give 240.
        return (int) (getBounds().height * getStyles().dataTableRatio);
    }

    public void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            // dragging moves the divider between diagram and table
            int y = Math.max(0, Math.min(getBounds().height, e.getY()));
            // y is clamped to 0 through height first, so the ratio stays between 0 and 1; dragging
            // to y 100 of 400 stores 0.25.
            getStyles().dataTableRatio = y / (double) getBounds().height;
            doLayout();
        } else if ((e.getY() >= getDivPosition() - 1) && (e.getY() <= getDivPosition() + 1)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
        // Calling super still delivers the event to any registered motion listeners.
        super.processMouseMotionEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
        if (getParent() != null) {
            ((MouseListener) getParent()).mouseEntered(convert(e));
        }
    }

    public void mouseExited(MouseEvent e) {
        if (getParent() != null) {
            ((MouseListener) getParent()).mouseExited(convert(e));
        }
    }

    public Vector selectedColLabels() {
        return element().selectedColLabels();
    }

    public Vector selectedRowLabels() {
        return element().selectedRowLabels();
    }

    /**
     * The compound reports neither chart nor table; isTable below also returns false.
     */
    public boolean isChart() {
        return false;
    }

    public boolean needsContentScrollbar() {
        return element().needsContentScrollbar();
    }

    public void setSampleContents() {
        // Sample data is made by the diagram, then passed to both children so the table shows the
        // same contents.
        element().setSampleContents();
        setContents(element().getContents());
    }

    public ChartMenu getPopup() {
        return element().getPopup();
    }

    public void doLayout() {
        // With height 400 and ratio 0.6 the diagram gets y 0 and height 239, and the table starts
        // at y 241 with height 159.
        getComponent(0).setBounds(0, 0, getBounds().width, getDivPosition() - 1);
        getComponent(1).setBounds(0, getDivPosition() + 1, getBounds().width, getBounds().height - getDivPosition() - 1);
        super.doLayout();
        ((ExDiagramInterface) getComponent(1)).refresh();
    }

    public void updateOnRowLabelChanged(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnRowLabelChanged(row);
        }
    }

    public void updateOnColLabelChanged(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnColLabelChanged(col);
        }
    }

    public void updateOnCellChanged(int row, int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnCellChanged(row, col);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (getParent() != null) {
            ((MouseListener) getParent()).mouseClicked(convert(e));
        }
    }

    public void mousePressed(MouseEvent e) {
        if (getParent() != null) {
            ((MouseListener) getParent()).mousePressed(convert(e));
        }
    }

    public ExDiagramContainer(ExChartDictionary dictionary, ExDiagramInterface diagram) throws Exception {
        ExDiagramInterface table;
        // The table gets its own style: editable, cached, blue text and red for negatives, with
        // only the table format copied from the diagram.
        ExChartStyle cs = new ExChartStyle();
        cs.bIsEditable = true;
        cs.bIsCached = true;
        cs.foreColor = Color.blue;
        cs.negativeForeColor = Color.red;
        cs.tableFormat = diagram.getStyles().tableFormat;
        // The table is created through the dictionary under the "TABLE" key; any exception from
        // newInst leaves the constructor.
        table = dictionary.newInst("TABLE", cs);
        // Contents and selection are copied before initialize so the table opens in step with the
        // diagram.
        table.setContents(diagram.getContents());
        table.setRowSelection(diagram.getRowSelection());
        table.setColSelection(diagram.getColSelection());
        initialize(diagram, table);
    }

    public void updateOnRowDeleted(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnRowDeleted(row);
        }
    }

    public void updateOnColDeleted(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).updateOnColDeleted(col);
        }
    }

    public boolean isTable() {
        return false;
    }

    // translates an event from a child into container coordinates
    private MouseEvent convert(MouseEvent e) {
        // Table events are shifted down to where the table starts, one pixel below the divider;
        // diagram events keep their own y. x is unchanged since both children start at x 0.
        int dy = (e.getSource() == element() ? 0 : getDivPosition() + 1);
        // The child stays the event source, which convert itself checks to tell diagram from
        // table.
        return new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY() + dy, e.getClickCount(), e.isPopupTrigger());
    }

    public void removeExItemSelectedListener(ExItemSelectedListener l) {
        element().removeExItemSelectedListener(l);
    }

    public void setContents(ExContents contents) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).setContents(contents);
        }
    }

    public ExContents getContents() {
        return element().getContents();
    }

    public String getTableXmlContents() {
        // XML contents come from the table, component 1, not from the diagram.
        return ((ExDiagramInterface) getComponent(1)).getTableXmlContents();
    }

    public void buildImageMap(ExImageMap imageMap) {
        element().buildImageMap(imageMap);
    }

    public void addExItemSelectedListener(ExItemSelectedListener l) {
        // The applet holding the container gets the events of both children once, through
        // itemStateChanged.
    }

    public int getContentsRowSelection() {
        return element().getContentsRowSelection();
    }

    public int getContentsColSelection() {
        return element().getContentsColSelection();
    }

    public void setContentsRowSelection(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).setContentsRowSelection(row);
        }

    }

    public void setContentsColSelection(int col) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((ExDiagramInterface) getComponent(i)).setContentsColSelection(col);
        }

    }

    /**
     * Only the diagram redraws here; the table is redrawn by doLayout.
     */
    public void refresh() {
        element().refresh();
    }

    public int getColSelection() {
        return element().getColSelection();
    }



    //---- End Internal ----------------------------------------------------------------------
}
