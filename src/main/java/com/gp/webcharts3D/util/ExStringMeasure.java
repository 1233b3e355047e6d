/*
 * Measures strings in pixels for single-line and stacked layouts, wraps text to a width when
 * drawing, and rounds numbers to a step's power of ten. Vertical layout means one space-separated
 * word per line, and stringWidth, stringHeight and maxHeigh all assume it. Every width goes
 * through the two-argument stringWidth, which adds italic slack.
 */
package com.gp.webcharts3D.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Utility class for measuring the size of Strings.
 */
public class ExStringMeasure {

  private final static String ssep = " ";
  private final static char   csep = ' ';

  public static final int maxHeigh(FontMetrics fm,String[] s,boolean vertical) {
         if (vertical) {
             int h = 1;
             for (int i=0;i<s.length;i++) {
               h = Math.max(h,stringHeight(fm,s[i],vertical));
             }
             return h;
         }
         return fm.getHeight();
  }

  /**
   * Returns one token starting at i: a leading character plus the non-whitespace run after it, so
   * words keep their leading separator. Control characters in that leading position become a
   * space, a newline is returned alone, and past the end the result is an empty string.
   */
  private static String nextWord(String s,int i) {
         if (i >= s.length()) return "";

         char c = s.charAt(i++);
         if ((c == '\n')) return "\n";

         if (c < ' ') c = ' ';
         String word = ""+c;
         while (i < s.length())
               if (Character.isWhitespace(s.charAt(i))) break;
               else
               word += s.charAt(i++);
         return word;
  }
  /**
   * Greedy wrap: each line takes its first word whatever its width, then adds words while the
   * joined width stays below maxWidth. A newline ends the line, and whitespace after a break is
   * skipped, so blank lines collapse. Returns the total height drawn, 0 for an empty string.
   */
  public static int  DrawString(Graphics g,String s,int x,int y,int maxWidth) {
         FontMetrics fm      = g.getFontMetrics();
         int         end     = 0,
                     interval= 0;

         while(end < s.length()) {

               String nw = nextWord(s,end);
               String t  = nw;
               end += nw.length();

               while (end < s.length()) {
                   nw   = nextWord(s,end);
                   if (nw.equals("\n")) {
                       end++;
                       break;
                   }
                   String tmp = t+nw;
                   if (stringWidth(fm,tmp) < maxWidth) t  = tmp;
                   else
                       break;
                   end += nw.length();
               }
               g.drawString(t.trim(),x,(y+interval));

               while (end < s.length()) {
                      if (Character.isWhitespace(s.charAt(end)))  end++;
                      else
                         break;
               }

               interval += fm.getHeight();
         }

         return  interval;
  }

  public static final StringTokenizer newTokenizer(String s) {
         return new StringTokenizer(s, ssep);
  }

  public static int stringWidth(FontMetrics fm,String s,boolean vertical) {
         if (vertical) {
             int w = 0;
             StringTokenizer st = newTokenizer(s);
             while (st.hasMoreElements()) {
                    w = Math.max(w,stringWidth(fm,st.nextToken()));
             }
             return w;
         }
         return stringWidth(fm,s);
  }

  public static final int stringWidth(FontMetrics fm,String s) {
         // Italic fonts get half the width of "W" added; for example, 5 px when W is 10 px wide.
         return fm.stringWidth(s)+
                (fm.getFont().isItalic() ? (fm.stringWidth("W") >> 1) : 0);
  }

  public static int stringHeight(FontMetrics fm, String s,boolean vertical) {
      if (vertical) {
             int h = 1;
             for (int i=0;i<s.length();i++) {
                 // Counts every space, consecutive ones included, as a line break.
                 if (s.charAt(i) == csep)  h++;
             }
             return (h)*fm.getHeight();
      }
      return fm.getHeight();
   }

   public static final int maxWidth(FontMetrics fm,String s[],boolean vertical) {
          int w = 0;
          for (int i=0; i<s.length; i++) {
                  w = Math.max(w,stringWidth(fm,s[i],vertical));
          }
          return w;
   }

   public static int maxWidth(FontMetrics fm,String s[]) {
          int w = 0;
          for (int i=0; i<s.length; i++) {
                  w = Math.max(w,stringWidth(fm,s[i]));
          }
          return w;
   }

   private  final static double LOG10 = Math.log(10);  
   public static final double ROUND(double x,double dx) {
          // Rounds x to the power of ten at or below dx; for example, x=1234.5 and dx=37 give p=10
          // and 1230. If dx<=0, the result is NaN, or the rounding moves x by more than p, x is
          // returned unchanged.
          double p = (dx > 0) ? Math.pow(10.,Math.floor(Math.log(dx)/LOG10)) : 0;
          double r = (p == 0) ? x : Math.round(x/p)*p;
          return (Double.isNaN(r) || (Math.abs(x-r) > p))  ? x : r;
   }
}
