/*
 * Holds the shape elements of one depth layer of a 3D diagram, one per row and column of the rows
 * and cols sequences. The constructor sets the iteration directions and collects the value range
 * for each Y axis. Once the axes are mapped, updateOnAxisMapped builds each element's bounds from
 * the axis positions and initializes it. Drawing walks the grid forward, while hit-testing and
 * image-map building walk it backward, and bMajorRowMinorCol selects whether rows or columns form
 * the outer loop.
 */
package com.gp.webcharts3D.chart.enum_;

import com.gp.webcharts3D.awt.ExImageMap;
import com.gp.webcharts3D.awt.ExRectangle;
import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.axis.ExScaleDimension;
import com.gp.webcharts3D.chart.shape.Ex3DCubeElement;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.chart.shape.Ex3DLineElement;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.util.ExIntSequenceEnumeration;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

public class Ex3DDefaultEnumeration
implements Serializable
{
	protected Ex3DDiagram 				chart;
	/**
	 * Indexed by shapeIndexAt, with the row position as the major index.
	 */
	protected Ex3DDiagramElement[] 	shapes;
	protected boolean				bMajorRowMinorCol;
	protected int					zIndex;
	protected ExIntSequenceEnumeration rows, cols;
	/**
	 * Start at the opposite extremes so the first value replaces them; rows on the second Y axis
	 * are tracked in minY2 and maxY2.
	 */
	public double					minY 	= Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
	public double					minY2= Double.MAX_VALUE, maxY2= -Double.MAX_VALUE;
	/**
	 * Screen offset of one depth step, taken from chart.unitD; when the chart is rotated the
	 * components are swapped and negated.
	 */
	protected int					dx, dy;


	protected void buildShapes() {
		dx = ! chart.styles.bIsRotated ?   chart.unitD.x     :      - chart.unitD.y;
		dy = ! chart.styles.bIsRotated ?   chart.unitD.y     :      - chart.unitD.x;
		shapes = new Ex3DDiagramElement[ rows.size() * cols.size() ];
		// Iterates over copies so the shared sequences keep their own position.
		ExIntSequenceEnumeration rs = rows.copy().reset();
		while ( rs.hasNextElement() ) {
			int r = rs.nextElement();
			ExIntSequenceEnumeration cs = cols.copy().reset();
			while ( cs.hasNextElement() ) {
				int c = cs.nextElement();
				shapes[ shapeIndexAt( r, c ) ] = newDiagramElement( r, c );
			}
		}
	}


	protected void initializeShapes() {
		for ( int i = 0; i < shapes.length; i++ )
			shapes[i].initialize();
	}


	/**
	 * Overridable and called from the constructor, so a subclass version runs before the subclass
	 * constructor body.
	 */
	protected void initialize() {
		ExIntSequenceEnumeration cs = cols.copy().reset();
		while ( cs.hasNextElement() ) {
			int c = cs.nextElement();
			ExIntSequenceEnumeration rs = rows.copy().reset();
			while ( rs.hasNextElement() ) {
				int r = rs.nextElement();
				double v = valueAt( r, c );
				if ( chart.styles.getHasSecondYAxisAt( r ) ) {
					minY2 = ExDiagramChart.MIN( minY2, v );
					maxY2 = ExDiagramChart.MAX( maxY2, v );
				} else {
					minY  = ExDiagramChart.MIN( minY,  v );
					maxY  = ExDiagramChart.MAX( maxY , v );
				}
			}
		}
	}


	/**
	 * Returns the hit as a Point whose x holds the row and y the column, or null when no element
	 * contains the point within a tolerance of 2.
	 */
	public Point findElement( int x, int y ) {
		if ( bMajorRowMinorCol ) {
			ExIntSequenceEnumeration rs = rows.copy().toEnd();
			while ( rs.hasPrevElement() ) {
				int r = rs.prevElement();
				ExIntSequenceEnumeration cs = cols.copy().toEnd();
				while ( cs.hasPrevElement() ) {
					int c = cs.prevElement();
					if ( getEx3DDiagramElementAt( r, c ).contains( x, y, 2 ) )
						return new Point( r, c );
				}
			}
		} else {
			ExIntSequenceEnumeration cs = cols.copy().toEnd();
			while ( cs.hasPrevElement() ) {
				int c = cs.prevElement();
				ExIntSequenceEnumeration rs = rows.copy().toEnd();
				while ( rs.hasPrevElement() ) {
					int r = rs.prevElement();
					if ( getEx3DDiagramElementAt( r, c ).contains( x, y, 2 ) )
						return new Point( r, c );
				}
			}
		}
		return null;
	}


	public boolean isXReversed() {
		return ( chart.styles.reverse & ExChartStyle.TR_XREVERSE ) != 0;
	}


	public boolean isYReversed() {
		return ( chart.styles.reverse & ExChartStyle.TR_YREVERSE ) != 0;
	}


	public final Ex3DDiagramElement getEx3DDiagramElementAt( int r, int c ) {
		return shapes[ shapeIndexAt( r, c ) ];
	}


	/**
	 * Uses positions within the sequences, not the row and column numbers; e.g. a row at position
	 * 1 and a column at position 2, with 5 columns, give index 7.
	 */
	protected final int shapeIndexAt( int r, int c ) {
		return rows.seq.indexOf( r ) * cols.size() + cols.seq.indexOf( c );
	}


	/**
	 * Absolute axes start bars at 0; otherwise bars start at the range end nearest zero, e.g.
	 * values 3 to 9 start at 3 and values -5 to -1 start at -1.
	 */
	protected double bottomValueAt( int r, int c ) {
		if ( chart.styles.getHasSecondYAxisAt( r ) ) {
			return chart.styles.yAxis2.bIsAbsolute ? 0 : ( maxY2 < 0 ? maxY2 : minY2 );
		} else {
			return chart.styles.yAxis.bIsAbsolute ? 0 : ( maxY < 0 ? maxY : minY  );
		}
	}


	protected final Ex3DDiagramElement newDiagramElement( int r, int c ) {
		Ex3DDiagramElement elem;
		// Bit 0 of the row's shape style picks a line element when clear and a cube when set.
		if ( ( chart.styles.getShapeStyleAt( r ) & 1 ) == 0 ) {
			elem = new Ex3DLineElement( chart, getElementBounds( r, c ), dx, dy, r, c );
		} else {
			elem = new Ex3DCubeElement( chart, getElementBounds( r, c ), dx, dy, r, c, isClustered() );
			((Ex3DCubeElement)elem).tratio = getRatio( r, valueAt( r, c ) );
			((Ex3DCubeElement)elem).bratio = getRatio( r, bottomValueAt( r, c ) );
		}
		return elem;
	}


	/**
	 * Walks forward, the opposite order to findElement and buildImageMap, so the element drawn
	 * last is the one tested first.
	 */
	public void drawChart( Graphics g )
	{
		if ( bMajorRowMinorCol ) {
			ExIntSequenceEnumeration rs =
							 rows.copy().reset();
			while ( rs.hasNextElement() ) {
				int r = rs.nextElement();
				ExIntSequenceEnumeration cs =
								 cols.copy().reset();
				while ( cs.hasNextElement() ) {
					int c = cs.nextElement();
					getEx3DDiagramElementAt( r, c ).
								draw( g, 2 );
				}
			}
		} else {
			ExIntSequenceEnumeration cs =
							 cols.copy().reset();
			while ( cs.hasNextElement() ) {
				int c = cs.nextElement();
				ExIntSequenceEnumeration rs =
								 rows.copy().reset();
				while ( rs.hasNextElement() ) {
					int r = rs.nextElement();
					getEx3DDiagramElementAt( r, c ).
								draw( g, 2 );
				}
			}
		}
	}


	protected boolean isClustered() {
		return false;
	}


	/**
	 * With a depth axis, each row moves by one depth step per sequence position; dy is negated
	 * because screen y grows downward.
	 */
	protected void adjustBounds( int r, int c, ExRectangle bounds )
	{
		if ( chart.zAxis != null ) {
			int k = rows.seq.indexOf( r );
			bounds.translate( dx * k, -dy * k );
		}
	}


	public void buildImageMap( ExImageMap map ) {
		if ( bMajorRowMinorCol ) {
			ExIntSequenceEnumeration rs =
							 rows.copy().toEnd();
			while ( rs.hasPrevElement() ) {
				int r = rs.prevElement();
				ExIntSequenceEnumeration cs =
								 cols.copy().toEnd();
				while ( cs.hasPrevElement() ) {
					int c = cs.prevElement();
					getEx3DDiagramElementAt( r, c ).
								imap( map, 2 );
				}
			}
		} else {
			ExIntSequenceEnumeration cs =
							 cols.copy().toEnd();
			while ( cs.hasPrevElement() ) {
				int c = cs.prevElement();
				ExIntSequenceEnumeration rs =
								 rows.copy().toEnd();
				while ( rs.hasPrevElement() ) {
					int r = rs.prevElement();
					getEx3DDiagramElementAt( r, c ).
								imap( map, 2 );
				}
			}
		}
	}


	/**
	 * Checks only the min-to-max span of each sequence, not membership in it.
	 */
	public final boolean includes( int r, int c ) {
		return r>= rows.min() && r<= rows.max() &&
			   c>= cols.min() && c<= cols.max() ;
	}

	/**
	 * Divides v by the extreme on its own side of zero: 1 - v/max for positive values and 1 -
	 * v/min for negative ones. For example, maxY 10 and v 4 give 0.6, and v equal to maxY gives 0.
	 */
	private double getRatio( int r, double v ) {
		// A zero value sits on the base in either direction, also when the range ends at zero.
		if ( v == 0 ) return 1;
		if ( chart.styles.getHasSecondYAxisAt( r ) ) {
			return (( v > 0 ) ? 1 - v / maxY2 : 1 - v / minY2 );
		} else {
			return (( v > 0 ) ? 1 - v / maxY : 1 - v / minY );
		}
	}


	protected final ExRectangle getElementBounds( int r, int c )
	{
		double value = valueAt( r, c );
		// Missing values get no bounds.
		if ( Double.isNaN( value ) ) {
			return null;
		}
		int x, w;
		// On a scale x axis each bar is a narrow strip centred on the column's label position;
		// e.g. thickness 3 gives width 8, starting 4 pixels left of that position.
		if ( ! chart.xAxis.getDimension().isGroupDimension() ) {
			int cw = 2 + 2 * chart.styles.thickness;
			x = chart.xAxis.getScaleDimension().
					 getPosition( chart.getColLabelAt( c ) ) - cw / 2;
			w = cw;
		} else {
			x = chart.xAxis.getGroupDimension().
					 getPosition( chart.getColLabelAt( c ) );
			w = chart.xAxis.getGroupDimension().getBucketWidth();
		}
		// Top comes from the value and bottom from bottomValueAt, both on the row's own Y axis.
		int top = getYDimensionAt( r ).getPosition( value );
		int bot = getYDimensionAt( r ).getPosition( bottomValueAt( r, c ) );
		ExRectangle eb = new ExRectangle( x, top, w, bot - top );
		// The per-row shift is applied first, then the layer's depth offset, then the mirror.
		adjustBounds( r, c, eb );
		if ( chart.zAxis != null ) {
			eb.translate( dx * zIndex, -dy * zIndex );
		}
		// Mirrors horizontally when exactly one of rotation and x reversal is set.
		if ( chart.styles.bIsRotated != isXReversed() )
			eb.reverseX();
		return eb;
	}


	protected ExScaleDimension getYDimensionAt( int r )
	{
		return ( chart.styles.getHasSecondYAxisAt( r )
				 ? chart.yAxis2 : chart.yAxis ).getScaleDimension();
	}


	protected double valueAt( int r, int c ) {
		return chart.valueAt( r, c );
	}


	public Ex3DDefaultEnumeration( Ex3DDiagram chart, int zIndex,
								ExIntSequenceEnumeration rows,
								ExIntSequenceEnumeration cols )
	{
		this.chart	= chart;
		this.zIndex = zIndex;
		this.rows = rows;
		this.cols = cols;
		// Rows always run reversed. Columns reverse when a positive depth extent coincides with x
		// reversal, or a non-positive one with no reversal.
		boolean		reverseRows = true,
					reverseCols = ( chart.styles.bIsRotated
								  ? chart.GetZExtentY() > 0
								  : chart.GetZExtentX() > 0 )
								  == isXReversed();
		rows.setReverse( reverseRows );
		cols.setReverse( reverseCols );
		// Set before initialize runs, so a subclass override can clear it.
		bMajorRowMinorCol = true;
		initialize();
	}


	/**
	 * One depth slot per row.
	 */
	public int depth() {
		return rows.size();
	}


	/**
	 * Must run after the axes have dimensions, since element bounds read axis positions; all
	 * shapes are built before any is initialized.
	 */
	public final void updateOnAxisMapped()
	{
		buildShapes();
		initializeShapes();
	}
}
