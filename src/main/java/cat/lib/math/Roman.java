package cat.lib.math;

import java.util.Locale;

// Conversion between numbers and roman numerals, from 1 to 3999
public class Roman {

	private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
	private static final String[] SYMBOLS =
		{ "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
	private static final String DIGITS = "IVXLCDM";
	private static final int[] DIGIT_VALUES = { 1, 5, 10, 50, 100, 500, 1000 };

	// int number from 1 to 3999
	// return the roman numeral (1994 gives "MCMXCIV"), or "" when out of range
	public static String parseRoman( int number )
	{
		StringBuilder roman = new StringBuilder();
		int i;

		if ( number >= 1 && number <= 3999 )
		{
			for ( i = 0; i < VALUES.length; i++ )
			{
				while ( number >= VALUES[ i ] )
				{
					roman.append( SYMBOLS[ i ] );
					number -= VALUES[ i ];
				} //while
			} //for
		} //if
		return roman.toString();
	} //parseRoman


	// String roman a roman numeral, upper or lower case ("MCMXCIV" gives 1994)
	// return its value, or 0 when null or not a well formed numeral
	public static int parseInt( String roman )
	{
		String upper;
		int number = 0, previous = 0;
		int i, index, value;

		if ( roman == null )
			return 0;
		upper = roman.trim().toUpperCase( Locale.ROOT );
		for ( i = 0; i < upper.length(); i++ )
		{
			index = DIGITS.indexOf( upper.charAt( i ) );
			if ( index == -1 )
				return 0;
			value = DIGIT_VALUES[ index ];
			// a symbol before a greater one was added but had to be subtracted: the C of CM
			number += ( value > previous ? value - 2 * previous : value );
			previous = value;
		} //for
		// only the canonical form is accepted, so "IIII" or "IM" give 0
		if ( number < 1 || !Roman.parseRoman( number ).equals( upper ) )
			return 0;
		return number;
	} //parseInt

} //class Roman
