package com.gp.webcharts3D.util;

/**
 * a derived class of ExIntSequence.  This class models a sequence of
 * integers by holding a start and end value defining the range.
 */
public final class ExIntRange
extends ExIntSequence
{
    /**
     * Both bounds are inclusive; the range is empty whenever end < start, as with the default
     * 0..-1.
     */
    int start;
	int end;


	/**
	 * set the first item in this Range
	 */
	public final void setValue(int i)
	{
		start = end = i;
	}

	/**
	 * @returns a string representation of this sequence (used for debugging)
	 */
	public final String toString()
	{
		return "IntRange<" + start + " to:" + end + '>';
	}

	/**
	 * create an empty IntRange
	 */
	public ExIntRange()
	{
		start = 0;
		end   = -1;
	}

	/**
	 * create an IntRange with a single value in the range
	 */
	public ExIntRange(int value){
		start = end = value;
	}

	/**
	 * create a IntRange with the endpoints specified
	 */
	public ExIntRange(int beg, int e)
	{
		start = beg;
		end   = e;
	}

	public final int max()
	{
		return end;
	}

	/**
	 * remove the indicated element from this sequence
	 */
	public final void removeElement(int value)
	throws IllegalAccessException
	{
		// A single range cannot hold a gap, so removing an interior value goes to the base class,
		// which throws.
		if(!includes(value)) return;

		if(value == start){
			start++;
		} else if (value == end) {
			end--;
		} else {
			super.removeElement(value);
		}
	}


	/**
	 * set this range to span from the first to the last value
	 * of the int [] specified.
	 */
	public final void contents(int[] arg)
	{
		// Only the first and last entries are read, so arg must be ascending and contiguous; an
		// empty array throws.
		start = arg[0];
		end = arg[arg.length-1];
	}

	/**
	 * always ranges only 1 time if there is are any values in this sequence.
	 */
	public final int ranges()
	{
		return isEmpty() ? 0 : 1;
	}

	/**
	 * @returns the number of elements in this IntSequence
	 */
	public final int size()
	{
		// For example, 3..7 gives 5; Math.max keeps empty ranges at 0.
		return Math.max(0, end - start + 1);
	}

	/**
	 * @returns the index that i exists in this sequence, or-1 if it doesn't
	 */
	public final int indexOf(int i)
	{
		if(start <= i && i <= end){
			return i - start;
		} else {
			return -1;
		}
	}


    /**
     * @return this range
     */
	public final ExIntRange asIntRange()
	{
		return this;
	}

   	/**
   	 * add i to this sequence.  This method should be called repeatedly
   	 * to construct a complete IntSequence object.
   	 */
	public final void addElement(int arg)
	throws IllegalAccessException
	{
		// An empty range simply becomes the single value.
		if(isEmpty()){
			end = start = arg;
			return;
		}

		if(includes(arg)){
			return;
		}

		// Only a value next to either end extends the range; any other value throws through the
		// base class.
		if(arg == start - 1){
			start--;
		} else if(arg == end + 1){
			end++;
		} else {
			// the value does not extend this single range
			super.addElement(arg);
		}
	}

	/**
	 * @returns the element in this IntSequence at index i
	 */
	public final int elementAt(int i)
	{
		// There is no bounds check, so an index outside 0..size()-1 yields a value outside the
		// range.
		return start + i;
	}

	/**
	 * @returns true for ExIntRange
	 */
    public final boolean isIntRange()
    {
		return true;
    }

	/**
	 * @returns a copy of this sequence
	 */
	public final ExIntSequence copy()
	{
		return new ExIntRange(start, end);
	}

	/**
	 * @returns an IntVector that has the contents of this sequence
	 */
	public final ExIntVector asIntVector()
	{
		return new ExIntVector(this);
	}

	/**
	 * return true if this sequence contains the value given.
	 */
	public boolean includes(int i)
	{
		if(start <= i && end >= i){
			return true;
		} else {
			return false;
		}
	}

	public final int min()
	{
		return start;
	}

} // end of IntRange
