package com.gp.webcharts3D.util;

/**
 * Sorts an Object[] in place, so the caller's array itself is reordered.
 */
public class ExArraySorter 
extends ExObjectSorter
{
    /**
	 * the array being sorted
     */
    protected Object[] contents;
	/**
	 * @returns a reference to the data contents of this sorter
	 */
	public  Object contents(){
		return contents;
	}

	public  void contents(Object o){
		// Any argument that is not an Object[] throws ClassCastException.
		contents = (Object[])o;
	}

	protected int size(){
		return contents.length;
	}

	protected Object elementAt(int i){
		return contents[i];
	}

	protected void swap(int idx1, int idx2){
		Object o1 = contents[idx1];
		contents[idx1] = contents[idx2];
		contents[idx2] = o1;
	}

	
}
