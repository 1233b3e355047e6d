package com.gp.webcharts3D.awt;

import com.gp.webcharts3D.model.ExPersistentStyle;
import com.gp.webcharts3D.xml.ExXMLizable;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

/**
 * The chart and grid font: family, size, bold and italic, kept as XML with the style and changed
 * through the popup menu's font items.
 */
public class ExFont implements ExXMLizable
{
	public static final String[] FAMILIES = { "Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif" };
	public static final int[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24 };

	/** menu commands: a prefix and the new value */
	private static final String FAMILY = "font:family:", SIZE = "font:size:", BOLD = "font:bold:", ITALIC = "font:italic:";

	private String family = "Dialog";
	private int size = 12;
	private boolean bold = false, italic = false;
	/**
	 * A cache only, kept out of serialisation; every change to family, size, bold or italic must
	 * reset it to null.
	 */
	private transient Font font = null;

	public ExFont()
	{
	}

	/**
	 * The Font is built once and again only after a setting has changed.
	 */
	public Font getFont()
	{
		if (font == null)
			font = new Font(family, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
		return font;
	}

	public void writeXml(ExXmlDocument doc, ExXmlElement e)
	{
		e.addChild(doc.createXmlElement("family", family));
		e.addChild(doc.createXmlElement("size", size));
		e.addChild(doc.createXmlElement("bold", bold));
		e.addChild(doc.createXmlElement("italic", italic));
	}

	public void readXml(ExXmlElement e)
	{
		// A missing element keeps the current value.
		if (e.getElement("family") != null) family = e.getString("family");
		if (e.getElement("size") != null) size = e.getElement("size").getInteger();
		if (e.getElement("bold") != null) bold = e.getElement("bold").getBoolean();
		if (e.getElement("italic") != null) italic = e.getElement("italic").getBoolean();
		// Drops the cached Font so that the values just read take effect.
		font = null;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ExFont)) return false;
		final ExFont f = (ExFont)o;
		return family.equals(f.family) && size == f.size && bold == f.bold && italic == f.italic;
	}

	public int hashCode()
	{
		// bold and italic flip bits of their own, so they change the hash; fonts that are equal
		// get equal hashes.
		return family.hashCode() ^ size ^ (bold ? 0x100 : 0) ^ (italic ? 0x200 : 0);
	}

	public MenuItem newFamilyMenu(String label)
	{
		final Menu menu = new Menu(label);
		for (int i=0; i < FAMILIES.length; i++)
			menu.add(newItem(FAMILIES[i], FAMILY + FAMILIES[i], FAMILIES[i].equals(family)));
		return menu;
	}

	public MenuItem newSizeMenu(String label)
	{
		final Menu menu = new Menu(label);
		for (int i=0; i < SIZES.length; i++)
			menu.add(newItem(Integer.toString(SIZES[i]), SIZE + SIZES[i], SIZES[i] == size));
		return menu;
	}

	/**
	 * The command holds the negated value, so choosing the item toggles; an item built before a
	 * change carries a stale value.
	 */
	public MenuItem newBoldItem(String label)	{ return newItem(label, BOLD + !bold, bold); }
	public MenuItem newItalicItem(String label)	{ return newItem(label, ITALIC + !italic, italic); }

	/**
	 * Applies a command of the font's own menus; any other command is left to the caller.
	 */
	public boolean processMenuAction(ActionEvent event)
	{
		final String command = event.getActionCommand();
		if (command == null) return false;
		// A size suffix that is not a whole number makes Integer.parseInt throw. For bold and
		// italic any text other than "true" (in any case) gives false.
		if (command.startsWith(FAMILY))
			family = command.substring(FAMILY.length());
		else if (command.startsWith(SIZE))
			size = Integer.parseInt(command.substring(SIZE.length()));
		else if (command.startsWith(BOLD))
			bold = Boolean.valueOf(command.substring(BOLD.length())).booleanValue();
		else if (command.startsWith(ITALIC))
			italic = Boolean.valueOf(command.substring(ITALIC.length())).booleanValue();
		else
			return false;
		// Only a command that was handled drops the cached Font.
		font = null;
		return true;
	}

	/**
	 * An item marked as current the way ExPersistentStyle marks its menus.
	 */
	private static MenuItem newItem(String label, String command, boolean current)
	{
		final MenuItem item = new MenuItem(current ? ExPersistentStyle.menumark + label : label);
		item.setActionCommand(command);
		return item;
	}
}
