package com.gp.webcharts3D.xml;

import com.gp.webcharts3D.util.ExNumberFormat;

import java.awt.Color;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * converts the text of XML elements and attributes into values
 * and back; each reader is the inverse of what ExXmlDocument
 * writes.
 */
public class ExXmlType
{
    private ExXmlType () {}

    /**
     * converts text written by ExXmlDocument.createXmlElement
     * (tag, obj, locals) into its value again
     * @param type the "type" attribute: "string", "boolean",
     * "date" or null for a number
     * @param locals the format the value was written with, or null
     */
    public static Object getObject ( String text, String type, ExNumberFormat locals)
    {
        // A null text of type "string" becomes the empty string.
        if ( "string".equals ( type))
            return text == null ? new String () : text;
        // For every type other than "string", an empty or missing text reads as NaN, booleans and
        // dates included.
        if ( text == null || text.length () == 0 || text.equals ( "NaN"))
            return new Double ( Double.NaN);
        if ( "boolean".equals ( type))
            return new Boolean ( getBoolean ( text));
        // text that is not a value stays as it is
        if ( "date".equals ( type))
        {
            // Without locals the pattern is the US form of Date.toString.
            Object date = parse ( text, locals == null ? 
                new SimpleDateFormat ( "EEE MMM dd HH:mm:ss zzz yyyy", Locale.US) :
                (Format) locals.getDateFormatInstance ());
            // A date that does not parse is handed back as text.
            return date == null ? text : date;
        }
        Object number = locals == null ? 
            parseDouble ( text) : parse ( text, locals.getNumberFormatInstance ());
        // Always a Double, whatever kind of Number the format returned.
        return number == null ? text : new Double ( ((Number) number).doubleValue ());
    }

    /**
     * parses the whole text with the format, null if it does not
     * hold a value
     */
    private static Object parse ( String text, Format format)
    {
        ParsePosition pos = new ParsePosition ( 0);
        Object value = format.parseObject ( text, pos);
        // The whole text must be used: "12abc" stops at index 2 and counts as no value. A failed
        // parse leaves index 0, which matches only an empty text, and that is ruled out above.
        return pos.getIndex () == text.length () ? value : null;
    }

    private static Object parseDouble ( String text)
    {
        try 
        {
            // Double.valueOf also trims whitespace and accepts forms like "Infinity" and "1e3".
            return Double.valueOf ( text);
        } 
        catch ( NumberFormatException e) 
        {
            return null;
        }
    }

    /**
     * text of a value as getObject reads it back
     */
    public static String toString ( Object value, ExNumberFormat locals)
    {
        // The empty text reads back as NaN for numbers and as "" for strings.
        if ( value == null) return new String ();
        // Without locals the text is in Double.toString form, such as "1.0E10", which
        // Double.valueOf reads back.
        if ( value instanceof Number)
            return locals == null ? 
                Double.toString ( ((Number) value).doubleValue ()) :
                locals.getNumberFormatInstance ().format ( value);
        return value.toString ();
    }

    /** 
     * constructs the Color coded as #RRGGBB, null if s codes none
     */
    public static Color getColor ( String s)
    {
        s = s.trim ();
        // Only the seven-character form is accepted.
        if ( s.length () != 7 || s.charAt (0) != '#') return null;
        try 
        {
            // The int Color constructor gives an opaque colour.
            return new Color ( Integer.parseInt ( s.substring (1), 16));
        } 
        catch ( NumberFormatException e) 
        {
            return null;
        }
    }

    /**
     * codes the Color as #RRGGBB, null for no Color
     */
    public static String buildColorValue ( Color k)
    {
        if ( k == null) return null;
        // The mask drops alpha.
        String hex = Integer.toHexString ( k.getRGB () & 0xFFFFFF).toUpperCase ();
        // Left-pads to six digits: "FF" gives "#0000" + "FF" = "#0000FF".
        return "#000000".substring ( 0, 7 - hex.length ()) + hex;
    }

    /**
     * the name standing for value in names, the number itself
     * if none does
     */
    public static String buildEnumValue ( int value, int[] values, String[] names)
    {
        // values and names are parallel arrays; the first match wins.
        for ( int i=0; i<values.length; i++)
            if ( values[i] == value) return names[i];
        return Integer.toString ( value);
    }

    /**
     * the value whose name is s, ignoring case; defaultValue if
     * no name matches
     */
    public static int getEnumValue ( String s, int[] values, String[] names, int defaultValue)
    {
        // A null s matches no name and gives defaultValue.
        for ( int i=0; i<names.length; i++)
            if ( names[i].equalsIgnoreCase ( s)) return values[i];
        return defaultValue;
    }

    /**
     * "on" and "true" are true, anything else false
     */
    public static boolean getBoolean ( String s)
    {
        s = s.trim ();
        return s.equalsIgnoreCase ( "on") || s.equalsIgnoreCase ( "true");
    }

    public static int getInteger ( String s)
    {
        // Surrounding whitespace is allowed; anything else that is not an int throws
        // NumberFormatException.
        return Integer.parseInt ( s.trim ());
    }

    public static double getDouble ( String s)
    {
        return Double.valueOf ( s.trim ()).doubleValue ();
    }
}
