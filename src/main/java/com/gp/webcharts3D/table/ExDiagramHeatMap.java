/*
 * Draws a table as a heat map. Each numeric cell's background is interpolated in HSB between the
 * style's hmMinColor and hmMaxColor according to where its value falls between minValue and
 * maxValue, quantised to nBuckets steps. A legend strip with labels at the bucket boundaries is
 * painted centred along the bottom, and getInsets reserves room for it. getScaledValue and
 * getLabels read the range that calculateChartLimits stores, which setContents and refresh
 * compute. The HSB start and delta are cached until refresh clears them. The '+' and '-' keys
 * change the bucket count within 2 to 32.
 */
package com.gp.webcharts3D.table;

import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.table.component.ExTableComponent;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.table.view.ExRendererPreferences;
import com.gp.webcharts3D.util.ExRotateFilter;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public
class ExDiagramHeatMap extends ExDiagramTable implements KeyListener {

    /**
     * Builds the image used when legend labels are too crowded to draw horizontally.
     */
    private ExRotateFilter rotator = new ExRotateFilter();

    private static final int maxBucketCount = 32;

    private static final int minBucketCount = 2;

    /**
     * HSB is the min color in HSB and HDT the per-component difference to the max color; a null
     * HSB makes the next getColor recompute both from the style.
     */
    private float [] HSB = null, HDT = null;

    /**
     * Height in pixels of the legend's color strip.
     */
    private final int cpHeight = 16;

    // bounds of the chart's data, used to scale values to colors
    private double minValue = 0.0d;

    private double maxValue = 0.0d;

    /**
     * This method returns insets of inner area, decreased by
     * the extent of legend drawn at bottom.
     */
    public Insets getInsets() {
        Insets i = super.getInsets();
        // The table area shrinks by the legend height so cells are not painted over the legend.
        i.bottom += preferredLegendExtent( getBounds().width ).height;
        return i;
    }

    /** Returns the extent of the widest label, swapped when labels are rotated. */
    private Dimension maxLabelExtent(FontMetrics s, String [] labels, int graphWidth) {
        int nWidth = 0;
        for(int i=0; i<labels.length; i++)
            nWidth = Math.max( nWidth, ExStringMeasure.stringWidth(s,labels[i]) );
        if( ExRotateFilter.isLabelRotated(s,labels,graphWidth) ) {
            return new Dimension( s.getHeight(), nWidth );
        } else {
            return new Dimension( nWidth, s.getHeight() );
        }
    }

    public ExDiagramHeatMap() {
	super();
	// The listener is added to the inner component, which is what receives the key events.
	getComponent().addKeyListener(this);
	// Installs the heat-map coloring on the pane's adaptor; this needs the pane set up by the
	// superclass constructor.
	setHeatmapPreferences();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Each press moves the count by one, keeping it within minBucketCount to maxBucketCount.
        if (e.getKeyChar()=='+' && getBucketCount()<maxBucketCount)
            setBucketCount(getBucketCount()+1);
        if (e.getKeyChar()=='-' && getBucketCount()>minBucketCount)
            setBucketCount(getBucketCount()-1);
    }

    protected final int getColor(double scaledValue) {
        return getColor((float)scaledValue);
    }

    /**
     * Interpolates each HSB component linearly from the min color at 0 to the max color at 1 and
     * returns a packed RGB int.
     */
    protected int getColor(float scaledValue) {
        // compute once: HSB and HDT
        if (HSB==null) {
            Color minColor = getStyles().hmMinColor, maxColor = getStyles().hmMaxColor;
            float HSB1[] = Color.RGBtoHSB(minColor.getRed(), minColor.getGreen(), minColor.getBlue(), null);
            float HSB2[] = Color.RGBtoHSB(maxColor.getRed(), maxColor.getGreen(), maxColor.getBlue(), null);
            HSB = HSB1;
            HDT = new float [] {HSB2[0]-HSB1[0], HSB2[1]-HSB1[1], HSB2[2]-HSB1[2]};

            // check HSB[0] difference
            if( Math.abs(HDT[0]) > 0.5 ) {
                if (HDT[0] > 0.0) {
                    HDT[0] = HDT[0] - 1.0f;
                } else {
                    HDT[0] = HDT[0] + 1.0f;
                }
            }

        }

        // compute color components
        float H = HSB[0] + HDT[0]*scaledValue,
            S = HSB[1] + HDT[1]*scaledValue,
            B = HSB[2] + HDT[2]*scaledValue;

        // adjust H
        if (H<0.0f)
            H += 1.0f;
        else if (H>1.0f)
            H -= 1.0f;

        // Saturation and brightness are not clamped, so scaled values outside 0 to 1 are passed
        // through as computed.
        return Color.HSBtoRGB(H, S, B);
    }

    public void paint(Graphics g) {

		if (getStyles().hasLegend) {

			// Lifts the legend one pixel so it clears a drawn border.
			int hbw = (getStyles().hasBorder ? 1 : 0); // half border width
			Dimension lext = preferredLegendExtent( getBounds().width );
			Rectangle cpAt = new Rectangle ( (getBounds().width-lext.width)/2,
				getBounds().height-lext.height-hbw, lext.width, lext.height);

			if( cpAt.width > 0 && cpAt.height > 0 ) {

				g.setColor( getBackground() );
				// Clears the whole band from the legend top to the bottom edge before drawing, so
				// stale legend pixels do not show.
				g.fillRect( 0, cpAt.y, getBounds().width, getBounds().height-cpAt.y );

				g.setColor( getForeground() );
				paintLegendIn( g, cpAt );

			}

		}

		// The table is painted after the legend and is kept above it by the enlarged bottom inset.
		super.paint(g);

	}

    /** Returns preferred extent of legend. */
    public Dimension preferredLegendExtent(int maxWidth) {

		if (!getStyles().hasLegend)
			return new Dimension(0,0);

		String [] cpl = getLabels();
		FontMetrics f = getFontMetrics( getStyles().font==null ? getFont() : getStyles().getJavaFont() );
		// The width left after the widest label is rounded down to a multiple of the bucket count,
		// so every block gets the same whole number of pixels. For example, 400 - 40 = 360 with 7
		// buckets gives 360 / 7 = 51, times 7 is 357.
		int cpTopWidth = (maxWidth - maxLabelExtent(f,cpl,maxWidth).width) / getBucketCount() * getBucketCount();
		// The label extent is measured again at the narrower strip width, since that width decides
		// whether labels are rotated; 5 pixels of spacing are added.
		return new Dimension( cpTopWidth, cpHeight + maxLabelExtent(f,cpl,cpTopWidth).height + 5 );
	}

    public void setContents(ExContents cont) {
		calculateChartLimits();
		super.setContents(cont);
	}

    private void setHeatmapPreferences() {

	    ((ExDiagramGUIAdaptor)((ExTableComponent)pane).tgi).defaultRendererPreferences = new ExRendererPreferences() {

		public java.awt.Color getBackground(ExTableDescription tableModel,int column,int row,boolean isSelected) {
		    Object tmpval = tableModel.valueAt( column, row );
		    if (tmpval!=null&&tmpval instanceof Number) {
			return new Color(getColor(getScaledValue(((Number)tmpval).doubleValue())));
		    }
		    return Color.white;
		}

		public Font getFont(ExTableDescription tableModel,int column,int row,boolean isSelected) {
		    return null;
		}

		public java.awt.Color getForeground(ExTableDescription tableModel,int column,int row,boolean isSelected) {
		    return Color.blue;
		}

	    };

    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// Reports that no more updates are wanted once a complete frame has arrived.
		if ((infoflags&FRAMEBITS)!=0){
		return false;
		}
		return true;
    }

    public void keyReleased(KeyEvent e) {
    }

    /** Returns the legend labels at the bucket boundaries. */
    private String [] getLabels() {
        // number of labels = number of buckets + 1
		String[] cp_labels = new String[getBucketCount()+1];
		// The rounding step is the range divided by the label count, then by 3. For example, 0 to
		// 90 with 2 buckets gives 3 labels and a step of 10.
		double ctOffs = (maxValue-minValue) / cp_labels.length;
		ctOffs /= 3.0d; // rounding precision for the label values
		for( int i=0; i<cp_labels.length; i++ ) {
			// Runs from 0 to 1 in steps of one bucket.
			double xl = (double)(i) / (double)(cp_labels.length-1);
			double value;
			// In absolute mode the lower half runs from minValue up to 0 and the upper half from 0
			// to maxValue. For -10 to 10 with 4 buckets the labels are -10, -5, 0, 5 and 10.
			if( getStyles().yAxis.bIsAbsolute )
				value = (xl<0.5d
					? minValue * (1.0d - 2.0d * xl)
					: maxValue * (2.0d * xl - 1.0d));
			else
				value = xl * (maxValue - minValue) + minValue;
			cp_labels[i] = getStyles().yAxis.labelFormat.format( ExStringMeasure.ROUND(value,ctOffs) );
		}
        return cp_labels;
    }

    /**
     * Refreshes the contents of the table.
     */
    public void refresh() {
        // Dropping the cached HSB makes getColor pick up changed min and max colors.
        HSB = null;
		calculateChartLimits();
		super.refresh();
		// a _partial_ paint after refreshing view
		Graphics g = getGraphics();
		if (g!=null) {
			paint(g);
			g.dispose();
		}
    }

//  ============================ added functionality ==========================

    /**
     * Calculates the value range of the chart. If the axis is set to absolute,
     * the range is made symmetric around zero:
     * <pre>
     *   absolute length = max(|negative length|, positive length)
     * </pre>
     */
    protected void calculateChartLimits() {
		if (getContents() == null) { return; }
		// calculate maxValue and minValue
		minValue = getStyles().yAxis.min();
		maxValue = getStyles().yAxis.max();
		for(int i=0; i<getContents().rowCount(); i++)
			for(int j=0; j<getContents().colCount(); j++) {
				Object obj = getContents().valueAt(i,j);
				if(obj instanceof Number) {
					minValue = Math.min(minValue, ((Number)obj).doubleValue());
					maxValue = Math.max(maxValue, ((Number)obj).doubleValue());
				}
			}
		// This only happens when the axis minimum exceeds its maximum and no number widened the
		// range. For example, axis 5 and 3 become 0 and 3.
		if( minValue > maxValue ) {
			// empty series
			minValue = Math.min( minValue, 0.0d );
			maxValue = Math.max( maxValue, 0.0d );
		}

		if( getStyles().yAxis.bIsAbsolute ) {
			// For example, -3 to 8 becomes -8 to 8, which puts zero at scaled value 0.5.
			double absMax = Math.max( Math.abs(minValue), Math.abs(maxValue) );
			minValue = -absMax;
			maxValue = absMax;
		}
	}

//  ============================= fine-tuning ==============================

    public int getBucketCount() {
        return getStyles().nBuckets;
    }

    public void setBucketCount(int tCount) {
        // The count lives in the shared style, so labels, legend and cell scaling all read the new
        // value; layout and repaint are skipped while hidden.
        getStyles().nBuckets = tCount;
        // update
        if (!isVisible())
            return;
        invalidate();
        validate();
        // repaint by hand before pane:
        repaint(0);
        pane.repaint(0);
    }

    final double getScaledValue(double value) {
            double scaledValue;
            if( getStyles().yAxis.bIsAbsolute ) {
                // With a symmetric range, positive values map above 0.5 and zero and below map
                // from 0 to 0.5. With max 10, the value 5 gives 0.75; with min -10, the value -5
                // gives 0.25 and 0 gives 0.5.
                scaledValue = (value > 0
                    ? 1.0d - (maxValue - value) / maxValue / 2.0d
                    : (minValue - value) / minValue / 2.0d);
            } else
                scaledValue = (value - minValue) / (maxValue - minValue);
            // Quantises to buckets - 1 even steps. With 4 buckets, 0.6 becomes int(2.4) = 2, so
            // 2/3, and 1.0 is capped at 3/3. At maxBucketCount the value stays continuous.
            if (getBucketCount() < maxBucketCount)
                // round value
                scaledValue = (double)(Math.min(getBucketCount()-1,(int)(scaledValue*getBucketCount()))) / (double)(getBucketCount()-1);
            return scaledValue;
    }

//  ================================ implementation ===========================

    public void paintLegendIn(Graphics g, Rectangle rect) {

        if (getStyles().font!=null) {
            g.setFont(getStyles().getJavaFont());
        }
        String[] cp_labels = getLabels();
        // Width of one color block; the legend width is a multiple of the bucket count, so the
        // blocks fill it exactly.
        int queryDelta = rect.width/getBucketCount();
        for( int i=0 ; i<getBucketCount() ; i++ ) {
            // Uses the same rounding as getScaledValue, so block colors match the cell colors.
            // With 4 buckets the blocks get 0, 1/3, 2/3 and 1; at 32 buckets they get i/32.
            double xl = (double)(i) / (double)(getBucketCount());
            // round value
            if (getBucketCount()<maxBucketCount)
                xl = (double)(Math.min(getBucketCount()-1,(int)(xl*getBucketCount()))) / (double)(getBucketCount()-1);
            g.setColor( new Color(getColor(xl)) );
            // The extra pixel overlaps the next block so no gap shows between blocks.
            g.fillRect( rect.x + queryDelta*i, rect.y, queryDelta+1, cpHeight );
        }

        FontMetrics f = g.getFontMetrics();
        g.setColor( getStyles().foreground );

        // Horizontal mode draws a tick and a centred label at each of the buckets + 1 boundaries,
        // the last one at the strip's right edge.
        if( !ExRotateFilter.isLabelRotated(g.getFontMetrics(),cp_labels,rect.width) ) {
            // draw horizontal labels
            for( int i = 0; i < cp_labels.length; i++ ) {
                int x = rect.x + i*queryDelta;
                g.drawLine( x, rect.y + cpHeight, x, rect.y + cpHeight + 2 );
				g.drawString( cp_labels[i],
				x - ExStringMeasure.stringWidth(f, cp_labels[i]) / 2,
				rect.y + cpHeight + 2 + f.getAscent() );
            }
        }
        else {
            // The image is one block wider than the strip so the last boundary label fits, and it
            // is shifted left by half the ascent to centre the rotated text on each tick.
            Image rotatedLabel = rotator.buildRotatedImage(
                this, cp_labels, rect.width+queryDelta, rect.height-cpHeight, false );
            g.drawImage(
                rotatedLabel, rect.x - f.getAscent()/2, rect.y+cpHeight, this );
        }
    }

}
