package com.gp.webcharts3D.util;

/**
 * a derived class of ExIntSequence which is dynamically allocated at runtime.
 * the starting capacity is the number specified, or 10 by default.
 */
public final
class ExIntVector
extends ExIntSequence
{
	/**
	 * contents[0..count-1] stay ascending; slots past count are unused, and ranges is recomputed
	 * after every change.
	 */
	int ranges= 0;
	int count = 0;
	int[] contents;

	/**
	 * set the first item in this Vector
	 */
	public final void setValue(int value)
	{
		// This writes slot 0, so a vector created with capacity 0 throws here.
		count = 1;
		contents[0] = value;
		computeRanges();
	}

	/**
	 * @returns a string representation of this sequence (used for debugging)
	 */
	public final String toString()
	{
		if(this.isEmpty()) return "IntVector<empty>";

		StringBuffer res = new StringBuffer(32);
		res.append("IntVector<");
		int i=0;
		for(i=0; i<size()-1; i++)
		{
			res.append(contents[i]).append(", ");
		}
		res.append(contents[size()-1]);
		res.append('>');

		return res.toString();
	}

	/**
	 * create default size IntVector
	 */
	public ExIntVector()
	{
		this(10);
	}

	/**
	 * create an IntVector with the contents in the givein array
	 * @param arg a list of integers
	 */
	public ExIntVector(int[] arg)
	{
		contents = new int[arg.length];
		contents(arg);
	}

	/**
	 * create an IntVector with an initial storage capcacity
	 */
	public ExIntVector(int capacity)
	{
		contents = new int[capacity];
	}

	/**
	 * create an IntVector with the elements in the IntRange specified
	 */
	public ExIntVector(ExIntRange arg)
	{
		this.count = arg.size();
		// Ten spare slots leave room for growth.
		contents = new int[count + 10];
		for(int i=arg.start; i<=arg.end; i++)
		{
			contents[i - arg.start] = i;
		}
		ranges = arg.ranges();
	}

	/**
	 * @return the largest number in this set
	 */
	public final int max()
	{
		// An empty vector reports max -1 and min 0.
		if(count == 0) return -1;
		return contents[count-1];
	}

	/**
	 * remove the indicated element from this sequence
	 */
	public final void removeElement(int arg)
	{
		for(int i=0; i<count; i++)
		{
			if(contents[i] == arg)
			{
				// The tail shifts left over the removed slot.
				if(i < count - 1)
					System.arraycopy(contents, i + 1, contents, i, contents.length - i - 1);
				count--;
				computeRanges();
				return ;
			}
		}
	}

   /**
	* establish the contents of this IntVector to be the contents
	* of the int [] specified.
	*/
    public final void contents(int[] arg)
	{
		// The array is reused when it is large enough; otherwise it grows with ten spare slots.
		if(contents.length < arg.length) contents = new int[arg.length + 10];
		System.arraycopy(arg,0,contents,0,arg.length);
		count = arg.length;

		// This is a quadratic exchange sort; duplicates in arg are kept as given.
		for(int i=0; i< count; i++)
		{
			for(int j=i+1; j<count; j++)
			{
				if(contents[i] > contents[j])
				{
					// swap these elements so they are in correct order
					int tmp = contents[i];
					contents[i] = contents[j];
					contents[j] = tmp;
				}
			}
		}

		computeRanges();
	}


	/**
	 * return the index in contents where an insert should occur in order to keep
	 * the elements in asscending order
	 */
	private final int indexForInsertion(int arg)
	{
		// binary search for the first element greater than arg
		if(count == 0) return 0;

		// This finds the first index whose element exceeds arg, so an equal element sits at result
		// - 1, for example {2,4,6} with 4 gives 2.
		int lwr = 0;
		int upr = count - 1;
		for(;lwr<=upr;)
		{
			int mid = (lwr + upr) / 2;
			if(arg < contents[mid]){
				upr = mid - 1;
			} else {
				lwr = mid + 1;
			}
		}
		return lwr;
	}

	/**
	 * @returns the number of contiguous ranges of ints are needed to hold this sequence
	 */
	public final int ranges()
	{
		return ranges;
	}

	/**
	 * @returns this number of elements in this IntVector
	 */
	public final int size()
	{
		return count;
	}

	/**
	 * @returns the index of i in this sequence
	 */
	public final int indexOf(int arg)
	{
		int x = this.indexForInsertion(arg) - 1;
		if(x >= 0 && contents[x] == arg)
		{
			return x;
		}
		else
		{
			return -1;
		}
	}


    /**
     * @return an IntRange spanning from the lowest to the highest value
     * in this vector, or an empty range if there are none
     */
	public final ExIntRange asIntRange()
	{
		if(count > 0)
			return new ExIntRange(contents[0], contents[count - 1]);
		else
			return new ExIntRange();
	}


   	/**
   	 * add i to this sequence.
   	 */
	public final void addElement(int arg)
	{
		int i = this.indexForInsertion(arg);

		// test if this value is already in the set
		if(i==0 || contents[i-1] != arg)
		{
			// A full array grows by ten slots.
			if(contents.length <= count)
			{
				// time to redim this array
				int[] tmp = new int[count+10];
				System.arraycopy(contents, 0, tmp, 0, contents.length);
				contents = tmp;
			}

			// have to shift sequence
			if(contents.length-i > 1)
			{
				System.arraycopy(contents,i,contents,i+1,contents.length-i-1);
			}
			contents[i] = arg;
			++count;
			computeRanges();
		}
	}

	/**
	 * return the element at index, just as it says it does.
	 */
	public final int elementAt(int i)
	{
		return contents[i];
	}

	/**
	 * @returns a copy of this sequence.
	 */
	public final ExIntSequence copy()
	{
		// only the part of the array that has values is copied
		ExIntVector ret = new ExIntVector(count);
		// The copy's capacity equals count, so its next addElement reallocates.
		ret.count = this.count;
		ret.ranges = this.ranges;
		System.arraycopy(this.contents, 0, ret.contents, 0, count);
		return ret;
	}

	/**
	 * @returns this, since this is an IntVector
	 */
	public final ExIntVector asIntVector()
	{
		return this;
	}

	/**
	 * @returns true
	 */
    protected final boolean isIntVector()
    {
		return true;
    }

	/**
	 * return true if this sequence contains the value given.
	 */
	public final boolean includes(int i)
	{
		int x = this.indexForInsertion(i);
		if(x > 0 && contents[x - 1] == i)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * computes the number of contiguous int sequences needed
	 * to hold the values in this set
	 */
	private final void computeRanges()
	{
		// no sequences if our set is empty!
		ranges = 0;
		if (isEmpty()) return;

		// For example, {1,2,3,7,8} gives 2 ranges.
		int rngCount = 1;		// we have a least one in a rnage if we get here
		int lastSeq = contents[0] + 1;  // keep track of last number in seq
		for(int i = 1; i< this.count; i++)
		{
			// if this is the next number in the sequnces,
			if(contents[i] == lastSeq)
			{
				// increment the last number in the sequence by one,
				lastSeq++;
			}
			else // this is not the next number in the sequence
			{
				lastSeq = contents[i] + 1; // start a new sequence
				++rngCount;
			}
		}
		ranges = rngCount;
	}
    
    public final int min()
    {
    	if(count == 0) return 0;
    	return contents[0];
    }
} // end of IntVector
