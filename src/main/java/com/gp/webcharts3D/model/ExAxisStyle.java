/*
 * Holds the display settings of one chart axis: its type, scale type, visibility, bounds, label
 * count, number format and title; min and max report the bounds only when they are fixed.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.util.ExNumberFormat;

public class ExAxisStyle extends ExPersistentStyle
{
	public static final int AXIS_GROUP=0;
	public static final int AXIS_SCALE=1;
	public int axisType=AXIS_GROUP;
	/**
	 * Names of the axis types, indexed by their int value, so axisType_ENUM[AXIS_SCALE] is
	 * "AXIS_SCALE".
	 */
	public static final String[] axisType_ENUM={"AXIS_GROUP", "AXIS_SCALE"};
	
	public static final int SCALE_NORMAL=0;         //Standard scale type
	public static final int SCALE_LOG_AR=1;
	public static final int SCALE_LOG_GM=2;
	public int scaleType=SCALE_NORMAL;
	public static final String[] scaleType_ENUM={"SCALE_NORMAL", "SCALE_LOG_AR", "SCALE_LOG_GM"};

	
	public boolean bMultiLineLabel = false;
	public boolean bIsVisible = true;  //Indicate if visible 
    public boolean bIsAbsolute = true; //Indicate if the scale bounds are absolute 
    public double scaleMin = 0; //Scale minimum
    public double scaleMax = 0; //Scale maximum
    public int labelCount = 10; //Label counts
    public double base = 10;    //Base
    public ExNumberFormat labelFormat = new ExNumberFormat(ExNumberFormat.NUMBER);
	public String title=new String();
	
	
	public ExAxisStyle(int axisType){
		this.axisType=axisType;
	}
	
	
	public ExAxisStyle(){
	}
	
	
	/**
	 * When the bounds are not absolute, returns the lowest double, so any real data maximum
	 * compares above it.
	 */
	public double max(){
		if(bIsAbsolute){
			return scaleMax;
		}else{
			return -Double.MAX_VALUE;
		}
	}
	
	
	
	
	/**
	 * Like max, but returns the largest double when the bounds are not absolute.
	 */
	public double min(){
	   if(bIsAbsolute){
			return scaleMin;
		}else{
			return Double.MAX_VALUE;
		}
	}
	
	
}
