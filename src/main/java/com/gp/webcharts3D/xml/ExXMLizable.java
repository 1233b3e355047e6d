package com.gp.webcharts3D.xml;

/**
 * interface to implement persistance mechanism in
 * chart objects.
 * 
 * 
 */
public interface ExXMLizable {
    /**
     * writes persistent changes of the object in 
     * XML format
     * 
     */
    void writeXml(ExXmlDocument doc, ExXmlElement elem);
    /**
     * apply persistent change to object configuration
     * 
     */
    void readXml(ExXmlElement elem);

}
