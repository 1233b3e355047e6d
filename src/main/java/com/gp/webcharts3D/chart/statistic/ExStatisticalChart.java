/*
 * Base for charts that treat each data row as a sample of values. initialize(Graphics) copies
 * every row into an ExSequence, derives the y range from the axis style and the sequences, then
 * hands over to the parent initialization. The selected row chooses which sequence is shown, and
 * the legend lists its statistics and value-at-risk figures. A double click asks the enclosing
 * ChartApplet to show the histogram chart, and Backspace asks for the distribution chart.
 */
package com.gp.webcharts3D.chart.statistic;

import com.gp.webcharts3D.ChartApplet;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExContents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.SwingUtilities;

public abstract class ExStatisticalChart extends Ex3DDiagram {

	ExSequence sequence[];
	double minX;
	double maxX;

	public int GetZExtentX() {
		return 0;
	}

	public int GetZExtentY() {
		return 0;
	}

	public int getSequenceIndex() {
		// A negative selection index maps to the first row.
		return Math.max(0, rowSelectionIndex);
	}

	public ExSequence getCurrentSequence() {
		return sequence[getSequenceIndex()];
	}

	public Ex3DDiagramElement getElementAt(int i, int j) {
		return null;
	}

	public final void initialize(Graphics g) {
		
		// Sequences are rebuilt from valueAt on every call, so they follow the current contents.
		sequence = new ExSequence[getRowCount()];
		
		for(int i = 0; i < getRowCount(); i++){
			
			double dataset[] = new double[getColCount()];
			for (int j = 0; j < dataset.length; j++){
				dataset[j] = valueAt(i, j);
			}
			sequence[i] = new ExSequence(dataset);
			
		}

		// The range is computed after the sequences exist and before the parent initialization
		// runs.
		initialize();
		super.initialize(g);
	}

	void initialize() {

		// Starts from the axis style's bounds, then widens to cover every row's min and max, so
		// the range never shrinks below the configured one.
		minY = styles.yAxis.min();
		maxY = styles.yAxis.max();

		for (int i = 0; i < sequence.length; i++) {
			minY = Math.min(minY, sequence[i].min());
			maxY = Math.max(maxY, sequence[i].max());
		}

	}

	public void bindAxis() {

		if (yAxis != null)
			yAxis.initialize(minY, maxY);

		// No depth axis is used; a secondary y axis that was never initialized is dropped.
		zAxis = null;

		if (yAxis2 != null && !yAxis2.initialized())
			yAxis2 = null;

	}

	public boolean contains(int i, int j)
	{
		// min and max accept a view rectangle with negative width or height; the right and bottom
		// edges are excluded.
		if (viewBounds != null && i >= Math.min(viewBounds.x, viewBounds.x + viewBounds.width)
				&& i < Math.max(viewBounds.x, viewBounds.x + viewBounds.width)
				&& j >= Math.min(viewBounds.y, viewBounds.y + viewBounds.height)
				&& j < Math.max(viewBounds.y, viewBounds.y + viewBounds.height))
			return true;
		return false;
	}

	/**
	 * The row index is ignored: every curve uses foreground colour 1 and every chart body colour
	 * 0.
	 */
	public Color getCurveColor(int i) {
		return diagramForeColorAt(1);
	}

	public Color getChartColor(int i) {
		return diagramForeColorAt(0);
	}

	public Color getShade(Color color) {
		// Keeps hue and brightness and halves saturation, giving a paler variant of the colour.
		float hsb[] = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		return new Color(Color.HSBtoRGB(hsb[0], hsb[1] / 2.0F, hsb[2]));
	}

	/**
	 * Returns a sorted copy using the same exchange sort as ExSequence.sort, leaving the input
	 * untouched.
	 */
	public final static double[] sorted(double values[]) {
		double copy[] = new double[values.length];
		System.arraycopy(values, 0, copy, 0, values.length);
		for (int i = 0; i < copy.length; i++) {
			for (int j = copy.length - 1; j > i; j--)
				if (copy[i] > copy[j]) {
					double t = copy[i];
					copy[i] = copy[j];
					copy[j] = t;
				}

		}

		return copy;
	}

	public void mouseDoubleClickedEventAt(MouseEvent mouseevent) {

		((ChartApplet) SwingUtilities.getAncestorOfClass(ChartApplet.class, this)).setDiagramClass("HISTOGRAM CHART");

	}

	public final void processKeyEvent(KeyEvent keyevent) {
		// Backspace switches to the distribution chart, while a double click switches to the
		// histogram.
		if (keyevent.getID() == KeyEvent.KEY_PRESSED && keyevent.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			((ChartApplet) SwingUtilities.getAncestorOfClass(ChartApplet.class, this)).setDiagramClass("DISTRIBUTION CHART");
		super.processKeyEvent(keyevent);
	}

	public void setSampleContents(){

		setContents(ExContents.getSampleStatContents());

	}

	public String[] getLegendTag(int i) {

		NumberFormat numberformat = NumberFormat.getInstance();

		// Each entry is a label and a value separated by a tab. VaR uses 1 - VaRAt as the
		// probability: VaRAt 0.05 is shown as 5% and reads the 0.95 point of the actual data and
		// of the fitted normal.
		return new String[] { 
				getRowLabelAt(i) + "\t",
				"Mean:" + "\t" + numberformat.format(sequence[i].mean()), 
				"Stddev:" + "\t" + numberformat.format(sequence[i].stddev()), 
				"Skew:" + "\t" + numberformat.format(sequence[i].skew()),
				"Kurtosis:" + "\t" + numberformat.format(sequence[i].kurtosis()),
				"Min:" + "\t" + numberformat.format(sequence[i].min()), 
				"Max:" + "\t" + numberformat.format(sequence[i].max()), 
				"Median:" + "\t" + numberformat.format(sequence[i].median()),
				"VaR@" + numberformat.format(styles.VaRAt * 100.0D) + "%(actual):" + "\t"
				+ NumberFormat.getInstance().format(sequence[i].varActual(1.0D - styles.VaRAt)), 
				"VaR@" + numberformat.format(styles.VaRAt * 100.0D) + "%(normal):" + "\t"
				+ NumberFormat.getInstance().format(sequence[i].varNormal(1.0D - styles.VaRAt)) };
	}

	protected void drawLegendAt(Graphics g, Rectangle rect, int i, String s) {
		drawSingleColorLegendAt(g, rect, i, s);
	}

}
