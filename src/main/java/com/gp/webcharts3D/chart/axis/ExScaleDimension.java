/*
 * Builds the tick values and labels of a numeric chart axis and maps values to pixel positions
 * within the origin() and extent() span. The constructors pick a linear, date or logarithmic
 * layout from the axis style's scale type and the sign of min, then fill the parallel valueArray
 * and labelArray. The layout methods then overwrite min and max with the rounded limits the ticks
 * cover. In log mode min and max hold exponents in the given base, so getPosition applies LOG to
 * its argument before interpolating.
 */
package com.gp.webcharts3D.chart.axis;

import com.gp.webcharts3D.model.ExAxisStyle;
import com.gp.webcharts3D.util.ExNumberFormat;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.util.Date;
import java.util.Vector;

public class ExScaleDimension
extends ExDimension
{
	/**
	 * Tick values, index-aligned with the labels in labelArray; getLabelPosition maps entry i to a
	 * pixel.
	 */
	protected double[] valueArray;
	protected ExNumberFormat 		labelFormat;
	/**
	 * Format used to turn strings into numbers in getPosition(String); it falls back to
	 * labelFormat when none is given.
	 */
	protected ExNumberFormat 		parseFormat;
	protected boolean				bIsLogScale;
	protected boolean				bIsArithmetic;
	/**
	 * In log mode min and max are exponents, not data values; base is read only by LOG, while tick
	 * values are computed with powers of 10.
	 */
	public double					min, max, base = 10.0;
	private final static double 	LOG10 = Math.log( 10.0 );
	/**
	 * Length of one day in milliseconds, taken as the difference between two consecutive calendar
	 * days; used as the tick unit when labels show dates only.
	 */
	private final static long 		DayStep = (new Date( 2000, 1, 2 )).
											  getTime() -
											  (new Date( 2000, 1, 1 )).
											  getTime();
	/**
	 * Natural log of base, computed on the first LOG call and cached here.
	 */
	private double					blog = Double.NaN;


	/**
	 * Example with base 10, min 1, max 500 and n 4: top is log(5)+2 ≈ 2.699 and bot is 0. stepa is
	 * 125, which is not below botv 1, so botv becomes 0. Arithmetic ticks are then 1, 125, 250,
	 * 375, 500, and geometric ticks are 1, 4.73, 22.36, 105.74, 500. The stored min and max become
	 * 0 and 2.699.
	 */
	private void initLogScale(
		int n, double min, double max
	)
	{
		// Values below 1 are lifted to 1 so the logarithms stay non-negative.
		min = Math.max( 1, min );
		max = Math.max( min, max );
		double mtop = Math.floor( LOG( max ) );
		double mbot = Math.floor( LOG( min ) );
		// Top rounds max up to the next whole leading digit and bottom rounds min down, e.g. 430
		// gives 500.
		double top  = LOG( Math.ceil ( max / Math.pow( 10.0, mtop ) ) ) + mtop;
		double bot  = LOG( Math.floor( min / Math.pow( 10.0, mbot ) ) ) + mbot;
		valueArray  = new double[n+1];
		labelArray  = new String[valueArray.length];
		double topv = Math.pow( 10.0, top );
		double botv = Math.pow( 10.0, bot );
		double basea= botv;
		double stepa= (topv        ) / ( valueArray.length - 1 );
		double stepl= (top - bot   ) / ( valueArray.length - 1 );
		// arithmetic steps start at the bottom value only if a plain step would undercut it
		if ( stepa < botv )
			stepa  = (topv - botv  ) / ( valueArray.length - 1 );
		else
			botv   = 0;
		for ( int i = 0; i < valueArray.length; i++ )
		{
			// The first tick is always the bottom value itself, whichever spacing is used.
			valueArray[i] = ( i == 0 )
						  ? basea
						  : bIsArithmetic
						  ? botv + stepa * i
						  : Math.pow( 10.0, bot + stepl * i );
			if ( bot > top )
				valueArray[i] = - valueArray[i];
			// Rounds each tick to two decimals before formatting.
			valueArray[i] = Math.round( valueArray[i] * 100 ) / 100.0;
			labelArray[i] = labelFormat.format( valueArray[i] );
		}
		// Stored as exponents, matching the LOG applied in getPosition.
		this.min   = Math.min( bot, top );
		this.max   = Math.max( bot, top );
	}


	public int getLabelPosition( int i )		{ return getPosition( valueArray[i] ); }
	public boolean isGroupDimension()			{ return false; }
	/**
	 * Inverse of getPosition's linear mapping; in log mode the result is in the same exponent
	 * units as min and max.
	 */
	public double getValue( int position )		{ return (position - origin())*(max-min)/
														 extent() + min; }


	public ExScaleDimension(
		ExAxisStyle styles, ExNumberFormat format, double min, double max, double base
	)
	{
		this.min = min;
		this.max = max;
		this.base= base;
		this.labelFormat = styles.labelFormat;
		this.parseFormat = format == null
						   ? labelFormat
						   : format;
		// n counts intervals, one fewer than labels, and is at least 1.
		int 		n   = Math.max( 1, styles.labelCount - 1 );
		// A negative min forces a linear scale whatever the style asks.
		if ( styles.scaleType == ExAxisStyle.SCALE_NORMAL || min < 0 ) {
			bIsLogScale = false;
			bIsArithmetic= false;
			// The date layout needs min < max; otherwise initScale is used.
			if ( parseFormat.getType() == ExNumberFormat.DATE &&
				 min < max )
				initDateScale( n, (long)min, (long)max );
			else
				initScale( n, min, max );
		} else if ( styles.scaleType == ExAxisStyle.SCALE_LOG_AR ) {
			bIsLogScale = true;
			bIsArithmetic=true;
			initLogScale( n, min, max );
		} else {
			bIsLogScale = true;
			bIsArithmetic=false;
			initLogScale( n, min, max );
		}
	}


	/**
	 * Takes ready-made tick values and optional labels instead of computing them. min and max are
	 * kept as passed, and base stays 10.
	 */
	public ExScaleDimension(
		ExAxisStyle styles, ExNumberFormat format, double min, double max,
		double vals[], String strs[]
	)
	{
		this.min = min;
		this.max = max;
		this.labelFormat = styles.labelFormat;
		this.parseFormat = format == null
						   ? labelFormat
						   : format;
		if ( styles.scaleType == ExAxisStyle.SCALE_NORMAL || min < 0 ) {
			bIsLogScale = false;
			bIsArithmetic= false;
		} else if ( styles.scaleType == ExAxisStyle.SCALE_LOG_AR ) {
			bIsLogScale = true;
			bIsArithmetic=true;
		} else {
			bIsLogScale = true;
			bIsArithmetic=false;
		}
		// The caller's array is kept by reference.
		valueArray = vals;
		if ( strs == null ) {
			labelArray = new String[ vals.length ];
			for ( int i = 0; i < vals.length; i++ ) {
				labelArray[i] = labelFormat.format( vals[i] );
			}
		} else
			labelArray = strs;
	}


	/**
	 * Example with date-only labels, a ten-day span and n 4: 10 % 3 is not 0, so d is 2 days and
	 * ticks fall 0, 2, 4, 6, 8 days after min. A nine-day span gives 9 % 3 == 0, so n drops to 3
	 * and ticks fall at 0, 3, 6, 9.
	 */
	private void initDateScale( int n, long min, long max )
	{
		long k  = ( labelFormat.isDateOnly() ) ? DayStep : 1;
		long lo = min / k;
		long hi = max / k;
		// Caps the interval count at the span so no step is shorter than one unit; a zero span
		// leaves a single tick.
		n = (int)Math.min( n, hi - lo );
		long d  ;
		if ( n <= 1 )
			d = hi - lo;
		else if ( ( hi - lo ) % ( n - 1 ) == 0 )
			d = ( hi - lo ) / --n;
		else
			d = ( hi - lo ) / ( n );
		d = d * k;
		valueArray = new double[n+1];
		labelArray = new String[valueArray.length];
		for ( int i = 0; i <= n; i++ )
		{
			// Ticks are offsets from the unrounded min, not from lo * k.
			valueArray[i] = min + d * i;
			labelArray[i] = labelFormat.format( valueArray[i] );
		}
		this.min = min;
		this.max = max;
	}


	public double range() {
		return ( max - min );
	}


	private final double LOG( double a )
	{
		if ( Double.isNaN( blog ) )
		{
			// A zero or negative base is replaced by the smallest positive double.
			blog = Math.log( Math.max( base, Double.MIN_VALUE ) );
		}
		// Magnitudes up to 1 all yield 0, and the sign of a is dropped.
		return Math.log( Math.max( 1, Math.abs( a ) ) ) / blog;
	}


	public int getPosition( String a )
	{
		return getPosition( parseFormat.parse( a ) );
	}


	/**
	 * The result is truncated toward zero. Example: origin 50, extent 200, min 0, max 100 and a 25
	 * give 50 + 200*25/100 = 100.
	 */
	public int getPosition( double a )
	{
		return origin() + (int)( extent() * ( ( bIsLogScale ? LOG( a ) : a )
																   - min )
													   / ( max - min ) );
	}


	/**
	 * In linear mode rounds v to the data size of one pixel, (max-min)/extent, assuming 2048
	 * pixels while bounds is null; log values pass through.
	 */
	private double ROUND( double v )
	{
		if ( bIsLogScale )
			return v;
		else
			return ExStringMeasure.ROUND( v, ( max - min ) / Math.abs( bounds == null ? 2048 : extent() ) );
	}


	/**
	 * digits is one power of ten below the span's magnitude. Example a 3, b 87, np 4: digits is 1,
	 * delta 21, ticks 3, 24, 45, 66, 87. Example a -20, b 45: delta is 16.25, the step rounds up
	 * to 17, the limits widen to -34 and 51, and ticks run -34, -17, 0, 17, 34, 51.
	 */
	private void initScale( int np, double a, double b )
	{
		double digits = b > a ? Math.pow( 10.0, Math.floor( Math.log( b-a ) / LOG10 ) - 1 )
							  : 1.0;
		double max 	  = Math.ceil ( b / digits ) * digits;
		double min 	  = Math.floor( a / digits ) * digits;
		double delta  = ( max - min ) / np;
		Vector x = new Vector();
		// When the range spans zero, zero is always a tick and steps go outward from it.
		if ( min <= 0 && 0 <= max ) {
			digits= Math.ceil( delta / digits ) * digits;
			x.addElement( new Double( 0.0 ) );
			// The step is zero only when delta is 0, which leaves a single tick at 0.
			if ( digits != 0 ) {
				min   = Math.floor( min / digits ) * digits;
				max   = Math.ceil ( max / digits ) * digits;
				for ( double n = digits; n <= max; n+= digits )
					x.addElement( new Double( n ) );
				for ( double n = -digits; n >= min; n-= digits )
					x.insertElementAt( new Double( n ), 0 );
			}
		} else {
			for ( int i = 0; i <= np; i++ ) {
				x.addElement( new Double( ROUND( min + i * delta ) ) );
			}
		}
		valueArray = new double[x.size()];
		labelArray = new String[valueArray.length];
		for ( int i = 0; i < x.size(); i++ )
		{
			valueArray[i] = ((Double)x.elementAt( i )).doubleValue();
			labelArray[i] = labelFormat.format( valueArray[i] );
		}
		this.min = min;
		this.max = max;
	}
}
