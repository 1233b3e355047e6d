package com.gp.webcharts3D;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * A ChartApplet as a program without a page joins it: shown in a Frame and started by load(dir)
 * on the folder that holds the shipped webcharts.txt. Each test runs on the event thread, as the
 * user's clicks and menu commands do, so that no paint runs between its steps.
 */
public abstract class AppletFixture {

  /**
   * The test body runs inside invokeAndWait. A failure is caught there and rethrown on the runner
   * thread with its own type, so JUnit reports it as it is.
   */
  @Rule
  public final TestRule onEventThread = new TestRule() {
    public Statement apply(final Statement base, Description description) {
      return new Statement() {
        public void evaluate() throws Throwable {
          // A one-element array, since the Runnable can only write through a final variable.
          final Throwable[] thrown = new Throwable[1];
          EventQueue.invokeAndWait(new Runnable() {
            public void run() {
              try {
                base.evaluate();
              } catch (Throwable t) {
                thrown[0] = t;
              }
            }
          });
          if (thrown[0] != null) throw thrown[0];
        }
      };
    }
  };

  private final java.util.Vector frames = new java.util.Vector();

  /** A ChartApplet started by load(dir) on the shipped webcharts.txt, in no window. */
  protected static ChartApplet loadedApplet() throws Exception {
    ChartApplet applet = new ChartApplet();
    // Works only while webcharts.txt is a plain file; a resource inside a jar has no File.
    applet.load(new File(ChartApplet.class.getResource("/" + ChartApplet.DescriptionFile).toURI()).getParent());
    return applet;
  }

  protected ChartApplet newApplet() throws Exception {
    ChartApplet applet = loadedApplet();
    Frame frame = new Frame();
    // Remembered so that disposeFrames closes every window a test opened.
    frames.addElement(frame);
    frame.add(applet);
    frame.setSize(500, 400);
    frame.setVisible(true);
    applet.UseSampleDiagram();
    return applet;
  }

  @After
  public void disposeFrames() {
    for (int i = 0; i < frames.size(); i++) ((Frame) frames.elementAt(i)).dispose();
  }

  protected static BufferedImage toBuffered(Image image) {
    // An RGB copy, so that getRGB can read the pixels of any Image.
    BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    b.getGraphics().drawImage(image, 0, 0, null);
    return b;
  }

  protected static int colours(BufferedImage b) {
    HashSet seen = new HashSet();
    // Samples every second pixel both ways, a quarter of the image; a blank image counts 1.
    for (int x = 0; x < b.getWidth(); x += 2)
      for (int y = 0; y < b.getHeight(); y += 2) seen.add(new Integer(b.getRGB(x, y)));
    return seen.size();
  }
}
