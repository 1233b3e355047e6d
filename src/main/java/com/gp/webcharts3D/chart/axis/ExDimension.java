/*
 * Base for an axis dimension: subclasses turn label indices into pixel positions along a mapped
 * rectangle. The shared code tests whether neighboring labels collide and draws single- or
 * multi-line labels around a point. bounds is null until map runs, and origin, extent and every
 * position lookup need it.
 */
package com.gp.webcharts3D.chart.axis;

import com.gp.webcharts3D.util.ExStringMeasure;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.StringTokenizer;

public abstract class ExDimension implements Serializable {
	public String[] labelArray;

	public Rectangle bounds;

	public abstract int getLabelPosition(int label);

	public abstract boolean isGroupDimension();

	public final void map(Rectangle r) {
		// Keeps the given rectangle itself, so later changes to it move the dimension too.
		this.bounds = r;
	}

	public static final void drawYLabelOnAt(Graphics g, String s, int pos0, int pos1, boolean leftJustified,
			boolean bMultiLine) {
		// Single-line labels are centered vertically by putting the baseline half an ascent below
		// pos1. Multi-line labels put the block's middle at pos1 and step down one font height per
		// line. leftJustified moves each line left by its width so it ends at pos0.
		FontMetrics fm = g.getFontMetrics();
		if (bMultiLine) {
			int dist = fm.getHeight();
			pos1 += fm.getAscent() - ExStringMeasure.stringHeight(fm, s, bMultiLine) / 2;
			int line = 0;
			for (StringTokenizer st = ExStringMeasure.newTokenizer(s); st.hasMoreElements(); line++) {
				String token = st.nextToken();
				int pos0Ptr = pos0;
				if (leftJustified) {
					pos0Ptr -= ExStringMeasure.stringWidth(fm, token, false);
				}
				g.drawString(token, pos0Ptr, pos1 + line * dist);
			}
			return;
		} else {
			if (leftJustified) {
				g.drawString(s, pos0 - ExStringMeasure.stringWidth(fm, s, false), pos1 + (fm.getAscent()) / 2);
			} else {
				g.drawString(s, pos0, pos1 + (fm.getAscent()) / 2);
			}
		}
	}

	public final int getLabelCount() {
		return this.labelArray.length;
	}

	public final int origin() {
		return this.bounds.x;
	}

	public final int extent() {
		return this.bounds.width;
	}

	public final boolean isLabelRotated(FontMetrics fm, boolean bMultiline) {

		// label center positions, front of head and rear of tail
		int posn = getLabelPosition(0);
		int posfrontHead = 0;
		// Each label may use half the gap to each neighbor; the first label instead gets its
		// distance from the origin plus half its own width. Rotation is needed once a label's
		// width reaches its room. E.g. origin 0, positions 25, 75, 125 and 40-pixel labels: rooms
		// 70 and 50, and the last half width 20 fits in 25, so false.
		int posbackTail = Math.abs(posn - this.origin()) + ExStringMeasure.stringWidth(fm, labelArray[0], bMultiline) / 2;
		// bias for level = 0
		int bias = posbackTail;
		int i = 0;
		for (i = 0; i < labelArray.length - 1; i++) {
			int posn1 = getLabelPosition(i + 1);
			// bias for level i+1
			int bias1 = Math.abs(posn1 - posn) / 2;

			if (ExStringMeasure.stringWidth(fm, labelArray[i], bMultiline) >= bias + bias1)
				return true;
			posn = posn1;
			bias = bias1;
		}
		// i==labels.length-1, left over label has to be accounted for
		int slw = ExStringMeasure.stringWidth(fm, labelArray[labelArray.length - 1], bMultiline) / 2;
		if (slw <= bias)
			return false;
		return true;
	}

	public abstract int getPosition(String s);

	public static final void drawXLabelOnAt(Graphics g, String s, int pos0, int pos1, boolean bMultiLine) {
		FontMetrics fm = g.getFontMetrics();
		// Centers each line horizontally on pos0, with the lines stacked downward from baseline
		// pos1.
		int w = ExStringMeasure.stringWidth(fm, s, bMultiLine);
		int dist = fm.getHeight();
		if (!bMultiLine) {
			g.drawString(s, pos0 - w / 2, pos1);
		} else {
			int line = 0;
			for (StringTokenizer st = ExStringMeasure.newTokenizer(s); st.hasMoreElements(); line++) {
				String token = st.nextToken();
				g.drawString(token, pos0 - ExStringMeasure.stringWidth(fm, token) / 2, pos1 + line * dist);
			}
		}
	}

	public final String getLabel(int i) {
		return this.labelArray[i];
	}

	public final boolean isValueDimension() {
		if (isGroupDimension())
			return false;
		return true;
	}
}
