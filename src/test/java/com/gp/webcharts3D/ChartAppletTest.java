/*
 * Each test drives a shown applet on the event thread through AppletFixture and checks a whole
 * chart feature: that every listed chart type draws its sample contents, that switching chart
 * types keeps markers and grouping, the image map's areas and links, an XML style read back
 * unchanged, the data table shown and hidden, and popup menu commands applied to the style.
 */
package com.gp.webcharts3D;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

import org.junit.Test;

import com.gp.webcharts3D.chart.Ex3DDiagram;
import com.gp.webcharts3D.chart.ExDiagramChart;
import com.gp.webcharts3D.chart.axis.ExGroupDimension;
import com.gp.webcharts3D.chart.shape.Ex3DDiagramElement;
import com.gp.webcharts3D.model.ExChartStyle;

public class ChartAppletTest extends AppletFixture {

  @Test
  public void everyChartTypeDrawsItsSampleContents() throws Exception {
    ChartApplet applet = newApplet();
    String[] charts = applet.getCharts();
    assertTrue(charts.length >= 24);
    for (int i = 0; i < charts.length; i++) {
      applet.setDiagramClass(charts[i]);
      applet.UseSampleContents();
      applet.Refresh();
      // colours samples every second pixel both ways; more than two distinct colours shows
      // something was drawn beyond a blank or single-colour image.
      int seen = colours(toBuffered(applet.getChartImage()));
      assertEquals(charts[i], "", applet.getErrorMessage());
      assertEquals(charts[i], charts[i], applet.getDiagramClass());
      // A chart of this class keeps its own error message, which must be null besides the applet's
      // empty one.
      if (applet.getDiagram() instanceof ExDiagramChart)
        assertNull(charts[i], ((ExDiagramChart) applet.getDiagram()).getErrorMessage());
      assertTrue(charts[i] + " drew " + seen + " colours", seen > 2);
    }
  }

  @Test
  public void scatterDrawsMarkersAndBarsGroupAgainAfterTheProfileChart() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("SCATTER CHART");
    applet.UseSampleContents();
    applet.Refresh();
    Ex3DDiagramElement point = ((Ex3DDiagram) applet.getDiagram()).getElementAt(0, 0);
    boolean marker = false;
    for (int i = 0; i < point.getShapeCount(); i++)
      marker |= point.getAt(i).shape != null && point.getAt(i).flags == 0xF404000;
    assertTrue(marker);
    // Passing through the profile chart before the bar chart must not keep the bar chart from
    // grouping its x axis again.
    applet.setDiagramClass("PROFILE CHART");
    applet.setDiagramClass("BAR CHART");
    applet.Refresh();
    assertTrue(((Ex3DDiagram) applet.getDiagram()).xAxis.getDimension() instanceof ExGroupDimension);
  }

  @Test
  public void imageMapLinksEachBarAndSlice() throws Exception {
    ChartApplet applet = newApplet();
    String[] kinds = {"BAR CHART", "PIE CHART"};
    for (int i = 0; i < kinds.length; i++) {
      applet.setDiagramClass(kinds[i]);
      applet.UseSampleContents();
      applet.Refresh();
      String map = applet.getImageMap("detail.html?row=$ROW&col=$COL", "_blank");
      assertTrue(map, map.startsWith("<MAP NAME="));
      assertTrue(map, map.indexOf("<AREA SHAPE=\"poly\"") > 0);
      // The & of the URL is written as &amp; inside HREF, and $ROW and $COL are replaced by the
      // cell's labels.
      assertTrue(map, map.indexOf("HREF=\"detail.html?row=TOKYO&amp;col=AUD\" TARGET=\"_blank\"") > 0);
      // An area with an empty column label must link LONDON as well.
      assertTrue(map, map.indexOf("HREF=\"detail.html?row=LONDON&amp;col=\"") > 0);
    }
  }

  @Test
  public void xmlStyleReadsBackAsTheSameStyle() throws Exception {
    ChartApplet applet = newApplet();
    applet.setDiagramClass("LINE CHART");
    applet.getStyles().bIs3D = false;
    // thickness:3 is the same command text the popup menu sends.
    applet.getStyles().processMenuAction("thickness:3");
    applet.getStyles().setForegroundColor("#102030");
    // series styles past the sixteen of the chart definition
    applet.getStyles().getStyleAt(19);
    String xml = applet.getXmlStyle();

    ChartApplet copy = newApplet();
    copy.setXmlStyle(xml);
    assertEquals("", copy.getErrorMessage());
    assertEquals("LINE CHART", copy.getDiagramClass());
    assertEquals(applet.getStyles(), copy.getStyles());
    assertEquals("#102030", copy.getStyles().getForegroundColor());
    assertEquals(applet.getStyles().getStyleAt(19).getColor(), copy.getStyles().getStyleAt(19).getColor());
    // Writing the copy's style again must give the very same text, so write and read are inverses
    // here.
    assertEquals(xml, copy.getXmlStyle());
  }

  @Test
  public void dataTableShowsAndHides() throws Exception {
    ChartApplet applet = newApplet();
    applet.UseSampleContents();
    applet.showDataTable();
    // showDataTable puts a diagram in place that is not a chart; hiding it must bring back the bar
    // chart that was shown before.
    assertFalse(applet.getDiagram().isChart());
    assertTrue(applet.getTableXmlContents().indexOf("TOKYO") > 0);
    applet.hideDataTable();
    assertTrue(applet.getDiagram().isChart());
    assertEquals("BAR CHART", applet.getDiagramClass());
  }

  /**
   * Depth-first through submenus, returning the first item whose action command equals command, or
   * null; a hit inside a submenu is searched a second time to return it.
   */
  private static MenuItem find(Menu menu, String command) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      MenuItem item = menu.getItem(i);
      if (command.equals(item.getActionCommand())) return item;
      if (item instanceof Menu && find((Menu) item, command) != null) return find((Menu) item, command);
    }
    return null;
  }

  @Test
  public void popupMenuCommandsChangeTheStyle() throws Exception {
    ChartApplet applet = newApplet();
    // The menu is built from the popup definition named "default" in the shipped chart
    // definitions.
    ChartMenu menu = new ChartMenu(applet, ScrollApplet.charts.getPopupXml("default"));
    MenuItem line = find(menu, "shapeStyle:" + ExChartStyle.SS_LINE);
    MenuItem flat = find(menu, "bIs3D:false");
    assertNotNull(line);
    assertNotNull(flat);
    assertNotNull(find(menu, "viewas:PIE CHART"));
    assertNotNull(find(menu, "intern:saveAs"));
    // The event carries the item as source and its own command, as a click on that item would.
    menu.actionPerformed(new ActionEvent(line, ActionEvent.ACTION_PERFORMED, line.getActionCommand()));
    menu.actionPerformed(new ActionEvent(flat, ActionEvent.ACTION_PERFORMED, flat.getActionCommand()));
    assertEquals(ExChartStyle.SS_LINE, applet.getStyles().shapeStyle);
    assertFalse(applet.getStyles().bIs3D);
  }
}
