/*
 * Abstract AWT canvas that keeps its scroll offset in topCorner and scrolls by copying the pixels
 * that stay visible, then redrawing only the exposed strip. Subclasses give the total extents and
 * step sizes, and each offset is clamped between zero and the extent minus the visible size.
 * Scrolling by an amount also tells an enclosing ExScrollPanel to update its sliders.
 */
package com.gp.webcharts3D.table.component;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class ExScrollComponent extends java.awt.Canvas {
	protected Point topCorner=new Point(0,0);
	public Rectangle scrollableRectangle() {
		return rectangle();
	}
	public synchronized void scrollHorizontalBy(int inc) {
	if(inc==0) return;
	scrollHorizontalTo(topCorner.x + inc);
	updateSliders();
	}
	void validateScrollPosition() {
		// If the content is smaller than the view, the extent minus the visible size is negative
		// and the offset becomes 0.
		topCorner.x=Math.max(Math.min(topCorner.x,hScrollMax()-hScrollVisible()),0);
		topCorner.y=Math.max(Math.min(topCorner.y,vScrollMax()-vScrollVisible()),0);
	}
	public int vScrollVisible() {
		return getBounds().height;
	}
	public int hScrollPage() {
		// A page is four steps.
		return hScrollStep()*4;
	}
	public int vScrollPage() {
		return vScrollStep()*4;
	}
	public abstract  int hScrollStep();
	public void scrollHorizontalTo(int newpos) {
	Graphics gr=getGraphics();
	// getGraphics returns null when the component is not displayable, and then nothing scrolls.
	if(gr==null) return; 
	scrollHorizontalTo(gr,newpos);
	gr.dispose();
	}


 public synchronized void scrollHorizontalTo(Graphics gr,int newpos) {			
	// With hScrollMax 1000 and a visible width of 300, any position above 700 becomes 700.
	newpos=Math.max(0,Math.min(newpos,hScrollMax()-hScrollVisible()));
	int dl=topCorner.x-newpos;
	Rectangle r = scrollableRectangle();
	// A position equal to the current one, after clamping, moves and repaints nothing.
	if(dl==0) return;
	topCorner.x=newpos;
	// With r.x=0, width 300 and a move from 100 to 60, dl is 40: 260 pixels are copied 40 to the
	// right and the strip from 0 to 40 is repainted. Moving from 60 to 100 instead copies them
	// left and repaints 260 to 300.
	if (dl > 0) {
		r=scrollHorizontal(gr,r.x,r.x+dl,r.width-dl);
		} else {
		r = scrollHorizontal(gr,r.x-dl,r.x,r.width+dl);		
		}
	updateArea(gr,r.x,r.y,r.width,r.height);
 }
public abstract int vScrollStep();
public synchronized void updateSliders() {
	Container p=getParent();
	// Only an ExScrollPanel parent receives slider updates.
	if(p==null||!(p instanceof ExScrollPanel)) return;
	((ExScrollPanel)p).updateSliders();
}
public ExScrollComponent() {
	super();
	// Enabling these events lets process methods receive focus, key and mouse events without
	// listeners being registered.
	this.enableEvents(AWTEvent.FOCUS_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
}
protected Rectangle rectangle() {
	return new Rectangle(0,0,getBounds().width,getBounds().height);
}

protected synchronized void updateArea(Graphics gr,int x,int y,int width,int height) {
	// The old clip is restored so that later drawing with the same Graphics is not limited to the
	// updated area.
	Rectangle rc=gr.getClipBounds();
	gr.setClip(x,y,width,height);
	update(gr);
	gr.setClip(rc);
}

public final int hScrollPos() {
	return topCorner.x;
}
public final int vScrollPos() {
	return topCorner.y;
}
public synchronized void scrollVerticalBy(int inc) {
	if(inc==0) return;
	scrollVerticalTo(topCorner.y+inc);
	updateSliders();
}
public void scrollVerticalTo(int newpos) {
	Graphics gr=getGraphics();
	if(gr==null) return;
	scrollVerticalTo(gr,newpos);
	gr.dispose();
}

public synchronized void scrollVerticalTo(Graphics gr,int newpos) {						
	newpos=Math.max(0,Math.min(newpos,vScrollMax()-vScrollVisible()));
	int dl=topCorner.y-newpos;
	Rectangle r = scrollableRectangle();
	if(dl==0) return;
	topCorner.y=newpos;
	if (dl>0) {
	 r=scrollVertical(gr,r.y,r.y+dl,r.height-dl);
     } else {
	 r=scrollVertical(gr,r.y-dl,r.y,r.height+dl);
	 }
	 updateArea(gr,r.x,r.y,r.width,r.height);
}
protected Rectangle scrollVertical(Graphics gr,int oldpos,int newpos,int len) {
	// A shift as large as the view gives len <= 0, so nothing is copied and the returned area
	// covers the whole shift. A height of 300 and a shift of 400 gives len -100 and a strip 500
	// high starting at oldpos.
	if(len>0)
		gr.copyArea(0,oldpos,getBounds().width,len,0,newpos-oldpos);
  if(oldpos<newpos) 
    	return new Rectangle(0,oldpos,getBounds().width,newpos-oldpos-Math.min(len,0));
  else 
    return new Rectangle(0,newpos+Math.max(len,0),getBounds().width,oldpos-newpos+Math.min(len,0));
}

protected Rectangle scrollHorizontal(Graphics gr,int oldpos,int newpos,int len) {
	// Mirrors scrollVertical on the x axis: copy when len is positive, then return the exposed
	// strip.
	if(len>0) gr.copyArea(oldpos,0,len,getBounds().height,newpos-oldpos,0);
  if(oldpos<newpos) 
    return new Rectangle(oldpos,0,newpos-oldpos-Math.min(len,0),getBounds().height);
  else 
    return new Rectangle(newpos+Math.max(len,0),0,oldpos-newpos+Math.min(len,0),getBounds().height);
}
public abstract int hScrollMax();
public abstract int vScrollMax();
public int hScrollVisible() {
	return getBounds().width;
}
public Rectangle defaultClipRect() {
	return new Rectangle(0,0,getBounds().width,getBounds().height);}
}
