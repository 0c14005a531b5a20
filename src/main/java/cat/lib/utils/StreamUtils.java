package cat.lib.utils;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

// Manage Streaming sources
public class StreamUtils {

	public static final String DEFAULT_ENCODING = "utf-8";

	// Set a default encoding if not exists and trys to create a reader to extract
	// information about the source of data
	// InputStream inputStream is the source of data
	// String encoding is the encoding that the source will have
	// ErrorEx error will be filled with any error found
	// return Reader with data source if everything is ok, or null if found any error
	public static Reader inputStreamToReader( InputStream inputStream, String encoding, ErrorEx error ) {
		Reader reader = null;

		if ( inputStream != null )
		{
			// A null or empty encoding falls back to UTF-8. A null stream gives null without
			// setting an error.
			if ( StringUtils.isEmpty(encoding) == true )
				encoding = DEFAULT_ENCODING;
			try {
				reader = new InputStreamReader( inputStream, encoding );
			} //try
			catch ( java.io.UnsupportedEncodingException e )
			{
				error.setError( "IOEXCEPTION",
					"ACTION:ENCODE_INPUT_STEAM", "TRACE:StreamUtils.encodeInputStream",
					"DESCRIPTION: No se ha podido identificar la codificación",
					"CODIFICACION:" + encoding,
					"MESSAGE:" + e.getMessage() );
			} //catch
			catch ( java.io.IOException e )
			{
				error.setError( "IOEXCEPTION",
					"ACTION:ENCODE_INPUT_STEAM", "TRACE:StreamUtils.encodeInputStream",
					"DESCRIPTION: Se ha producido un error de lectura",
					"MESSAGE:" + e.getMessage() );

			} //catch

		} //if
		return reader;
	} //inputStreamToReader


	// Read data from a InputStream source and put it in a String shape
	// InputStream inputStream is the source of data
	// String encoding is the encoding of the source
	// ErrorEx error object to receive any error found
	// return a String with the data found into the source
	public static String inputStreamToString( InputStream inputStream, String encoding, ErrorEx error )
	{
		InputStreamReader input;
		StringBuilder str;
		char[] recibidos;
		int longitud, i;

		str = new StringBuilder();
		if ( inputStream != null )
		{
			// The cast holds because inputStreamToReader only ever creates an InputStreamReader.
			input = (InputStreamReader)StreamUtils.inputStreamToReader( inputStream, encoding, error );
			longitud = 0;
			recibidos = new char[8192];
			// Reads in chunks of up to 8192 chars until read returns -1. A read error records the
			// error and stops, keeping the partial text.
			while ( longitud != -1 )
			{
				try {
					if ( input != null )
					{
						longitud = input.read( recibidos );
						for ( i = 0; i < longitud; i++ )
							str = str.append( recibidos[ i ] );
					} //if
					else
						break; // no reader, error already filled
				} //try
				catch ( IOException e )
				{
					error.setError( "IOEXCEPTION",
						"ACTION:INPUT_STREAM_TO_STRING", "TRACE:StreamUtils.inputStreamToString()",
						"DESCRIPTION: No se ha podido leer los datos",
						"MESSAGE:" + e.getMessage() );
					break;
				} //catch
			} //while
			// The stream is closed even after a read error. The result is never null: a null
			// stream gives "".
			StreamUtils.closeInputStream( inputStream, error );
		} //if
		return str.toString();
	} //inputStreamToString


	public static void sendInputStreamToOutputStream( InputStream inputStream, OutputStream outputStream, ErrorEx error )
	{
		int numBytes;
		byte[] buffer;

		if ( inputStream != null && outputStream != null )
		{
			buffer = new byte[ 1024 ];

			try {
				numBytes = inputStream.read( buffer );
				// read returns 0 only for a zero-length buffer, so this ends at -1. The input
				// stream is not closed. An IOException is recorded in error and the output stays
				// open.
				while ( numBytes > 0 )
				{
					outputStream.write( buffer, 0, numBytes );
					numBytes = inputStream.read( buffer );
				} //while
				outputStream.close();
			} //try
			catch ( IOException e )
			{
				error.setError( "IOEXCEPTION",
					"ACTION:SEND_INPUT_STREAM", "TRACE:StreamUtils.sendInputStreamToOutputStream()",
					"DESCRIPTION: No se ha podido copiar los datos",
					"MESSAGE:" + e.getMessage() );
			} //catch
		} //if
	} //sendInputStreamToOutputStream


	public static InputStream stringToInputStream( String str, String encoding )
	{
		ByteArrayInputStream in = null;

            	try {
			in = new ByteArrayInputStream( str.getBytes( encoding ) );
		} //try
		catch ( java.io.UnsupportedEncodingException use ) { }
		return in;
	} //stringToInputStream


	public static InputStream stringToInputStream( String str )
	{
		return StreamUtils.stringToInputStream( str, StreamUtils.DEFAULT_ENCODING );
	} //stringToInputStream


	public static void closeInputStream( InputStream inputStream, ErrorEx error )
	{
		if ( inputStream != null )
		{
			try {
				inputStream.close( );
			} //try
			catch ( IOException e )
			{
				error.setError( "IOEXCEPTION",
					"ACTION:CLOSE_INPUT_STREAM", "TRACE:StreamUtils.closeInputStream()",
					"DESCRIPTION: No se ha podido cerrar la fuente de datos",
					"MESSAGE:" + e.getMessage() );
			} //catch
		} //if
	} //closeInputStream


	public static void inputStreamToFile(InputStream inputStream, String fileName, ErrorEx error ) {

		FileUtils.inputStreamToFile( inputStream, fileName, error );

	} //inputStreamToFile

} //class StreamUtils
