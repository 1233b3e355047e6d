/*
 * Hosts a diagram component as an abstract applet and forwards table edits on rows, columns,
 * cells, labels and titles to the diagram's contents, then tells the diagram what changed. The
 * applet is its own LayoutManager. It places the diagram beside a scrollbar and two buttons that
 * move and resize a window over the data axis, kept in the styles' scrollOrigin and scrollExtent.
 * While an error message is pending the diagram is hidden and paint fills the applet with the
 * text; otherwise paint draws a notice strip in the margin held by insets, until chkHost or
 * chkInsets sets insets to null. Chart images come from drawing into an offscreen image, and byte
 * or file output goes through an image writer class that is loaded and called by reflection.
 * Subclasses supply showPopupMenu, which each mouse callback calls when its event is a popup
 * trigger.
 */
package com.gp.webcharts3D;

import com.gp.webcharts3D.awt.ExHTMLImageMap;
import com.gp.webcharts3D.model.ExChartDictionary;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExDiagramInterface;
import com.gp.webcharts3D.util.ExStringMeasure;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public abstract class ScrollApplet extends Applet
	implements MouseListener, LayoutManager, ActionListener, AdjustmentListener {

	/**
	 * Text drawn centred in the notice strip by paintEvaluationNotice.
	 */
	private static final String	warning = "WebCharts 3D Evaluation version";

	/**
	 * Static, so every applet instance shares it; chkInsets drops the notice margin when its
	 * checkLicenseKey returns true.
	 */
	public static final ExChartDictionary charts = new ExChartDictionary();

	/**
	 * When true, chkHost returns at once and the notice margin stays.
	 */
	public static boolean bIsServerObject = false;

	/**
	 * Error source codes passed to setErrorMessage and clrErrorMessage, which lets only the source
	 * that set a message clear it.
	 */
	static final int InitError  = 0;
	static final int StyleError = 1;
	static final int DataError  = 2;

	/**
	 * Pending error text; the empty string means no error, and paint then draws the notice
	 * instead.
	 */
	private transient String emsg = new String();
	/**
	 * Source code of the error held in emsg; -1 before any error has been set.
	 */
	private transient int    esrc = -1;
	/**
	 * Margin kept free for the notice strip, 18 pixels at the bottom, the same as buttonSize. Null
	 * means no notice: getInsets falls back to the superclass and paint draws no strip.
	 */
	private			Insets insets = new Insets(0, 0, 18, 0);

	/**
	 * Substrings that chkHost looks for in the host of the document base.
	 */
	private static final String[] hosts = {"vendor.example", "203.0.113.21"};

	/** The following are service components of the applet */
	ExDiagramInterface diagram = null;

	/**
	 * Despite the name, layoutContainer makes it vertical when the styles ask for vertical scroll
	 * layout.
	 */
	private transient Scrollbar hScroll;
	private transient Button    btn_inc, btn_dec;
	/**
	 * Side of each button and thickness of the scrollbar, in pixels.
	 */
	private static final int buttonSize = 18;

	/**
	 * Shows the context menu at the given position.
	 */
	public abstract void showPopupMenu(int x, int y);

	/**
	 * Looks up PolicyEngine.assertPermission via reflection.
	 */
	public static Method getAssertPermissionMethod()
			throws ClassNotFoundException, NoSuchMethodException {
		// Throws ClassNotFoundException where these classes cannot be loaded; saveAs swallows any
		// such failure.
		return getPolicyEngineClass().getMethod(
				"assertPermission",
				new Class[] { getPermissionIDClass() });
	}

	/**
	 * Returns margins of this applet
	 */
	public final Insets getInsets() {
		if (insets == null) return super.getInsets();
		return insets;
	}

	/**
	 * Returns whether the message was cleared, so a caller can tell that another source still
	 * holds the error.
	 */
	public final boolean clrErrorMessage(int src) {
		// An empty message means nothing is pending, so any source counts as cleared. Otherwise
		// only the source that set the message may clear it; a style error cannot clear a data
		// error.
		if (emsg.length() != 0 && esrc != src) {
			return false;
		}
		// ensure that diagram is not hidden, also once getErrorMessage has taken the message
		if (isVisible() && diagram != null && !((Component)diagram).isVisible()) {
			((Component)diagram).setVisible(true);
		}

		// The source code is left as it was; it only matters while emsg is non-empty.
		emsg = "";
		return true;
	}

	/**
	 * Invokes a public method by reflection, reporting failures in the status bar.
	 */
	private Object invokeMethod(
			Object methodRcv, String methodName, Class[] methodArgs, Object[] args) {
		Method method;
		if (methodRcv != null) {
			try {
				// getMethod finds only public methods whose parameter types match exactly. A null
				// receiver, as when newImageWriter failed, skips all this and yields null without
				// a status message.
				method = methodRcv.getClass().getMethod(methodName, methodArgs);
				return method.invoke(methodRcv, args);
			} catch (InvocationTargetException e) {
				// Unwraps the exception thrown inside the invoked method, so the status shows that
				// method's own message.
				showStatus(e.getTargetException().getMessage());
			} catch (Exception e) {
				showStatus(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * mousePressed, mouseReleased and mouseClicked all check for the trigger, since platforms flag
	 * it on different events.
	 */
	public final void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopupMenu(event.getX(), event.getY());
		}
	}

	/**
	 * Inserts before the selected row a row with one 0.0 per column, labelled by the current
	 * count; with 3 rows the label is "row 3".
	 */
	public final void _rowInsert() {
		if (getRowSelection() != -1) {
			insertRow(getRowSelection(), "row " + getRowCount(), getVector(getColCount()));
		}
	}

	public final void removeLayoutComponent(Component comp) { }

	public final void mouseExited(MouseEvent event) { }

	/**
	 * Same as _rowInsert, but the new row goes just after the selected row.
	 */
	public final void _rowAppend() {
		if (getRowSelection() != -1) {
			insertRow(getRowSelection() + 1, "row " + getRowCount(), getVector(getColCount()));
		}
	}

	public final String getAppletInfo() {
		return "Copyright (c) 1998-2001 Example Vendor Corp.";
	}

	public final void showStatus(String message) {
		// Errors from the applet context, such as when no stub is set, are dropped so status
		// reporting never breaks its caller.
		try {
			super.showStatus(message);
		} catch (Exception e) {
			// Ignore it
		}
	}

	public final synchronized void deleteRow(int index) {
		// Index -1 means the last row; indexes out of range are ignored without error.
		if (index == -1) {
			index = getRowCount() - 1;
		}
		if (index < 0 || index >= getRowCount()) {
			return;
		}

		// The diagram is told of the deletion while the row still exists; the insert methods
		// notify only after the data changes.
		diagram.updateOnRowDeleted(index);
		diagram.getContents().deleteRow(index);
	}

	public final synchronized void insertRow(int index, String lbl, Object values) {
		// Index -1 appends; index equal to the count is allowed, since inserting there adds at the
		// end. toArray throws a RuntimeException unless values is a Vector.
		if (index == -1) {
			index = getRowCount();
		}
		if (index < 0 || index > getRowCount()) {
			return;
		}

		diagram.getContents().insertRow(this.toArray(values), lbl, index);
		diagram.updateOnRowInserted(index);
	}

	public final synchronized void deleteCol(int index) {
		if (index == -1) {
			index = getColCount() - 1;
		}
		if (index < 0 || index >= getColCount()) {
			return;
		}

		diagram.updateOnColDeleted(index);
		diagram.getContents().deleteCol(index);
	}

	public final synchronized void insertCol(int index, String lbl, Object values) {
		if (index == -1) {
			index = getColCount();
		}
		if (index < 0 || index > getColCount()) {
			return;
		}

		diagram.getContents().insertCol(this.toArray(values), lbl, index);
		diagram.updateOnColInserted(index);
	}

	private Object newImageWriter(String ext) {
		try {
			Object iw;
			// Loaded by name, so the writer class is only needed at run time. A null ext keeps the
			// writer's own default format.
			iw = Class.forName("com.gp.image.ImImageWriter").newInstance();
			if (ext != null) {
				invokeMethod(iw,
						"setImageFormat",
						new Class[] { String.class },
						new Object[] { ext });
			}
			return iw;
		} catch (ClassNotFoundException e) {
			// On any failure the reason goes to the status bar and null is returned, which
			// invokeMethod then treats as a missing receiver.
			showStatus("Class not found: " + e.getMessage());
		} catch (Exception e) {
			showStatus(e.getMessage());
		}
		return null;
	}

	public final void about() {
		try {
			getAppletContext().showDocument(new URL("http://www.vendor.example"), "_WebCharts");
		} catch (MalformedURLException e) {
			// impossible URL
		}
	}

	public final double getDoubleValueAt(int row, int col) {
		// Non-numeric cells read as NaN rather than throwing.
		if (getValueAt(row, col) instanceof Number) {
			return ((Number) getValueAt(row, col)).doubleValue();
		}
		// Cells that are not numbers read as NaN rather than 0.
		return Double.NaN;
	}

	public final String getStringValueAt(int row, int col) {
		return getValueAt(row, col).toString();
	}

	public final void setDoubleValueAt(int row, int col, double val) {
		setValueAt(row, col, new Double(val));
	}

	public final void setStringValueAt(int row, int col, String val) {
		// Text that parses as a number is stored as a Double, so "2.5" becomes 2.5 while "abc"
		// stays a string; null or empty text stores an empty string.
		if (val != null && val.length() != 0) {
			try {
				Number num = new Double(val);
				setValueAt(row, col, num);
			} catch (NumberFormatException e) {
				setValueAt(row, col, val);
			}
		} else {
			setValueAt(row, col, new String());
		}
	}

	/**
	 * Removes the evaluation notice when the page comes from one of the known hosts.
	 */
	private final void chkHost() {
		// A server object keeps the notice.
		if (bIsServerObject) {
			return;
		}
		URL url;
		try {
			url = getDocumentBase();
			// A missing document base, or an error while getting it, also leaves the notice in
			// place.
			if (url == null) return;
		} catch (Exception e) {
			return;
		}

		String host = url.getHost();
		// Matching is by substring, so a host that contains an entry anywhere in its name also
		// counts as a match.
		for (int i = 0; i < hosts.length; ++i) {
			if (host.indexOf(hosts[i]) != -1) {
				insets = null;
			}
		}
	}

	private void paintEvaluationNotice(Graphics gr) {
		// An error message takes the whole applet: white background, black text from the left
		// edge, with the baseline one font height below the top inset.
		if (emsg != null && emsg.length() > 0) {
			gr.setColor(Color.white);
			gr.fillRect(0, 0, getBounds().width, getBounds().height);
			gr.setColor(Color.black);
			ExStringMeasure.DrawString(
					gr, emsg, 0, (insets == null? 0 : insets.top) + gr.getFontMetrics().getHeight(), getBounds().width);
		} else
		if (insets != null && diagram != null) {
			int left = 0;
			// A zero top inset puts the strip at the bottom; with height 300 and bottom inset 18
			// it spans y 282 to 300.
			int top = (insets.top == 0)?
				getBounds().height - insets.bottom : 0;

			FontMetrics fm = gr.getFontMetrics();

			gr.setColor(diagram.getStyles().backColor);
			gr.fillRect(left, top, getBounds().width, insets.top + insets.bottom);
			gr.setColor(diagram.getStyles().foreground);
			gr.drawRect(left, top, getBounds().width - 1, insets.top + insets.bottom - 1);
			// Centres the text: x is half the free width, and the baseline sits at the ascent plus
			// half of what the strip height leaves after one font height.
			gr.drawString(warning,
				left + (getBounds().width - ExStringMeasure.stringWidth(fm, warning)) / 2,
				top + fm.getAscent() + (insets.top + insets.bottom - fm.getHeight()) / 2);
		}
	}

	/**
	 * Each element passes through getDoubleFrom, so numeric strings become Doubles before they
	 * reach the contents.
	 */
	private final Object[] toArray(Object vector) {
		if (vector instanceof Vector) {
			Vector vect = (Vector) vector;
			Object[] arr = new Object[vect.size()];
			for (int i = 0; i < vect.size(); ++i) {
				arr[i] = getDoubleFrom(vect.elementAt(i));
			}
			return arr;
		} else {
			throw new RuntimeException(vector.getClass().getName() + "");
		}
	}

	public final void _colDelete() {
		if (getColSelection() != -1) {
			deleteCol(getColSelection());
		}
	}

	/**
	 * Zero-filled Vector used as the values of new rows and columns.
	 */
	private static Vector getVector(int count) {
		Vector vector = new Vector(count);
		for (int i = 0; i < count; ++i) {
			vector.addElement(new Double(0));
		}
		return vector;
	}

	/**
	 * Updates the scrollbar from the scroll origin and extent of the styles.
	 */
	private void updateScroll() {
		// The scrollbar covers columns normally and rows when the styles are transposed.
		if (hScroll == null || diagram == null) return;


		int count = getStyles().isTransposed ?
			diagram.getContents().rowCount() : diagram.getContents().colCount();

		if (getStyles().scrollExtent > 0 &&
				count > 0) {

			int vscroll;

			// The page never exceeds the item count, so the scrollbar's visible amount stays
			// within its range.
			int page = Math.min(getStyles().scrollExtent, count);

			hScroll.setBlockIncrement(page);

			// A non-negative origin counts from the start and a negative one from the end. With
			// count 10 and page 4, origin 7 gives min(7,6)=6, origin -2 gives 10+max(-10,-4)=6,
			// and origin -20 gives 10+(-10)=0.
			if (getStyles().scrollOrigin >= 0) {
				vscroll = Math.max(0, Math.min(getStyles().scrollOrigin, count - page));
			} else {
				vscroll = count + Math.max(-count, Math.min(getStyles().scrollOrigin, -page));
			}
			hScroll.setValues(
					// value
					vscroll,
					// visible
					page,
					// minimum
					0,
					// maximum
					count);
		} else {
			// With no extent or no data the scrollbar collapses to an empty range.
			hScroll.setValues(0, 0, 0, 0);
		}
	}

	/**
	 * Returns an empty array rather than null when the writer cannot be loaded or its call fails.
	 */
	public final byte[] getImageBytes(String ext) {
		byte[] resb = (byte[])invokeMethod(
				newImageWriter(ext),
				"getBytes",
				new Class[] { Image.class },
				new Object[] { getChartImage() });

		return resb == null? new byte[0] : resb;
	}

	/**
	 * Returns null without a diagram, and draws the chart at the applet's current size.
	 */
	public final Image getChartImage() {
		if (diagram == null) return null;

		int width  = getBounds().width;
		int height = getBounds().height;

		// createImage yields an image only when the applet has a peer; otherwise the diagram is
		// drawn through a hidden frame.
		Image bufferImage = createImage(width, height);
		if (bufferImage != null) {
			Graphics graphics = bufferImage.getGraphics();
			((Component) diagram).printAll(graphics);
			// paint runs after the diagram, so the error text or notice strip is drawn over it.
			paint(graphics);
			graphics.dispose();
		} else {
			Insets ins = getInsets();

			Frame pr = newPrintFrame("");
			pr.setLayout(null);

			// The diagram is moved into a hidden frame for the capture; the frame's addNotify
			// gives it a peer so createImage can succeed.
			remove((Component) diagram);
			pr.add((Component) diagram);
			pr.setSize(width, height);
			pr.addNotify();
			bufferImage = pr.createImage(width, height);

			((Component) diagram).setLocation(0, 0);
			((Component) diagram).setSize(
				width  - (ins == null? 0 : ins.left + ins.right),
				height - (ins == null? 0 : ins.top + ins.bottom));

			if (bufferImage != null) {

				Graphics graphics = bufferImage.getGraphics();

				// Here paint runs first, and the diagram is then printed shifted past the insets,
				// the same place layoutContainer would put it.
				paint(graphics);

				if (ins != null) {
					graphics.translate(ins.left, ins.top);
				}
				((Component) diagram).printAll(graphics);
				graphics.dispose();
			}

			pr.remove((Component) diagram);
			// The diagram is added back at the end of the applet's children; its bounds are set
			// again at the next layout.
			add((Component) diagram);
			pr.dispose();
		}

		return bufferImage;
	}

	private Vector getSelectedLabels(boolean row) {
		if (diagram == null) {
			return new Vector();
		}

		// When the styles are transposed, applet rows are diagram columns; so a request for rows
		// without transposition, or for columns with it, reads diagram row labels.
		if (getStyles().isTransposed == row) {
			return diagram.selectedColLabels();
		} else {
			return diagram.selectedRowLabels();
		}

	}

	public static Object getPermissionID(String name)
			throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
		Class permissionIDC = getPermissionIDClass();
		// The field is static, so the object passed to get is ignored.
		return permissionIDC.getField(name).get(permissionIDC);
	}

	public final void chkInsets() {
		if (charts.checkLicenseKey()) {
			insets = null;
		}
	}

	/**
	 * A frame that is never shown but, once addNotify has given it a peer, counts as showing, so
	 * that printAll draws the components put into it.
	 */
	static Frame newPrintFrame(String title) {
		return new Frame(title) {
			// Counts as showing once it has a peer, although it is never made visible.
			public boolean isShowing() { return isDisplayable(); }
		};
	}

	public final void addLayoutComponent(String compName, Component comp) { }

	public void init() {
		// chkHost runs first so the margins are settled before layout; initScroll must run before
		// any layout, since layoutContainer uses the scroll components without null checks.
		chkHost();

		this.setLayout(this);

		initScroll();
	}

	public final synchronized Vector getRowAt(int index) {
		return toVector(diagram.getContents().rowAt(index));
	}

	public final synchronized void setRowAt(int index, Object values) {
		diagram.getContents().rowAt(index, toArray(values));
		diagram.updateOnRowChanged(index);
	}

	public final int getRowSelection() {
		if (diagram == null) return -1;
		return diagram.getContentsRowSelection();
	}

	public final void setColSelection(int index) {
		if (diagram != null) {
			diagram.setContentsColSelection(index);
		}
	}

	public final void setRowSelection(int index) {
		if (diagram != null) {
			diagram.setContentsRowSelection(index);
		}
	}

	public final int getColSelection() {
		if (diagram == null) return -1;
		return diagram.getContentsColSelection();
	}

	/**
	 * Returns the styles used by the diagram, or new default styles if there is no diagram.
	 */
	public final ExChartStyle getStyles() {
		// Without a diagram each call returns a new object, so changes made to it are not kept.
		if (diagram == null) return new ExChartStyle();
		return diagram.getStyles();
	}

	public final Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	/**
	 * Sets new layout settings for model.
	 */
	public final void setStyles(ExChartStyle styles) {
		diagram.setStyles(styles);
	}

	/**
	 * Repaints model.
	 */
	public final synchronized void Refresh() {
		// The scrollbar is brought in line with the styles before the diagram redraws.
		updateScroll();

		if (diagram != null) {
			diagram.refresh();
		}
	}

	private final void increaseScrollExtent() {
		// No upper bound here; updateScroll clips the page to the item count.
		getStyles().scrollExtent += getStyles().scrollDelta;
		Refresh();
	}

	public final String getColLabel(int index) {
		return diagram.getContents().getColLabelAt(index);
	}

	public final String getRowLabel(int index) {
		return diagram.getContents().getRowLabelAt(index);
	}

	public final synchronized void setColLabel(int index, String lbl) {
		diagram.getContents().setColLabelAt(index, lbl);
		diagram.updateOnColLabelChanged(index);
	}

	public final synchronized void setRowLabel(int index, String lbl) {
		diagram.getContents().setRowLabelAt(index, lbl);
		diagram.updateOnRowLabelChanged(index);
	}

	public static Class getPermissionIDClass()
			throws ClassNotFoundException {
		return Class.forName("com.ms.security.PermissionID");
	}

	/**
	 * Paints without clearing the background first.
	 */
	public final void update(Graphics gr) {
		// Skips the background clear that Component.update does before painting.
		paint(gr);
	}

	public final void mouseEntered(MouseEvent event) { }

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == btn_inc) {
			increaseScrollExtent();
		} else
		if (event.getSource() == btn_dec) {
			decreaseScrollExtent();
		}

	}

	public final void _rowDelete() {
		if (getRowSelection() != -1) {
			deleteRow(getRowSelection());
		}
	}

	public final Vector newVector() { return new Vector(); }

	public final void initScroll() {
		// The three components are created and listened to here, and layoutContainer later sizes
		// and shows them.
		hScroll = new Scrollbar(Scrollbar.HORIZONTAL);

		btn_inc = new Button("+");
		btn_dec = new Button("-");

		add(hScroll);
		add(btn_inc);
		add(btn_dec);

		hScroll.addAdjustmentListener(this);
		btn_inc.addActionListener(this);
		btn_dec.addActionListener(this);
}

	/**
	 * Returns the current error message and clears it.
	 */
	public final String getErrorMessage() {
		// Reading the message consumes it; the diagram shows again at the next clrErrorMessage.
		String err = emsg;
		// Reading the message consumes it; the diagram shows again at the next clrErrorMessage.
		emsg = new String();
		return err;
	}

	/**
	 * Lays out the diagram, the scrollbar and the extent buttons.
	 */
	public final void layoutContainer(Container container) {
		// The insets come from getInsets, so the notice margin is left out of the space shared by
		// the children.
		Insets ins = container.getInsets();
		int top    = ins.top;
		int bottom = container.getBounds().height - ins.bottom;

		int left   = ins.left;
		int right  = container.getBounds().width - ins.right;

		boolean bScrollVisible =
			diagram != null && diagram.needsContentScrollbar() && getStyles().scrollLayout != ExChartStyle.sl_NONE;

		hScroll.setEnabled(bScrollVisible);
		hScroll.setVisible(bScrollVisible);

		btn_inc.setEnabled(bScrollVisible);
		btn_inc.setVisible(bScrollVisible);

		btn_dec.setEnabled(bScrollVisible);
		btn_dec.setVisible(bScrollVisible);

		try {
			if (bScrollVisible) {
				// Vertical layout stacks the minus and plus buttons at the top right with the
				// scrollbar below them. Horizontal layout puts them along the bottom: with width
				// 400 and inner bottom 282 the diagram gets 400x264, the buttons sit at x 0 and
				// 18, and the scrollbar starts at x 36 with width 364.
				if (getStyles().scrollLayout == ExChartStyle.sl_VERT) {
					((Component) diagram).setBounds(left, top, right - left - buttonSize, bottom - top);
					btn_dec.setBounds(right - buttonSize, top, buttonSize, buttonSize);
					btn_inc.setBounds(right - buttonSize, top + buttonSize, buttonSize, buttonSize);
					hScroll.setOrientation(Scrollbar.VERTICAL);
					hScroll.setBounds(right - buttonSize, top + buttonSize + buttonSize, buttonSize, bottom - top - buttonSize - buttonSize);
				} else {
					((Component) diagram).setBounds(left, top, right - left, bottom - top - buttonSize);
					btn_dec.setBounds(left, bottom - buttonSize, buttonSize, buttonSize);
					btn_inc.setBounds(left + buttonSize, bottom - buttonSize, buttonSize, buttonSize);
					hScroll.setOrientation(Scrollbar.HORIZONTAL);
					hScroll.setBounds(left + buttonSize + buttonSize, bottom - buttonSize, right - left - buttonSize - buttonSize, buttonSize);
				}
				updateScroll();
			} else {
				// With no scrolling the diagram fills the whole inner area.
				if (diagram == null) return;
				((Component) diagram).setBounds(left, top, right - left, bottom - top);
			}
		} catch (NullPointerException e) {
			// ignore
		}
	}

	public final void setErrorMessage(String mes, int src) {
		// The first message wins; later ones are dropped until clrErrorMessage succeeds.
		if (emsg.length() == 0) {
			emsg = mes;
			esrc = src;

			if (diagram != null) {
				((Component) diagram).setVisible(false);
			}
		}
	}

	public final void setErrorMessage(Throwable e, int src) {
		setErrorMessage(GetErrorMessage(e), src);
	}

	public static String GetErrorMessage(Throwable e) {
		// Takes the whole stack trace text and strips a leading RuntimeException prefix, so
		// "java.lang.RuntimeException: bad data" and its trace lines become " bad data" and the
		// trace.
		CharArrayWriter bytes = new CharArrayWriter();
		e.printStackTrace(new PrintWriter(bytes));
		String msg = bytes.toString();

		String RTE = "java.lang.RuntimeException:";

		if (msg.startsWith(RTE)) {
			msg = msg.substring(RTE.length());
		}

		return msg;
	}

	public final String getParameter(String key) {
		// Returns null when no applet stub is available instead of throwing.
		try {
			return super.getParameter(key);
		} catch (Exception e) {
			return null;
		}
	}

	public final String getImageMap(String defurl, String frame) {
		ExHTMLImageMap writer =
			new ExHTMLImageMap(defurl, frame, (ChartApplet)this);
		diagram.buildImageMap(writer);
		return writer.toString();
	}

	public final synchronized Vector getColAt(int index) {
		return toVector(diagram.getContents().colAt(index));
	}

	public final synchronized void setColAt(int index, Object values) {
		diagram.getContents().colAt(index, toArray(values));
		diagram.updateOnColChanged(index);
	}

	private static Object getDoubleFrom(Object num) {
		// Numbers pass through unchanged, empty text becomes NaN, numeric text becomes a Double,
		// and any other object is kept as it is.
		if (num instanceof Number) {
			return num;
		} else {
			if (num.toString().length() == 0) {
				return new Double(Double.NaN);
			}

			try {
				return new Double(num.toString());
			} catch (Exception e) {
				return num;
			}
		}
	}

	public final Vector getColSelectionLabels() {
		return getSelectedLabels(false);
	}

	public final Vector getRowSelectionLabels() {
		return getSelectedLabels(true);
	}

	public final String getRowTitle() {
		return diagram.getContents().getRowTitle();
	}

	public final String getColTitle() {
		return diagram.getContents().getColTitle();
	}

	public final String getDataTitle() {
		return diagram.getContents().getValTitle();
	}

	public final void setRowTitle(String value) {
		diagram.getContents().setRowTitle(value);
	}

	public final void setColTitle(String value) {
		diagram.getContents().setColTitle(value);
	}

	public final void saveAs() {
		try {
			// Asks for file access before saving; if the classes or the call fail, the save is
			// still attempted.
			getAssertPermissionMethod().invoke(
					getPolicyEngineClass(), new Object[] { getPermissionID("FILEIO") });
		} catch (Throwable e) {
			// Ignore: permission assertion is not available here
		}
		// The file name comes from the applet's "name" parameter, which is null when it is not
		// set.
		invokeMethod(
				newImageWriter(null),
				"saveAs",
				new Class[] { Image.class, String.class },
				new Object[] {
					this.getChartImage(), this.getParameter("name")
				});
	}

	public final void setDataTitle(String value) {
		diagram.getContents().setValTitle(value);
	}

	public final synchronized int getRowCount() {
		return diagram.getContents().rowCount();
	}

	public final void mouseClicked(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopupMenu(event.getX(), event.getY());
		}
	}

	public final void mousePressed(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopupMenu(event.getX(), event.getY());
		}
	}

	public final void adjustmentValueChanged(AdjustmentEvent event) {
		// Turns the scrollbar value back into an origin of the same kind: with count 10 and value
		// 6, a non-negative origin becomes 6 and a negative one becomes 6-10=-4.
		int count = getStyles().isTransposed ?
			diagram.getContents().rowCount() : diagram.getContents().colCount();

		if (getStyles().scrollOrigin >= 0) {
			getStyles().scrollOrigin = hScroll.getValue();
		} else {
			getStyles().scrollOrigin = hScroll.getValue() - count;
		}
		diagram.refresh();
	}

	public final synchronized int getColCount() {
		return diagram.getContents().colCount();
	}

	public final void paint(Graphics gr) {
		// Only the error text or notice is drawn here; the diagram is a child component and paints
		// itself.
		paintEvaluationNotice(gr);
	}

	private final void decreaseScrollExtent() {
		// The extent never falls below 1, so one step down from 1 stays at 1.
		getStyles().scrollExtent = Math.max(1, getStyles().scrollExtent - getStyles().scrollDelta);
		Refresh();
	}

	/**
	 * Adds a zero-filled column after the selected one, labelled by the current column count, such
	 * as "col 5" with 5 columns.
	 */
	public final void _colAppend() {
		if (getColSelection() != -1) {
			insertCol(getColSelection() + 1, "col " + getColCount(), getVector(getRowCount()));
		}
	}

	public final Object getValueAt(int row, int col) {
		return diagram.getContents().valueAt(row, col);
	}

	public final void setValueAt(int row, int col, Object value) {
		// The diagram is told of each cell change right after the contents are updated.
		diagram.getContents().valueAtPut(row, col, value);
		diagram.updateOnCellChanged(row, col);
	}

	public final Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	private final Vector toVector(Object[] arr) {
		Vector vect = new Vector();
		for (int i = 0; i < arr.length; ++i) {
			vect.addElement(arr[i]);
		}
		return vect;
	}

	public static Class getPolicyEngineClass()
			throws ClassNotFoundException {
		return Class.forName("com.ms.security.PolicyEngine");
	}

	/**
	 * Inserts a zero-filled column before the selected one, with one 0.0 per row.
	 */
	public final void _colInsert() {
		if (getColSelection() != -1) {
			insertCol(getColSelection(), "col " + getColCount(), getVector(getRowCount()));
		}
	}

}
