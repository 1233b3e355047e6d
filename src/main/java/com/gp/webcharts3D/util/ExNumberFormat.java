/*
 * Wraps a java.text NumberFormat chosen by a type code (pattern, currency, percent, number,
 * default or date) and an optional locale, where a null locale means the JVM default. The
 * formatter is built lazily by buildFormat into anInst. Every setter that changes type, locale,
 * pattern or date style calls resetFormat, which drops it together with the per-type cache.
 * getCachedFormat hands out sibling formats of other types that share this locale and pattern. The
 * class also round-trips its settings through XML, and its static helpers list the languages,
 * countries and variants of the locales NumberFormat supports as deduplicated, sorted parallel
 * columns.
 */
package com.gp.webcharts3D.util;

import com.gp.webcharts3D.xml.ExXMLizable;
import com.gp.webcharts3D.xml.ExXmlDocument;
import com.gp.webcharts3D.xml.ExXmlElement;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

public class ExNumberFormat implements ExXMLizable{
	/**
	 * Applied only to the DEFAULT type in buildFormat.
	 */
	public static final int MAX_FRACTION_DIGITS=10;
	/**
	 * These codes also index the six-slot cache built in buildFormat, so they must stay within
	 * 0..5.
	 */
	public static final int
		PATTERN=0,
		CURRENCY=1,
		PERCENT=2,
		NUMBER=3,
		DEFAULT=4,
		DATE=5;
	private transient NumberFormat anInst;
	private DecimalFormatSymbols dfs=null;
	private String pattern;
	private Locale locale;
	/**
	 * For DATE, writeXml writes PATTERN only when the style is 0.
	 */
	private int type,dateFormatStyle=3;

	/**
	 * Holds sibling formats indexed by type code; buildFormat allocates it and resetFormat clears
	 * it.
	 */
	private transient ExNumberFormat[] cache;

	/**
	 * LOCALE is written only for an explicit locale. The TYPE element is built last and added
	 * through the positional addChild overload.
	 */
	public void writeXml(ExXmlDocument doc, ExXmlElement el) {
		if(locale!=null) {
			ExXmlElement l=el.addChild(doc.createXmlElement("LOCALE"));
			l.addChild(doc.createXmlElement("LANG",locale.getLanguage()));
			l.addChild(doc.createXmlElement("COUNTRY",locale.getCountry()));
			if(locale.getVariant().length()>0) l.addChild(doc.createXmlElement("VARIANT",locale.getVariant()));
		}
		ExXmlElement t=doc.createXmlElement("TYPE","DEFAULT");
		switch(type) {
		case PATTERN:
			t=doc.createXmlElement("TYPE","PATTERN");
			el.addChild(doc.createXmlElement("PATTERN",pattern));
			if(dfs!=null) appendDFS(doc,el.addChild(doc.createXmlElement("DFS")));
			break;
		case CURRENCY:
			t=doc.createXmlElement("TYPE","CURRENCY");
			break;
		case PERCENT:
			t=doc.createXmlElement("TYPE","PERCENT");
			break;
		case NUMBER:
			t=doc.createXmlElement("TYPE","NUMBER");
			break;
		case DEFAULT:
			t=doc.createXmlElement("TYPE","DEFAULT");
			break;
		case DATE:
			t=doc.createXmlElement("TYPE","DATE");
			t.setAttribute("STYLE",DateNumberFormat.getDateFormatStyle(dateFormatStyle));
			if(dateFormatStyle==0) el.addChild(doc.createXmlElement("PATTERN",pattern));
		}
		el.addChild(t,-1,0);
	}
	public void readXml(ExXmlElement el) {

		// Clears any built formatter so that the fields read below take effect.
		resetFormat();

		ExXmlElement l=el.getElement("LOCALE");
		locale=l==null?null:(l.getElement("VARIANT")!=null)?
			new Locale(l.getString("LANG"),l.getString("COUNTRY"),l.getString("VARIANT")):new Locale(l.getString("LANG"),l.getString("COUNTRY"));

		// Precedence: a PATTERN element first makes the type PATTERN, then a recognised TYPE
		// string overrides it while the pattern is kept; for example, TYPE=DATE plus PATTERN gives
		// a DATE format with that pattern.
		type=DEFAULT;

		if(el.getElement("PATTERN")!=null) {
			pattern=el.getString("PATTERN");
			dfs=parseDFS(el.getElement("DFS"));
			type=PATTERN;
		}
		String s=el.getString("TYPE");
		if(s!=null) {
			if(s.equalsIgnoreCase("CURRENCY")) type=CURRENCY;
			else if(s.equalsIgnoreCase("PERCENT")) type=PERCENT;
			else if(s.equalsIgnoreCase("NUMBER")) type=NUMBER;
			else if(s.equalsIgnoreCase("DATE")) {
				type=DATE;
				s=el.getElement("TYPE").getAttribute("STYLE");
				// A style string that getDateFormatStyle rejects is ignored, which keeps the
				// previous dateFormatStyle.
				try {
					if(s!=null&&s.length()>0) dateFormatStyle=DateNumberFormat.getDateFormatStyle(s);
				} catch(Exception e) {;}
			}
		}
		setLocale(locale);
	}
	/**
	 * An unparseable string yields NaN, which format(double) in turn renders as an empty string.
	 */
	public double parse(String val) {
		try {
			return getFormatInstance().parse(val).doubleValue();
		} catch(ParseException e) {
			return Double.NaN;
		}
	}
	private void appendDFS(ExXmlDocument doc,ExXmlElement el) {
	}
	private void resetFormat() {
		anInst=null;
		cache=null;
	}
public boolean isDateOnly() {
	// The cast holds because the DATE-typed sibling's buildFormat always creates a
	// DateNumberFormat.
	return ((DateNumberFormat)getDateFormatInstance()).isDateOnly();
}

public NumberFormat getDateFormatInstance() {
	return getCachedFormat(DATE).getFormatInstance();
}
/**
 * Returns {code, display name in US English, ISO3 code}. If the ISO3 lookup throws, the third
 * entry is an empty string.
 */
public static String[] getLanguageDescription(Locale loc){
	String[] description=new String[3];
	String lang=loc.getLanguage();
	String displayName=loc.getDisplayLanguage(getPreferredLocale());
	String s;
	try {s=loc.getISO3Language();}
	catch(MissingResourceException ex) {
		copyLOCALEArray(new String[]{lang,displayName,new String()},description);
		return description;
	}
	// When the locale has no language code, it falls back to the first two letters of the ISO3
	// code. A missing ISO3 code leaves the third entry empty, and the first too when both are empty.
	copyLOCALEArray(new String[]{
		lang.length()>0||s.length()==0?lang:s.substring(0,2).toLowerCase(),
		displayName,
		s
	},description);
	return description;
}
public String[] getCountryDescription(){
	return getCountryDescription(getLocale());
}
public String[] getLanguageDescription(){
	return getLanguageDescription(getLocale());
}
public String getVariant(){
	return getLocale().getVariant();
}
public String[][] getLanguagesFor(String countries){
	return getAvailableLanguages(countries,null);
}
/**
 * Formats with no locale match only others with no locale, and the pattern is compared only for
 * the PATTERN type.
 */
public boolean equals(Object o){
	ExNumberFormat num;
	try{num=(ExNumberFormat)o;}
	catch(ClassCastException ex){return false;}
	if(getType()!=num.getType())return false;
	if(locale==null&&!num.getUseDefaultLocale())return false;
	else if(locale!=null&&!locale.equals(num.getLocale()))return false;
	if(getType()==PATTERN)return this.getPattern().equals(num.getPattern());
	else return true;
}
/**
 * Builds first because buildFormat regenerates pattern from the built formatter for non-pattern
 * types.
 */
public String getPattern(){
	buildFormat();
return pattern;
}
public void setPattern(String _p){
	pattern=_p;
	resetFormat();
}
public String[][] getLanguages(){
return getAvailableLanguages(null,null);
}
public int getType(){
return type;
}
/**
 * This, setLanguage and setCountry do nothing while the default locale is in use.
 */
public void setVariant(String _p){
if(locale!=null)
	setLocale(new Locale(getLanguage(),getCountry(),_p));
}


/**
 * Snapshot taken once, when the class loads.
 */
final private static Locale[] availableLocales=NumberFormat.getAvailableLocales();
/**
 * Country and variant filters compare case-insensitively, and null disables a filter. Rows are
 * deduplicated on column 1, the display name.
 */
public static String[][] getAvailableLanguages(String _c,String _v){
	Vector[] sp=newVectorArray(3);
	String[] s;
	for(int i=0;i<availableLocales.length;i++){
		if((_c==null||availableLocales[i].getCountry().equalsIgnoreCase(_c))&&
				(_v==null||availableLocales[i].getVariant().equalsIgnoreCase(_v))){
			s=getLanguageDescription(availableLocales[i]);
			appendTo(s,sp);
		}		
	}
	return toUniqueArray(sp,1);
}

public String[][] getCountries(){
return getAvailableCountries(null,null);
}
public String[][] getCountriesFor(String languages){
	return getAvailableCountries(languages,null);
}
public static String[][] getAvailableCountries(String _l,String _v){
	Vector[] sp=newVectorArray(3);
	String[] s;
	for(int i=0;i<availableLocales.length;i++){
		if((_l==null||availableLocales[i].getLanguage().equalsIgnoreCase(_l))&&
				(_v==null||availableLocales[i].getVariant().equalsIgnoreCase(_v))){
			s=getCountryDescription(availableLocales[i]);
			appendTo(s,sp);
		}		
	}
	return toUniqueArray(sp,1);
}

public String[][] getVariants(){
return getAvailableVariants(null,null);
}
public static String[][] getAvailableVariants(String _l,String _c){
	Vector[] sp=newVectorArray(2);
	String[] s;
	for(int i=0;i<availableLocales.length;i++){
		if((_l==null||availableLocales[i].getLanguage().equalsIgnoreCase(_l))&&
				(_c==null||availableLocales[i].getCountry().equalsIgnoreCase(_c))){
			s=getVariantDescription(availableLocales[i]);
			appendTo(s,sp);
		}		
	}
	return toUniqueArray(sp,1);
}
private DecimalFormatSymbols parseDFS(ExXmlElement elem) {
	return null;
}
public void setLanguage(String _l){
	if(locale!=null) setLocale(new Locale(_l,getCountry(),getVariant()));
}
public String getCountry() {
	return getLocale().getCountry();
}
public void setCountry(String _c){
if(locale!=null)
	setLocale(new Locale(getLanguage(),_c,getVariant()));
}
public NumberFormat getFormatInstance() {
	if(anInst==null) buildFormat();
	return anInst;
}
public NumberFormat getNumberFormatInstance() {
	return getCachedFormat(NUMBER).getFormatInstance();
}


// Drops rows whose key column repeats and sorts all columns by the key column
private static String[][] toUniqueArray(Vector[] sp,int spa){
	// sp holds parallel columns, so row i is sp[0..n][i]. Only the first row for each key is kept,
	// and swaps move all columns together so rows stay aligned; for example, keys French, English,
	// French give English, French.
	Vector[] sq=newVectorArray(sp.length);
	for(int i=0;i<sp[spa].size();i++){
		if(sq[spa].contains(sp[spa].elementAt(i)))continue;
		for(int j=0;j<sp.length;j++){
			sq[j].addElement(sp[j].elementAt(i));
		}
	}
	String[][] s=new String[sp.length][sq[spa].size()];
	for(int i=0;i<sp.length;i++){
		s[i]=new String[sq[i].size()];
		sq[i].copyInto(s[i]);
	}
	String u;
	for(int i=0;i<s[spa].length;i++){
		for(int j=s[spa].length-1;j>i;j--){
			if(s[spa][i].compareTo(s[spa][j])>0){
				for(int k=0;k<s.length;k++){
					u=s[k][j];
					s[k][j]=s[k][i];
					s[k][i]=u;
				}
			}
		}
	}
	return s;
}
/**
 * Display names are always produced in US English, whatever the format's own locale.
 */
private final static Locale getPreferredLocale(){return Locale.US;}
public static String[] getCountryDescription(Locale loc){
	String[] description=new String[3];
	String country=loc.getCountry();
	String displayName=loc.getDisplayCountry(getPreferredLocale());
	String s;
	try {s=loc.getISO3Country();}
	catch(MissingResourceException ex) {
		copyLOCALEArray(new String[]{country,displayName,new String()},description);
		return description;
	}
	// With no country code, the first two letters of the ISO3 code are used, upper-cased.
	copyLOCALEArray(new String[]{
		country.length()>0||s.length()==0?country:s.substring(0,2).toUpperCase(),
		displayName,
		s
	},description);
	return description;
}
public String[][] getVariantsFor(String _l,String _c){
	return getAvailableVariants(_l,_c);
}
public static String[] getVariantDescription(Locale loc){
	// The display variant is rendered in the JVM default locale, unlike the language and country
	// names.
	return new String[]{loc.getVariant(),loc.getDisplayVariant()};
}
public String format(double a) {
	if(Double.isNaN(a)) return "";
	return getFormatInstance().format(a);
}
public String format(int a){
	return getFormatInstance().format(a);
}
private static void appendTo(String[] s,Vector[] sp){
	for(int i=0;i<s.length;i++)sp[i].addElement(s[i]);
}
/**
 * Returns this when the type already matches. Otherwise it lazily creates a copy with the
 * requested type, and that copy lasts until the next resetFormat.
 */
private ExNumberFormat getCachedFormat(int _format) {
	if(type==_format) return this;
	if(cache==null) buildFormat();
	if(cache[_format]==null) {
		cache[_format]=this.copy();
		cache[_format].setType(_format);
	}
	return cache[_format];
}
public String[] getVariantDescription() {
	return getVariantDescription(getLocale());
}
public boolean isTimeOnly() {
	return ((DateNumberFormat)getDateFormatInstance()).isTimeOnly();
}
/**
 * Reallocates the cache on every build, so siblings never outlive a reset.
 */
private void buildFormat() {
	if(anInst!=null) return;

	String positivePrefix,negativePrefix,positiveSuffix,negativeSuffix;

	cache=new ExNumberFormat[6];
	switch(type) {
	case PATTERN:
		anInst=(dfs!=null)?
		new DecimalFormat(pattern,dfs):(locale!=null)?
		new DecimalFormat(pattern,new DecimalFormatSymbols(locale)):new DecimalFormat(pattern);
		break;
	case CURRENCY:
		anInst=locale==null?
			NumberFormat.getCurrencyInstance():NumberFormat.getCurrencyInstance(locale);
		break;
	case NUMBER:
		anInst=locale==null?
			NumberFormat.getNumberInstance():NumberFormat.getNumberInstance(locale);
		break;
	case PERCENT:
		anInst=locale==null?
			NumberFormat.getPercentInstance():NumberFormat.getPercentInstance(locale);
		break;
	case DEFAULT:
		anInst=locale==null?
			NumberFormat.getInstance():NumberFormat.getInstance(locale);
		// Caps output at MAX_FRACTION_DIGITS (10) decimals.
		anInst.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
		break;
	case DATE:
		anInst=locale!=null?new DateNumberFormat(dateFormatStyle,pattern,locale):new DateNumberFormat(dateFormatStyle,pattern);
		// DATE returns early, taking its pattern from the date formatter and skipping the affix
		// handling below.
		pattern=((DateNumberFormat)anInst).toPattern();
		return;
	}
	// The affixes are quoted with pFix only while toPattern runs, so a '.' in a prefix or suffix
	// stays literal in the stored pattern. The originals are then restored, so formatting output
	// is unchanged. A formatter that is not a DecimalFormat gets the pattern "<system>".
	try{
		positivePrefix=((DecimalFormat)anInst).getPositivePrefix();
		negativePrefix=((DecimalFormat)anInst).getNegativePrefix();
		positiveSuffix=((DecimalFormat)anInst).getPositiveSuffix();
		negativeSuffix=((DecimalFormat)anInst).getNegativeSuffix();
		((DecimalFormat)anInst).setPositivePrefix(pFix(positivePrefix));
		((DecimalFormat)anInst).setNegativePrefix(pFix(negativePrefix));
		((DecimalFormat)anInst).setPositiveSuffix(pFix(positiveSuffix));
		((DecimalFormat)anInst).setNegativeSuffix(pFix(negativeSuffix));
		pattern=((DecimalFormat)anInst).toPattern();
		((DecimalFormat)anInst).setPositivePrefix(positivePrefix);
		((DecimalFormat)anInst).setNegativePrefix(negativePrefix);
		((DecimalFormat)anInst).setPositiveSuffix(positiveSuffix);
		((DecimalFormat)anInst).setNegativeSuffix(negativeSuffix);
	} catch(ClassCastException ex) {
		pattern="<system>";
	}
}
public ExNumberFormat(int _type,Locale _l){
	type=_type;
	// setLocale also resets any built formatter.
	setLocale(_l);
}
public ExNumberFormat(int _type){this(_type,null);}
public ExNumberFormat(String p,Locale l){
	type=PATTERN;
	pattern=p;
	setLocale(l);
}
public ExNumberFormat(String patt) {
	this(patt,null);
}
public ExNumberFormat(){
	this(DEFAULT);
}
public boolean getUseDefaultLocale(){
	if(locale!=null)return false;
	else return true;
}
public void setUseDefaultLocale(boolean b){
	// Does nothing when already in the requested state. Turning the default off pins the current
	// JVM default locale.
	if(locale==null==b)return;
	else setLocale(b?null:Locale.getDefault());
}
public Locale getLocale(){
// Never returns null: when no locale is set, it returns a new Locale equal to the default.
return locale==null?
	new Locale(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry(),Locale.getDefault().getVariant())
	:locale;
}
/**
 * Copies b.length entries, so a must be at least as long.
 */
private static void copyLOCALEArray(String[] a,String[] b){
	for(int i=0;i<b.length;i++)b[i]=a[i];
}
protected void setLocale(Locale _l){
	locale=_l;
	resetFormat();
}
// Quotes an affix containing '.' so it stays literal in the generated pattern
private String pFix(String st) {
	if(st==null||st.length()==0) return st;
	boolean pre=true;
	for(int i=0;i<st.length()&&pre;i++) pre=st.charAt(i)!='.';
	if(pre) return st;
	return "'"+st+"'";
}
private static Vector[] newVectorArray(int length){
	Vector[] f=new Vector[length];
	for(int i=0;i<f.length;i++)f[i]=(new Vector());
	return f;
}
/**
 * The copy keeps the DEFAULT type from the no-arg constructor, so callers set the type themselves.
 * The built formatter and cache are rebuilt lazily, while dfs is shared.
 */
public ExNumberFormat copy(){
	ExNumberFormat ret=new ExNumberFormat();
	ret.pattern=pattern;
	ret.locale=locale;
	ret.dfs=dfs;
	ret.dateFormatStyle=dateFormatStyle;
	return ret;
}
public int getDateStyle(){
	return dateFormatStyle;
}
public void setDateStyle(int dateStyle) {
	dateFormatStyle=dateStyle;
	resetFormat();
}
public NumberFormat getPercentFormatInstance() {
	return getCachedFormat(PERCENT).getFormatInstance();
}
public NumberFormat getCurrencyFormatInstance() {
	return getCachedFormat(CURRENCY).getFormatInstance();
}
public void setType(int _type){
type=_type;
resetFormat();
}
public String getLanguage(){
	return getLocale().getLanguage();
}
}
