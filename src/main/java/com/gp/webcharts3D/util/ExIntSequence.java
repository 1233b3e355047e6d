package com.gp.webcharts3D.util;

import java.io.Serializable;

/**
 * base class for an efficient discreet numerical value set in which values
 * only need to be existing or not existing.  This class only manages int values
 */
public
abstract
class ExIntSequence
implements Serializable
{
	/**
	 * return a new IntSequence that has all elements of this IntSequence
	 * with the ones specified by arg removed.
	 */
	public final ExIntSequence subtract(int arg)
	{
		// The value is treated as a one-element range.
		return subtract(new ExIntRange(arg));
	}

	/**
	 * return a new IntSequence that has all elements of this IntSequence
	 * with the values of arg removed.
	 */
	public final ExIntSequence subtract(ExIntSequence arg)
	{
		// Fast paths apply only when both operands are empty or a single range.
		if(ranges() <= 1 && arg.ranges() <= 1)
		{
			if(arg.includes(this))
			{
				// subtract wins, return the empty set
				return new ExIntRange();
			}
			else if(!this.intersects(arg))
			{
				// no intersection, just this range
				return this;
			}
			else if(!this.includes(arg))
			{
				// the arg range subtracts into edge of this range
				if(this.min() > arg.min())
				{
					return new ExIntRange(arg.max()+1, this.max());
				}
	    		else
	    		{
					return new ExIntRange(this.min(), arg.min()-1);
				}
			}
		}

		// Every result from this path is an ExIntVector, even when it is contiguous.
		ExIntVector res = new ExIntVector();

		// otherwise we have to process elements
		ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
		while(e.hasNextElement())
		{
			int val = e.nextElement();
			if(!arg.includes(val)) res.addElement(val);
		}

		return res;
	}


    /**
     * @return a new IntSequence with the values of this sequence
     * that are greater than or equal to low
     */
    public final ExIntSequence intersectFrom(int low)
    {
        // For example, 2..9 from 5 gives 5..9; a low above max() gives an empty range.
        if(ranges()==1) return new ExIntRange(Math.max(low, min()), max());

        // if more than one range, use allocated vector
        ExIntVector res = new ExIntVector();
        for(int i=0; i<size(); i++)
        {
            if(this.elementAt(i) >= low )
            {
                res.addElement(this.elementAt(i));
            }
        }

        return res;
	}


	/**
	 * return a new IntSequence whose values are the intersections of this
	 * IntSequence with the given IntSequence
	 */
	public final ExIntSequence intersect(int arg)
	{
		return intersect(new ExIntRange(arg));
	}


	/**
	 * @return a new IntSequnce that is the union of this sequence and
	 * the IntSequence passed as an argument.
	 */
	public final ExIntSequence merge(int arg)
	{
		return merge(new ExIntRange(arg));
	}

	/**
	 * @return a new IntSequnce that is the union of this sequence and
	 * the IntSequence passed as an argument.
	 */
	public final ExIntSequence merge(ExIntSequence arg)
	{
		// With either side empty, the result is a copy of the other side.
		if(this.ranges() == 0) return arg.copy();
		if(arg.ranges() == 0) return this.copy();

		if(ranges() > 1 || arg.ranges() > 1)
        {
			// addElement skips values already present, so values common to both sides are stored
			// once.
			ExIntVector res = arg.copy().asIntVector();

			// if either one has more than one range, we have to process elements
			ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
			while(e.hasNextElement())
			{
				int val = e.nextElement();
				res.addElement(val);
			}

			e = new ExIntSequenceEnumeration(arg);
			while(e.hasNextElement())
			{
				int val = e.nextElement();
				res.addElement(val);
			}

			return res;
		}
		else if(this.intersects(arg))
		{
			return new ExIntRange(
				Math.min(this.min(), arg.min()),
				Math.max(this.max(), arg.max())
			);
		}
		else if(this.max() + 1 == arg.min())
		{
			return new ExIntRange(
				this.min(),
				arg.max()
			);
		}
		else if(this.min() - 1 == arg.max())
		{
			return new ExIntRange(
				arg.min(),
				this.max()
			);
		}
		else
		{
			ExIntVector res = arg.copy().asIntVector();

			// disjoint ranges, we have to process elements
			ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
			while(e.hasNextElement())
			{
				int val = e.nextElement();
				res.addElement(val);
			}

			e = new ExIntSequenceEnumeration(arg);
			while(e.hasNextElement())
			{
				int val = e.nextElement();
				res.addElement(val);
			}

			return res;
		}
	}

    /**
     * @return a new IntSequence with the values of this sequence
     * that are less than or equal to high
     */
    public final ExIntSequence intersectUpTo(int high)
    {
        // For example, 2..9 up to 5 gives 2..5.
        if(ranges()==1) return new ExIntRange(min(), Math.min(high, max()));

        // if more than one range, use allocated vector
        ExIntVector res = new ExIntVector();
        for(int i=0; i<size(); i++)
        {
            if(this.elementAt(i) <= high )
            {
                res.addElement(this.elementAt(i));
            }
        }

        return res;
	}

	/**
	 * @returns 0 if this IntSequnce is empty, otherwise, returns the
	 * number of contiguous int sequences needed to hold the values in this set
	 */
	public abstract int ranges();

	/**
	 * @returns the index that i exists in this sequence, or-1 if it doesn't
	 */
	public abstract int indexOf(int i);

	/**
	 * not implemented for this class, and should never be called unless
	 * the programmer is trying to do something he shouldn't.
	 */
    public void addElement(int arg)
    throws IllegalAccessException
    {
        // Only subclasses that override this can grow.
        throw new IllegalAccessException("Cannot addElement to a sequence");  
    }

	/**
	 * @return a new IntSequence with arg added to every value of this sequence
	 */
    public final ExIntSequence addValue(int arg)
    {
    	// A single range shifts as a whole, for example 2..4 + 10 gives 12..14.
    	if(ranges()==1) return new ExIntRange(min()+arg, max()+arg);

    	ExIntVector res = new ExIntVector();
        for(int i=0; i<size(); i++)
        {
			res.addElement(this.elementAt(i) + arg);
        }

        return res;
    }
    
	/**
	 * This overloads equals rather than overriding Object.equals. For single ranges, equal size
	 * and equal min already imply equal contents.
	 */
	public final boolean equals(ExIntSequence seq)
	{
		if(this.size() != seq.size()) return false;

		if(this.ranges() > 1 || seq.ranges() > 1)
		{
			for(int i=0; i<this.size(); i++)
			{
				if(this.elementAt(i) != seq.elementAt(i)) return false;
			}
		}
		else
		{
			if(this.min() != seq.min()) return false;
		}

		return true;
	}

	/**
	 * @returns an IntVector which should be considered by subclasses
	 */
	public abstract ExIntVector asIntVector();

	/**
	 * @returns true iff this sequence is an IntVector.  returns false by default
	 */
    protected boolean isIntVector()
    {
		return false;
    }


	/**
	 * return a new IntSequence whose values are in exactly one of
	 * this IntSequence and arg.  This is also known as XOR.
	 */
	public final ExIntSequence xor(int arg){
		return xor(new ExIntRange(arg));
	}

	/**
	 * return a new IntSequence whose values are in exactly one of
	 * this IntSequence and arg.  This is also known as XOR.
	 */
	public final ExIntSequence xor(ExIntSequence arg)
	{
		// Partial overlap of two single ranges falls through to the element loops.
		if(ranges() <= 1 && arg.ranges() <= 1){
			if(this.includes(arg)){
				return this.subtract(arg);
			} else if(arg.includes(this)){
				return arg.subtract(this);
			} else if(!this.intersects(arg)){
				return this.merge(arg);
			}
		}

		ExIntVector res = new ExIntVector();

		// otherwise we have to process elements
		ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
		while(e.hasNextElement()){
			int val = e.nextElement();
			if(!arg.includes(val)){
				res.addElement(val);
			}
		}

		e = new ExIntSequenceEnumeration(arg);
		while(e.hasNextElement()){
			int val = e.nextElement();
			if(!this.includes(val)){
				res.addElement(val);
			}
		}

		return res;   
	}

	/**
     * @return true if this sequence and arg have at least one value in common
     */
	public final boolean intersects(ExIntSequence arg)
	{
		// A null argument counts as intersecting.
		if(arg == null) return true;
	
		if(ranges() > 1 || arg.ranges() > 1)
		{
			// if either one has more than one range, we have to process elements
			ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
			while(e.hasNextElement())
			{
				int val = e.nextElement();
				if(arg.includes(val)) return true;
			}
			
			return false;  			
		}
		else
		{
			// They overlap when the larger of the two lows is at most the smaller of the two highs,
			// for example 1..5 and 4..9 give 4 <= 5.
			int low = Math.max(min(), arg.min());
			int high = Math.min(max(), arg.max());
			if(low <= high) return true;
		}

		return false;
	}

	/**
	 *  this is an empty Sequence
	 */
	public final boolean isEmpty()
	{
		return size() == 0;
	}

	/**
	 * @returns the lowest integer value in this sequence.
	 */
	public abstract int min();

	/**
	 *
	 * @returns the first element in this sequence.
	 */
	public final int getValue()
	{
		return elementAt(0);
	}

	abstract public void setValue(int i);
	/**
	 * not implemented for this class, and should never be called unless
	 * the programmer is trying to do something he shouldn't.
	 */
    public void removeElement(int arg) throws IllegalAccessException
    {
        throw new IllegalAccessException("Cannot remove element from a sequence");
    }

	/**
	 * @returns the maximum value in this sequence
	 */
	public abstract int max();

	/**
	 * @returns an integer array with all the contents.
	 */
	public final int[] contents()
	{
		int[] res = new int[this.size()];
		for(int i=0; i<res.length; i++) res[i] = elementAt(i);
		return res;
	}

	/**
	 * establish the contents of this sequence from
	 * the int [] specified.
	 */
	public abstract void contents(int[] res);

	/**
	 * @returns an ExIntSequenceEnumeration
	 */
	public final ExIntSequenceEnumeration elements()
	{
		return new ExIntSequenceEnumeration(this);
	}

	/**
	 * @returns the number of elements in this IntSequence
	 */
	public abstract int size();
	public abstract ExIntRange   asIntRange();
	public abstract int elementAt(int i);

	/**
	 * @returns true iff this sequence is an IntRange.  returns false by default
	 */
    protected boolean isIntRange()
    {
		return false;
    }

	public abstract ExIntSequence copy();

	/**
	 * return true if this sequence contains the value given.
	 */
	public abstract boolean includes(int arg);
	
	/**
	 * return true if this sequence contains all the values in the given sequence
	 */
	public final boolean includes(ExIntSequence arg)
	{
		// A null argument counts as contained.
		if(arg == null) return true;
		// Cheap checks on size and bounds reject a mismatch before any scan.
		if(this.size() < arg.size() || this.max() < arg.max() || this.min() > arg.min()) return false;
		// For two single ranges, the bounds check above is already enough.
		if(ranges() > 1 || arg.ranges() > 1){
			ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(arg);
			while(e.hasNextElement()){
				if(!includes(e.nextElement())) return false;
			}
		}

		return true;
	}

	/**
	 * return a new IntSequence whose values are the intersections of this
	 * IntSequence with the given IntSequence
	 */
	public final ExIntSequence intersect(ExIntSequence arg)
	{
		// A null argument returns this same object.
		if(arg == null) return this;

		if(ranges() > 1 || arg.ranges() > 1){
			ExIntVector res = new ExIntVector();

			// if either one has more than one range, we have to process elements
			ExIntSequenceEnumeration e = new ExIntSequenceEnumeration(this);
			while(e.hasNextElement()){
				int val = e.nextElement();
				if(arg.includes(val)) res.addElement(val);
			}

			return res;   			
		} else {
			// Disjoint ranges give an empty result, for example 1..3 and 5..8 give 5..3.
			return new ExIntRange(
				Math.max(this.min(), arg.min()),
				Math.min(this.max(), arg.max())
			);
		}
	}
	
} // end of IntSequence
