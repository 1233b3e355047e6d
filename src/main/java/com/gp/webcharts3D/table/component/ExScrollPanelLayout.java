package com.gp.webcharts3D.table.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * <code>ExScrollPanelLayout</code> lays out the scrollbars and the
 * scrollable component of an <code>ExScrollPanel</code>.
 */
final class ExScrollPanelLayout
    implements LayoutManager, java.io.Serializable
{
    /**
     * Set by the <code>ExScrollPanel</code> object, this
     * vertical scrollbar is placed at the right side.
     */
    protected Component vScroll;
    /**
     * Set by the <code>ExScrollPanel</code> object, this
     * horizontal scrollbar is placed below the <code>ExScrollPanel</code>.
     */
    protected Component      hScroll;
    /**
     * Set by the <code>ExScrollPanel</code> object, this component
     * fills the remaining space of the panel.
     */
    protected Component      pane;

    /**
     * Width of the vertical scrollbar.
     */
    protected int      vScrollWidth;
    /**
     * Height of the horizontal scrollbar.
     */
    protected int      hScrollHeight;

    /**
     * Creates a <code>ExScrollPanelLayout</code> taking the scrollbar sizes
     * from the scrollbars' preferred sizes.
     */
    public ExScrollPanelLayout() { this(0,0); }
    /**
     * Creates a <code>ExScrollPanelLayout</code> setting the width and height of the
     * scrollbars of a <code>ExScrollPanelLayout</code>.
     */
    public ExScrollPanelLayout(int scrollbarSize) {
        // A single size applies to both the vertical bar width and the horizontal bar height.
        this(scrollbarSize, scrollbarSize);
    }
    /**
     * Creates a <code>ExScrollPanelLayout</code> setting the width and height of
     * scrollbars of a <code>ExScrollPanelLayout</code>.
     */
    public ExScrollPanelLayout(int vScrollWidth, int hScrollHeight) {
        // A value of 0 means the size is taken from the scrollbar's preferred size when it is
        // added.
        this.vScrollWidth = vScrollWidth;
        this.hScrollHeight = hScrollHeight;
    }

    /**
     * Height of the horizontal scrollbar (0 if the
     * horizontal scrollbar is not visible).
     */
    public final int hScrollHeight() {
        // A hidden or absent bar takes no space, so the pane grows into that area.
        if (hScroll!=null && hScroll.isVisible()) return hScrollHeight;
        else return 0;
    }

    /**
     * Width of the vertical scrollbar (0 if the
     * vertical scrollbar is not visible).
     */
    public final int vScrollWidth() {
        if (vScroll!=null && vScroll.isVisible()) return vScrollWidth;
        else return 0;
    }

    /**
     * Removes a component from the layout.
     */
    public void removeLayoutComponent(Component comp) {
        if (vScroll==comp) vScroll = null;
        else if (hScroll==comp) hScroll = null;
        else if (pane==comp) pane = null;
    }


    /**
     * Adds a component to the layout, using the specified constraints object.
     * Other constraints are ignored.
     */
    public void addLayoutComponent(String constraints, Component comp) {
        // Constraints are compared by reference, so only the same interned literals used in
        // addNotify are recognized. Any other string is ignored.
        if (constraints=="vScroll") {
            vScroll = comp;
            // The preferred size is read only once, on the first add, while the stored size is
            // still 0.
            if (vScrollWidth == 0) vScrollWidth  = vScroll.getPreferredSize().width;
        }
        else if (constraints=="hScroll") {
            hScroll = comp;
            if (hScrollHeight == 0) hScrollHeight = hScroll.getPreferredSize().height;
        }
        else if (constraints=="pane") {
            pane = comp;
        }
    }

    /**
     * Sets the widths and heights of the scrollbars
     * and the scrollable component.<br>
     * <ul><li><code>vScroll</code> : right side</li>
     * <li><code>hScroll</code> : bottom</li>
     * <li><code>pane</code> : the remaining space</li>
     * </ul>
     */
    public void layoutContainer (Container parent) {
        Insets insets = parent.getInsets();
        int itop = insets.top;
        int ileft = insets.left;
        // These are the right and bottom edges inside the insets. The visible bars' space is
        // subtracted from them below.
        int iright = parent.getBounds().width - insets.right;
        int ibottom = parent.getBounds().height  - insets.bottom;
        int w = 0;
        int h = 0;

        boolean isVScrollVisible = (vScroll!=null && vScroll.isVisible());
        boolean isHScrollVisible = (hScroll!=null && hScroll.isVisible());

        // This value is 0 when the horizontal bar is hidden, so the subtraction is skipped in
        // effect.
        int hBarHeight = hScrollHeight();
        int vBarWidth = vScrollWidth();

        // The hScroll
        ibottom -= hBarHeight;


        // The vScroll
        iright -= vBarWidth;


        if ( isVScrollVisible )
        {
            try
            {
                // The vertical bar spans from the top down to the start of the horizontal bar, so
                // the two bars do not overlap at the corner.
                vScroll.setSize(vScrollWidth, h = ibottom-itop);
                h = ibottom-itop;
                vScroll.setBounds(iright, itop, vScrollWidth, h);
            }
            catch ( NullPointerException pointer ) {}
        }

        if ( isHScrollVisible )
        {
            try
            {
                // The horizontal bar stops at the left edge of the vertical bar.
                hScroll.setSize(w = iright-ileft, hScrollHeight);
                w = iright-ileft;
                hScroll.setBounds(ileft,ibottom,w,hScrollHeight);
            }
            catch ( NullPointerException pointer ) {}
        }


        // The pane gets everything left after both visible bars are removed. For example, a
        // 300x200 panel with a 16px bar on each side gives 284x184.
        if (pane!=null && pane.isVisible()) {
            w = iright-ileft;
            h = ibottom-itop;

            pane.setSize(w, h);
            pane.setBounds(ileft, itop, w, h);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        Dimension minimumLayoutSize;
        if (pane == null)
        {
            minimumLayoutSize = new Dimension(0,0);
        }
        else
        {
            minimumLayoutSize = pane.getMinimumSize();
        }

        // Both bars are counted whether visible or not, so the reported sizes are upper bounds.
        if (vScroll!=null) {
            minimumLayoutSize.width += vScrollWidth;
            minimumLayoutSize.height = Math.max(minimumLayoutSize.height,
                    vScroll.getMinimumSize().height);
        }

        if (hScroll!=null) {
            minimumLayoutSize.height += hScrollHeight;
            minimumLayoutSize.width = Math.max(minimumLayoutSize.width,
                    hScroll.getMinimumSize().width);
        }

        return minimumLayoutSize;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension preferredLayoutSize;
        if (pane == null)
        {
            preferredLayoutSize = new Dimension(0,0);
        }
        else
        {
            preferredLayoutSize = pane.getPreferredSize();
        }

        if (vScroll!=null) {
            preferredLayoutSize.width += vScrollWidth;
            preferredLayoutSize.height = Math.max(preferredLayoutSize.height,
                    vScroll.getPreferredSize().height);
        }

        if (hScroll!=null) {
            preferredLayoutSize.height += hScrollHeight;
            preferredLayoutSize.width = Math.max(preferredLayoutSize.width,
                    hScroll.getPreferredSize().width);
        }

        return preferredLayoutSize;
    }

}
