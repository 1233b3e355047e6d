/*
 * Sorts a subclass's indexed storage, reached only through size, elementAt and swap, by an
 * ExSortOrderInterface applied to sortValueOf values, optionally reversed. It uses an in-place
 * quicksort. An optional companion array follows every swap, which lets callers map sorted
 * positions back to original indices.
 */
package com.gp.webcharts3D.util;

import java.io.Serializable;

public abstract class ExObjectSorter implements Serializable {
private ExSortOrderInterface sortOrder;
private boolean reversed=false;
/**
 * After setCompanion, companion[k] gives the original index of the element now at position k; it
 * must be set up when size is final.
 */
private transient int[] companion;

public final void setCompanion() {
	companion=new int[size()];
	for(int i=0;i<companion.length;i++)companion[i]=i;
}
public final ExSortOrderInterface sortOrder(){return sortOrder;}
public final void sortOrder(ExSortOrderInterface _sort){
	sortOrder=_sort;
}
protected Object sortValueOf(Object o){return o;}
private final void pswap(int pos1,int pos2){
	swap(pos1,pos2);
	if(companion!=null) {
		int t=companion[pos1];
		companion[pos1]=companion[pos2];
		companion[pos2]=t;
	}
}
public final boolean isOrdered(){
	if(sortOrder==null)return false;
	else return true;
}
public final boolean isReversed(){
return reversed;
}
public final boolean isSorted(){
	int i=size();
	// An empty collection or one with no order counts as sorted, so sort() then returns false.
	if(i==0||sortOrder==null)return true;
	Object val=elementAt(0);
	Object val2;
	for(int j=1;j<i-1;j++){
		val2=elementAt(j);
		if(compare(val2,val))return false;
		else val=val2;
	}
	if(compare(elementAt(i-1),val))return false;
	return true;
}
private final void quicksort(int l,int r){
	int i=l;int j=r;
	Object x=elementAt((l+r)/2);
	while(i<=j){
		while((i<r)&&compare(elementAt(i),x))i++;
		while((j>l)&&compare(x,elementAt(j)))j--;
		if(i<=j){pswap(i++,j--);}
	}
	if(l<j)quicksort(l,j);
	if(i<r)quicksort(i,r);
}
public boolean sort(){
	if(isSorted())return false;
	quicksort(0,size()-1);
	return true;
}
protected abstract int size();

/**
 * Binary search returns the first position whose element is greater than o, so equal elements are
 * inserted after existing ones. With no order, it appends at the end.
 */
public final int indexForInsertion(Object o){
	if(sortOrder==null)return size();
	int l=0;
	int r=size()-1;
	int m;
	while(l<=r){
		m=(l+r)/2;
		if(compare(o,elementAt(m)))r=m-1;
		else l=m+1;
	}
	return l;
}
public final void reverse(){
	// If already sorted, mirroring in place gives the reversed order; otherwise a full sort runs
	// with the flipped comparison.
	boolean s=isSorted();
	reversed=!reversed;
	if(!s)sort();
	else{
		int len=size();
		for(int i=0;i<len/2;i++)pswap(i,len-i-1);
	}
}
protected abstract Object elementAt(int index);
protected abstract void swap(int pos1,int pos2);
private final boolean compare(Object o1,Object o2){
	if(reversed)
		return sortOrder.isLessThen(sortValueOf(o2),sortValueOf(o1));
	else
		return sortOrder.isLessThen(sortValueOf(o1),sortValueOf(o2));
}
public final int[] getCompanion() {
	return companion;
}
}
