/*
 * Checks ExFont menu handling and XML persistence: size 18 and Bold are chosen from menus the font
 * builds, and the font is written as XML, read back and compared. A second test sends commands
 * ExFont does not handle and expects the font unchanged.
 */
package com.gp.webcharts3D.awt;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

import org.junit.Test;

import com.gp.webcharts3D.xml.ExXmlDocument;

public class ExFontTest {

  private static boolean apply(ExFont font, MenuItem item) {
    // Fires the item's own action command with the item as source, as a click on it would.
    return font.processMenuAction(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
  }

  @Test
  public void menuChangesPersistThroughXml() {
    ExFont font = new ExFont();
    Menu sizes = (Menu) font.newSizeMenu("Size");
    MenuItem big = null;
    for (int i = 0; i < sizes.getItemCount(); i++)
      if (sizes.getItem(i).getLabel().equals("18")) big = sizes.getItem(i);
    assertTrue(apply(font, big));
    assertTrue(apply(font, font.newBoldItem("Bold")));
    // The family stays Dialog; only the size and style change.
    assertEquals(new Font("Dialog", Font.BOLD, 18), font.getFont());

    ExXmlDocument doc = new ExXmlDocument();
    // persist writes the font under the name font; the text is parsed into a new document and its
    // root restored as an ExFont.
    ExFont read = (ExFont) new ExXmlDocument(doc.persist("font", font).toString()).getRoot().restore();
    assertEquals(font, read);
    assertEquals(font.getFont(), read.getFont());
    assertFalse(new ExFont().equals(read));
    // A bold item built after Bold is on is marked with a leading "> ".
    assertTrue(font.newBoldItem("Bold").getLabel().startsWith("> "));
  }

  @Test
  public void otherCommandsAreLeftToTheStyle() {
    ExFont font = new ExFont();
    // A style field command and a null command are both refused and leave the font equal to a new
    // one.
    assertFalse(font.processMenuAction(new ActionEvent(new MenuItem("3D"), ActionEvent.ACTION_PERFORMED, "bIs3D:true")));
    assertFalse(font.processMenuAction(new ActionEvent(new MenuItem("x"), ActionEvent.ACTION_PERFORMED, null)));
    assertEquals(new ExFont(), font);
  }
}
