/*
 * Adds in-place cell editing and an optional off-screen image cache to a selectable table. A
 * double click, or Tab inside an editor, stores a cell in editAtPoint, takes that cell's editing
 * component from tgi and shows it in a hidden layout-free panel placed over the cell. Closing asks
 * tgi to accept the value, removes the component and fires a text-changed event. When
 * styles.bIsCached is set, drawing goes into a cached image that is then copied to the screen, and
 * moves or resizes invalidate it.
 */
package com.gp.webcharts3D.table.component;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.behavior.ExDispatchAction;
import com.gp.webcharts3D.util.ExIntSequence;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ExEditableTableComponent extends ExSelectableTableComponent implements KeyListener {
	private transient TextListener textListener = null;
	private transient Image cache = null;
	Panel panel;
	private Point editAtPoint;
	private Component component;
	
public void removeTextListener(TextListener tl) {
  textListener = AWTEventMulticaster.remove(textListener, tl);
}

/**
 * Closes any open editor while the old styles still apply, since panelDeactivate checks the
 * editable flag of the current styles.
 */
public void setStyles(ExChartStyle styles) {
	this.panelDeactivate();
	super.setStyles(styles);
}

public void scrollHorizontalTo(int newpos) {
	// The editor only has to follow a horizontal scroll when editing is on, the panel is showing
	// and the edited column scrolls; otherwise a plain scroll is enough.
	if(!styles.bIsEditable||panel==null||!panel.isVisible()||isColFixed(editAtPoint.x)) {
		super.scrollHorizontalTo(newpos);
		return;
	}
	Rectangle r=panel.getBounds();
	// If tgi accepts the value, the editor closes and its old area is repainted before scrolling.
	// If it refuses, the panel is hidden during the scroll and shown again at its new place by
	// panelEnable.
	if(this.panelDeactivate()) {
		this.refresh(r);
		super.scrollHorizontalTo(newpos);
	} else {
		panelDisable();
		super.scrollHorizontalTo(newpos);
		panelEnable();
	}
}


protected boolean panelDeactivate() {
	// Returns true when there is nothing to close, and returns false with the editor kept open
	// when tgi rejects the value.
	if(!styles.bIsEditable||editAtPoint==null||component==null) return true;
	if(!tgi.acceptAt(component,table,editAtPoint.x,editAtPoint.y)) return false;
	// The listener is removed and editAtPoint cleared before panelDisable, which repaints the area
	// under the panel and returns focus to the table.
	component.removeKeyListener(this);
	editAtPoint=null;
	panelDisable();
	panel.remove(component);
	component=null;
	fireTextChangedEvent();
	return true;
}

public void paint(Graphics gr) {
	if (!styles.bIsCached) super.paint(gr);
	else {	
		// checkImage rebuilds the cache if its size differs from the component's or it was
		// invalidated, then the whole cache is drawn.
		checkImage();
		gr.drawImage(cache, 0, 0, this);
	}
}

public void keyTyped(KeyEvent e) {
	if(e.getComponent()!=component) return;
}

/**
 * Tab closes the editor and moves to the next cell that has an editing component, left to right
 * and then down, wrapping at the ends; Shift+Tab moves backwards. In a 3×2 table, Tab from (2,0)
 * goes to (0,1) and from (2,1) wraps to (0,0). Enter only closes the editor.
 */
public void keyPressed(KeyEvent e) {
	if(e.getComponent()!=component) return;
	if(e.getKeyCode()==KeyEvent.VK_TAB) {
		int x=editAtPoint.x;
		int y=editAtPoint.y;
		// A rejected value leaves the editor on its current cell.
		if(!panelDeactivate()) return;			
		do {
		if(!e.isShiftDown()) { 
			x++; 
			if(x>=table.colCount()) {
				x=0; 
				y++;
				if(y>=table.rowCount()) y=0;
				}
			} else {
				// x-- tests the old value, so at column 0 it wraps to the last column and the row
				// steps up, wrapping from row 0 to the last row.
				if(x--==0) {
					x=table.colCount()-1;
					if(y--==0) y=table.rowCount()-1;
				}					
			}
		} while(tgi.componentAt(table,x,y)==null);
		// Scrolls the target cell into view before panelActivate places the editor over it.
		makeColVisible(x);
		makeRowVisible(y);
		editAtPoint=new Point(x,y);
		panelActivate();
		return;					
	}
	if(e.getKeyCode()==KeyEvent.VK_ENTER) {
		panelDeactivate();
	}
}

public void repaint() {
	// With caching on and updates enabled, repaint draws at once through refresh and the cache
	// instead of queuing an AWT repaint.
	if(table!=null&&!table.disableUpdates&&styles.bIsCached)
		refresh();
	else super.repaint();
}


public ExEditableTableComponent() {
	super();
	// The panel has no layout manager, so panelUpdateLayout places it and its component by hand;
	// it starts hidden.
	panel=new Panel(null);
	panel.setVisible(false);
	panel.setBackground(java.awt.Color.lightGray);
	panelDisable();
}
protected void fireTextChangedEvent() {
  if (textListener != null) {
    textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
  }
}
protected boolean panelActivate() {
	if(!styles.bIsEditable||editAtPoint==null) return false;
	// A null component from tgi means the cell has no editor, and nothing is shown.
	this.component=tgi.componentAt(table,editAtPoint.x,editAtPoint.y);
	if(this.component==null) return false;
	this.component.addKeyListener(this);
	panel.add(this.component);
	panelEnable();
	return true;
}

final private void panelDisable() {
  if(!styles.bIsEditable) return;
  // Panel bounds are in parent coordinates, because panelUpdateLayout adds this component's
  // origin, so they are shifted back before the area under the panel is refreshed.
  Rectangle bounds=panel.getBounds();
  bounds.translate(-this.getBounds().x,-this.getBounds().y);
  panel.setEnabled(false);
  panel.setVisible(false);
  refresh(bounds);
  this.requestFocus();
}

public void addTextListener(TextListener l) {
  textListener = AWTEventMulticaster.add(textListener, l);
}
protected void processMouseEvent(MouseEvent e) {
  // A double click opens an editor at the clicked cell and is not passed on; a popup trigger first
  // closes any editor.
  if(e.getID()==MouseEvent.MOUSE_CLICKED&&e.getClickCount()>1) {
		editAt(e.getPoint());
		return;
	}		
	if(e.isPopupTrigger()) {
		panelDeactivate();
	}
	super.processMouseEvent(e);
}

public ExDispatchAction buildMouseDispatch(MouseEvent e) {
	// Every mouse action built into a dispatch first tries to close the editor.
	panelDeactivate();
	return super.buildMouseDispatch(e);
}


protected boolean checkImage() {
	// Returns false when the cache exists, matches the current size and is valid. Otherwise it
	// makes a new image, repaints all of it through refresh and returns true, so callers skip
	// their own partial redraw.
	if(cache!=null&&cache.getWidth(this)==this.getBounds().width&&cache.getHeight(this)==this.getBounds().height&&!bCacheInvalid) return false;
	bCacheInvalid=false;
	cache = createImage(this.getBounds().width,this.getBounds().height);
	refresh();
	return true;
}

protected void updateArea(Graphics gr,int x,int y,int width,int height) {
	if(!styles.bIsCached) super.updateArea(gr,x,y,width,height);
		else {
			// A freshly rebuilt cache already holds everything; otherwise only the requested area
			// is redrawn into it, and then that same rectangle is copied to the screen.
			if(!checkImage()) {
				Graphics gcache=cache.getGraphics();
				refresh(gcache,new Rectangle(x,y,width,height));
				gcache.dispose();
			}									
			gr.drawImage(cache,x,y,x+width,y+height,x,y,x+width,y+height,this);
		}
}

public boolean imageUpdate(Image img,int flags,int x,int y,int width,int height) {
// Returning false once ALLBITS is set tells AWT the image is complete and needs no more updates.
if(0!=(flags& ALLBITS)) return false;
return true;
}

public void keyReleased(KeyEvent e) {
	if(e.getComponent()!=component) return;
}

public void editAt(Point p) {
	if(!panelDeactivate()) return;
	int cl=colContaining(p.x);
	int rw=rowContaining(p.y);
	// Points outside the cell grid leave the editor closed.
	if(cl<0||rw<0||cl>=colCount()||rw>=rowCount()) return;
	editAtPoint=new Point(cl,rw);
	panelActivate();
}

/**
 * Puts the panel over the visible part of the edited cell and the component inside it at the full
 * cell size, offset so that any clipped part falls outside the panel.
 */
public void panelUpdateLayout() {
if(!styles.bIsEditable||editAtPoint==null) return;

	int xp,yp,xw,yw;

	Rectangle r=scrollableRectangle();
	int rw=editAtPoint.y;
	int cl=editAtPoint.x;
	int clw=colWidth(cl);
	int rwh=rowHeight(rw);

	int w1=clw;
	int h1=rwh;
	// Fixed columns do not scroll, so their position comes straight from the table; scrolling
	// columns are clipped to the scrollable rectangle. With r.x=50, r.width=200, xp=30 and clw=40,
	// xw is 50, w1 is 20 and the component starts at x=-19 inside the panel.
	if(isColFixed(cl)) {
		xp=xw=table.colPositionAt(cl)+rectangle().x;
	} else {
	xp=xOrigin(cl);
	xw=Math.max(r.x,xp);
	w1=Math.min(r.x+r.width,xp+clw)-xw;
	}
	if(isRowFixed(rw)) {
		yp=yw=table.rowPositionAt(rw)+rectangle().y;
	} else {
		yp=yOrigin(rw);
		yw=Math.max(r.y,yp);
		h1=Math.min(r.y+r.height,yp+rwh)-yw;
		}
	// The panel is one pixel smaller than the visible cell, and the component sits one pixel in
	// and three pixels smaller than the cell.
	panel.setBounds(this.getBounds().x+xw,this.getBounds().y+yw,w1-1,h1-1);
	if(component!=null) component.setBounds((xp-xw+1),(yp-yw+1),(clw-3),(rwh-3));
}

protected void updateColPos(int from,int to,int col) {
	if(!styles.bIsCached) {
		super.updateColPos(from,to,col);
		return;
	}
	// With caching, any row or column move or resize drops the cache, repaints the whole component
	// and then updates the scroll bars.
	invalidateImageCache();
	refresh();
	updateSliders();
}

protected void updateRowPos(int from,int to,int row) {
	if(!styles.bIsCached) {
		super.updateRowPos(from,to,row);
		return;
		}
	invalidateImageCache();
	refresh();
	updateSliders();
}

protected void updateColSize(int index,int oldSize,int newSize) {
	if(!styles.bIsCached) {
		super.updateColSize(index,oldSize,newSize);
		return;
		}
	invalidateImageCache();
	refresh();
	updateSliders();
}

protected void updateRowSize(int index,int oldSize,int newSize) {
	if(!styles.bIsCached) {
		super.updateRowSize(index,oldSize,newSize);
		return;
	}
	invalidateImageCache();
	this.refresh();
	updateSliders();
}

public void refresh(Graphics gr,Rectangle rc,ExIntSequence columns,ExIntSequence rows) {
	// A component with zero width or height skips drawing entirely.
	if(this.getBounds().width==0||this.getBounds().height==0) return;

	if(!this.styles.bIsCached) super.refresh(gr,rc,columns,rows);
	else {
			if(!checkImage()) {
				Graphics gcache=this.cache.getGraphics();
				super.refresh(gcache,rc,columns,rows);
				gcache.dispose();
			}
			gr.drawImage(this.cache,rc.x,rc.y,rc.x+rc.width,rc.y+rc.height,rc.x,rc.y,rc.x+rc.width,rc.y+rc.height,this);
		}
  }

public void scrollVerticalTo(int newpos) {
	// Same rules as scrollHorizontalTo, applied to rows and the edited row.
	if(!styles.bIsEditable||panel==null||!panel.isVisible()||isRowFixed(editAtPoint.y)) {
		super.scrollVerticalTo(newpos);
		return;
	}
	Rectangle r=panel.getBounds();
	if(this.panelDeactivate()) {
		this.refresh(r);
		super.scrollVerticalTo(newpos);
	} else {
		panelDisable();
		super.scrollVerticalTo(newpos);
		panelEnable();
	}
}
public void fireItemStateChangedEvent(int state,Object item) {
  if (itemListener != null) {
    itemListener.itemStateChanged(
      new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,item,state));
  }
}

public void setBounds(int x,int y,int w,int h) {
	super.setBounds(x,y,w,h);
	// Moving or resizing the table places the editor again to match.
	this.panelUpdateLayout();
}

protected Rectangle scrollVertical(Graphics gr,int oldpos,int newpos,int len) {
	// With caching, the copyArea shortcut is skipped and the whole bounds are returned for
	// redrawing through the cache.
	if(styles.bIsCached) return this.getBounds();
	return super.scrollVertical(gr,oldpos,newpos,len);
}

protected Rectangle scrollHorizontal(Graphics gr,int oldpos,int newpos,int len) {
	if(styles.bIsCached) return this.getBounds();
	return super.scrollHorizontal(gr,oldpos,newpos,len);
}

final private void panelEnable() {
  // The panel is laid out before it is shown, and focus goes to the editing component, which must
  // be set by then.
  if(!styles.bIsEditable) return;
  panelUpdateLayout();
  panel.setEnabled(true);
  panel.setVisible(true);
  component.requestFocus();
}

}
