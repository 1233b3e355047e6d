package com.gp.webcharts3D.xml;

import com.gp.webcharts3D.util.ExNumberFormat;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * builds an object representation of the XML string.
 * One 'XML element' is for example a tag '<tag key1="val" key2="val">bodystring</tag>',
 * which is represented by context string 'bodystring', its attributes keyi and valuei
 * and its tag name. Thereby every 'XML element' might be kept a list of its child elements.
 * 
 *
 * 
 */
public class ExXmlElement
{
    public Object getObject ( ExNumberFormat locals)   
    {   
        // The "type" attribute, as written by ExXmlDocument.createXmlElement, selects the
        // conversion.
        return  ExXmlType.getObject ( getString (), getAttribute ("type"), locals);
    }
        
    private ExXmlElement () {};
    private String tag = null;        // Tag name: <tag>...
    private Vector avals = null;      // Attribute values
    private Vector akeys = null;      // Attribute keys
    private ExXmlElement dad = null;  // Parent element
    ExXmlElement son = null;          // Child token;
    ExXmlElement bro = null;          // Next child of our father
    private String text = null;         // For '<tag>text</ >'
    private static Vector cache = new Vector (64);
    
    /** sets the text, for XML: &lt;TagName&gt;the text itself&lt;/&gt;;
     * text will be converted into the entities when written.
     */
    public void setText ( String text){
        this.text = text;
    }
    
    public String getTagName () 
    {
        return tag;
    }
        
    /** 
     * releases element e; does nothing.
     */
    public static void release ( ExXmlElement e)
    {
    }
    
    /**
     * writes n indentation steps of five spaces into the writer
     */
    private final void align (Writer writer, int n)
    throws IOException {
        // n of zero or less writes nothing; level 2 gives ten spaces.
        while ( n-- > 0)
            writer.write (  "     ");
    }
    
    public static ExXmlElement newXmlElement ( String name)
    {
        ExXmlElement e = new ExXmlElement ();
        e.tag = name;
        return e;
    }
    
    /** 
     * returns the first son having this tagname,
     * null if there is none
     */
    public ExXmlElement getElement (String name)
    {
        Enumeration si = getElements ();
        while ( si.hasMoreElements ())
        {
            ExXmlElement x = (ExXmlElement) si.nextElement ();
            // Tag names match ignoring case; the first match in son order wins.
            if ( x.getTagName ().equalsIgnoreCase (name))
                return x;
        }
        return null;
    }
    
    /** 
     * converts the content of this element into one of
     * the given integer values.
     * @param values integer representations of the keys
     * @param names strings representing the integer keys
     * @param defaultValue value which is returned if 
     * no string corresponding to the keys was found.
     */
    public int getEnum ( int[] values, String[] names, int defaultValue)
    {
        return ExXmlType.getEnumValue ( getString (), values, names, defaultValue);
    }
    
    /**
     * 'parses' this element into aExXMLizable
     * The class of object is taken from 'class'
     * attribute. If no one available, null is returned.
     * @return restored ExXMLizable object or null
     */
    public Object restore ()      
    {
        if ( getAttribute ( "class") == null) return null;
        try 
        {
            // Class.newInstance needs a public no-argument constructor. Any failure, including a
            // class that is not an ExXMLizable, becomes a RuntimeException naming the class.
            ExXMLizable r = (ExXMLizable) 
            Class.forName ( getAttribute ( "class")).newInstance ();
            r.readXml ( this);
            return r;
        } 
        catch ( Exception e) 
        {
            throw new RuntimeException ( getAttribute ( "class") + 
            ": " + 
            e.toString ());
        }
    }
    
    /**
     * returns context of the element.
     * For &lt;tag&gt;the content&lt;/tag&gt;, 
     * the content stands here
     */
    public String getString ()
    {
        return getText ();
    }
    
    /**
     * returns the content of the first son having this
     * tagname, null if there is none
     */
    public String getString ( String name)
    {
        ExXmlElement x = getElement (name);
        // Null here means there is no such son, not that its content is empty.
        return x == null ? null : x.getString ();
    }
    
    /** 
     * builds a vector of sons having this tagname and
     * returns this vector; all sons if name is null
     */
    public Vector select ( String name)
    {
        Vector v = new Vector ();
        Enumeration si = getElements ();
        while ( si.hasMoreElements ())
        {
            ExXmlElement x = (ExXmlElement) si.nextElement ();
            if ( name == null || 
                x.getTagName ().equalsIgnoreCase (name))
                v.addElement ( x);
        }
        return v;
    }
    
    /**
     * writes the XML string representation 
     * of this element and it's children into the writer. 
     * If compact is set, no indentation and line breaks are written.
     */
    public void write ( StringWriter writer, boolean compact)
    {
        // StringWriter does not throw IOException, so this catch only satisfies the signature.
        try { write ( writer, compact, 0); }
        catch ( IOException e) {};
    }
    
    /** 
     * prints the XML token including it's stuff out
     */
    private final void write (Writer writer, boolean compact, int indent)
    throws IOException {
        
        if ( !compact) 
            align (writer, indent);
        writer.write (  '<');
        writer.write (  tag);
        
        if ( akeys != null) 
            for ( int i=0; i<akeys.size (); i++) 
            {
                writer.write (  " ");
                writer.write (  akeys.elementAt (i).toString ());
                writer.write (  "=\"");
                // Attribute values are escaped with entities; keys and tag names are written as
                // they are.
                writer.write (  
                    ExXmlParser.withEntities (avals.elementAt (i).toString ()));
                writer.write (  "\"");
            }
        
        if ( (text == null || text.length () == 0) && son == null) 
        {
            if ( tag.length () > 0 && tag.charAt (0) == '?') writer.write (" ?>");
            else writer.write (  "/>");
            if ( !compact) writer.write (  '\n');
        } 
        else 
        {
            writer.write (  '>');
            if ( text != null) writer.write (  
                ExXmlParser.withEntities (text));
            if ( son != null)
            {
                if ( !compact) writer.write (  '\n');
                Enumeration si = getElements ();
                while ( si.hasMoreElements ())
                {
                    ExXmlElement e = (ExXmlElement) si.nextElement ();
                    e.write ( writer, compact, indent + 1);
                }
                if ( !compact) align (writer, indent);
            }
            // Every closing tag is written in the short form "</>". ExXmlParser accepts it because
            // a zero-length closing name skips the tag-name check.
            writer.write (  "</>");
            if ( !compact) writer.write (  '\n');
        }
    }
    /**
     * adds the xmlelement as the last child
     * and returns it
     */
     public ExXmlElement addChild ( ExXmlElement x) 
     {
         if ( x != null) 
             addChild ( x, -1, 0);
         return x;
     }
     
     /**
      * Adds a new Son x
      * @param x is the new token
      * @param offset 0 inserts x as the first son, a negative
      * value appends it as the last son, otherwise x is inserted
      * after the son at this position
      */
     public void addChild ( ExXmlElement x, int offset, int n)
     { 
         // Offset 0, or a list with no sons, puts x first. x.bro is overwritten, so x brings no
         // siblings of its own.
         if ( this.son == null || offset == 0) 
         {
             x.dad = this; 
             x.bro = this.son; 
             this.son = x; 
         } 
         else
         { 
             ExXmlElement brother = this.son; 
             // A positive offset walks that many links from the first son and stops at the last
             // one. With sons a, b, c, offset 1 gives a, b, x, c, and offset 9 appends x.
             if ( offset < 0) 
                 while ( brother.bro != null) 
                     brother = brother.bro; 
             else 
                 while ( brother.bro != null && offset-- > 0) 
                     brother = brother.bro; 
             x.dad = this; 
             x.bro = brother.bro; 
             brother.bro = x; 
         } 
     }
     
     /**
      * removes a specified son of this token.
      * If it is not a son of this token, nothing happens.
      */
     public void delChild ( ExXmlElement x)
     {
         // Removing the first son only advances son; x keeps its dad and bro links.
         if ( x == this.son)
             this.son = this.son.bro;
         else
             if ( this.son != null)
             {
                 ExXmlElement z = this.son;
                 while ( z.bro != null) 
                 {
                     // The loop stops at the son just before x. If x is absent, z ends at the last
                     // son, whose bro is null, and nothing changes.
                     if ( z.bro == x) break;
                     z = z.bro;
                 }
                 if ( z.bro != null) z.bro = z.bro.bro;
             }
     }
     
     /** 
      * if this element has an attribute with this name,
      * then the attributes value will be returned, 
      * null otherwise
      */
     public String getAttribute (String name)
     {
         if ( akeys == null) return null;
         // Attribute names match ignoring case.
         for ( int i=0; i<akeys.size (); i++)
             if ( akeys.elementAt (i).toString ()
                            .equalsIgnoreCase (name))
                 return avals.elementAt (i).toString ();
         return null;
     }
     
     /** 
      * if index i is a valid attribute number,
      * then the value of i'th attribute 
      * will be returned, null otherwise
      */
     public String getAttribute (int i)
     {
         if ( avals == null || i<0 || i>=avals.size ()) return null;
         return avals.elementAt (i).toString ();
     }
     
     /** 
      * adds an attribute/value key/obj pair to this XML element
      * the value of the object o will be taken by calling its
      * toString method.
      */
     public void setAttribute ( String key, Object obj)
     {
         if ( akeys == null) 
         {
             akeys = new Vector ();
             avals = new Vector ();
         }
         // Keys and values are appended in parallel, so index i of akeys matches index i of avals.
         // A repeated key is stored again, and getAttribute returns the first one.
         akeys.addElement ( key);
         avals.addElement ( obj);
     }
     
     /** 
     * Delegates into toString(false)
     */
    public String toString () 
    {
       return toString (false);
    }
    
    /** 
     * writes this element into a StringWriter
     * and returns its content
     */
    public String toString ( boolean compact)
    {
       StringWriter sw = new StringWriter ();
       write ( sw, compact);
       return sw.toString ();
    }
    
    /**
     * assumes itself containing a Color
     */
    public Color getColor ()
    {
        return ExXmlType.getColor ( getString ());
    }
    
    /**
     * attribute keys
     */
    public Vector getAttributes ()
    {
        if ( akeys == null) 
            return new Vector ();
        // The live key vector is returned when attributes exist. Adding to it breaks its alignment
        // with avals.
        return akeys;
    }
    
    /**
     * returns the sons of this element
     */
    public Enumeration getElements () 
    {
        return new Enumeration () 
        {
            // The enumeration follows bro links from the first son at creation time. A son
            // inserted in front afterwards is not seen.
            private ExXmlElement next = son;
            public Object nextElement ()
            {
                ExXmlElement r = next;
                next = next.bro;
                return r;
            }
            
            public boolean hasMoreElements ()
            {
                if ( next == null) return false;
                return true;
            }
        };
    }
    
    /**
     * returns all sons of this element having the
     * given tag name. If name is null all the sons 
     * are returned
     */
    public Enumeration getElements ( String name)
    {
        return select (name).elements ();
    }
    /** 
     * assumes itself containing a boolean coded as on/off
     */
    public boolean getBoolean ()
    {
        return ExXmlType.getBoolean ( getString ());
    }
    
    /** 
     * assumes itself containing an integer value
     */
    public int getInteger ()
    {
        return ExXmlType.getInteger ( getString ());
    }
    
    /** 
     * returns the number of sons of this element
     */
    public int getCount ()
    {
        // Counts by walking the sibling chain, so each call is linear in the number of sons.
        ExXmlElement e = son;
        int i = 0;
        while ( e != null)
        {
            e = e.bro;
            i++;
        }
        return i;
    }
    
    
    /** 
     * builds strings vector of sons having this tagname and
     * returns a string array of this vector
     */
    public String[] getStrings (String name)
    {
        Vector v = select (name);
        String[] s = new String[v.size ()];
        for ( int i=0; i<s.length; i++)
            s[i] = ((ExXmlElement) v
            .elementAt (i)).getString ();
        return s;
    }
    
    /**
     * returns context of the element.
     * For &lt;tag&gt;the content&lt;/tag&gt;, 
     * the content stands here
     */
    public String getText ()
    {
        // Never returns null, so getString and the typed getters always receive a string; missing
        // text reads as empty.
        return text == null ? new String () : text;
    }
    
    /** 
     * assumes itself containing a double value
     */
    public double getDouble ()
    {
        return ExXmlType.getDouble ( getString ());
    }
    
}
