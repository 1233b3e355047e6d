/*
 * Wraps a Date as a Number whose value is its millisecond time. A null date gives 0 for the
 * integer views, NaN for the floating views and an empty string, while intValue keeps only the low
 * 32 bits.
 */
package com.gp.webcharts3D.util;

import java.util.Date;

public 
class ExDateNumber
extends Number
{
	private Date date;
	
	public int intValue(){
		if(date == null)
			return 0;
		else 
			return (int)date.getTime();
	}

 	public double doubleValue(){
		if(date == null)
			return Double.NaN;
		else 
			return date.getTime();
 	}
 	
  	public String toString(){
		if(date == null)
			return "";
		else 
			return date.toString();
  	}
  	
  	public ExDateNumber(Date date)
  	{
  		this.date = date;
  	}
  	
  	public Date getDate()
  	{
  		return date;
  	}
	
	public float floatValue(){
		if(date == null)
			return Float.NaN;
		else 
			return date.getTime();
 	}
 	
	public long longValue(){
		if(date == null)
			return 0;
		else 
			return date.getTime();
	}
}
