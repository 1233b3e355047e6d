package com.gp.webcharts3D.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

/** 
 * Builds XML element system out of string
 * @see ExXmlElement
 * @see ExXmlDocument
 * 
 */
public class ExXmlParser 
{    
    private int lcount;
    private int pcount;
    private int pushback = -1;
    private Reader stream;
    private ExXmlElement root = null;
    private Vector pragmas = null;
    private Stack stack = new Stack();
    
    /* characters replaced by entities on output */
    private static final String entities = 
        "<>&'\"";
    
    public static void build ( ExXmlDocument doc, Reader reader) 
    {
        ExXmlParser p = new ExXmlParser ( reader);
        
        p.parse ();
        
        doc.root = p.root;
        if ( p.pragmas == null) doc.pragmas = null;
        else {
            doc.pragmas = new ExXmlElement[p.pragmas.size ()];
            p.pragmas.copyInto ( doc.pragmas);
        }
    }
    
    /**
     * start parsing
     */
    private void parse () 
    {
        while ( true) 
        {
            skipWhitespace ();
            if ( peek () == -1) break;
            parseToken ();
        }
        // Check the stack
        if ( stack.size () > 0) 
            unexpected ( "end of file", 
                "</" + top ().getTagName () + ">");
    }
    
    private boolean isWhitespace ( int c)
    {
        if ( Character.isWhitespace ( (char) c) || 
            Character.isSpaceChar ( (char) c))
            return true;
        return false;
    }
    
    /** throw away whitespace in the current input */
    private void skipWhitespace () 
    {
        int c;
        while ( isWhitespace ( (c = next ())));
        back ( c);
    }
    
    /** 
     * throws runtime exception stating having 'found' yet
     * instead of 'expected'
     */
    private void unexpected ( int found, String expected) {
        unexpected ( found == -1 ? 
        "end of stream" : 
            "" + (char) found + "(0x" + 
            Integer.toHexString ( found).toUpperCase () + ")" , 
            expected);
    }
    
    /** 
     * throws runtime exception stating having 'found' yet
     * instead of 'expected'
     */
    private void unexpected ( String found, String expected) 
    {
        throwParseException ( "Expected " + expected + 
            " instead of " + found);
    }
    
    private ExXmlParser (Reader stream) 
    {
        this.stream = stream;
        lcount = 1;
        pcount = 1;
    }
    
    /** parse an XML token construct */
    private void parseXmlToken () 
    {
        if ( peekFor ('/')) 
        {
            if ( stack.size () == 0)
                unexpected ( "</", "new XML node");
            
            String tag = nextWord ();
            
            // We allow '</>' for lazy users.
            if ( tag.length () > 0 && 
                !top ().getTagName ().toString ()
                    .equalsIgnoreCase ( tag))
                unexpected ( "</" + tag,
                    "</" + top ().getTagName ());
            assert_ ( '>');
            stack.pop ();
            return;
        }
        
        // Read in an XML tag name.
        String tag = nextWord ();
        if ( tag.length () == 0) 
            unexpected ( "<" + (char)peek (), "tag name");
                                          
        // Create an object, then maybe set some attributes.
        ExXmlElement ob = 
        ExXmlElement.newXmlElement ( tag);
        if ( stack.size () > 0) // Add me to my parent.
            top ().addChild ( ob);
        else
        {
            // A second top-level element is an error; only one root is allowed.
            if ( root != null) 
                unexpected ( "<" + tag, "end of file");
            root = ob;
        }
        stack.push ( ob);
        
        String key;
        // nextAttr requires '=' right after the name, and nextQuotedString requires the quote
        // right after '='. So whitespace around '=' is rejected.
        while ( (key = nextAttr ()) != null)
            top ().setAttribute ( key, nextQuotedString ());
            
        // Finish off, or read intermediate text.
        if ( peek () == '/') 
        {
            next ();
            stack.pop ();
            skipWhitespace ();
            assert_ ( '>');
            return;
        }
        assert_ ( '>');
        // Only text directly after the start tag is kept. After that, the next '<' must start a
        // child or the closing tag.
        top ().setText ( nextText ());
    }
    
    private boolean isAlphaDigit ( int c)
    {
        return Character.isLetterOrDigit ((char)c);
    }
    
    /** look ahead one character */
    private int peek () 
    {
        // End of stream is also -1, so after the end each peek reads the stream again.
        if ( pushback == -1)
            try 
            {
                pushback = stream.read ();
            } 
        catch ( IOException e) 
        {
            throwParseException ( e.toString ());
        }
        return pushback;
    }
    
    /** Return the element at the top of the stack. */
    private ExXmlElement top () {
        return (ExXmlElement) stack.peek ();
    }
    
    /** 
     * read letters, digits and ':' characters
     * @return String containing the charactes found (can be zerolength)
     */
    private String nextWord () {
        StringBuffer sb = new StringBuffer ();
        int c;
        // Names hold only letters, digits and ':'; a '-' or '_' ends the word.
        while ( (c = next ()) != -1 && 
            (c == ':' || isAlphaDigit ( c)))
            sb.append ( (char) c); 
    
        back ( c);
        return sb.toString ();
    }
        
    /** read a quoted string ( " or ' to match initial quote) */
    private String nextQuotedString () 
    {
        StringBuffer sb = new StringBuffer ();
        int terminal = next ();
        if ( terminal != '\'' && terminal != '\"')
            unexpected ( terminal, "\" or '");
        int c; 
            
        // A backslash is a plain character, as withEntities writes it.
        while ( (c = next ()) != -1 && c != terminal)
            // replace &xxx; by nextEntity ()
            if ( c == '&') sb.append ( nextEntity ());        
            else sb.append ( (char) c); 
        return sb.toString ();
    }
    
    /** Make sure the next input is 'expected' */
    private void assert_ ( int expected) 
    {
        // Whitespace before the expected character is skipped.
        skipWhitespace ();
        int next = next ();
        if ( next != expected)
            unexpected ( next, "'" + (char) expected + "'");
    }
    
    /** 
     * pop character at start and return ...
     * maintain line,col count for errors
     */
    private int next () 
    {
        int ch = peek ();
        // Clearing the pushback makes the following peek read a fresh character.
        pushback = -1;
        if ( ch == '\n') 
        { 
            lcount++; 
            pcount = 1; 
        } 
        else pcount++;
        return ch;
    }
    
    /**
     * read an attribute name followed by '=';
     * returns null at the end of the attributes
     */
    private String nextAttr () 
    {
        skipWhitespace ();
        String p = nextWord ();
        if ( p.length () != 0) 
        {
            if ( peek () != '=')
                unexpected ( peek (), "=");
            else next ();
        } 
        else if ( peek () == '>' || peek () == '/')
            p = null;      // attribute is not available
        else unexpected ( peek (), "> or /");
        return p;
    }
    
    /** 
     * throw parse exception, including current line no,col
     * at the end of the messge
     */
    private void throwParseException ( String message) {
        StringBuffer sw = new StringBuffer ();
        for ( int i=0; i<stack.size (); i++) 
            sw.append ('<').append (((ExXmlElement) 
                stack.elementAt ( i)).getTagName ()).append ('>');
        // The message ends with the open-element path, for example "Stack:<chart><axis>".
        String detail = message + "\n" +   
            "In line:" + lcount + " position:" + pcount + "\n" + 
            "Stack:" + sw.toString ();
          
        throw new RuntimeException ( detail);
    }
    
    public static String withEntities ( String aString) 
    {
        StringBuffer puffer = null;
        // A buffer is created only at the first character that needs an entity; otherwise the
        // input string itself is returned. For example, "a<b" becomes "a&lt;b".
        for ( int i=0; i<aString.length(); i++) 
            if ( entities.indexOf ( aString.charAt ( i)) >= 0) 
            {
                if ( puffer == null) 
                    if ( i > 0) puffer = new StringBuffer ( aString.substring ( 0, i));
                    else puffer = new StringBuffer ();
                    
                switch ( aString.charAt ( i)) 
                {
                case '"':
                    puffer.append (  "&quot;");
                    break;
                case '\'':
                    puffer.append (  "&apos;");
                    break;
                case '<':
                    puffer.append (  "&lt;");
                    break;
                case '>':
                    puffer.append (  "&gt;");
                    break; 
                case '&':
                    puffer.append (  "&amp;");
                    break;
                } 
            } 
            else if ( puffer != null) 
                puffer.append ( aString.charAt ( i));
            
        return puffer == null ? aString : puffer.toString ();
    }
    
    /** 
     * push character back on the input ...
     * maintain line,col count for errors
     */
    private void back ( int b) 
    {
        pushback = b;
        // A pushed-back newline cannot restore the old column, so positions in error messages are
        // approximate there.
        if ( pushback == '\n') { lcount--; pcount = 0; }
        else pcount--;
    }
        
    /** read another token */
    private void parseToken ()
    {
        assert_ ('<');
        if ( peekFor ('?'))
            parseXmlPragma ();
        else if ( peekFor ( '!'))
            parseXmlComment ();
        else  parseXmlToken (); // XML start tag
    }
    
    /**
     * Read past the XML comment.
     */
    private void parseXmlComment ()
    {
        assert_ ('-');
        assert_ ('-');
        // Skip chars until "-->".
        int i;
        // Each next() consumes a character. The loop ends after reading '-', '-', '>' in sequence,
        // or at end of input without error.
        while ( (i = next ()) != -1 &&
            (i != '-' || next () != '-' || next () != '>'));
    }
    
    /**
     * Return an XML escape character. The & is already read in.
     */
    private String nextEntity ()
    {        
        StringBuffer name = new StringBuffer ( 16);
        int c;
        while ( (c = next ()) != -1 && c != ';')
        {
            if ( c == '#') 
                name.append ( '#'); 
            else if ( Character.isLetterOrDigit ( (char) c))  
                name.append ( (char) c);
            else {
                // A character that ends the entity without ';' is pushed back so the caller reads
                // it next.
                if ( c != ';')
                {
                    // push back the character ending the entity
                    back ( (char) c);
                }
                break;
            }
        }
        String s = name.toString ();
        // "&#65;" and "&#x41;" both give "A". The hex check looks only at the character after '#'.
        if ( s.length () > 0 && s.charAt (0) == '#')
            if ( s.length () > 1 && 
                Character.toLowerCase ( s.charAt ( 1)) == 'x')
                return newString ( (char)  
                Integer.parseInt ( s.substring ( 2),16));
            else
                return newString ( (char)  
                Integer.parseInt ( s.substring (1),10));
        else  if ( ( s.equals ( "lt")))     return "<";
        else  if ( ( s.equals ( "gt")))     return ">";
        else  if ( ( s.equals ( "amp")))   return  "&";  
        else  if ( ( s.equals ( "apos")))   return  "'"; 
        else  if ( ( s.equals ( "quot")))   return  "\"";
        else  if ( ( s.equals ( "nbsp")))   return  " ";
        else  if ( ( s.equals ( "tab")))    return  "\t";
        // An unknown name returns '&' plus the name and drops the ';', so "&foo;" becomes "&foo".
        return "&" + s;
    }
    
    /* returns new string containing aChar */
    private String newString ( char c) 
    {
        char[] chars = new char[1];
        chars[0] = c;
        return new String ( chars);
    }
    
    /** 
     * Check the next character.  If the next character 
     * is the given char, consume it and return true; 
     * otherwise return false without consuming: 
     */
    private boolean peekFor ( int c) 
    {
        if( peek () != c)     
            return false;
        next ();
        return true;
    }   
    
    /**
     * Read past the XML pragma; pragmas are not supported
     * and end in an exception.
     */
    private void parseXmlPragma ()
    {
        // pragmas do not make a deep structure,
        // just read all the attributes
        ExXmlElement pragma = 
        ExXmlElement.newXmlElement ( "?" + nextWord ());
        while ( true) {
            skipWhitespace ();
            String key = nextWord ();
            if ( key.length () == 0)
                if ( peekFor ( '?')) 
                {
                    assert_ ( '>');
                    throw new RuntimeException ( "<? is not supported"); 
                }
                else unexpected ( peek (), "?>");
            else if ( peekFor ( '='));
            else unexpected ( peek (), "=");
            pragma.setAttribute ( key, nextQuotedString ());
        }
    }
    
    /**
     * Read past an XML text construct.
     */
    private String nextText ()
    {
        StringBuffer text = new StringBuffer ();
        boolean space = false;
        int c;
        // Whitespace runs collapse to one space, and leading and trailing whitespace is dropped: "
        // a \n  b  " reads as "a b". Reading stops at the next '<', which is pushed back for
        // parseToken.
        while ( (c = next ()) != -1)
            if ( c == '<' || c == -1) 
            {
                back ( c);
                break;
            } 
            else if ( isWhitespace ( c))
            { 
                if ( text.length () > 0)
                    space = true;
            } 
            else if ( c == '&')
            { 
                if ( space) text.append ( ' ');
                space = false;
                text.append ( nextEntity ());
            }
            else { 
                if ( space) text.append ( ' ');
                space = false;
                text.append ( (char) c);
            }
        return text.toString ();
    }
}
