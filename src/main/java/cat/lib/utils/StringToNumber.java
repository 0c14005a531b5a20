package cat.lib.utils;

// Text converted to numbers and flags, never launching exceptions
public class StringToNumber {

	// return the integer written in value (trimmed), or 0 when null or not a number
	public static int intValue( String value )
	{
		try {
			return Integer.parseInt( value.trim() );
		} //try
		catch ( Exception e )
		{
			return 0;
		} //catch
	} //intValue


	// Reads true/false, S/N, T/F or 1/0, upper or lower case, trimmed
	// String value the text to read
	// boolean defaultValue returned when value is null or none of them
	public static boolean booleanValue( String value, boolean defaultValue )
	{
		if ( value != null )
		{
			value = value.trim();
			if ( SetUtils.stringIn( value, false, "true", "S", "T", "1" ) )
				return true;
			if ( SetUtils.stringIn( value, false, "false", "N", "F", "0" ) )
				return false;
		} //if
		return defaultValue;
	} //booleanValue

} //class StringToNumber
