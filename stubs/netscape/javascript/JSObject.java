package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's script bridge (LiveConnect): the window object of the page that holds
 * an applet. These machines have no browser and so no page script; the window prints each script
 * it is asked to run, one line on standard output, and answers null.
 */
public class JSObject
{
	/**
	 * Ignores the applet; each call gives a new window.
	 */
	public static JSObject getWindow(Applet applet)
	{
		return new JSObject();
	}

	public Object eval(String script)
	{
		System.out.println("javascript: " + script);
		return null;
	}

	public Object call(String name, Object[] args)
	{
		StringBuffer line = new StringBuffer("javascript: ").append(name).append('(');
		for (int i = 0; args != null && i < args.length; i++)
			line.append(i == 0 ? "" : ", ").append(args[i]);
		System.out.println(line.append(')'));
		return null;
	}
}
