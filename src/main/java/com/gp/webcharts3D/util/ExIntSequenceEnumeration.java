package com.gp.webcharts3D.util;

/**
 * an optimizing enumeration of an IntSequence object that comes
 * enabled with a nextRange method to output ranges of ints more
 * efficiently that returning so many individuals.
 */
public final class ExIntSequenceEnumeration
{
    public ExIntSequence seq;

    private boolean bReverse;
    /**
     * Going forward, count is the index of the next element; in reverse, it is one past that index
     * and starts at size().
     */
    private int count;

	/**
     * an effeciency method for returning ranges
     */
	public final ExIntRange nextRange()
	{
		// A whole ExIntRange is handed back, as the sequence itself, only before any element is
		// read in either direction. toEnd() then marks the enumeration as used up.
		if(seq.isIntRange() && count == (bReverse ? seq.size() : 0)){
			toEnd();
			return seq.asIntRange();
		} else if(!hasMoreElements()){
			return new ExIntRange(0, -1);
		} else {
			ExIntRange r = new ExIntRange( nextElement() );
			// A run grows while each next value is exactly one more, so 3,4,5,9 yields 3..5 and
			// then 9..9.
			while(hasMoreElements() && elementAt(count) == r.end + 1){
				r.end = nextElement();  // advances count
			}
			return r;
		}
	}

	/**
	 * return true if this there are more elements in this enumeration
	 */
	public final boolean hasNextElement()
	{
		if(!bReverse){
		    if(count >= seq.size()) return false;
		} else {
		    if(count <= 0) return false;
		}

		return true;
	}


	/**
	 * get the next integer value in this enumeration
	 */
	public final int nextElement()
	{
		if(!bReverse) {
		    return elementAt(count++);
		}else {
		    return elementAt(--count);
		}
	}


	/**
	 * reset this enumeration to the beggining
	 */
	public final ExIntSequenceEnumeration reset()
	{
		count = (bReverse ? seq.size() : 0);
		return this;
	}

	/**
	 * create a new ExIntSequenceEnumeration for the ExIntSequence specified
	 */
	public ExIntSequenceEnumeration(ExIntSequence s, boolean bReverse)
	{
		seq = s;
		this.bReverse = bReverse;
		reset();
	}
	
	/**
	 * create a new ExIntSequenceEnumeration for the ExIntSequence specified
	 */
	public ExIntSequenceEnumeration(ExIntSequence s)
	{
		this(s, false);
	}

	/**
	 * create an enumeration over the range from beg to end
	 */
	public ExIntSequenceEnumeration(int beg, int end, boolean bReverse)
	{
		this(new ExIntRange(beg, end), bReverse);
	}


	/**
	 * create an enumeration over the range from beg to end
	 */
	public ExIntSequenceEnumeration(int beg, int end)
	{
		this(new ExIntRange(beg, end), false);
	}
	
	/**
	 * hasPrevElement and prevElement move opposite to the current direction.
	 */
	public final boolean hasPrevElement(){
		if(bReverse){
		    if(count >= seq.size()) return false;
		} else {
		    if(count <= 0) return false;
		}

		return true;
	}
	
	public final int prevElement()
	{
		if(bReverse){
		    return elementAt(count++);
		}else {
		    return elementAt(--count);
		}
	}
	
	public final int max()
	{
		return seq.max();
	}

	public final boolean hasMoreElements()
	{
		return hasNextElement(); 
	}

	
	/**
	 * Changing direction does not move count.
	 */
	public final void setReverse(boolean b)
	{
		bReverse = b;
	}
	
	public final boolean getReverse()
	{
		return bReverse;
	}
	
	public final int size()
	{
		return seq.size();
	}
	
	private int[] indicies;
	
	/**
	 * enables this enumeration to cycle through an IntSeq in an
	 * arbitrary order.  Make sure to call this method before cycling
	 * begins
	 */
	public final void setIndicies(int[] s)
	{
		// One index is required per element; the index values themselves are not range-checked.
		if(seq.size() != s.length){
			throw new RuntimeException("Invalid sequence order");
		}
		
		indicies = s;
	}
		
	public final int elementAt(int i)
	{
		// When set, indicies maps an enumeration position to a sequence position.
		return seq.elementAt(indicies == null ? i : indicies[i]);
	}
	
	public final ExIntSequenceEnumeration copy() 
	{
		// The copy shares seq, direction and position, but not the custom index order.
		ExIntSequenceEnumeration ret = new ExIntSequenceEnumeration(seq, bReverse);
		ret.count = count;
		return ret;
	}
	
	public final int getIndex(){
		// In either direction, this is the position of the element the next call to nextElement
		// returns.
		if(bReverse) return count -  1;
		return count;
	}
	
	public final int min()
	{
		return seq.min();
	}
	
	public final ExIntSequenceEnumeration toEnd()
	{
		// This puts the cursor past the last element in the current direction, so hasNextElement
		// returns false.
		count = (!bReverse ? seq.size() : 0);
		return this;
	}
} // end of ExIntSequenceEnumeration
