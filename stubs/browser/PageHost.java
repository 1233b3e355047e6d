package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.print.PrintServiceLookup;

import printer.PngPrinter;

/**
 * Stand-in for the web browser that hosts applets, which these machines lack. It reads a page's
 * APPLET tags and their PARAMs, creates each applet with a stub for its parameters and bases,
 * opens one window at their WIDTH and HEIGHT, calls init() and start() and then shows them. It is the
 * applets' AppletContext: they find each other by name, and the links and status texts they hand
 * to the browser are printed on standard output.
 */
public class PageHost implements AppletContext
{
	private final URL page;
	private final Vector applets = new Vector();
	private final Frame frame = new Frame();
	private boolean active = false;

	public static void main(String[] args) throws Exception
	{
		PrintServiceLookup.registerServiceProvider(new PngPrinter.Lookup());
		URL page;
		try {
			page = new URL(args[0]);
		} catch (MalformedURLException e) {
			page = new File(args[0]).toURI().toURL();
		}
		final PageHost host = new PageHost(page);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.close();
				System.exit(0);
			}
		});
		host.open();
		host.start();
	}

	/**
	 * Reads the page and creates its applets.
	 */
	public PageHost(URL page) throws Exception
	{
		this.page = page;
		frame.setTitle(page.toString());
		frame.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		final String html = read(page);
		Hashtable tag = null, params = null;
		for (int at = html.indexOf('<'); at != -1; at = html.indexOf('<', at + 1)) {
			int end = at + 1;
			while (end < html.length() && !Character.isWhitespace(html.charAt(end)) && html.charAt(end) != '>') end++;
			final String name = html.substring(at + 1, end).toUpperCase();
			final Hashtable attributes = new Hashtable();
			at = attributes(html, end, attributes);
			if (name.equals("APPLET")) {
				tag = attributes;
				params = new Hashtable();
			} else if (name.equals("PARAM") && params != null && attributes.get("name") != null) {
				params.put(((String)attributes.get("name")).toLowerCase(), attributes.containsKey("value") ? attributes.get("value") : "");
			} else if (name.equals("/APPLET") && tag != null) {
				add(tag, params);
				tag = null;
				params = null;
			}
		}
	}

	/**
	 * Opens the window at the applets' size and initializes the applets, still hidden.
	 */
	public void open()
	{
		frame.pack();
		for (int i = 0; i < applets.size(); i++)
			((Applet)applets.elementAt(i)).setVisible(false);
		frame.setVisible(true);
		for (int i = 0; i < applets.size(); i++)
			((Applet)applets.elementAt(i)).init();
	}

	/**
	 * Starts the applets and shows each once its start() has returned, as a browser does.
	 */
	public void start()
	{
		active = true;
		for (int i = 0; i < applets.size(); i++) {
			((Applet)applets.elementAt(i)).start();
			((Applet)applets.elementAt(i)).setVisible(true);
		}
		frame.validate();
	}

	/**
	 * Stops and destroys the applets and closes the window.
	 */
	public void close()
	{
		active = false;
		for (int i = 0; i < applets.size(); i++) {
			((Applet)applets.elementAt(i)).stop();
			((Applet)applets.elementAt(i)).destroy();
		}
		frame.dispose();
	}

	private void add(Hashtable tag, final Hashtable params) throws Exception
	{
		String code = (String)tag.get("code");
		if (code.endsWith(".class")) code = code.substring(0, code.length() - 6);
		String codebase = tag.containsKey("codebase") ? (String)tag.get("codebase") : ".";
		final URL base = new URL(page, codebase.endsWith("/") ? codebase : codebase + "/");
		if (tag.containsKey("name")) params.put("name", tag.get("name"));
		final Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive()					{ return active; }
			public URL getDocumentBase()				{ return page; }
			public URL getCodeBase()					{ return base; }
			public String getParameter(String name)		{ return (String)params.get(name.toLowerCase()); }
			public AppletContext getAppletContext()		{ return PageHost.this; }
			public void appletResize(int w, int h)		{ applet.setSize(w, h); }
		});
		applet.setPreferredSize(new Dimension(Integer.parseInt((String)tag.get("width")), Integer.parseInt((String)tag.get("height"))));
		applets.addElement(applet);
		frame.add(applet);
	}

	/**
	 * Reads the attributes of the tag from index from up to its '>', lower-casing the names and
	 * decoding the values; answers the index of the '>'.
	 */
	private static int attributes(String html, int from, Hashtable into)
	{
		int i = from;
		while (i < html.length() && html.charAt(i) != '>') {
			if (Character.isWhitespace(html.charAt(i)) || html.charAt(i) == '/') { i++; continue; }
			int start = i;
			while (i < html.length() && "=>/ \t\r\n".indexOf(html.charAt(i)) == -1) i++;
			final String name = html.substring(start, i).toLowerCase();
			while (i < html.length() && Character.isWhitespace(html.charAt(i))) i++;
			String value = "";
			if (i < html.length() && html.charAt(i) == '=') {
				i++;
				while (i < html.length() && Character.isWhitespace(html.charAt(i))) i++;
				final char quote = i < html.length() ? html.charAt(i) : ' ';
				if (quote == '"' || quote == '\'') {
					final int close = html.indexOf(quote, i + 1);
					value = html.substring(i + 1, close);
					i = close + 1;
				} else {
					start = i;
					while (i < html.length() && html.charAt(i) != '>' && !Character.isWhitespace(html.charAt(i))) i++;
					value = html.substring(start, i);
				}
			}
			into.put(name, decode(value));
		}
		return i;
	}

	/**
	 * Decodes the entities a browser decodes in attribute values.
	 */
	private static String decode(String s)
	{
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
			.replace("&#39;", "'").replace("&amp;", "&");
	}

	private static String read(URL url) throws Exception
	{
		final InputStream in = url.openStream();
		try {
			final Reader reader = new InputStreamReader(in, "UTF-8");
			final StringBuffer text = new StringBuffer();
			final char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
			return text.toString();
		} finally {
			in.close();
		}
	}

	// AppletContext

	public Applet getApplet(String name)
	{
		for (int i = 0; i < applets.size(); i++) {
			final Applet applet = (Applet)applets.elementAt(i);
			if (name.equalsIgnoreCase(applet.getParameter("name"))) return applet;
		}
		return null;
	}

	public Enumeration getApplets()						{ return applets.elements(); }
	public Image getImage(URL url)						{ return Toolkit.getDefaultToolkit().getImage(url); }
	/**
	 * Gives no clip, where a browser's applet context loads one from the URL.
	 */
	public AudioClip getAudioClip(URL url)				{ return null; }
	public void showDocument(URL url)					{ showDocument(url, "_self"); }
	public void showDocument(URL url, String target)	{ System.out.println("showDocument: " + url + " " + target); }
	public void showStatus(String status)				{ System.out.println("status: " + status); }
	/**
	 * Streams are dropped and getStream always answers null, whereas an AppletContext normally
	 * keeps each stream under its key.
	 */
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key)			{ return null; }
	public Iterator getStreamKeys()					{ return new Vector().iterator(); }
}
