package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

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
    assertEquals((byte) 0xFF, jpg[0]);
    assertEquals((byte) 0xD8, jpg[1]);
    assertEquals((byte) 0xFF, jpg[2]);
  }
}
