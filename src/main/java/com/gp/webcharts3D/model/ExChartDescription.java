/*
 * Describes one registered chart type and builds diagrams from it. Each newInst path produces an
 * ExChartStyle carrying the definition's XML settings, then _newInst creates the diagram class by
 * reflection, hands it the style and runs the optional init method.
 */
package com.gp.webcharts3D.model;

import com.gp.webcharts3D.xml.ExXmlElement;

public class ExChartDescription
{
   
   
   public String chartname;
   public String classname;
   public String initfunc;
   public String menuname;
   public boolean bdefault;
   public ExXmlElement root;
   
   
   public ExChartStyle newChartStyle(){
      ExChartStyle cs=new ExChartStyle();
      cs.readXml(root);
      return cs;
   }
   
   /**
    * The definition XML is read first and xml second, so the caller's settings are applied last.
    */
   public ExChartStyle newChartStyle(ExXmlElement xml){
      ExChartStyle cs=newChartStyle();
      cs.readXml(xml);
      return cs;
   }

   
   
   public ExDiagramInterface newInst() throws Exception {
      return _newInst(newChartStyle());
   }
   
   
   public ExDiagramInterface newInst(ExXmlElement style) throws Exception {
      return _newInst(newChartStyle(style));
   }
   
   
   /**
    * Reads the definition XML into the caller's own style object, on top of what it already holds.
    */
   public ExDiagramInterface newInst(ExChartStyle cs) throws Exception {
      cs.readXml(root);
      return _newInst(cs);
   }
   
   
   /**
    * classname needs a public no-argument constructor and must implement ExDiagramInterface;
    * initfunc must name a public no-argument method, run after setStyles. Reflection failures
    * propagate to the caller.
    */
   private ExDiagramInterface _newInst(ExChartStyle cs) throws Exception {
      ExDiagramInterface edi=(ExDiagramInterface) Class.forName(classname).newInstance();
      edi.setStyles(cs);
      if(initfunc!=null){
          edi.getClass().getMethod(initfunc).invoke(edi);
      }
      return edi;
   }
   
   
}
