package cat.lib.utils;

import java.util.Vector;

// Membership of a value in a set of strings
public class SetUtils {

	// String value the string to search, can be null
	// boolean caseSensitive false to ignore upper and lower case
	// String... set the strings where value is searched
	// return true if value equals one of the set
	public static boolean stringIn( String value, boolean caseSensitive, String... set )
	{
		int i;

		if ( set != null )
		{
			for ( i = 0; i < set.length; i++ )
				if ( StringUtils.equals( value, set[ i ], caseSensitive ) )
					return true;
		} //if
		return false;
	} //stringIn


	// String value the string to search, can be null
	// Vector v the elements, compared by their text (toString)
	// boolean caseSensitive false to ignore upper and lower case
	// return true if value equals one of the elements
	public static boolean stringInVector( String value, Vector<?> v, boolean caseSensitive )
	{
		Object element;
		int i;

		if ( v != null )
		{
			for ( i = 0; i < v.size(); i++ )
			{
				element = v.get( i );
				if ( StringUtils.equals( value, ( element != null ? element.toString() : null ), caseSensitive ) )
					return true;
			} //for
		} //if
		return false;
	} //stringInVector

} //class SetUtils
