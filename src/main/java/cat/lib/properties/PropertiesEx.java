package cat.lib.properties;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

// key=value pairs read from a UTF-8 text source. Unlike java.util.Properties nothing
// is escaped, so values keep their accented letters and backslashes as they are written
public class PropertiesEx {

	private final Map<String, String> properties = new HashMap<String, String>();

	// Loads the pairs: one "key=value" a line, split at the first '=', key and value trimmed.
	// Blank lines, lines starting with '#' and lines without '=' are skipped; a repeated key
	// keeps its last value. The stream is closed
	// InputStream in the source of data
	// boolean encoded false: plain text, the only format the app reads
	// ErrorEx error filled when the source is missing or unreadable
	public PropertiesEx( InputStream in, boolean encoded, ErrorEx error )
	{
		BufferedReader reader;
		String line;
		int i;

		if ( in == null )
		{
			error.setError( "IOEXCEPTION",
				"ACTION:LOAD_PROPERTIES", "TRACE:PropertiesEx.PropertiesEx",
				"DESCRIPTION: No existe la fuente de datos" );
			return;
		} //if
		try {
			reader = new BufferedReader( new InputStreamReader( in, StreamUtils.DEFAULT_ENCODING ) );
			line = reader.readLine();
			while ( line != null )
			{
				line = line.trim();
				i = line.indexOf( '=' );
				if ( line.length() > 0 && !line.startsWith( "#" ) && i > 0 )
					properties.put( line.substring( 0, i ).trim(), line.substring( i + 1 ).trim() );
				line = reader.readLine();
			} //while
		} //try
		catch ( IOException e )
		{
			error.setError( "IOEXCEPTION",
				"ACTION:LOAD_PROPERTIES", "TRACE:PropertiesEx.PropertiesEx",
				"DESCRIPTION: No se ha podido leer los datos",
				"MESSAGE:" + e.getMessage() );
		} //catch
		StreamUtils.closeInputStream( in, error );
	} //PropertiesEx


	// String key the name of the property
	// return its value, or null if not loaded
	public String getProperty( String key )
	{
		return properties.get( key );
	} //getProperty

} //class PropertiesEx
