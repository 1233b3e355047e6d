/*
 * Renders text or axis labels onto a reused offscreen image, then delivers that image turned a
 * quarter turn counter-clockwise as a 1-bit image. Each buildRotatedImage variant fills the
 * background and draws in the foreground style colour. It then repaints pixel (0,0) as background
 * and calls produce, which records the pixel source and builds the output colour model, before
 * handing this object to createImage. When the image is realized, startProduction registers the
 * client and pulls pixels from the source through setDimensions, setPixels and imageComplete,
 * which build a raster of 0/1 values and send it out rotated, row by row. produce must run before
 * each production because it resets the first-pixel flag.
 */
package com.gp.webcharts3D.util;

import com.gp.webcharts3D.model.ExDiagramInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class rotates an input image a quarter turn counter-clockwise and
 * delivers it as a two-color image to a client ImageConsumer.
 */
public class ExRotateFilter
    implements ImageProducer, ImageConsumer, ImageObserver {

    protected ImageProducer source;
    /**
     * The one consumer served; only startProduction sets it, and addConsumer and removeConsumer
     * leave it unchanged.
     */
    protected ImageConsumer client;
    /**
     * The 1-bit output model built in produce, given to the client in place of the source's own
     * model.
     */
    protected ColorModel    model;

    /**
     * Source pixels in source row order, srcW*srcH entries, each 1 for background and 0 for ink;
     * setDimensions allocates it.
     */
    private byte[] raster;
    private int    srcW, srcH;
    /**
     * Output size is the source size with width and height swapped.
     */
    private int    dstW, dstH;
    /**
     * iBackColor holds the first raw pixel value seen after produce; bFirst stays true until that
     * pixel arrives.
     */
    private int    iBackColor;
    private boolean bFirst = true;
    /**
     * Offscreen canvases are reused while the requested size stays the same: cache01 for single
     * strings, cache02 for label strips.
     */
    private Image cache01 = null;
    private Image cache02 = null;

    public void setHints(int hints) {
        // Only the SINGLEFRAME bit of the source hints is passed on; the other hints are fixed
        // because imageComplete sends whole rows once, top to bottom, after the full raster is in
        // hand.
        client.setHints((hints & ImageConsumer.SINGLEFRAME)
                        | ImageConsumer.TOPDOWNLEFTRIGHT
                        | ImageConsumer.COMPLETESCANLINES
                        | ImageConsumer.SINGLEPASS    );
    }

//
// ImageProducer
//
    public void produce (ImageProducer source, Color background) {
      this.source = source;
      // The palette has one entry, index 0 in the given colour, and names 1 as the transparent
      // index; GetPixel maps ink to 0 and background to 1.
      model = new IndexColorModel(1,1,
                                   new byte[] {( byte )background.getRed() },
                                   new byte[] {( byte )background.getGreen() },
                                   new byte[] {( byte )background.getBlue() },
                                   1);
      // The next pixel received becomes the background reference again.
      bFirst = true;
    }

    private void prepare(Graphics g,ExDiagramInterface edi,int w,int h) {
         g.setColor(edi.getStyles().background);
         g.fillRect(0,0,w,h);
         g.setColor(edi.getStyles().foreground);
    }
    /**
     * Forces pixel (0,0) to the background colour, so a top-down source sends background first
     * even when a glyph reaches the corner; GetPixel takes that first value as the background
     * reference.
     */
    private void mark(Graphics g,ExDiagramInterface edi) {
         g.setColor(edi.getStyles().background);
         g.fillRect(0,0,1,1);
    }

    public Image buildRotatedImage(ExDiagramInterface edi,
                                   String s,
                                   Font   f     ) {
           // The canvas is one line high and as wide as the measured string, italic slack
           // included.
           FontMetrics fm = ((Component)edi).getFontMetrics(f);
           int h = fm.getHeight();
           int w = ExStringMeasure.stringWidth(fm,s);

           // A new canvas is created only when none exists or its size differs; otherwise the old
           // one is redrawn.
           if (cache01 == null ||
               cache01.getWidth(this)  != w ||
               cache01.getHeight(this) != h    ) {
               cache01 = ((Component)edi).createImage(w,h);
           }
           Graphics g = cache01.getGraphics();
           prepare(g,edi,w,h);
           g.setFont(f);
           // Putting the baseline at the ascent places the top of the text at the top of the
           // canvas.
           g.drawString(s,0,fm.getAscent());
           mark(g,edi);
           g.dispose();
           // The foreground colour becomes palette entry 0, so ink pixels come out in that colour.
           produce(cache01.getSource(),edi.getStyles().foreground);
           // Pixels are pulled later through startProduction, not here.
           return ((Component)edi).createImage(this);
    }

    public boolean imageUpdate(Image image,
                               int flags,
                               int x,
                               int y,
                               int width,
                               int height) {
	    // Keeps asking for updates until ALLBITS is set; the filter passes itself as the observer
	    // to getWidth and getHeight.
	    return (flags & ImageObserver.ALLBITS) == 0;
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {}

    /**
     * Example: if the first value seen is 0xFFFFFFFF, every later 0xFFFFFFFF becomes 1 and any
     * other value becomes 0, so partly tinted pixels also count as ink.
     */
    private byte GetPixel(int c) {
            if (bFirst) {
                iBackColor = c;
                bFirst = false;
                }

            return (byte)((c==iBackColor)?1:0);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  byte pixel[], int off, int scansize) {
      // The rectangle is copied into the raster at (x,y); scansize-w skips the rest of each source
      // row, and srcW-w moves to the same x on the next raster row.
      int srcOff = off;
      int dstOff = y*srcW+x;

      for (int sy = 0; sy < h; sy++) {
        for (int sx = 0; sx < w; sx++)
          raster[dstOff++] = GetPixel( pixel[srcOff++]&0xFF  );
        srcOff += scansize-w;
        dstOff += srcW-w;
      }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  int pixel[], int off, int scansize) {
      // Same copy as the byte variant, but it compares full int values.
      int srcOff = off;
      int dstOff = y*srcW+x;

      for (int sy = 0; sy < h; sy++) {
        for (int sx=0; sx < w; sx++)
          raster[dstOff++] = GetPixel( pixel[srcOff++]         );

        srcOff += scansize-w;
        dstOff += srcW-w;
      }
    }

    public Image buildRotatedImage(ExDiagramInterface edi,
                                   String s,
                                   Font   f,
                                   boolean vertical ) {

           FontMetrics fm = ((Component)edi).getFontMetrics(f);
           // In vertical mode each space-separated word takes its own line: height is the line
           // height times (spaces+1), and width is the widest word.
           int h = ExStringMeasure.stringHeight(fm,s,vertical);
           int w = ExStringMeasure.stringWidth(fm,s,vertical);

           if (cache01 == null ||
               cache01.getWidth(this)  != w ||
               cache01.getHeight(this) != h    ) {
               cache01 = ((Component)edi).createImage(w,h);
           }
           Graphics g = cache01.getGraphics();
           prepare(g,edi,w,h);
           g.setFont(f);

           if (vertical) {
               int y = fm.getAscent(),
                   d = fm.getHeight();
               StringTokenizer st = ExStringMeasure.newTokenizer(s);
               while (st.hasMoreTokens()) {
                   String word = st.nextToken();
                   // Centres each word; for example, canvas width 40 and word width 20 give x =
                   // 20-10 = 10.
                   g.drawString(word,(w >> 1) - ExStringMeasure.stringWidth(fm,word)/2,y);
                   y += d;
               }
           }
           else
           g.drawString(s,0,fm.getAscent());
           mark(g,edi);
           g.dispose();
           produce(cache01.getSource(),edi.getStyles().foreground);
           return ((Component)edi).createImage(this);
    }

    public Image buildRotatedImage(ExDiagramInterface edi,
                                   String[] labels,
                                   int      height,
                                   int      width,
                                   boolean  vertical ) {
           // The caller gives the size; it is not measured from the labels.
           int w = width,
               h = height;

           if ( cache02 == null ||
               (cache02.getWidth(this)  != w) ||
               (cache02.getHeight(this) != h )   ) {
               cache02 = ((Component)edi).createImage(w,h);
           }
           Graphics g = cache02.getGraphics();
           prepare(g,edi,w,h);

           // Without a style font, the graphics default font is used for both drawing and
           // measuring.
           if (edi.getStyles().font != null) {
               g.setFont(edi.getStyles().getJavaFont());
           }

           FontMetrics fm = g.getFontMetrics();
           // step is the vertical space per label, and ntext is how many slots one text line
           // covers, so only every ntext-th label is written. Ticks come every ntext/2 slots when
           // ntext is even, otherwise every ntext slots. Example: h=100 with 20 labels and line
           // height 12 gives step 5, ntext ceil(2.4)=3 and nstep 3; line height 18 gives ntext 4
           // and nstep 2.
           double step = ((double)h)/labels.length;
           int    ntext = (int)Math.ceil(fm.getHeight()/step),
                  nstep = (ntext & 1) == 0 ? ntext >> 1 : ntext;
           for (int i=0;i<labels.length;i++) {
              int px = ExStringMeasure.stringWidth(fm,labels[i]),
                  py = (int)Math.round(step*i);
              // Empty labels get neither text nor a tick.
              if (labels[i].length() > 0) {
                  // Non-vertical labels are right-aligned 4 px from the right edge with a 3 px
                  // tick at that edge; vertical labels start at x=2 with a tick from x 0 to 2.
                  // Ticks sit half an ascent below the top of the slot.
                  if (!vertical) {
                      if (i % ntext ==  0) {
                          g.drawString(labels[i],
                                       w-px-4,
                                       py+fm.getAscent()-1);
                      }
                      if (i % nstep == 0) {
                          g.drawLine(w-3,py+fm.getAscent()/2,
                                     w,    py+fm.getAscent()/2);
                      }
                  }
                  else {
                      if (i % ntext ==  0) {
                          g.drawString(labels[i],
                                       2,
                                       py+fm.getAscent()-1);
                      }
                      if (i % nstep == 0) {
                          g.drawLine(0,py+fm.getAscent()/2,
                                     2,
                                     py+fm.getAscent()/2);
                      }
                  }
              }
           }
           mark(g,edi);
           g.dispose();
           produce(cache02.getSource(),edi.getStyles().foreground);
           return ((Component)edi).createImage(this);
    }

    /**
     * Slot width is width divided by the label count, truncated, minus 2; the labels need rotating
     * if any one is at least that wide. Example: width 300 with 10 labels gives 28, so a 30 px
     * label returns true. An empty array returns false.
     */
    public static boolean isLabelRotated(FontMetrics fm,String[] label,double width) {
           int h = (int)(width/label.length)-2;
           for (int i=0;i<label.length;i++) {
              int px = ExStringMeasure.stringWidth(fm,label[i]);
              if (px >= h) return true;
           }
           return false;
    }
//
// ImageProducer
//
    public boolean isConsumer(ImageConsumer ic) {
      // Identity test against the one registered client.
      if (client != ic) return false;
      return true;
    }

    public void removeConsumer(ImageConsumer ic) {}

//
// ImageConsumer
//
    public void setDimensions(int width, int height) {
      // The raster keeps the source layout; the client is told the swapped size before any pixels
      // arrive.
      srcW = width;
      srcH = height;
      dstW = srcH;
      dstH = srcW;
      raster = new byte[srcW*srcH];
      client.setDimensions(dstW, dstH);
    }

    public void startProduction(ImageConsumer ic) {
      // Starts the chain: the source then calls this filter's consumer methods, which forward to
      // ic.
      client = ic;
      source.startProduction(this);
    }

    public void setProperties(Hashtable props) {}

    public void addConsumer(ImageConsumer ic) { };

    public void imageComplete(int status) {
      // On error or abort the client gets only the status and no rows.
      if (status == ImageConsumer.IMAGEERROR ||
          status == ImageConsumer.IMAGEABORTED) {
          client.imageComplete(status);
          return;
      }
      int array[] = new int[dstW];
      for (int y=0;y<dstH;y++) {
        for (int x=0;x<dstW;x++)
          array[x] = raster[x*srcW+dstH-y-1];
        client.setPixels(0,y, dstW, 1, model, array, 0, dstW);
      }
      // Any other status is forwarded after all rows have been sent.
      client.imageComplete(status);
    }

    public void setColorModel (ColorModel newModel) {
      // The source's model is ignored because the pixels sent are the 0/1 indices of the filter's
      // own model.
      client.setColorModel(model);
    }

}
