package com.gp.webcharts3D.table.component;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A <code>ExScrollPanel</code> creates a scrollable view of an
 * <code>ExScrollComponent</code> built by the subclass, with a horizontal
 * and a vertical scrollbar laid out by an <code>ExScrollPanelLayout</code>.
 *
 * @see ExScrollComponent
 * @see ExScrollPanelLayout
 */
public abstract class ExScrollPanel
                      extends Panel
                      implements AdjustmentListener {
    /**
     * Prefix for generated component names; each instance appends the next counter value, giving
     * "ExScrollPanel0", "ExScrollPanel1" and so on.
     */
    private static final String base = "ExScrollPanel";
    private static int nameCounter	= 0;

    /**
     * Display the vertical scrollbar always.
     */
    public static final int V_SCROLLBAR_ALWAYS = 0 ;
    /**
     * Display the vertical scrollbar only when necessary.
     */
    public static final int V_SCROLLBAR_AS_NEEDED = 1 ;
    /**
     * Never display the vertical scrollbar.
     */
    public static final int V_SCROLLBAR_NEVER = 2 ;

    /**
     * Display the horizontal scrollbar always.
     */
    public static final int H_SCROLLBAR_ALWAYS = 0 ;
    /**
     * Display the horizontal scrollbar only when necessary.
     */
    public static final int H_SCROLLBAR_AS_NEEDED = 16 ;
    /**
     * Never display the horizontal scrollbar.
     */
    public static final int H_SCROLLBAR_NEVER = 32 ;

    // Manifest constants for scrollbar extraction
    public static final int V_SCROLLBAR_MASK = V_SCROLLBAR_ALWAYS |
           V_SCROLLBAR_AS_NEEDED | V_SCROLLBAR_NEVER ;

    /**
     * Policy bits for the two axes do not overlap: the vertical mask is 0|1|2 = 3 and the
     * horizontal mask is 0|16|32 = 48, so one int can hold both policies.
     */
    public static final int H_SCROLLBAR_MASK = H_SCROLLBAR_ALWAYS |
           H_SCROLLBAR_AS_NEEDED | H_SCROLLBAR_NEVER ;

    // scroll style modes
    public static final boolean MSIE_SCROLL_MODE = true,
        NSNV_SCROLL_MODE = false ;

    // structure used to indicate whether to subtract
    // the visible region from the maximum scroll
    public static boolean MAX_INCLUDES_VISIBLE = MSIE_SCROLL_MODE ;

    /**
     * Returns the Microsoft VM build number plus its increment, or 0 when the version class, its
     * method or the values cannot be obtained. Callers treat 0 as "unknown".
     */
    private static int msBuildVersion()
    {
        int buildVersion = 0 ;
        Class manager = null ;

        try
        {
            manager = Class.forName("com.ms.util.SystemVersionManager") ;
        }
        catch ( Exception exception )  { return 0 ; }

        Method method = null ;
        try
        {
            method = manager.getClass().getMethod("getVMVersion") ;
        }
        catch ( Exception exception ) { return 0 ; }

        Hashtable table = null ;
        try
        {
            table = (Properties)method.invoke(manager, new Object[0]) ;
        }
        catch ( Exception exception ) { return 0 ; }

        Object value = table.get("BuildNumber") ;
        Object increment = table.get("BuildIncrement") ;

        // If either entry is absent the result stays 0.
        if ( value != null && increment != null )
            buildVersion = Integer.parseInt(value.toString()) +
                Integer.parseInt(increment.toString()) ;

        return buildVersion ;
    }

    // Scrollbars for the pane
    protected Scrollbar        vScroll ;
    protected Scrollbar        hScroll ;

    // scrollable component shown in the pane
    protected ExScrollComponent  pane ;

    private int scrollbarPolicy ;

    /**
     * Create the scrollable component shown in this panel.
     */
    protected abstract ExScrollComponent buildScrollComponent() ;

    /**
     * Method called when either the horizontal or vertical scroll is changed.
     */
    public void adjustmentValueChanged ( AdjustmentEvent event )
    {
        // Events whose value already matches the pane's top corner are ignored, so updates that
        // only re-set the slider do not scroll the pane again.
        if ( event.getAdjustable() == hScroll &&
                event.getValue() != pane.topCorner.x )
        {
            pane.scrollHorizontalTo(hScroll.getValue()) ;
            // Re-sync the slider range with the pane after it scrolled, since the pane may have
            // clamped or changed its extent.
            setHScrollValues() ;
        }
        else if ( event.getAdjustable() == vScroll &&
                  event.getValue() != pane.topCorner.y )
        {
            pane.scrollVerticalTo(vScroll.getValue()) ;
            setVScrollValues() ;
        }
    }

    /**
     * Updates the scroll panel's sliders and lays the panel out again
     * when a slider's visibility changed.
     */
    public void updateSliders() {
        // both sliders are updated, so either one's change relays the panel out
        if (updateHScroll() | updateVScroll()) {
            // Calls the superclass layout directly. This panel's own doLayout calls updateSliders
            // again and would recurse.
            super.doLayout();
        }
    }

    // default constructor
    public ExScrollPanel()
    {
        // determine what scroll bar properties to use
        chkScrollStyle() ;
        // default scrollbar policy
        scrollbarPolicy = H_SCROLLBAR_AS_NEEDED | V_SCROLLBAR_AS_NEEDED ;

        // The counter is static, so names stay unique across all panels in the VM.
        this.setName(base + nameCounter++) ;

        // create the scrollable component
        pane = buildScrollComponent() ;

        // Setting the scrollbars through the setters also registers this panel as their adjustment
        // listener.
        setHScroll( new Scrollbar(Scrollbar.HORIZONTAL) );
        setVScroll( new Scrollbar(Scrollbar.VERTICAL) ) ;
    }

    /**
     * Used internally.
     * adds the panels after initialization.
     */
    public void addNotify()
    {
        // set up the inner scroll bars
        super.addNotify() ;
        // Children are added only here, once the peer exists. Until then getComponentCount() is 0
        // and policy changes do not update the sliders.
        if (hScroll!=null)
        {
            try
            {
                add("hScroll",hScroll);
            }
            catch ( NullPointerException pointer ) {}
        }
        if (vScroll!=null)
        {
            try
            {
                add("vScroll", vScroll);
            }
            catch ( NullPointerException pointer ) {}
        }
        if (pane!=null)
        {
            // The constraint strings must be these exact literals, because the layout matches them
            // by identity.
            add("pane", pane);
        }
    }

    /**
     * Replacing a scrollbar detaches the listener from the old one first, so an old bar cannot
     * keep scrolling the pane.
     */
    public void setHScroll(Scrollbar hS)
    {
        // clean up
        if (hScroll!=null) hScroll.removeAdjustmentListener(this);
        hScroll = hS;
        // hook up
        if (hScroll!=null)
        {
            hScroll.addAdjustmentListener(this);
            hScroll.setName("hScroll");
        }
    }

    public void setVScroll(Scrollbar vS)
    {
        // clean up
        if (vScroll!=null) vScroll.removeAdjustmentListener(this);
        vScroll = vS;
        // hook up
        if (vScroll!=null)
        {
            vScroll.addAdjustmentListener(this);
            vScroll.setName("vScroll");
        }
    }

    /**
     * Get the height of the horizontal scrollbar (0 if there is no
     * horizontal scrollbar).
     */
    public final int getHScrollbarHeight()
    {
        // The cast holds because setLayout only ever installs an ExScrollPanelLayout.
        return ( (ExScrollPanelLayout)getLayout() ).hScrollHeight();
    }

    public Component getComponent()
    {
        return pane;
    }

    /**
     * Get the width of the vertical scrollbar (0 if there is no
     * vertical scrollbar).
     */
    public final int getVScrollbarWidth()
    {
        return ( (ExScrollPanelLayout)getLayout() ).vScrollWidth() ;
    }

    /**
     * Get the scrollbar display policy.
     */
    public final int scrollbarPolicy() { return getScrollbarPolicy() ; }

    /**
     * Set the scrollbar display policy.
     */
    public final synchronized void scrollbarPolicy ( int policy )
    {
        scrollbarPolicy = policy ;
        // Sliders are refreshed only after addNotify has added the children.
        if (getComponentCount() > 0) updateSliders();
    }

    /**
     * Obtain flags to represent proper scrolling mode
     */
    private static void chkScrollStyle()
    {
        try
        {
            boolean maxIncludesVisible = false ;
            if ( System.getProperty("java.vendor").toLowerCase().
                    startsWith("microsoft") )
            {
                // only flip the calculation toggle on older Microsoft VMs
                int buildVersion = msBuildVersion() ;
                // Only a known build between 1 and 3099 enables the flag. A build of 0 (unknown)
                // and any non-Microsoft vendor leave it false.
                maxIncludesVisible = buildVersion < 3100 && buildVersion > 0 ;
            }

            // The flag is static, so every new panel overwrites it for all panels.
            MAX_INCLUDES_VISIBLE = maxIncludesVisible ;
        }
        catch ( Exception exception ) {}
    }

    /**
     * Update information about the horizontal scrollbar when the viewport
     * changes or the requirements change.
     *
     * @see #updateSliders
     * @see #updateVScroll
     */
    private synchronized boolean updateHScroll() {
        boolean hUnneeded = false;

        if (hScroll!=null)
        {
            // True here means the content fits and the slider can be hidden. The policy switch
            // below then overrides it: ALWAYS forces it shown and NEVER forces it hidden.
            hUnneeded = setHScrollValues();
            hScroll.setUnitIncrement(pane.hScrollStep());
            hScroll.setBlockIncrement(pane.hScrollPage());

            switch (getScrollbarPolicy() &
                    H_SCROLLBAR_MASK ) {
                case H_SCROLLBAR_ALWAYS:
                    hUnneeded = false;
                    break;
                case H_SCROLLBAR_AS_NEEDED:
                    break;
                case H_SCROLLBAR_NEVER:
                    hUnneeded = true;
                    break;
                default:
                    // Any other bits in the horizontal field, such as 48, are rejected.
                    throw new AWTError("Invalid scrollbar policy");
            }
            boolean hSliderChanged = false;
            if (hUnneeded) {
                if (hScroll.isVisible()) {
                    hScroll.setEnabled(false);
                    hScroll.setVisible(false);
                    hSliderChanged = true;
                }
            } else if (!hScroll.isVisible()) {
                hScroll.setEnabled(true);
                hScroll.setVisible(true);
                hSliderChanged = true;
            }
            // Returns true only when visibility actually changed, which is what triggers a
            // relayout.
            return hSliderChanged;
        }
        return hUnneeded;
    }

    public final boolean setHScrollValues()
    {
        int hVisible = pane.hScrollVisible();
        // With MAX_INCLUDES_VISIBLE, the visible extent is subtracted. For example, a max of 500
        // with 100 visible gives 400.
        int hMax = pane.hScrollMax()-(MAX_INCLUDES_VISIBLE ? hVisible : 0);
        hScroll.setValues(pane.topCorner.x, hVisible, 0 , hMax);
        // Returns true when the adjusted maximum does not exceed the visible amount, meaning no
        // horizontal scrolling is needed.
        if ( hMax > hVisible )
        {
            return false;
        }


        return true;
    }


    public Dimension getPreferredSize()
    {
        // Reports the current size as preferred, so the parent's layout keeps whatever size the
        // panel already has.
        Rectangle bounds = getBounds();
        return bounds.getSize();
    }

    public final boolean setVScrollValues()
    {
        int vVisible = pane.vScrollVisible();
        // Same adjustment as the horizontal case. For example, a max of 300 with 120 visible gives
        // 180 when the flag is set.
        int vMax = pane.vScrollMax()-(MAX_INCLUDES_VISIBLE ? vVisible : 0);
        vScroll.setValues(pane.topCorner.y, vVisible, 0 , vMax);
        if ( vMax > vVisible )
        {
            return false;
        }
        return true;
    }


    /**
     * Update information about the vertical scrollbar when the viewport
     * changes or the requirements change.
     *
     * @see #updateSliders
     * @see #updateHScroll
     */
    private synchronized boolean updateVScroll() {
        boolean vUnneeded = false;
        if (vScroll!=null)
        {
            // Uses the same meaning and policy override as updateHScroll.
            vUnneeded = setVScrollValues();
            vScroll.setUnitIncrement(pane.vScrollStep());
            vScroll.setBlockIncrement(pane.vScrollPage());

            switch (getScrollbarPolicy() &
                    V_SCROLLBAR_MASK) {
                case V_SCROLLBAR_ALWAYS:
                    vUnneeded = false;
                    break;
                case V_SCROLLBAR_AS_NEEDED:
                    break;
                case V_SCROLLBAR_NEVER:
                    vUnneeded = true;
                    break;
                default:
                    throw new AWTError("Invalid scrollbar policy");
            }
            boolean vSliderChanged = false;
            if (vUnneeded) {
                if (vScroll.isVisible()) {
                    vScroll.setEnabled(false);
                    vScroll.setVisible(false);
                    vSliderChanged = true;
                }
            } else if (!vScroll.isVisible()) {
                vScroll.setEnabled(true);
                vScroll.setVisible(true);
                vSliderChanged = true;
            }
            return vSliderChanged;
        }
        return vUnneeded;
    }


    /**
     * Layout the scroll panel, then validate the scroll position and
     * update the sliders.
     */
    public void doLayout() {
        super.doLayout();
        // Runs after the children are sized, so the pane can clamp its scroll position to the new
        // viewport before the sliders read it.
        pane.validateScrollPosition();
        updateSliders();
    }

    /**
     * Sets the layout manager for the scroll panel. Only the first call
     * is accepted and always installs an <code>ExScrollPanelLayout</code>.
     *
     * @see ExScrollPanelLayout
     */
    public final void setLayout(LayoutManager layout)
    {
        // The Panel constructor calls setLayout while no layout is set yet, which installs
        // ExScrollPanelLayout. Any later call throws, and the argument is always ignored.
        if ( getLayout() != null )
            throw new AWTError(base +
                " requires an instance of " + base + "Layout as a layout manager") ;
        super.setLayout(new ExScrollPanelLayout()) ;
    }


    public int getScrollbarPolicy()
    {
        return scrollbarPolicy;
    }
}
