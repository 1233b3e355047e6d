/*
 * Samples a sheared ellipse into the polygon oval, noting its extreme samples, and copies one arc
 * of it into path. Without zerolink the arc runs between the leftmost and rightmost samples. With
 * zerolink outside the ellipse it runs between the samples of smallest and largest angle seen from
 * zerolink, or covers the whole oval. makeShape must follow construction: it builds an extruded,
 * cone or frustum outline from path and moves oval and path into the rectangle, again on each
 * call.
 */
package com.gp.webcharts3D.awt;

public class ExOval3D
{
	public ExPolygon oval;
	public ExPolygon path, ptop;

	// y is inconstant for minAX & maxAX
	public double minAX=Integer.MAX_VALUE, maxAX=Integer.MIN_VALUE;
	public double minAY=0, maxAY=0;
	
	// x is inconstant for minBY & maxBY
	public double minBX=0, maxBX=0;
	public double minBY=Integer.MAX_VALUE, maxBY=Integer.MIN_VALUE;

	/**
	 * zerolink = NULL means path without zero-link
	 */
	public ExOval3D(ExPoint zerolink, int width, int dir, int diagphi, int height, boolean closed, int ratio)
	{
		// ratio is the step count per half turn, e.g. ratio 8 samples phi from -π to π in steps of
		// π/8.
		double theta = Math.PI/ratio;
		double radyA = (double)width / 2;
		double radyB = (double)height / 2;

		oval = new ExPolygon();

		int maxChiAIdx=0, minChiAIdx=0, minAIdx=0, maxAIdx=0;

		final double maxPhi = Math.PI;
		final double minPhi = -maxPhi;
		
		double minChiA = Integer.MAX_VALUE,
			   maxChiA = Integer.MIN_VALUE;
		
		for (double phi = minPhi; phi <= maxPhi; phi += theta) {
			
			final double sinPhi = Math.sin(phi);
			final double cosPhi = Math.cos(phi);
			
			final double oy = radyB*(cosPhi+1);
			final double ox = radyA*(sinPhi+1);
			
			// At phi = -π a sample lies at (width/2 + diagphi, -height) and at phi = 0 at
			// (width/2, 0); the sideways shear grows from 0 to diagphi as fy goes from 0 to
			// -height.
			final double fx = ox + diagphi/2.0*(1-cosPhi);
			final double fy = oy-height;

			oval.addPoint((int)fx, (int)fy);
			
			if (fx < minAX) {
				
				minAX = fx;
				minAY = fy;
				// Read after addPoint, so a sample dropped as a duplicate still yields the index
				// of an equal point.
				minAIdx = oval.npoints-1;
			}
			
			if (fx > maxAX) {
				
				maxAX = fx;
				maxAY = fy;
				maxAIdx = oval.npoints-1;
			}
			
			if (fy < minBY) {
				
				minBX = fx;
				minBY = fy;
			}
			
			if (fy > maxBY) {
				
				maxBX = fx;
				maxBY = fy;
			}
			
			if (zerolink != null) {
				
				double chi = Math.atan( (zerolink.x-fx)/ (zerolink.y-fy) );
				
				// if zerolink.y == fy then chi is 90 or -90
				if (zerolink.y == fy) {
					if (zerolink.x < fx) { // chi is 90
						maxChiA = chi;
						maxChiAIdx = oval.npoints-1;
					} else {
						minChiA = chi;
						minChiAIdx = oval.npoints-1;
					}
				// link chi with zerolink
				} else {
					
					// atan covers only a half turn, so samples on the far side get ±π to keep chi
					// on one continuous scale, making the min and max chi the outermost samples
					// seen from zerolink.
					if ((zerolink.y > fy) == (dir > 0)) {
						
						final double addangle = ((zerolink.x < fx) == (dir > 0))
													?
												Math.PI
													:
												-Math.PI;
						chi += addangle;
					}
					
					if ( !Double.isNaN(minChiA) && minChiA > chi) {
						minChiA = chi;
						minChiAIdx = oval.npoints-1;
					}
					if ( !Double.isNaN(maxChiA) && maxChiA < chi) {
						maxChiA = chi;
						maxChiAIdx = oval.npoints-1;
					}
				}
			}
		}

		path = new ExPolygon();
		
		if (oval.npoints == 0) return;
		
		if (zerolink == null) {

			// Walks forward from the lower index, e.g. minAIdx 12 and maxAIdx 4 give samples 4 to
			// 12.
			path = extract(oval, Math.min(minAIdx, maxAIdx), Math.max(minAIdx, maxAIdx) );
			return;
				
		} else if (oval.contains(zerolink)) {

			// A closed outline keeps path empty here.
			if (!closed) path = oval.copy().append(oval.xpoints[0], oval.ypoints[0]);
			return;
				
		} else if (Math.abs(height) <= 1 || Math.abs(width) <= 2) {

			path = extract(oval, Math.min(minAIdx, maxAIdx), Math.max(minAIdx, maxAIdx) );
			return;
				
		} else {	// zerolink lies out of oval

			if (minChiAIdx > maxChiAIdx) {
				int t = minChiAIdx;
				minChiAIdx = maxChiAIdx;
				maxChiAIdx = t;
			}
			
			final ExLine L = new ExLine(oval.xpoints[minChiAIdx], oval.ypoints[minChiAIdx], oval.xpoints[maxChiAIdx], oval.ypoints[maxChiAIdx]);
			
			// idx is the middle of the forward arc between the tangents and idx2 the sample half
			// the oval away, e.g. 16 points with tangents 3 and 9 give idx 6 and idx2 14.
			int idx = (maxChiAIdx+minChiAIdx)/2;
			
			int idx2 = (idx >= oval.npoints/2) ? idx-oval.npoints/2 : idx+oval.npoints/2;
			
			// idxAway and idx2Away tell whether each probe point lies on the side of the tangent
			// chord away from zerolink; the sign of height flips which side that is.
			final boolean idxAway  = (L.compare(oval.xpoints[idx] , oval.ypoints[idx]) < 0) != (height >= 0);
			final boolean idx2Away = (L.compare(oval.xpoints[idx2], oval.ypoints[idx2]) < 0) != (height >= 0);
			
			// Both probes away take the whole oval closed at its first point; otherwise the
			// forward arc is taken unless only idx2 lies away, which takes the arc wrapping
			// through index 0.
			if (idxAway==idx2Away) {
				if (idxAway)
					path = oval.copy().append(oval.xpoints[0], oval.ypoints[0]);
				else
					path = extract(oval, Math.min(minChiAIdx, maxChiAIdx), Math.max(minChiAIdx, maxChiAIdx) );
			} else {
				if (idxAway)
					path = extract(oval, Math.min(minChiAIdx, maxChiAIdx), Math.max(minChiAIdx, maxChiAIdx));
				else
					path = extract(oval, Math.max(minChiAIdx, maxChiAIdx), Math.min(minChiAIdx, maxChiAIdx));
				
			}
		}		
	}
	
	/**
	 * Inclusive at both ends; a start above end wraps past the last point, e.g. 14 to 2 in 16
	 * points gives 14, 15, 0, 1, 2.
	 */
	private static ExPolygon extract(ExPolygon from, int start, int end)
	{
		final ExPolygon to = new ExPolygon();
		if (start > end) {
			for (int i=start; i < from.npoints; i++)
				to.append(from.xpoints[i], from.ypoints[i]);
			for (int i=0; i <=end; i++)
				to.append(from.xpoints[i], from.ypoints[i]);
		} else {
			for (int i=start; i <=end; i++)
				to.append(from.xpoints[i], from.ypoints[i]);
		}
		return to;
	}

	public ExPath makeShape(ExRectangle rect, ExPoint origin, double topscale, double backscale)
	{
		// E.g. topscale 0.5 and backscale 0 add one more rect.height to the base lift of
		// rect.height.
		final int liftbybottom=rect.height+((origin==null)?0:(int)((1-topscale)/(topscale-backscale)*rect.height));
		
		final ExPath path;
		if (origin == null) {
			// These two factories extend this.path in place, so the translation below moves
			// this.path too.
			path = ExPath.newWithExtent(this.path, 0, -rect.height);
		} else if (topscale==1 && backscale==0) {
			path = ExPath.newWithOrigin(this.path, origin);
		} else {
			// Scaled around origin before oval moves, then shifted by the same offset so it lines
			// up with oval.
			ptop = oval.scaledToBy(origin, backscale).translated(rect.x,rect.y+liftbybottom);
			path = ExPath.newWithOrigin(this.path, origin, topscale, backscale);
		}
		oval.translate(rect.x,rect.y+liftbybottom);
		path.path.translate(rect.x,rect.y+liftbybottom);
		return path;
	}		
}
