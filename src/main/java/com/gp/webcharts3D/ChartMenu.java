/*
 * Builds an AWT popup menu from an XML menu element and routes the chosen commands back to the
 * chart applet. readXml walks the child elements: MENU becomes a submenu filled recursively,
 * SEPARATOR becomes a separator, and MENUITEM or ITEM becomes one entry whose "type" attribute
 * decides how it is built, mostly through the applet's style object. Plain entries carry a
 * "type:param" action command, and actionPerformed dispatches on that prefix. Listeners are
 * removed before being added, so rebuilding a menu never registers this handler twice.
 */
package com.gp.webcharts3D;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.model.ExPersistentStyle;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

/*******************************************************************************************************************************************
 * ChartMenu<br>
 * <br>
 * Popup menu built from an XML menu specification<br>
 *
 ********************************************************************************************************************************************/
public class ChartMenu extends PopupMenu implements ActionListener {

    /**
     * Source of the style object and target of every dispatched command.
     */
    private ChartApplet applet;

    /**
     * Looked up on each call rather than cached, so entries are built from whatever style object
     * the applet holds at that moment.
     */
    private ExChartStyle getStyles() {

        return applet.getStyles();
    }

    public ChartMenu(final ChartApplet applet) {

        this.applet = applet;
    }

    public ChartMenu(final ChartApplet applet, final ExXmlElement menuXml) {

        this(applet);
        readXml(menuXml);
    }

    public void readXml(final ExXmlElement menuXml) {

        if (menuXml != null) {
            addToMenu(this, menuXml.getElements());
        }
    }

    private void addToMenu(final Menu menu, final Enumeration items) {

        while (items.hasMoreElements()) {
            ExXmlElement item = (ExXmlElement) items.nextElement();
            if (item.getTagName().equalsIgnoreCase("MENU")) {
                String menuTitle = item.getString().trim();
                // A MENU with empty text takes its title from a lookup keyed by its "param"
                // attribute.
                if (menuTitle.length() == 0) {
                    menuTitle = ExPersistentStyle.getMenuTitle(item.getAttribute("param"));
                }
                Menu subMenu = new Menu(menuTitle);
                menu.add(subMenu);
                // Removing before adding keeps exactly one registration of this handler per menu.
                subMenu.removeActionListener(this);
                subMenu.addActionListener(this);
                // if a menu has a specified type (causing a submenu to be built automatically), we need to add any submenu specifications
                if (item.getAttribute("type") != null) {
                    // The typed MENU element is passed to the single-entry builder, which adds its
                    // generated entries to the new submenu ahead of the child elements added next.
                    addToMenu(subMenu, item);
                }
                // recursion
                addToMenu(subMenu, item.getElements());
            } else if (item.getTagName().equalsIgnoreCase("SEPARATOR")) {
                menu.addSeparator();
            } else if (item.getTagName().equalsIgnoreCase("MENUITEM") || item.getTagName().equalsIgnoreCase("ITEM")) {
                addToMenu(menu, item);
            }
        }
        menu.removeActionListener(this);
        menu.addActionListener(this);
    }

    private void addToMenu(final Menu menu, final ExXmlElement item) {

        MenuItem menuItem = null;
        String name = item.getString();
        // Lowercasing makes the type match case-insensitive, so "Toggle" and "toggle" behave
        // alike.
        String type = item.getAttribute("type").toLowerCase();
        String param = item.getAttribute("param");

        if (type.equals("select")) {
            Vector optionElements = item.select("option");
            // Example: a select with a name and no option children builds an empty array, so null
            // is passed; with neither a name nor options, the two-argument form is used.
            if ((name != null && name.length() > 0) || optionElements.size() > 0) {
                String[] options = new String[optionElements.size()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = ((ExXmlElement) optionElements.elementAt(i)).getString();
                }
                getStyles().buildMenu(menu, param, options.length > 0 ? options : null);
            } else {
                getStyles().buildMenu(menu, param);
            }
        } else if (type.equals("ref")) {
            // The referenced spec goes through readXml, which always appends to this top-level
            // popup, not to the current submenu.
            readXml(ScrollApplet.charts.getPopupXml(param));
        } else if (type.equals("toggle")) {
            menu.add(getStyles().newToggleItem(name, param));
        } else if (type.equals("font")) {
            // Family and size produce menus that get this handler below; bold and italic items are
            // added directly, and any other param adds nothing.
            if (param.equals("family")) {
                menuItem = getStyles().font.newFamilyMenu(name);
            } else if (param.equals("size")) {
                menuItem = getStyles().font.newSizeMenu(name);
            } else if (param.equals("bold")) {
                menu.add(getStyles().font.newBoldItem(name));
            } else if (param.equals("italic")) {
                menu.add(getStyles().font.newItalicItem(name));
            }
        } else {
            // Example: type "viewas" with param "bar" gives the command "viewas:bar".
            menuItem = new MenuItem(name);
            menuItem.setActionCommand(type + ":" + param);
            menu.add(menuItem);
        }
        // Entries held in menuItem get this handler here, so their events reach actionPerformed.
        if (menuItem != null) {
            menuItem.removeActionListener(this);
            menuItem.addActionListener(this);
            menu.add(menuItem);
        }
    }

    public void actionPerformed(final ActionEvent event) {

        String command = event.getActionCommand();
        try {
            // Each prefix is seven characters long, so substring(7) gives the rest, e.g.
            // "intern:print" yields "print".
            if (command.startsWith("script:")) {
                applet.evalJavaScript(command.substring(7));
            } else if (command.startsWith("viewas:")) {
                applet.setDiagramClass(command.substring(7));
            } else if (command.startsWith("intern:")) {
                try {
                    // Calls a public no-argument method of the applet by name; reflection failures
                    // are rethrown with that name and then reported by the catch below.
                    applet.getClass().getMethod(command.substring(7)).invoke(applet);
                } catch (NoSuchMethodException x) {
                    throw new RuntimeException("No such method: " + command.substring(7));
                } catch (IllegalAccessException x) {
                    throw new RuntimeException("Illegal access: " + command.substring(7));
                } catch (InvocationTargetException x) {
                    throw new RuntimeException(x.getMessage() + ": " + command.substring(7));
                }
            } else if (getStyles().font.processMenuAction(event) || getStyles().processMenuAction(event)) {
                applet.Refresh();
            }
        } catch (Exception x) {
            // Failures go to the applet status line instead of propagating into the AWT event
            // thread.
            applet.showStatus(x.toString());
        }
    }

    /**
     * Appends a top-level entry whose command takes the "intern:" path, so choosing it calls the
     * named applet method.
     */
    public void addFunctionCall(final String display, final String method) {

        MenuItem item = new MenuItem(display);
        item.setActionCommand("intern:" + method);
        add(item);
    }

} // com.gp.webcharts3D.ChartMenu
