/*
 * Splits the axis extent into equal buckets, one per category label, and places each label at its
 * bucket's center; getValue maps a pixel back to a bucket index.
 */
package com.gp.webcharts3D.chart.axis;

import com.gp.webcharts3D.chart.Ex3DDiagram;

import java.util.Vector;

public class ExGroupDimension extends ExDimension {

	public int getLabelPosition(int label) {
		// E.g. origin 0, extent 300 and 6 labels give a bucket of 50, so label 2 sits at 100 + 25
		// = 125.
		return getPosition(label) + getBucketWidth() / 2;
	}

	public boolean isGroupDimension() {
		return true;
	}

	/**
	 * Inverse of getPosition with integer truncation: with the numbers above, pixel 130 gives
	 * 130*6/300 = 2.
	 */
	public int getValue(int pos) {
		//if pos==origin() then value==0
		return (pos - this.origin()) * this.labelArray.length / this.extent();
	}

	public ExGroupDimension(String[] labels, boolean bUnique) {
		Vector v = new Vector();
		for (int i = 0; i < labels.length; i++) {
			// With bUnique set, duplicate labels are dropped and first-seen order is kept.
			if (!bUnique || !v.contains(labels[i]))
				v.addElement(labels[i]);
		}

		this.labelArray = new String[v.size()];
		v.copyInto(this.labelArray);
	}

	public int getPosition(String label) {
		// The first matching index wins; a label not in the list raises the diagram's internal
		// error.
		for (int i = 0; i < labelArray.length; i++) {
			if (label.equals(labelArray[i]))
				return getPosition(i);
		}
		throw Ex3DDiagram.internalErrorException();
	}

	public int getPosition(int label) {
		return this.origin() + this.extent() * label / this.labelArray.length;
	}

	public int getBucketWidth() {
		// Dividing by at least 1 avoids a division by zero for an empty label list.
		return this.extent() / Math.max(this.labelArray.length, 1);
	}
}
