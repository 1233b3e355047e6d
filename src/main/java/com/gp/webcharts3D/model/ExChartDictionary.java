/*
 * Keeps a registry of chart types, popup menus and default properties parsed from one XML
 * document, and creates diagrams by chart name. initialize must run first: it builds the fallback
 * EXCEPTION description, then files each CHARTDEF, MENUDEF and DEFAULT child under its name or
 * tag. Lookups then go through these tables, and newInst hands the chosen description to
 * ExChartDescription to build the diagram. checkLicenseKey tests the license attribute read from
 * the root element.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.util.ExSimpleSortOrder;
import com.gp.webcharts3D.util.ExVectorSorter;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

public class ExChartDictionary
{
    
    
    private final static String chartdef="CHARTDEF";
   private final static String menudef="MENUDEF";
   private final static String defaults="DEFAULT";
   private java.util.Hashtable chartdefs=new java.util.Hashtable();
   private java.util.Hashtable menudefs=new java.util.Hashtable();
   private java.util.Hashtable properties=new java.util.Hashtable();
   private String license=null;
   
   
   private void addmenu(ExXmlElement xml){
      menudefs.put(xml.getAttribute("name"), xml);
   }
   
   public String[] getCharts(){
      java.util.Vector vec=new java.util.Vector();
      java.util.Enumeration enu=chartdefs.keys();
      while(enu.hasMoreElements()){
        vec.addElement(enu.nextElement());
      }
      ExVectorSorter vsorter=new ExVectorSorter();
      vsorter.sortOrder(ExSimpleSortOrder.Default);
      vsorter.contents(vec);
      vsorter.sort();
      String[] s=new String[vec.size()];
      vec.copyInto(s);
      return s;
   }
   
   
   /**
    * EXCEPTION is static, so each call replaces it for every instance. Tag names match without
    * regard to case, other tags are ignored, and an empty string registers nothing. getProperty
    * returns an empty string for a missing key, so the format test needs no null check; this
    * method only sets F11, never resets it.
    */
   public void initialize(String xml){
      EXCEPTION=new ExChartDescription();
      EXCEPTION.chartname="EXCEPTION";
      EXCEPTION.classname="com.gp.webcharts3D.chart.ExDiagramChart";
      if(xml.length()>0){
         ExXmlDocument doc=new ExXmlDocument();
         doc.parse(xml);
         license=doc.getRoot().getAttribute("license");
         java.util.Enumeration enu=doc.getRoot().getElements();
         while(enu.hasMoreElements()){
             ExXmlElement ele=(ExXmlElement) enu.nextElement();
            if(ele.getTagName().toString().equalsIgnoreCase(chartdef)){
               register(ele);
            }
            if(ele.getTagName().toString().equalsIgnoreCase(menudef)){
               addmenu(ele);
            }
            if(ele.getTagName().toString().equalsIgnoreCase(defaults)){
               defaults(ele);
            }
         }
      }
      if(getProperty("CONTENT:FORMAT").equals("1.1")) ExContentsXmlFormat10.F11=true;
   }
   
   
   /**
    * Only children with non-empty text are stored, keyed by tag name; a repeated tag overwrites
    * the earlier value.
    */
   private void defaults(ExXmlElement xml){
      java.util.Enumeration enu=xml.getElements();
      while(enu.hasMoreElements()){
         ExXmlElement ele=(ExXmlElement) enu.nextElement();
         if(ele.getText()!=null && ele.getText().length()>0)
            properties.put(ele.getTagName().toString(),ele.getText());
      }
   }
   
   
   public String getProperty(String name){
      if(properties.containsKey(name)) return properties.get(name).toString();
      else return new String();
   }
   
   public void setProperty(String name, String prop){
      properties.put(name, prop);
   }
   
   public String getDefaultEncoding(){
      String enc=getProperty("ENCODING");
      if(enc==null || enc.length()==0) return null;
      return enc;
   }
   
   
    /**
     * Hashtable enumeration order is unspecified, so with several defaults any one may be
     * returned. With none, the last description enumerated is returned, and null when no chart is
     * registered.
     */
    public ExChartDescription getDefaultChart(){
    	ExChartDescription cd=null;
		java.util.Enumeration enu=chartdefs.elements();
		while(enu.hasMoreElements()){
			cd=(ExChartDescription) enu.nextElement();
			if(cd.bdefault) return cd;
		}
		return cd;
	}
   
   
   
   /**
    * A description without a menu name uses the menu named default; the result is null when that
    * menu was never registered.
    */
   public ExXmlElement getPopupXml(ExChartDescription cd){
      return getPopupXml((cd.menuname==null || cd.menuname.length()==0) ? "default" : cd.menuname);
   }
   
   
   public ExXmlElement getPopupXml(String name){
      return (ExXmlElement) menudefs.get(name);
   }
   
   
   public ExDiagramInterface newInst(String type, ExChartStyle style) throws Exception {
     return getChartDescription(type).newInst(style);
   }
   
   
   /**
    * A later CHARTDEF with the same name replaces the earlier one. bdefault is true whenever the
    * default attribute comes back non-null, whatever its value.
    */
   private void register(ExXmlElement xml){
      ExChartDescription cd=new ExChartDescription();
      cd.chartname=xml.getAttribute("name");
      cd.classname=xml.getAttribute("class");
      cd.initfunc=xml.getAttribute("init");
      cd.menuname=xml.getAttribute("menu");
      cd.bdefault=(xml.getAttribute("default")!=null);
      cd.root=xml;
      chartdefs.put(cd.chartname, cd);
   }
   
   
   public ExDiagramInterface newInst(String type) throws Exception {
	   return getChartDescription(type).newInst();
	}

   
   /**
    * Registered names match case-sensitively and take precedence over EXCEPTION; any other unknown
    * name throws.
    */
   public ExChartDescription getChartDescription(String type){
      if(chartdefs.containsKey(type)) return (ExChartDescription) chartdefs.get(type);
      if(type.equals("EXCEPTION")) return EXCEPTION;
      throw new RuntimeException("Undefined chart type: "+type);
   }
   
   
   /**
    * The prefix WC- is matched in any case, and the rest must parse as a long, otherwise
    * NumberFormatException is thrown. The last digit must equal the remaining value mod 7: 1234
    * splits into 4 and 123, and 123 mod 7 is 4, so it passes. The next digit must equal the
    * repeated digit sum of what is left, as 987 gives 24 and then 6. A one-digit remainder leaves
    * total at 0.
    */
   public boolean checkLicenseKey(){
      if(license==null || !license.toUpperCase().startsWith("WC-")) return false;
      long l=new Long(license.substring(3)).longValue();
      long last=l % 10;
      l=l / 10;
      if(l % 7 != last) return false;
      
      //--- checksum ---
      long availcnt=l % 10;
      l=l / 10;
      long n=l;
      long total=0;
      while(n > 9){
         total=0;
         while(n > 0){
            total+=(n % 10);
            n=n / 10;
         }
         n=total;
      }
      if(total != availcnt) return false;
      //--- checksum ----
      
      l^=0x1d7be;
      // After the XOR, values below AVAIL_YEAR are accepted with no date check; larger values go
      // through the date test once AVAIL_YEAR is subtracted.
      if(l < 276) return false;
      if(l < AVAIL_YEAR) return true;
      
      l-=AVAIL_YEAR;
      // The remainder splits by decimal digits into month (ten-thousands and up), day (hundreds)
      // and a two-digit year (last two).
      int mm=(int) (l / 10000);
      int dd=(int) (l / 100 % 100);
      int yy=(int) (l % 100);
      yy+=1900;
      // Two-digit years below 60 land in the 2000s, the rest in the 1900s.
      if(yy<1960) yy+=100;
      // getInstance starts at the current time and set keeps the time of day, so the difference
      // below counts whole days; months are zero-based, hence mm-1.
      java.util.Calendar cal=java.util.Calendar.getInstance();
      cal.set(yy, mm-1, dd);
      java.util.Date d=cal.getTime();
      java.util.Date now=new java.util.Date();
      
      //--- 30 days 
      long diff=now.getTime()-d.getTime();
      diff/=1000;
      diff/=60;
      diff/=60;
      diff/=24;
      // Dates more than 30 days in the past are rejected; a date in the future gives a negative
      // difference and passes.
      if(diff>30) return false;
      //---
      
      return true;
   }
   
   
   /**
    * Threshold between keys with no date and dated keys, and also the offset removed before the
    * date digits are split.
    */
   private final static long AVAIL_YEAR=100000;
   
   
   
   /**
    * Null until initialize runs; returned for the name EXCEPTION only when no registered chart
    * uses that name.
    */
   public static ExChartDescription EXCEPTION;
}
