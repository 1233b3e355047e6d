package com.gp.webcharts3D.xml;

import com.gp.webcharts3D.util.ExNumberFormat;

import java.awt.Color;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

/**
 * converts string representation in XML format to 
 * system of elements, which might be retrieved and changed
 * into a XML format string again
 * 
 * 
 */
public class ExXmlDocument    
{
    /** 
     * parses the document into XML element tree
     */
    public void parse ( String text)
    {
        parse ( new StringReader ( text));
    }
    /** 
     * parses the document into XML element tree
     */
    public void parse ( Reader reader)
    {
        ExXmlParser.build (this, reader);
    }
    
    /** delegates into toString(boolean) with compact = false. 
     */
    public String toString () 
    {
       return toString (false);
    }
    
    public ExXmlDocument () 
    {
    }
    
    /**
     * parses string into a XML document tree
     */
    public ExXmlDocument ( String xmlcode)
    {
        this ();
        // Malformed input surfaces as a RuntimeException from this constructor.
        parse ( xmlcode);
    }
    
    /**
     * If compact=true, the elements are written without
     * indentation and line breaks; otherwise each element is
     * written indented on its own line.
     */
    public String toString ( boolean compact)
    {
        StringWriter sw = new StringWriter ();
        if ( pragmas != null) 
            for ( int i=0; i<pragmas.length; i++)
                pragmas[i].write ( sw, compact);
        // An empty document, or one whose parse found no element, is written as "<xml/>".
        if ( root == null) sw.write (  "<xml/>");
        else root.write ( sw, compact);
        return sw.toString ();
    }
    
    ExXmlElement pragmas[] = null;
    
    ExXmlElement root = null;
    
    public ExXmlElement getRoot (){
        return root;
    }
    
    public void setRoot ( ExXmlElement root)
    {
        this.root = root;
    }
    
    /**
     * Writes the object into a new element and records its
     * class name in the "class" attribute, so that
     * ExXmlElement.restore can instantiate it again.
     * @param name the name of the XmlElement
     * @param o the ExXMLizable object 
     */
    public ExXmlElement persist ( String name, ExXMLizable o)
    {
        ExXmlElement e = createXmlElement ( name);
        // The class attribute is set before writeXml runs, so it is always the first attribute.
        // ExXmlElement.restore later needs a public no-argument constructor for this class.
        e.setAttribute ( "class", o.getClass ().getName ());
        o.writeXml (this, e);
        return e;
    }
    
    /**
     * constructs Color coded in the string
     * @param def default Color to return if s does not code a Color
     */
    public static Color parseColorValue ( String s, Color def) 
    {
        // A null string returns def without consulting ExXmlType.
        Color col = (s == null) ? null : ExXmlType.getColor (s);
        return col == null ? def : col;
    }
    
    /** 
     * creates the string representation of a Color
     */
    public static String buildColorValue ( Color k)
    {
        return ExXmlType.buildColorValue (k);
    }
    /**
     * releases the root element
     */
    public void finilize ()
    {
        ExXmlElement.release ( root);
    }
    
    public ExXmlElement createXmlElement ( String name)
    {
        return ExXmlElement.newXmlElement ( name);
    }
    /**
     * @param name tag name for the tag, which will have value as text
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, String value)
    {
         ExXmlElement e = createXmlElement ( name);
         e.setText ( value);
         return e;
    }
    /**
     * @param name tag name for the tag, which will have "on" or "off" as text
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, boolean value)
    {
         // Booleans are stored as "on"/"off", the coding ExXmlElement.getBoolean expects.
         return createXmlElement ( name, value ? "on" : "off");
    }
    /**
     * @param name tag name for the tag, which will have the double value as text
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, double value)
    {
         // Double.toString is used, so 1.5 gives "1.5" and 1e7 gives "1.0E7".
         return createXmlElement ( name, new Double(value).toString());   
    }
    
    /**
     * @param name tag name for the tag, which will have the int value as text
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, int value)
    {
         return createXmlElement ( name, new Integer(value).toString());   
    }
    
    /**
     * @param name tag name for the tag, which will have the Color as text
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, Color value)
    {
         return createXmlElement ( name, buildColorValue (value));   
    }
    
    /**
     * create an XML element from an value, which might be represented 
     * by one of a list of strings
     * @param name tag name for the tag
     * @param value the integer value to represent
     * @param values the integer values
     * @param names the strings corresponding to the values
     */
    public ExXmlElement createXmlElement ( String name, int value, int[] values, String[] names)
    {
         return createXmlElement ( name, ExXmlType.buildEnumValue ( value, values, names));   
    }
    
    /**
     * @param name tag name for the tag
     * @param xmlizable ExXMLizable to persist in XML format
     * @return the created element
     */
    public ExXmlElement createXmlElement ( String name, ExXMLizable xmlizable)
    {
         ExXmlElement e = createXmlElement ( name);
         // Unlike persist, no "class" attribute is written, so restore returns null for this
         // element.
         xmlizable.writeXml (this, e);
         return e;
    }
    
    /**
     * adds the objects value to a XmlElement
     * @param name tag name for the tag
     * @param text the text of the XmlElement
     * @param objClass the value of the "type" attribute
     * @return the created and set XmlElement
     */
    public ExXmlElement createXmlElement ( String name, Object text,  String objClass)
    {
        ExXmlElement e = createXmlElement ( name);
        e.setAttribute ( "type", objClass);
        // Text must not be null, since toString is called on it.
        e.setText ( text.toString ());
        return e;
    }
    
    /**
     * adds the objects value to a XmlElement
     * @param tag name for the tag
     * @param obj the value of the XmlElement
     * @return the created and set XmlElement
     */
    public ExXmlElement createXmlElement ( String tag, Object obj, ExNumberFormat locals)
    {
        // Null becomes an element with empty text and no "type" attribute. Numbers also get no
        // "type" attribute; without a format an Integer 3 goes through the double overload and is
        // written as "3.0".
        if ( obj == null) 
            return  createXmlElement ( tag, new String ());
        else if ( obj instanceof Number) 
            if ( locals == null)
                return  createXmlElement ( tag, ((Number) obj).doubleValue ());
            else
                return  createXmlElement ( tag, 
                                           locals.getNumberFormatInstance ().format (
                                               (Number) obj));	
        else if ( obj instanceof Boolean)
            return  createXmlElement ( tag, (Boolean) obj, "boolean");
        else if ( obj instanceof String)
            return  createXmlElement ( tag, (String) obj, "string");
        else{
            // A Date with no number format is written by Date.toString, otherwise by the date
            // format; both carry type "date". Any other object falls through to toString with type
            // "string".
            if ( obj instanceof Date)
                if ( locals == null)
                    return  createXmlElement ( tag, (Date) obj, "date");
                else
                    return  createXmlElement ( 
                                              tag, 
                                              locals.getDateFormatInstance ().format ( obj), 
                                              "date");	
        }
        return  createXmlElement ( tag, obj.toString (), "string");
    }
        
}
