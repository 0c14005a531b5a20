package cat.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Numbers, flags and dates written as text. Digits are always ASCII, whatever the device locale
public class NumberToString {

	private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

	public static String toString( int value )
	{
		return String.valueOf( value );
	} //toString


	// int value the number to write
	// int digits minimum number of digits, filled with zeros at the left (5, 2 gives "05")
	public static String toString( int value, int digits )
	{
		StringBuilder str = new StringBuilder( String.valueOf( Math.abs( (long)value ) ) );

		while ( str.length() < digits )
			str.insert( 0, '0' );
		if ( value < 0 )
			str.insert( 0, '-' );
		return str.toString();
	} //toString


	// return "S" for true, "N" for false
	public static String toStringSN( boolean value )
	{
		return ( value ? "S" : "N" );
	} //toStringSN


	// return the number as text, as it is shown to the user
	public static String toNumber( int value )
	{
		return String.valueOf( value );
	} //toNumber


	// return the date as "dd-MM-yyyy HH:mm:ss" in the local time, or null for a null date
	public static String toDateString( Date date )
	{
		if ( date == null )
			return null;
		// SimpleDateFormat is not thread safe, so each call makes its own
		return new SimpleDateFormat( DATE_FORMAT, Locale.ROOT ).format( date );
	} //toDateString

} //class NumberToString
