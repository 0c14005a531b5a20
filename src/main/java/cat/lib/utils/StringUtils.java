package cat.lib.utils;

import java.util.Locale;

// String utilities. All of them accept null strings without launching exceptions.
// A boolean caseSensitive set to false ignores upper and lower case
public class StringUtils {

	// return true if s is null or has only blanks (spaces, tabs, line ends, control chars)
	public static boolean isEmpty( String s )
	{
		return ( s == null || s.trim().length() == 0 );
	} //isEmpty


	public static boolean isNotEmpty( String s )
	{
		return !StringUtils.isEmpty( s );
	} //isNotEmpty


	// return s, or "" when null
	public static String notNull( String s )
	{
		return ( s == null ? "" : s );
	} //notNull


	// return s, or null when empty (see isEmpty)
	public static String notEmpty( String s )
	{
		return ( StringUtils.isEmpty( s ) ? null : s );
	} //notEmpty


	// return the first len chars of s, fewer if s is shorter; null if s is null
	public static String copy( String s, int len )
	{
		return StringUtils.copy( s, 0, len );
	} //copy


	// String s the source
	// int start first char to copy (0 based)
	// int len number of chars; a negative one copies to the end
	// return the part of s inside its limits ("" if none); null if s is null
	public static String copy( String s, int start, int len )
	{
		int end;

		if ( s == null )
			return null;
		end = ( len < 0 ? s.length() : Math.min( s.length(), (int)Math.min( Integer.MAX_VALUE, (long)start + len ) ) );
		start = Math.max( 0, start );
		if ( start >= end )
			return "";
		return s.substring( start, end );
	} //copy


	// return the position of c in s, or -1 when absent
	public static int charPos( String s, char c )
	{
		return StringUtils.charPos( s, c, 0 );
	} //charPos


	// return the position of c in s searching from the position from, or -1 when absent
	public static int charPos( String s, char c, int from )
	{
		return ( s == null ? -1 : s.indexOf( c, from ) );
	} //charPos


	// return the position of sub in s, or -1 when absent
	public static int stringPos( String s, String sub )
	{
		return ( s == null || sub == null ? -1 : s.indexOf( sub ) );
	} //stringPos


	// Joins two strings with a separator only when both have something:
	// ("a", "&", "b") gives "a&b", ("url", "?", null) gives "url" and (null, "&", "x") gives "x"
	public static String concat( String a, String separator, String b )
	{
		if ( StringUtils.isEmpty( b ) )
			return a;
		if ( StringUtils.isEmpty( a ) )
			return b;
		return a + StringUtils.notNull( separator ) + b;
	} //concat


	// Replaces every occurrence of find by replace, case sensitive
	public static String substString( String s, String find, String replace )
	{
		return StringUtils.substString( s, find, replace, (byte)1, 0, true );
	} //substString


	// Replaces from a position, case sensitive (see below)
	public static String substString( String s, String find, String replace, byte times, int from )
	{
		return StringUtils.substString( s, find, replace, times, from, true );
	} //substString


	// Replaces occurrences of find by replace
	// String s the source
	// String find the text to replace; null or "" changes nothing
	// String replace the new text; null removes find
	// byte times passes over s, each replacing every occurrence; 1 is a plain replace all,
	// 		more passes also replace occurrences made by the previous ones
	// int from position where the search starts, the chars before are kept
	// boolean caseSensitive false to ignore upper and lower case when searching
	// return s with the replacements, or null if s is null
	public static String substString( String s, String find, String replace, byte times, int from, boolean caseSensitive )
	{
		StringBuilder str;
		int pass, i;

		if ( s == null || find == null || find.length() == 0 )
			return s;
		replace = StringUtils.notNull( replace );
		from = Math.max( 0, from );
		for ( pass = 0; pass < times && from < s.length(); pass++ )
		{
			str = new StringBuilder( s.length() );
			str.append( s, 0, from );
			i = from;
			while ( i < s.length() )
			{
				if ( s.regionMatches( !caseSensitive, i, find, 0, find.length() ) )
				{
					str.append( replace );
					i += find.length();
				} //if
				else
				{
					str.append( s.charAt( i ) );
					i++;
				} //else
			} //while
			s = str.toString();
		} //for
		return s;
	} //substString


	public static String toUpperCase( String s )
	{
		// Locale.ROOT: the same result in every device language (a turkish one would make
		// "i" a dotted "İ")
		return ( s == null ? null : s.toUpperCase( Locale.ROOT ) );
	} //toUpperCase


	public static String toLowerCase( String s )
	{
		return ( s == null ? null : s.toLowerCase( Locale.ROOT ) );
	} //toLowerCase


	// return s with its first char in upper case, the rest unchanged
	public static String firstCharToUpperCase( String s )
	{
		int n;

		if ( s == null || s.length() == 0 )
			return s;
		n = Character.charCount( s.codePointAt( 0 ) );
		return s.substring( 0, n ).toUpperCase( Locale.ROOT ) + s.substring( n );
	} //firstCharToUpperCase


	// String s the fields separated by separator ("a=b=c")
	// char separator the char between fields ('=')
	// int n the field wanted, 0 based (1 gives "b")
	// return the field n, or "" when s is null or has fewer fields
	public static String getParam( String s, char separator, int n )
	{
		int start = 0, end, field;

		if ( s == null || n < 0 )
			return "";
		for ( field = 0; field < n; field++ )
		{
			start = s.indexOf( separator, start );
			if ( start == -1 )
				return "";
			start++;
		} //for
		end = s.indexOf( separator, start );
		return s.substring( start, ( end == -1 ? s.length() : end ) );
	} //getParam


	// return true if both are null or both have the same text
	public static boolean equals( String a, String b, boolean caseSensitive )
	{
		if ( a == null || b == null )
			return ( a == b );
		return ( caseSensitive ? a.equals( b ) : a.equalsIgnoreCase( b ) );
	} //equals


	// return true if s starts with prefix; false if any of them is null
	public static boolean startsWidth( String s, String prefix, boolean caseSensitive )
	{
		if ( s == null || prefix == null )
			return false;
		return s.regionMatches( !caseSensitive, 0, prefix, 0, prefix.length() );
	} //startsWidth


	// return how many times c is in s
	public static int countChar( String s, char c )
	{
		int count = 0;
		int i;

		if ( s != null )
		{
			for ( i = 0; i < s.length(); i++ )
				if ( s.charAt( i ) == c )
					count++;
		} //if
		return count;
	} //countChar

} //class StringUtils
