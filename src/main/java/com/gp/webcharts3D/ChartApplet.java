/*
 * An applet that hosts one chart diagram component, builds it from page parameters and from XML
 * style and contents strings, and routes the diagram's item events to listeners or to page script.
 * init loads the chart description text from the code base, then initCharts picks the diagram from
 * xmlStyle (or the default chart) and applies background, contents, selection and menu to it.
 * Diagram events go through dispatchEventSync, which first passes the event's Source and Target
 * parameters to handleEvent (fetch a URL, set another applet's property by reflection, open a page
 * or run JavaScript) and then calls each listener. Request strings are expanded by formatRequest,
 * which replaces $NAME and $(NAME) placeholders with the current row, column and value of this or
 * another named applet. bStopped is set by stop and cleared at the end of start, and it gates
 * component events and isReady.
 */
package com.gp.webcharts3D;

import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.event.ExItemSelectedListener;
import com.gp.webcharts3D.model.ExChartDefinition;
import com.gp.webcharts3D.model.ExChartDescription;
import com.gp.webcharts3D.model.ExChartDictionary;
import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExContents;
import com.gp.webcharts3D.model.ExDiagramInterface;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Externalizable state is only the XML style; contents, selection and listeners are not written to
 * the stream.
 */
public class ChartApplet extends ScrollApplet implements ExItemSelectedListener, Externalizable {

  /**
   * Defines the initialization file.
   */
  public final static String			DescriptionFile = "webcharts.txt";
  /**
   * Stays true until the attached notification goes out once: either the first listener added gets
   * oninit directly, or start dispatches ID_ATTACHED. Whichever runs first clears it, so the other
   * does not fire again.
   */
  private boolean				fireAttachedEvent = true;

  protected transient Image			bgimage = null;
  /**
   * Chart class name used to look up the chart description; getXmlStyle writes it as the CLASS
   * attribute, and UseSampleDiagram, setDiagramClass and setXmlStyle replace it.
   */
  private transient String			CurrentClass = "";
  private transient Vector			m_listeners = null;
  /**
   * True until start completes and again after stop; while true, component events are dropped and
   * isReady returns false.
   */
  private transient boolean			bStopped = true;

  /**
   * Slot that page JavaScript fills through setretval; loadDocument reads it right after
   * evaluating a javascript: request.
   */
  private transient Object			retval = new String();

  /**
   * When set, this element replaces the chart description's popup XML in showPopupMenu.
   */
  private transient ExXmlElement		customMenuXml = null;	/* could be null */

  public static boolean				bOptimizeFlash = true;

  /**
   * Only the first listener added before start has fired the attached event gets oninit here, so a
   * listener registered after loading still learns the applet is ready; any later listener gets no
   * oninit from this method.
   */
  public void addChartAppletListener(ChartAppletListener l) {
    if(fireAttachedEvent) {
      fireAttachedEvent = false;
      l.oninit();
    }
    if (m_listeners == null)
                m_listeners = new Vector();
    m_listeners.addElement(l);
  }

  /**
   * Validates by a trial parse with the current style's input value format and discards the
   * result. Blank text and any throwable count as invalid; a diagram must exist.
   */
  public boolean isValidXmlContents(String newValue) {
    if(newValue.trim().length()==0) return false;
    try {
      new ExContents(newValue, diagram.getStyles().inputValueFormat);
    } catch(Throwable t) {
      return false;
    }
    return true;
  }

  /**
   * Blocks the caller until MediaTracker reports the image loaded. If the wait is interrupted, the
   * stored image is cleared and the diagram keeps whatever background it had.
   */
  public void setBackgroundImage(Image i) {

    MediaTracker tracker = new MediaTracker(this);

    tracker.addImage(i, 1);

    try {

      tracker.waitForID(1);
      bgimage = i;

    } catch(InterruptedException e) {

      bgimage = null;
      return;

    }

    diagram.setBackgroundImage(bgimage);

  }

  public String getProperty(String key) {
    return charts.getProperty(key);
  }

  public void setProperty(String key, String value) {
    charts.setProperty(key, value);
  }

	public void itemStateChanged(ExItemSelectedEvent e) {
    	dispatchEventAsync(e);
  }

  /**
   * Uses the chart dictionary's default encoding, or the platform default when that is null.
   */
  public Reader getStreamReader(InputStream stream) throws UnsupportedEncodingException {
    String encoding = getDefaultEncoding();
    return (encoding==null) ?
      new InputStreamReader(stream) :
      new InputStreamReader(stream, encoding);
  }

	/**
	 * Disables the applet and the diagram while listeners run on a new thread, so further input is
	 * ignored until dispatch ends. The finally block re-enables them even when dispatch throws,
	 * and it reads diagram again at that point, so a diagram swapped in during dispatch is the one
	 * re-enabled.
	 */
	public void dispatchEventAsync(final ExItemSelectedEvent event) {
    		setEnabled(false);

		if(diagram!=null) ((Component)diagram).setEnabled(false);
		new Thread() {
    			public void run() {
		    		try {
    					dispatchEventSync(event);
    				} finally {
  			  		setEnabled(true);
  			  		if(diagram!=null) ((Component)diagram).setEnabled(true);
  				}
    			}
		}.start();
  	}

    /**
     * Resize and move events are swallowed while the applet is stopped.
     */
    protected void processComponentEvent(ComponentEvent e) {
      if(!bStopped) {
        super.processComponentEvent(e);
      }
    }

  /**
   * Appends key and value as a query parameter unless the caller's original URL already contains
   * that key; '?' is used while the buffer has no query yet, '&' afterwards. Example: 'chart.jsp'
   * with WIDTH= and 400 gives 'chart.jsp?WIDTH=400', then HEIGHT= and 300 adds '&HEIGHT=300'.
   */
  private void showImage_append(StringBuffer buff, String epurl, String key, Object value) {
    if(epurl.indexOf(key)!=-1) return;
    buff.append(buff.toString().indexOf('?')==-1 ? '?':'&').append(key).append(value);
  }

  /**
   * When the diagram is a container, its first child becomes the diagram again; contents and
   * selection are not carried over by this call.
   */
  public void hideDataTable() {
    if(diagram instanceof Container) {
      setDiagram((ExDiagramInterface)((Container)diagram).getComponent(0), false);
    }
  }

  public void printAll(Graphics g) {
    Thread.yield();
    ((Component)diagram).printAll(g);
  }


  public String getCustomMenuXml() {
    if(customMenuXml==null) return null;
    return customMenuXml.toString();
  }

  /**
   * Null or empty text clears the custom menu; a parse failure keeps the previous menu and shows
   * the message in the status bar.
   */
  public void setCustomMenuXml(String docstring) {
    try {
      customMenuXml = (docstring==null || docstring.length()==0) ? null : new ExXmlDocument(docstring).getRoot();
    } catch(Exception e) {
      showStatus("XML: "+e.getMessage());
    }
  }

  public String getXmlContentsURL() {
    return getParameter("xmlContentsURL");
  }

  /**
   * Brackets the menu with ID_POPUPREQUESTED and ID_POPUPCOMPLETED events, both dispatched on the
   * calling thread. Menu items come from the custom menu XML when set, otherwise from the chart
   * description's popup XML, filled into the diagram's own menu or a new one. A separator, a data
   * table entry and About are then appended.
   */
  public void showPopupMenu(int x, int y) {
    if(!getStyles().hasPopupMenu) return;
    dispatchEventSync(new ExItemSelectedEvent(diagram, ExItemSelectedEvent.ID_POPUPREQUESTED, -1, -1));
    ChartMenu popup;
    try {
      if(getCustomMenuXml()==null) {
        if((popup = diagram.getPopup()) == null) {
          popup = new ChartMenu(this);
        }
        popup.readXml(charts.getPopupXml(getChartDescription()));
      } else {
        popup = new ChartMenu(this);
        popup.readXml(new ExXmlDocument(getCustomMenuXml()).getRoot());
      }
    } catch (Exception e) {
      showStatus("ERROR:"+e.getMessage());
      return;
    }
    popup.addSeparator();
    if(supportDataTable()) {
      // A diagram that is neither chart nor table is treated as the data table view and offers
      // Hide; a plain chart offers Show; a table offers neither.
      if(!diagram.isChart() && !diagram.isTable()) {
        popup.addFunctionCall("Hide Data Table", "hideDataTable");
      } else if(diagram.isChart()) {
        popup.addFunctionCall("Show Data Table", "showDataTable");
      }
    }
    popup.addFunctionCall("About", "about");
    // The popup is added to the applet before show, since an AWT PopupMenu is shown relative to a
    // component it belongs to.
    add(popup);
    popup.show(ChartApplet.this, x, y);
    dispatchEventSync(new ExItemSelectedEvent(diagram, ExItemSelectedEvent.ID_POPUPCOMPLETED, -1, -1));
  }

  /**
   * Turns 'name.prop' into 'name.getProp' and splits at the first dot into applet name and method.
   * Example: 'chart2.xmlContents' calls getXmlContents on the applet named chart2 and returns its
   * toString.
   */
  private String getPropertyValue(String request) {
    request = buildPropertyAccessor(request, "get");
    return getPropertyValue(request.substring(0, request.indexOf('.')), request.substring(request.indexOf('.')+1)).toString();
  }

  /**
   * Same split as the getter, with a set prefix: 'chart2.xmlContents' calls setXmlContents on
   * chart2 with the value.
   */
  private void setPropertyValue(String request, String value) {
    request = buildPropertyAccessor(request, "set");
    setPropertyValue(request.substring(0, request.indexOf('.')), request.substring(request.indexOf('.')+1), value);
  }

  /**
   * Finds a public no-argument method declared or inherited by ChartApplet and calls it on the
   * named applet; any failure, including an unknown applet, is rethrown as a RuntimeException
   * ending in 'name.method'.
   */
  private Object getPropertyValue(String name, String method) {
    try {
      return ChartApplet.class.getMethod(method).invoke(getAppletByName(name));
    } catch (Exception e) {
      throw new RuntimeException(e.toString() + ":" + name + "." + method);
    }
  }

  public ExDiagramInterface getDiagram() {
    return diagram;
  }

  /**
   * Replaces the hosted diagram: the old one loses this applet as item and mouse listener and is
   * removed, the new one gets this applet's colours and listeners and is added. With keepContents
   * the old contents and row and column selection move to the new diagram. Passing null only
   * removes the current diagram.
   */
  private void setDiagram(ExDiagramInterface newDiagram, boolean keepContents) {
    ExContents outContents = null;
    int outRowSelection = -1;
    int outColSelection = -1;
    if((diagram!=null) && keepContents) {
      outContents = diagram.getContents();
      outRowSelection = diagram.getContentsRowSelection();
      outColSelection = diagram.getContentsColSelection();
    }
    if(diagram!=null) {
      remove((Component)diagram);
      diagram.removeExItemSelectedListener(this);
      ((Component)diagram).removeMouseListener(this);
    }
    diagram = newDiagram;
    if(diagram!=null) {
      ((Component)diagram).setForeground(getForeground());
      ((Component)diagram).setBackground(getBackground());
      diagram.addExItemSelectedListener(this);
      ((Component)diagram).addMouseListener(this);
      ((Component)diagram).setVisible(false);
      add((Component)diagram);
      doLayout();
      if(outContents!=null) {
        newDiagram.setContents(outContents);
        newDiagram.setContentsRowSelection(outRowSelection);
        newDiagram.setContentsColSelection(outColSelection);
      }
      ((Component)diagram).setVisible(true);
      if(isVisible()) {
        ((Component)diagram).validate();
      }
      ((Component)diagram).requestFocus();
      diagram.setBackgroundImage(bgimage);
    }
  }

  public String getDefaultEncoding() {
    return charts.getDefaultEncoding();
  }

  /**
   * Looks up a public method whose single parameter type is exactly the value's runtime class, so
   * a String value selects setXmlContents(String), then calls it on the named applet and calls
   * that applet's Refresh. The named applet must be a ChartApplet or the cast fails and is
   * rethrown like any other error.
   */
  private void setPropertyValue(String name, String method, Object value) {
    try {
      ChartApplet.class.getMethod(method,value.getClass()).invoke(getAppletByName(name), value);
      ((ChartApplet)getAppletByName(name)).Refresh();
    } catch (Exception e) {
      throw new RuntimeException(e.toString() + ":" + name + "." + method);
    }
  }

  public synchronized String getTableXmlContents() {
    return diagram.getTableXmlContents();
  }

  /**
   * Records the applet's current selection under the prefix: COL and COLLABEL, ROW and ROWLABEL
   * only when a label exists, COLINDEX and ROWINDEX always, VALUE when getValueAt succeeds.
   * Example with prefix 'CHART2.' and column 1 labelled 'Q2': CHART2.COL and CHART2.COLLABEL are
   * 'Q2', CHART2.COLINDEX is 1.
   */
  private static void injectArguments(Hashtable properties, String prefix, ChartApplet applet) {

    int colSelection = applet.getColSelection();
    int rowSelection = applet.getRowSelection();
    String colLabelAt = applet.getColLabel(colSelection);
    String rowLabelAt = applet.getRowLabel(rowSelection);

    if(colLabelAt!=null) {
      properties.put(prefix+"COL", colLabelAt);
      properties.put(prefix+"COLLABEL", colLabelAt);
    }
    properties.put(prefix+"COLINDEX", new Integer(colSelection));
    if(rowLabelAt!=null) {
      properties.put(prefix+"ROW", rowLabelAt);
      properties.put(prefix+"ROWLABEL", rowLabelAt);
    }
    properties.put(prefix+"ROWINDEX", new Integer(rowSelection));
    try {
      properties.put(prefix+"VALUE", applet.getValueAt(rowSelection, colSelection));
    } catch(Exception e) {
      return;
    }
  }

  /**
   * Expands placeholders with this applet's current selection; values are inserted without script
   * escaping.
   */
  public String doFormatRequest(final String request) {
    final Hashtable properties = new Hashtable();
    injectArguments(properties, "", this);
    return doFormatRequest(request, properties, ChartApplet.this);
  }

  /**
   * Expands placeholders from the given event data instead of the current selection, and also
   * offers EVENT.
   */
  public String doFormatRequest(final String request, final String eventname, final int rowindex, final int colindex, final String rowlabel, final String collabel) {
    final Hashtable properties = new Hashtable();
    properties.put("COL", collabel);
    properties.put("COLLABEL", collabel);
    properties.put("COLINDEX", new Integer(colindex));
    properties.put("ROW", rowlabel);
    properties.put("ROWLABEL", rowlabel);
    properties.put("ROWINDEX", new Integer(rowindex));
    properties.put("EVENT", eventname);

    return doFormatRequest(request, properties, ChartApplet.this);
  }

  public static String doFormatRequest(final String request, final Hashtable properties, final ChartApplet applet) {
    return formatRequest(request, properties, applet, false);
  }

  /**
   * Like doFormatRequest, but String values are escaped for use inside a JavaScript string
   * literal.
   */
  private String formatScript(final String request) {
    final Hashtable properties = new Hashtable();
    injectArguments(properties, "", this);
    return formatRequest(request, properties, ChartApplet.this, true);
  }

  /**
   * Backslash, single and double quote get a preceding backslash; control characters, angle
   * brackets, ampersand and the two Unicode line and paragraph separators become a backslash, 'u'
   * and four hex digits. Example: a newline (0x0A) gives hex 'a', padded with three zeros to
   * '000a'.
   */
  private static String escapeScript(String s) {
    StringBuffer b = new StringBuffer(s.length());
    for(int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if(c=='\\' || c=='\'' || c=='"') {
        b.append('\\').append(c);
      } else if(c < 0x20 || c=='<' || c=='>' || c=='&' || c=='\u2028' || c=='\u2029') {
        String h = Integer.toHexString(c);
        b.append("\\u");
        for(int k = h.length(); k < 4; k++) b.append('0');
        b.append(h);
      } else {
        b.append(c);
      }
    }
    return b.toString();
  }

  /**
   * Copies the request, replacing each '$NAME' (a run of letters and digits) or '$(NAME)'
   * (everything up to ')') with the entry for the upper-cased name. A dotted name that is missing
   * makes the applet named before the dot inject its selection under 'NAME.'. Example:
   * '$(chart2.col)' looks up CHART2.COL, injects chart2's selection under 'CHART2.', and inserts
   * its column label.
   */
  private static String formatRequest(final String request, final Hashtable properties, final ChartApplet applet, final boolean script) {
    if(request==null) return null;

    final int len = request.length();
    final StringBuffer buff = new StringBuffer();

    for(int i = 0; i < len; i++) {

      if(request.charAt(i)!='$') {
        buff.append(request.charAt(i));
        continue;
      }
      // A '$' at the very end is dropped.
      if(++i>=len) continue;        // last $ char
      StringBuffer key = new StringBuffer();
      // The loop stops on ')', which the outer loop's increment then skips; a '(' without ')'
      // takes the rest of the request as the name.
      if(request.charAt(i)=='(')
        for(++i; i<len && request.charAt(i)!=')'; i++)
           key.append(request.charAt(i));
      else {
        for(; i<len && Character.isLetterOrDigit(request.charAt(i)); i++)
          key.append(request.charAt(i));
        // Steps back so the outer increment lands on the first character after the name. Example:
        // in '$ROW,x' the name ends at ',', which is then copied normally; '$-' yields an empty
        // name, so only the '$' disappears.
        i--;
      }

      String id = key.toString().toUpperCase();

      // A dotted name can only come from the $(...) form, since '.' ends a $NAME run.
      if(!properties.containsKey(id) && id.indexOf('.')!=-1 && applet!=null) {

        String name = id.substring(0, id.indexOf('.'));
        ChartApplet app = (ChartApplet)applet.getAppletByName(name);
        if(app!=null) injectArguments(properties, name+".", app);
      }

      // a name without a value, such as $COL with no column selected, reads as empty
      Object value = properties.get(id);
      if(value==null) value = "";
      // Only String values are escaped in script mode; the Integer indices are written with
      // toString.
      buff.append((script && value instanceof String) ? escapeScript((String)value) : value.toString());
    }

    return buff.toString();

  }

  /**
   * Shows a copy of the chart in a new visible frame at this applet's screen location and size.
   */
  public ChartApplet tearOff() {
    return tearOff(null, null, null, true);
  }

  public void UseSampleContents() {
    if(diagram!=null) diagram.setSampleContents();
  }

  /**
   * Returns without loading when clrErrorMessage(DataError) is false. The request may be a URL, a
   * java: property read or a javascript: expression, as handled by loadDocument; any failure is
   * recorded as a data error.
   */
  public void loadXmlContents(String s) {
    if (!clrErrorMessage(DataError))
      return;
    try {
      setXmlContents(loadDocument(s));
    } catch (Exception e) {
      setErrorMessage(e, DataError);
      return;
    }
  }

  /**
   * Evaluates the script in the page window through JSObject; every failure, including a null
   * window, is rethrown as a RuntimeException whose message ends with the script in parentheses.
   */
  void evalJavaScript(String script) {
    try {
      JSObject jsWindow = JSObject.getWindow(this);
      if(jsWindow!=null) {
        jsWindow.eval(script);
        return;
      }
      throw new RuntimeException("Cannot access jsWindow");
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage()+"("+script+")");
    }
  }


  /**
   * Null or empty title gives an untitled frame, and null point or size fall back to this applet's
   * screen location and size. With tearoff false the frame is built but left hidden. Closing the
   * window disposes it.
   */
  public ChartApplet tearOff(String title, Point p, Dimension d, boolean tearoff) {
    ChartApplet applet = getAppletCopy();

    Frame f = (title!=null && title.length()!=0) ? new Frame(title) : new Frame();
                f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
      }
    });
    f.setLayout(new GridLayout(1, 1));
    f.setLocation(p!=null ? p : getLocationOnScreen());
    f.setSize(d!=null ? d : getSize());
    f.add(applet);
    f.setVisible(tearoff);
    return applet;
  }


  /**
   * The style step creates the diagram, so background, contents, sample data and selections are
   * applied to that diagram afterwards, and nothing is applied when no diagram exists. Contents
   * from a URL are loaded after inline xmlContents and replace them, and sample=true replaces
   * both. colSelection and rowSelection must be integers, or parseInt throws.
   */
  public void initCharts() {
    if(getParameter("xmlStyle")!=null) {
     // first - set class attribute
      setXmlStyle(getParameter("xmlStyle"));
    } else {
      UseSampleDiagram();
    }
    if(diagram==null) return;
    if(getParameter("bgimage")!=null) {
      setBackgroundImageURL(getParameter("bgimage"));
    }
    // second - set contents attribute
    if(getParameter("xmlContents")!=null) {
      setXmlContents(getParameter("xmlContents"));
    }
    if(getXmlContentsURL()!=null) loadXmlContents(getXmlContentsURL());

    if(getParameter("sample")!=null && getParameter("sample").equalsIgnoreCase("true")) {
      diagram.setSampleContents();
    }
    if(getParameter("colSelection")!=null) {
      setColSelection(Integer.parseInt(getParameter("colSelection")));
    }
    if(getParameter("rowSelection")!=null) {
      setRowSelection(Integer.parseInt(getParameter("rowSelection")));
    }

    setCustomMenuXml(getParameter("menu"));
  }

  /**
   * Component events are enabled so processComponentEvent receives them. The chart description
   * file is loaded from the code base first; if that fails an init error is recorded and no
   * diagram is built. init0 then builds the chart only when no diagram exists yet.
   */
  public void init() {

    enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

    try {

      charts.initialize(loadDocument(new URL(getCodeBase(), DescriptionFile)));

    } catch (Exception e) {
      setErrorMessage(e, InitError);
      return;
    }
    chkInsets();
    super.init();
    init0();
  }

  /**
   * A non-empty url whose target is not javascript: is either fetched and assigned to an applet
   * property (target has a dot or starts with java:) or opened in a browser frame, defaulting to
   * _self. Otherwise a non-empty target is run as script after placeholder expansion. Example: url
   * 'data.xml' with target 'chart2.xmlContents' loads data.xml and calls chart2's setXmlContents
   * with the text.
   */
  public void handleEvent(String url, String target) throws MalformedURLException, IOException {

    if (url!=null && url.length()!=0 && (target==null || !target.toLowerCase().startsWith(szJavaScriptPrefix))) {

      if (((target==null) ? -1 : target.indexOf('.'))!=-1 || (target!=null && target.startsWith(szJavaPrefix))) {

        setPropertyValue(noprefix(target, szJavaPrefix),loadDocument(url));

      } else {

        showDocument(url, (target==null) ? "_self" : target);

      }

    } else if (target!=null && target.length()!=0){

      evalJavaScript(formatScript(noprefix(target, szJavaScriptPrefix)));
    }

  }


  public void print() {
    print(null, null);
  }

  /**
   * Prints a separate copy of the chart, so sizing it to the page leaves the applet on screen
   * unchanged. The copy is laid out to prtsize, or to the page size when that is null, painted
   * into the job's graphics, and the job is ended. Any exception is shown in the status bar.
   */
  public void print(String title, Dimension prtsize) {

    try {

      // The reflective permission request is best effort; any failure is ignored and printing goes
      // on.
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("PRINTING"));

    } catch(Throwable e) {
    }

    try {

      title = (title==null) ? "CHART" : title;

      Properties properties = new Properties();

      ChartApplet applet = getAppletCopy();
      // the page holds the data table too when the applet shows it
      if(!diagram.isChart() && !diagram.isTable()) applet.showDataTable();

      Frame f = newPrintFrame(title);
      f.setLayout(new GridLayout(1, 1));
      f.add(applet);
      // addNotify gives the frame a native peer without making it visible, and getPrintJob is
      // handed this frame.
      f.addNotify();

      PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(f, title, properties);

      if (pjob != null) {

        Graphics pg = pjob.getGraphics();

        if (pg != null) {

          Dimension d = (prtsize!=null) ? prtsize : pjob.getPageDimension();

          applet.setSize(d.width, d.height);
          applet.doLayout();
          applet.validate();

          applet.setVisible(true);

          ((Component)applet.diagram).printAll(pg);

          pjob.end();

          pg.dispose();

        }
      }

      f.dispose();

    } catch(Exception e) {
      showStatus(e.toString());
    }

  }

  public Object getretval() {
    return retval;
  }

  public synchronized void setretval(Object retval) {
    this.retval = retval;
  }

  protected ExChartDescription getChartDescription() {
    return charts.getChartDescription(CurrentClass);
  }

  /**
   * Returns false only when an installed SecurityManager refuses a connection to the URL's host;
   * with no manager it returns true. Port -1 asks only whether the host may be resolved.
   */
  protected final boolean securityCheckConnect(URL url) {
    SecurityManager m;
    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("NETIO"));
    } catch(Throwable e) {
    }
    if((m=System.getSecurityManager())!=null) {
      try {
        m.checkConnect(url.getHost(), -1);
      } catch (SecurityException e) {
        return false;
      }
    }
    return true;
  }

  public void stop() {
    bStopped = true;
    super.stop();
  }

  public String[] getCharts() {
    return charts.getCharts();
  }

  /**
   * javascript: requests are expanded with script escaping and evaluated as the argument of
   * setretval on this applet's page element, and the stored retval is returned. Other requests are
   * expanded first; java: ones read an applet property by reflection, anything else is fetched
   * relative to the document base. Example: 'javascript:getData()' with name 'chart1' evaluates
   * document.chart1.setretval(getData()).
   */
  public String loadDocument(String s) throws MalformedURLException, IOException {


    if(s.toLowerCase().startsWith(szJavaScriptPrefix)) {
      s = formatScript(s);
      // This only works when the applet's name parameter matches its element name in the page.
      evalJavaScript("document."+getParameter("name")+".setretval("+s.substring(szJavaScriptPrefix.length())+")");

      return getretval().toString();
    }

    s = doFormatRequest(s);

    if(s.toLowerCase().startsWith(szJavaPrefix)){
      return getPropertyValue(s.substring(szJavaPrefix.length()));
    }
    return loadDocument(new URL(getDocumentBase(), s));
  }

  /**
   * Shows the wait cursor while reading and restores the previous cursor even if reading fails.
   */
  private String loadDocument(URL url) throws IOException {


    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("NETIO"));
    } catch(Throwable t){}
    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("FILEIO"));
    } catch(Throwable t){}


    Cursor cursor = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      return loadStream(url.openStream());
    } finally {
      setCursor(cursor);
    }
  }

  /**
   * Reads the whole stream into a char array that grows by 8096 chars each time it fills. Example:
   * 10000 chars fill the first 8096, the array grows to 16192, and the remaining 1904 are read
   * before the -1 that ends the loop.
   */
  private String loadStream(InputStream stream) throws IOException {
    Reader reader = getStreamReader(stream);
    int startp = 0;
    int initsize = 8096;
    char[] buffer = new char[initsize];
    int number;
    // a short read is not the end of the stream; read until -1
    while((number = reader.read(buffer, startp, buffer.length - startp)) > 0) {
      startp += number;
      if(startp == buffer.length) {
        char[] oldBuffer = buffer;
        buffer = new char[oldBuffer.length + initsize];
        System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
      }
    }
    reader.close();
    return new String(buffer, 0, startp);
  }

  /**
   * On an init error the applet is not made visible.
   */
  private void init0() {
    if(diagram==null) {
      try {
        initCharts();
      } catch (Exception e) {
        setErrorMessage(e, InitError);
        return;
      }
      setVisible(true);
    }
  }

  /**
   * The request must contain a dot followed by at least one character, or substring and charAt
   * throw. An empty applet name or '_self' becomes this applet's name parameter. Example:
   * '_self.rowSelection' with prefix 'set' and name 'c1' gives 'c1.setRowSelection'.
   */
  private String buildPropertyAccessor(String request, String prefix) {
    StringBuffer buff = new StringBuffer();
    int i = request.indexOf('.');
    String appletName = request.substring(0, i);
    String prName = request.substring(i+1);
    if(appletName.length()==0 || appletName.equals("_self")) {
      appletName = getParameter("name");
    }
    buff.append(appletName).append('.');
    buff.append(prefix).append(Character.toUpperCase(prName.charAt(0)))
        .append(prName.substring(1));


    return buff.toString();
  }

  /**
   * Builds a fresh diagram of the description's default chart; contents are not carried over.
   */
  public void UseSampleDiagram() {
    if (!clrErrorMessage(StyleError))
      return;

    ExChartDescription descr = charts.getDefaultChart();

    CurrentClass = descr.chartname;

    try {
      setDiagram(descr.newInst(), false);
    } catch (Exception e) {
      setErrorMessage(e, StyleError);
      return;
    }
  }

  /**
   * Resolves the image relative to the document base when there is one, otherwise as an absolute
   * URL; a malformed URL leaves the background unchanged. setBackgroundImage then blocks until the
   * image is loaded.
   */
  public void setBackgroundImageURL(String backdrop) {

    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("NETIO"));
    } catch(Throwable t){}
    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("FILEIO"));
    } catch(Throwable t){}


    Image img = null;

    URL url = null;

    try {
      url = getDocumentBase();
    } catch(Exception e) {}

    try {
      if(url==null) {
        img = getImage(new URL(backdrop));
      } else {
        img = getImage(getDocumentBase(), backdrop);
      }
    } catch(Exception e) {
      return;
    }

    setBackgroundImage(img);

  }


  /**
   * Reads the description file from the given directory instead of the code base, falling back to
   * ExChartDefinition's stream only when the file is missing; other I/O errors propagate. Unlike
   * init it does not call init0, so no diagram is built here.
   */
  public void load(String path) throws IOException {

    clrErrorMessage(InitError);

    try {
      ScrollApplet.getAssertPermissionMethod().invoke(ScrollApplet.getPolicyEngineClass(), ScrollApplet.getPermissionID("FILEIO"));
    } catch(Throwable t){}

  try {
      charts.initialize(loadStream(new FileInputStream(new File(path, DescriptionFile))));
    } catch(FileNotFoundException e) {
      // LOADS DEFAULT SIMPLE CHART DESCRIPTION FILE
      charts.initialize(loadStream(ExChartDefinition.getInputStream()));
    }


  chkInsets();
  super.init();
  }

  public void cleanUp() {
      if(diagram!=null) setDiagram(null, false);
      System.gc();
  }

  /**
   * Parses the XML with the current contents' value format and inserts each parsed row with its
   * label; the parsed column labels are not used.
   */
  public void appendXmlRows(String string) {
      ExContents contents = new ExContents(string, diagram.getContents().valueFormat);

      for(int i=0; i < contents.rowCount(); i++)
        diagram.getContents().insertRow(contents.rowAt(i), contents.getRowLabelAt(i), -1);
  }

	/**
	 * Dispatches ID_ATTACHED on the first start unless a listener already received oninit.
	 * bStopped is cleared only afterwards, so component events keep being dropped until that
	 * dispatch has run.
	 */
	public void start() {
		super.start();
		try {
			if(fireAttachedEvent) {
				fireAttachedEvent = false;
				dispatchEventSync(
					new ExItemSelectedEvent(diagram, ExItemSelectedEvent.ID_ATTACHED, -1, -1));
			}
		} catch(Exception e) {
			System.out.println("START:"+e.toString());
		}
		bStopped = false;
	}

  /**
   * Opens epurl, resolved against the document base, with the chart's width, height, URL-encoded
   * style and contents, any selection of zero or more, and the name parameter appended as query
   * parameters. Keys already present in epurl are not added again; the default target is _blank.
   */
  public void showImage(String epurl, String target) {
    if(epurl==null || epurl.length()<=0) return;
    try {
      StringBuffer buff = new StringBuffer(epurl);
      showImage_append(buff, epurl, "WIDTH=", new Integer(getBounds().width));
      showImage_append(buff, epurl, "HEIGHT=", new Integer(getBounds().height));
      showImage_append(buff, epurl, "XSTL=", URLEncoder.encode(FormatXml(getXmlStyle(), true)));
      showImage_append(buff, epurl, "XCNT=", URLEncoder.encode(FormatXml(getXmlContents(), true)));
      if(getColSelection()>=0) showImage_append(buff, epurl, "CSEL=", new Integer(getColSelection()));
      if(getRowSelection()>=0) showImage_append(buff, epurl, "RSEL=", new Integer(getRowSelection()));
      showImage_append(buff, epurl, "NAME=", getParameter("name"));
      getAppletContext().showDocument(new URL(getDocumentBase(), buff.toString()), (target==null) ? "_blank" : target);
    } catch (MalformedURLException e) {
      showStatus("Invalid URL: "+e.getMessage());
    }
  }

  public void removeChartAppletListener(ChartAppletListener l) {
        if (m_listeners != null) {
            m_listeners.removeElement(l);
        }
    }

  /**
   * Null or blank text is ignored before the error is cleared, so an earlier data error stays
   * shown. A parse failure is recorded as a data error and the old contents remain.
   */
  public synchronized void setXmlContents(String contents) {
    if(diagram==null) return;
    if(contents==null || contents.trim().length()==0) return;
    if(!clrErrorMessage(DataError))
      return;
    try {
      ExContents conts = new ExContents(contents, diagram.getStyles().inputValueFormat);
      diagram.setContents(conts);
      return;
    } catch (Exception e) {
      setErrorMessage(e, DataError);
      return;
    }
  }

  public synchronized String getXmlContents() {
    return diagram.getContents().getXmlContents();
  }

  /**
   * Writes the style as an int length followed by its bytes in the platform default charset;
   * readExternal reads the same layout and rebuilds the diagram through setXmlStyle.
   */
  public void writeExternal(ObjectOutput s) throws IOException {
    byte[] tmp = getXmlStyle().getBytes();
    s.writeInt(tmp.length);
    for(int i=0; i < tmp.length; i++)
      s.writeByte(tmp[i]);
  }

  public void readExternal(ObjectInput s) throws IOException {
    byte[] tmp = new byte[s.readInt()];
    for(int i=0; i < tmp.length; i++)
      tmp[i] = s.readByte();
    setXmlStyle(new String(tmp));
  }


  /**
   * Builds a new applet with this one's style, a copy of its contents and its selection; the copy
   * is not added to the page or started.
   */
  private ChartApplet getAppletCopy() {
    ChartApplet applet = new ChartApplet();
    applet.setLayout(new GridLayout(1, 1));
    applet.setXmlStyle(getXmlStyle());
    applet.diagram.setContents(diagram.getContents().copy());
    applet.setColSelection(getColSelection());
    applet.setRowSelection(getRowSelection());
    applet.chkInsets();
    return applet;
  }


  /**
   * Produces an XML root holding one CHART element with the CLASS attribute, into which the
   * diagram styles write themselves. Each call first sets the styles' parent to a new style from
   * the current chart description.
   */
  public synchronized String getXmlStyle() {
      ExXmlDocument doc = new ExXmlDocument();
      ExXmlElement cnode = doc.createXmlElement("XML");
      doc.setRoot(cnode);

      ExXmlElement xchart = cnode.addChild(doc.createXmlElement("CHART"));
      xchart.setAttribute("CLASS", CurrentClass);

      diagram.getStyles().setParent(getChartDescription().newChartStyle());
      diagram.getStyles().writeXml(doc, xchart);

      return doc.toString();
  }

  /**
   * The root and then each of its direct children go to the element overload, so a CHART element
   * at the root or one level down rebuilds the diagram. Other elements are skipped, and several
   * CHART elements each replace the diagram in turn, the last one winning. Parse and build errors
   * are recorded as a style error.
   */
  public synchronized void setXmlStyle(String docstring) {

      if (!clrErrorMessage(StyleError))  return;

      try {

       ExXmlDocument doc = new ExXmlDocument();
         doc.parse(docstring);

          setXmlStyle(doc.getRoot());

       Enumeration e = doc.getRoot().getElements();
       while(e.hasMoreElements()) {
          setXmlStyle((ExXmlElement)e.nextElement());
       }

   } catch (Exception e) {
          setErrorMessage(e, StyleError);
          return;
        }

    }

    /**
     * The CLASS attribute selects the chart description and the element configures the new
     * diagram; contents and selection of the current diagram are carried over.
     */
    private void setXmlStyle(ExXmlElement x) throws Exception {
       if(x.getTagName().toString().equalsIgnoreCase("CHART")) {
                CurrentClass = x.getAttribute("CLASS").toString();
          setDiagram(getChartDescription().newInst(x), true);
       }
    }

  boolean supportDataTable() { return true; }

  /**
   * Runs on the caller's thread. The page parameters named after the event's external name plus
   * 'Source' and 'Target' go to handleEvent first, then each listener gets the callback matching
   * the event ID; other IDs reach no listener. With no registered listeners NetscapeEventListener
   * stands in. Any exception stops the remaining listeners and is shown in the status bar and on
   * stderr.
   */
  public void dispatchEventSync(ExItemSelectedEvent event) {
    final int rowindex = event.getRowIndex();
    final int colindex = event.getColIndex();

	final String rowlabel = event.getSource().getContents().getRowLabelAt(rowindex);
	final String collabel = event.getSource().getContents().getColLabelAt(colindex);

	ChartAppletListener[] listeners = getChartAppletListeners();

	if(listeners.length==0) listeners = new ChartAppletListener[] { NetscapeEventListener };
    try {

        String src = getParameter(event.getExternalName()+"Source");
        String trg = getParameter(event.getExternalName()+"Target");

        handleEvent(src, trg);

      for(int i = 0; i < listeners.length; i++) {

        switch(event.getID()) {
          case ExItemSelectedEvent.ID_SELECTED:
          case ExItemSelectedEvent.ID_ROWSELECTED:
          case ExItemSelectedEvent.ID_COLSELECTED:
            listeners[i].onclick(rowlabel, collabel);
            break;
          case ExItemSelectedEvent.ID_LABELCLICK:
            // A label click with row index -1 is a column label.
            if(rowindex==-1) listeners[i].onColLabelClicked(collabel);
            else listeners[i].onRowLabelClicked(rowlabel);
            break;
          case ExItemSelectedEvent.ID_ATTACHED:
            listeners[i].oninit();
            break;
          case ExItemSelectedEvent.ID_CHANGED:
            listeners[i].onchange(rowlabel, collabel);
            break;
          case ExItemSelectedEvent.ID_POPUPREQUESTED:
            listeners[i].onPopupRequested();
            break;
          case ExItemSelectedEvent.ID_POPUPCOMPLETED:
            listeners[i].onPopupCompleted();
            break;
        }
      }
    } catch(Exception e) {
      // RuntimeExceptions from the reflective and script helpers already carry a descriptive
      // message, so only that is shown.
      String s = (e instanceof RuntimeException) ? e.getMessage() : e.toString();
      showStatus(s);
      System.err.println("Event dispatching failed");
      System.err.println(s);
    }

  }

  /**
   * Placeholders in the url are expanded without script escaping before it is resolved against the
   * document base.
   */
  public void showDocument(String url, String target) throws MalformedURLException {
    getAppletContext().showDocument(new URL(getDocumentBase(), doFormatRequest(url)), target);
  }

  /**
   * Loads ExDiagramContainer by name, constructs it with the chart dictionary and the current
   * diagram, and makes it the diagram without copying contents. Failures go to the status bar,
   * with InvocationTargetException unwrapped to the constructor's own exception.
   */
  public void showDataTable() {
    if(supportDataTable()) {
      try {

        setDiagram((ExDiagramInterface)Class.forName("com.gp.webcharts3D.chart.ExDiagramContainer").getConstructor(
        			new Class[] { ExChartDictionary.class, ExDiagramInterface.class } ).newInstance(new Object[] { charts, diagram }), false);
      } catch (InvocationTargetException e) {
        showStatus(e.getTargetException().toString());
      } catch (Exception e) {
        showStatus(e.toString());
      }
    }
  }

  /**
   * Calls the named window function with the parameters; failures are rethrown like in
   * evalJavaScript.
   */
  Object callJavaScript(String s, String[] params) {
    try {
      JSObject jsWindow = JSObject.getWindow(this);
      if(jsWindow!=null) return jsWindow.call(s, params);
      throw new RuntimeException("Cannot access jsWindow");
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage()+"("+s+")");
    }
  }


  /**
   * Reformats the XML by parsing and printing it again; text that fails to parse is returned as
   * given.
   */
  public String FormatXml(String s, boolean skipNewLine) {
    try {
      ExXmlDocument doc = new ExXmlDocument(s);
      return doc.toString(skipNewLine);
    } catch (Exception e) {
      return s;
    }
  }

   /**
    * Returns a snapshot array, empty when no listener was ever added, so dispatch iterates over a
    * fixed list.
    */
   protected synchronized ChartAppletListener[] getChartAppletListeners() {
      if(m_listeners==null) return new ChartAppletListener[0];
      ChartAppletListener[] l = new ChartAppletListener[m_listeners.size()];
      m_listeners.copyInto(l);
      return l;
   }

  /**
   * Parses the XML with the current contents' value format and inserts each parsed column with its
   * label.
   */
  public void appendXmlCols(String string) {
      ExContents contents = new ExContents(string, diagram.getContents().valueFormat);

      for(int i=0; i < contents.colCount(); i++)
        diagram.getContents().insertCol(contents.colAt(i), contents.getColLabelAt(i), -1);
  }


  public boolean isReady() {
    if(bStopped) return false;
  return true;
}

  /**
   * Forwards each callback to the page script named by the applet parameter of the same name, and
   * only when FiresScriptEvents is true. A value made only of letters, digits and underscores is
   * called as a window function with the labels as arguments; anything else is evaluated as script
   * after placeholder expansion. Example: onclick 'showRow' calls showRow(row, col), while onclick
   * "alert('$ROW')" is evaluated with the escaped row label in place.
   */
  final ChartAppletListener NetscapeEventListener = new ChartAppletListener() {
   	void fireNetscapeEvent(String script, final String[] params) {
    	String s = getParameter(script);
    	String e = getParameter("FiresScriptEvents");
    	if(s==null || s.length()<=0 || e==null || !e.equalsIgnoreCase("true")) return;
  		if(isExpression(s)) evalJavaScript(formatScript(s));
  		else callJavaScript(s, params);
    }
    public boolean isExpression(String script) {
        for(int i = 0; i < script.length(); i++) {
            if(!Character.isLetterOrDigit(script.charAt(i)) && script.charAt(i)!='_') return true;
        }
      return false;
    }
    // implements ChartAppletListener
    public void onPopupCompleted() { fireNetscapeEvent("onPopupCompleted", new String[] { "" }); }
    public void onchange(String rowlabel, String collabel) { fireNetscapeEvent("onchange", new String[] { rowlabel, collabel }); }
    public void onColLabelClicked(String collabel) { fireNetscapeEvent("onColLabelClicked", new String[] { collabel }); }
    public void onRowLabelClicked(String rowlabel) { fireNetscapeEvent("onRowLabelClicked", new String[] { rowlabel }); }
    public void onPopupRequested() { fireNetscapeEvent("onPopupRequested", new String[] { "" }); }
    public void onclick(String rowlabel, String collabel) { fireNetscapeEvent("onclick", new String[] { rowlabel, collabel }); }
    public void oninit() { fireNetscapeEvent("oninit", new String[] { "" }); }
  };


  /**
   * javascript: is matched case-insensitively in handleEvent and loadDocument; java: is matched
   * case-insensitively in loadDocument but case-sensitively by handleEvent and noprefix.
   */
  private static final String szJavaScriptPrefix = "javascript:";
  private static final String szJavaPrefix = "java:";

  /**
   * Null passes through unchanged.
   */
  private String noprefix(String s, String prefix) {
    return (s!=null && s.startsWith(prefix)) ? s.substring(prefix.length()) : s;
  }

  public String getDiagramClass() {
      return CurrentClass;
    }

  /**
   * Switches chart type and keeps the contents, the selection and the current styles, or a new
   * ExChartStyle when there is no diagram yet. A null name returns after the error has been
   * cleared. If building fails the old diagram stays, and the layout and focus steps still run on
   * it.
   */
  public void setDiagramClass(String name) {
      if (!clrErrorMessage(StyleError))
      return;

    if(name==null) return;

    CurrentClass = name;

    try {
            setDiagram(getChartDescription().newInst(diagram==null ? new ExChartStyle() : diagram.getStyles()), true);
        } catch (Exception e) {
      setErrorMessage(e, StyleError);
    }
        doLayout();
        if(isVisible()) {
          ((Component)diagram).validate();
        }
        ((Component)diagram).requestFocus();
    }

  /**
   * Null, empty or '_self' means this applet; otherwise the first applet in the context whose name
   * parameter matches ignoring case, or null when none does.
   */
  public Applet getAppletByName(String name) {

    if(name==null || name.length()==0 || name.equals("_self")) return this;

    Enumeration o = getAppletContext().getApplets();
    Applet a;
    String pname;

    while(o.hasMoreElements()) {
      a = (Applet)o.nextElement();
      pname = a.getParameter("name");
      if(pname!=null && pname.equalsIgnoreCase(name)) return a;
    }

    return null;
  }

}
