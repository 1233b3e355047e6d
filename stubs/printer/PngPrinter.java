package printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a printer, a device these machines lack. It is a print service that the JDK's
 * print dialog offers and its printer jobs hand their pages to: it draws each page on white, at the
 * page's size, into an image, writes the image as a PNG file in the current directory and prints
 * "printed: <file>" on standard output. Lookup offers it; PrintServiceLookup.registerServiceProvider
 * makes it known.
 */
public class PngPrinter implements PrintService
{
	private static final DocFlavor[] flavors = {
		DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE
	};

	/**
	 * Offers the PNG printer to the JDK, also as its default printer.
	 */
	public static class Lookup extends PrintServiceLookup
	{
		private final PngPrinter printer = new PngPrinter();

		public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
		{
			return flavor == null || printer.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
		}

		public PrintService[] getPrintServices()						{ return new PrintService[] { printer }; }
		public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return new MultiDocPrintService[0]; }
		public PrintService getDefaultPrintService()					{ return printer; }
	}

	/**
	 * Writes the page as a PNG file in the current directory.
	 */
	static void write(BufferedImage page) throws Exception
	{
		File file;
		for (int i = 1; (file = new File("printed-" + i + ".png")).exists(); i++);
		ImageIO.write(page, "png", file);
		System.out.println("printed: " + file);
	}

	/**
	 * Draws one page on white at the page's size; answers null when the printable has no such page.
	 */
	static BufferedImage draw(Printable printable, PageFormat format, int index) throws Exception
	{
		final BufferedImage page = new BufferedImage((int)Math.ceil(format.getWidth()), (int)Math.ceil(format.getHeight()), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.setColor(Color.black);
		try {
			return printable.print(g, format, index) == Printable.PAGE_EXISTS ? page : null;
		} finally {
			g.dispose();
		}
	}

	public DocPrintJob createPrintJob()
	{
		return new DocPrintJob() {
			public PrintService getPrintService()		{ return PngPrinter.this; }
			public PrintJobAttributeSet getAttributes()	{ return new HashPrintJobAttributeSet(); }
			// Listeners are dropped, so no job event is ever sent, unlike a JDK print job.
			public void addPrintJobListener(PrintJobListener listener) {}
			public void removePrintJobListener(PrintJobListener listener) {}
			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {}
			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {}

			// The request attributes, copies and media included, are ignored: each page is written
			// once, and a bare Printable gets the default PageFormat.
			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
			{
				try {
					final Object data = doc.getPrintData();
					if (data instanceof Pageable) {
						final Pageable pages = (Pageable)data;
						BufferedImage page;
						for (int i = 0; (pages.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pages.getNumberOfPages())
								&& (page = draw(pages.getPrintable(i), pages.getPageFormat(i), i)) != null; i++)
							write(page);
					} else if (data instanceof Printable) {
						BufferedImage page;
						for (int i = 0; (page = draw((Printable)data, new PageFormat(), i)) != null; i++)
							write(page);
					} else {
						throw new PrintException("not a PAGEABLE or PRINTABLE document: " + doc.getDocFlavor());
					}
				} catch (PrintException e) {
					throw e;
				} catch (Exception e) {
					throw new PrintException(e);
				}
			}
		};
	}

	public String getName()												{ return "PNG printer"; }
	public DocFlavor[] getSupportedDocFlavors()							{ return flavors.clone(); }

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		for (int i = 0; i < flavors.length; i++)
			if (flavors[i].equals(flavor)) return true;
		return false;
	}

	public PrintServiceAttributeSet getAttributes()
	{
		final PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
		attributes.add(new PrinterName(getName(), null));
		return attributes;
	}

	public PrintServiceAttribute getAttribute(Class category)
	{
		return category == PrinterName.class ? new PrinterName(getName(), null) : null;
	}

	// The print dialog asks for the attributes a printer supports; this one supports none.
	public Class[] getSupportedAttributeCategories()					{ return new Class[0]; }
	public boolean isAttributeCategorySupported(Class category)			{ return false; }
	public Object getDefaultAttributeValue(Class category)				{ return null; }
	public Object getSupportedAttributeValues(Class category, DocFlavor flavor, AttributeSet attributes) { return null; }
	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) { return false; }
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return null; }
	public ServiceUIFactory getServiceUIFactory()						{ return null; }
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
}
