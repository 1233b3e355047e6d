/*
 * Renders the applet's chart to image bytes and sends it to a printer. PNG bytes from
 * getImageBytes are decoded back with ImageIO and measured, and JPEG bytes are checked for their
 * start marker. A second test asks for the image of an applet that was sized by hand. The print
 * test registers a PNG print service and lets a helper thread click Print in the dialog that
 * print() shows. It then reads the path of the written page from standard output.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import printer.PngPrinter;

public class ImageExportTest extends AppletFixture {

  @Test
  public void chartImageEncodesAsPngAndJpeg() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.Refresh();
    BufferedImage png = ImageIO.read(new ByteArrayInputStream(applet.getImageBytes("png")));
    assertEquals(applet.getWidth(), png.getWidth());
    assertEquals(applet.getHeight(), png.getHeight());
    assertTrue(colours(png) > 2);
    byte[] jpg = applet.getImageBytes("jpg");
    // A JPEG stream opens with the bytes FF D8, the start-of-image marker, and the next marker
    // again starts with FF.
    assertEquals((byte) 0xFF, jpg[0]);
    assertEquals((byte) 0xD8, jpg[1]);
    assertEquals((byte) 0xFF, jpg[2]);
  }

  @Test
  public void imageOfAnAppletInNoWindowHoldsTheChart() throws Exception {
    ChartApplet applet = loadedApplet();
    applet.setSize(400, 300);
    applet.UseSampleDiagram();
    applet.UseSampleContents();
    BufferedImage png = ImageIO.read(new ByteArrayInputStream(applet.getImageBytes("png")));
    assertEquals(400, png.getWidth());
    assertTrue(colours(png) > 20);
  }

  /**
   * Searches the component tree depth first and returns the first button whose text equals text
   * exactly, or null when none does; a match inside a child container is fetched by a second,
   * identical search.
   */
  private static AbstractButton button(Container c, String text) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
      if (child instanceof Container && button((Container) child, text) != null) return button((Container) child, text);
    }
    return null;
  }

  @Test
  public void printHandsThePrinterAPageWithTheChart() throws Exception {
    // Gives the print dialog a service to offer; the test expects it to report each printed page
    // as a line starting "printed: " followed by a file path.
    PrintServiceLookup.registerServiceProvider(new PngPrinter.Lookup());
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    // Stands in for the user: up to 100 polls, 100 ms apart, for a showing dialog with a Print
    // button, whose click is queued on the event dispatch thread because Swing components are to
    // be used there.
    Thread user = new Thread() {
      public void run() {
        for (int i = 0; i < 100; i++) {
          Window[] windows = Window.getWindows();
          for (int w = 0; w < windows.length; w++)
            if (windows[w] instanceof JDialog && windows[w].isShowing() && button(windows[w], "Print") != null) {
              final AbstractButton print = button(windows[w], "Print");
              SwingUtilities.invokeLater(new Runnable() { public void run() { print.doClick(); } });
              return;
            }
          try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
      }
    };
    user.start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The print service's report goes to System.out, so output is captured here and the original
    // stream restored in finally even when print() throws.
    System.setOut(new PrintStream(printed, true));
    try {
      applet.print();
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().startsWith("printed: "));
    // The rest of the captured line, trimmed, is the page file; it is deleted in finally so a
    // failed check leaves no file behind.
    File page = new File(printed.toString().substring("printed: ".length()).trim());
    try {
      assertTrue(colours(ImageIO.read(page)) > 20);
    } finally {
      page.delete();
    }
  }
}
