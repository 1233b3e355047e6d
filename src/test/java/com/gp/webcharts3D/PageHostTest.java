/*
 * Runs whole pages through PageHost, which reads an HTML file written by the test, creates each
 * APPLET with its PARAMs, and starts them on start(). The helpers param and applet build the
 * markup, and open writes the page, opens it and keeps the host so close can shut it after each
 * test. click presses a chart bar on the event thread, and Recorder collects ChartAppletListener
 * callbacks so a test can wait for them. Several tests redirect System.out, where shown documents
 * and page scripts are printed, and compare the captured text.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import browser.PageHost;

import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.event.ExItemSelectedEvent;
import com.gp.webcharts3D.model.ExContents;

/**
 * The program as a page starts it: applets of a page the test writes, created, initialized and
 * started by the page host.
 */
public class PageHostTest {

  /**
   * Two rows, North and South, by three columns, Q1 to Q3, with six values, one per cell.
   */
  static final String CONTENTS = "<XML><ROWS>Region<ROW>North</><ROW>South</></>"
      + "<COLS>Quarter<COL>Q1</><COL>Q2</><COL>Q3</></><DATA>Sales<V>12</><V>15</><V>9</><V>8</><V>11</><V>14</></></XML>";

  private PageHost host;

  static String param(String name, String value) {
    // Ampersands are escaped first, so the entities made by the later replacements are not escaped
    // a second time; this lets XML values ride inside the VALUE attribute.
    return "<PARAM NAME=\"" + name + "\" VALUE=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "\">\n";
  }

  static String applet(String name, String params) throws Exception {
    // The codebase is the directory holding the DescriptionFile resource, so the host loads
    // ChartApplet from the test classpath; new File on that URI only works while the resource is a
    // plain file, not an entry in a jar.
    File codebase = new File(ChartApplet.class.getResource("/" + ChartApplet.DescriptionFile).toURI()).getParentFile();
    return "<APPLET CODE='com.gp.webcharts3D.ChartApplet.class' CODEBASE='" + codebase.toURI() + "' NAME=" + name
        + " WIDTH=400 HEIGHT=300>\n" + params + "</APPLET>\n";
  }

  PageHost open(String body) throws Exception {
    File page = File.createTempFile("page", ".html");
    page.deleteOnExit();
    FileWriter out = new FileWriter(page);
    out.write("<HTML><BODY>\n" + body + "</BODY></HTML>");
    out.close();
    // Kept in the field so close() after the test shuts the host down even when an assertion
    // fails.
    host = new PageHost(page.toURI().toURL());
    host.open();
    return host;
  }

  @After
  public void close() {
    // The host is still null when a test fails before open.
    if (host != null) host.close();
  }

  /** Clicks the first bar of the chart that findElement answers for, as a user does. */
  static Point click(final ChartApplet applet) throws Exception {
    // An array cell, so the runnable on the event thread can hand the found point back.
    final Point[] hit = new Point[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        applet.Refresh();
        Ex3DDiagram chart = (Ex3DDiagram) applet.getDiagram();
        // Scans 400 by 280 pixels every 2 pixels and stops at the first point findElement answers
        // for; if none answers, hit[0] stays null and building the mouse events throws.
        for (int x = 0; x < 400 && hit[0] == null; x += 2)
          for (int y = 0; y < 280 && hit[0] == null; y += 2)
            if (chart.findElement(new Point(x, y)) != null) hit[0] = new Point(x, y);
        long now = System.currentTimeMillis();
        // A press and a release at the same point make the click, both dispatched on the event
        // thread.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_MASK, hit[0].x, hit[0].y, 1, false, MouseEvent.BUTTON1));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_MASK, hit[0].x, hit[0].y, 1, false, MouseEvent.BUTTON1));
      }
    });
    // The element found is read as a point whose x is the row and y the column, as callers use it.
    return ((Ex3DDiagram) applet.getDiagram()).findElement(hit[0]);
  }

  static class Recorder implements ChartAppletListener {
    /**
     * Entries in call order, such as "onclick North Q1"; every method is synchronized and calls
     * notifyAll so waitFor wakes as soon as an entry arrives.
     */
    final Vector calls = new Vector();
    public synchronized void oninit() { calls.addElement("oninit"); notifyAll(); }
    public synchronized void onPopupRequested() { calls.addElement("popupRequested"); notifyAll(); }
    public synchronized void onPopupCompleted() { calls.addElement("popupCompleted"); notifyAll(); }
    public synchronized void onchange(String param, String value) { calls.addElement("onchange " + param + " " + value); notifyAll(); }
    public synchronized void onclick(String row, String col) { calls.addElement("onclick " + row + " " + col); notifyAll(); }
    public synchronized void onRowLabelClicked(String value) { calls.addElement("row " + value); notifyAll(); }
    public synchronized void onColLabelClicked(String value) { calls.addElement("col " + value); notifyAll(); }

    synchronized void waitFor(int count) throws InterruptedException {
      // Waits up to five seconds, checking every 100 ms, for count entries; on timeout it returns
      // quietly and leaves the shortfall to the assertion that follows.
      long end = System.currentTimeMillis() + 5000;
      while (calls.size() < count && System.currentTimeMillis() < end) wait(100);
    }
  }

  @Test
  public void pageStartsItsAppletsAndAClickDrivesTheOther() throws Exception {
    // A click on main copies main's xmlContents into detail through the java: source and target;
    // detail starts with only a pie chart style.
    open(applet("main", param("xmlStyle", "<XML><CHART CLASS='BAR CHART'/></XML>") + param("xmlContents", CONTENTS)
        + param("onClickSource", "java:main.xmlContents") + param("onClickTarget", "java:detail.xmlContents"))
        + applet("detail", param("xmlStyle", "<XML><CHART CLASS='PIE CHART'/></XML>")));
    ChartApplet main = (ChartApplet) host.getApplet("main");
    ChartApplet detail = (ChartApplet) host.getApplet("detail");
    Recorder recorder = new Recorder();
    // The listener is added before start() so the oninit call is recorded.
    main.addChartAppletListener(recorder);
    host.start();

    assertEquals("BAR CHART", main.getDiagramClass());
    assertEquals("PIE CHART", detail.getDiagramClass());
    // CONTENTS is parsed with main's input value format and written out again, so both sides are
    // compared in the same normalized XML form.
    assertEquals(new ExContents(CONTENTS, main.getStyles().inputValueFormat).getXmlContents(), main.getXmlContents());
    assertEquals("[oninit]", recorder.calls.toString());

    Point cell = click(main);
    // Entry 0 is oninit, entry 1 the click.
    recorder.waitFor(2);
    assertEquals("onclick " + main.getRowLabel(cell.x) + " " + main.getColLabel(cell.y), recorder.calls.elementAt(1));
    assertEquals(main.getXmlContents(), detail.getXmlContents());

    // After cleanUp, Refresh builds no new diagram.
    detail.cleanUp();
    detail.Refresh();
    assertNull(detail.getDiagram());
  }

  @Test
  public void labelClicksRunTheirOwnPageScripts() throws Exception {
    // FiresScriptEvents turns on the page scripts named by onColLabelClicked and
    // onRowLabelClicked.
    open(applet("main", param("xmlContents", CONTENTS) + param("FiresScriptEvents", "true")
        + param("onColLabelClicked", "colScript") + param("onRowLabelClicked", "rowScript")));
    ChartApplet main = (ChartApplet) host.getApplet("main");
    host.start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // Sent synchronously, so the scripts have printed before System.out is restored.
      main.dispatchEventSync(new ExItemSelectedEvent(main.getDiagram(), ExItemSelectedEvent.ID_LABELCLICK, 2, -1));
      main.dispatchEventSync(new ExItemSelectedEvent(main.getDiagram(), ExItemSelectedEvent.ID_LABELCLICK, -1, 1));
    } finally {
      System.setOut(out);
    }
    // The label arguments are index 2, Q3, and index 1, South; carriage returns are dropped so the
    // check holds for either line separator.
    assertEquals("javascript: colScript(Q3)\njavascript: rowScript(South)\n", printed.toString().replace("\r", ""));
  }

  @Test
  public void backgroundImageShowsBehindTheChart() throws Exception {
    File image = File.createTempFile("backdrop", ".png");
    image.deleteOnExit();
    // A solid magenta square, saved as PNG, becomes the background.
    ImageIO.write(square(Color.magenta), "png", image);
    open(applet("main", param("xmlContents", CONTENTS) + param("bgimage", image.toURI().toString())));
    final ChartApplet main = (ChartApplet) host.getApplet("main");
    host.start();
    // No error is reported after the applet loads its parameters, the background image among them.
    assertEquals("", main.getErrorMessage());
    assertNotNull(((ExDiagramChart) main.getDiagram()).bgimage);
    final BufferedImage[] drawn = new BufferedImage[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        main.Refresh();
        // Rendered on the event thread, then the chart image is copied into a BufferedImage so its
        // pixels can be read.
        drawn[0] = AppletFixture.toBuffered(main.getChartImage());
      }
    });
    assertTrue(shows(drawn[0], Color.magenta));

    // an image still loading when it is set shows once it has loaded, also in the cached chart
    ImageIO.write(square(Color.cyan), "png", image);
    // The file now holds a cyan square, and createImage below reads it in the background, which
    // gives the still-loading case.
    final ExDiagramChart chart = (ExDiagramChart) main.getDiagram();
    chart.setBackgroundImage(Toolkit.getDefaultToolkit().createImage(image.getPath()));
    // A fresh opaque canvas, so only pixels painted after the change can turn cyan.
    drawn[0] = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Runnable paint = new Runnable() {
      public void run() {
        chart.paint(drawn[0].getGraphics());
      }
    };
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        main.Refresh();
      }
    });
    // Repaints the chart up to 100 times, 20 ms apart, until a cyan pixel shows.
    for (int i = 0; i < 100 && !shows(drawn[0], Color.cyan); i++) {
      Thread.sleep(20);
      EventQueue.invokeAndWait(paint);
    }
    assertTrue(shows(drawn[0], Color.cyan));
  }

  private static BufferedImage square(Color color) {
    // 16 by 16 pixels, filled with one colour.
    BufferedImage square = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Graphics g = square.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, 16, 16);
    return square;
  }

  private static boolean shows(BufferedImage drawn, Color color) {
    for (int x = 0; x < drawn.getWidth(); x++)
      for (int y = 0; y < drawn.getHeight(); y++)
        if (drawn.getRGB(x, y) == color.getRGB()) return true;
    return false;
  }

  @Test
  public void eventActionsShowTheDocumentOrRunTheScriptWithTheClickedCell() throws Exception {
    // main's click shows a page with $ROW filled in, targeted at _blank; shop's target is a script
    // call that takes $ROW, $COL and $VALUE.
    open(applet("main", param("xmlContents", CONTENTS)
        + param("onClickSource", "rows.html?row=$ROW") + param("onClickTarget", "_blank"))
        + applet("shop", param("xmlContents", CONTENTS)
        + param("onClickTarget", "javascript:shopClicked('$ROW', '$COL', $VALUE)")));
    ChartApplet main = (ChartApplet) host.getApplet("main");
    ChartApplet shop = (ChartApplet) host.getApplet("shop");
    Recorder recorder = new Recorder();
    main.addChartAppletListener(recorder);
    Recorder shopRecorder = new Recorder();
    shop.addChartAppletListener(shopRecorder);
    host.start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Point cell = click(main);
      recorder.waitFor(2);
      // indexOf must be above 0 because the captured line starts with "showDocument: file:" before
      // the URL.
      assertTrue(printed.toString(), printed.toString().indexOf("rows.html?row=" + main.getRowLabel(cell.x) + " _blank") > 0);
      assertTrue(printed.toString().startsWith("showDocument: file:"));
      printed.reset();
      cell = click(shop);
      shopRecorder.waitFor(2);
      assertEquals("javascript: shopClicked('" + shop.getRowLabel(cell.x) + "', '" + shop.getColLabel(cell.y) + "', "
          + shop.getValueAt(cell.x, cell.y) + ")\n", printed.toString().replace("\r", ""));
      printed.reset();
      // showImage prints an image URL carrying the size, the style as URL-encoded XML (%3CXML%3E
      // is "<XML>") and the applet name; with a null target the line ends in _blank.
      main.showImage("chart.png", null);
      assertTrue(printed.toString(), printed.toString().indexOf("/chart.png?WIDTH=400&HEIGHT=300&XSTL=%3CXML%3E") > 0);
      assertTrue(printed.toString().trim().endsWith("&NAME=main _blank"));
    } finally {
      System.setOut(out);
    }
  }
}
