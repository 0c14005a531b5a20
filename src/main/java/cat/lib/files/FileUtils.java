package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// File and path utilities. Any problem found is filled in the error parameter
public class FileUtils {

	// Joins a folder (or url) and a name with exactly one "/" between them:
	// "https://x/publicitat2" or "https://x/publicitat2/" and "apis" or "/apis" give
	// "https://x/publicitat2/apis". An empty part gives the other one
	public static String concatFolder( String folder, String name )
	{
		if ( StringUtils.isEmpty( folder ) )
			return name;
		if ( StringUtils.isEmpty( name ) )
			return folder;
		while ( folder.endsWith( "/" ) )
			folder = folder.substring( 0, folder.length() - 1 );
		while ( name.startsWith( "/" ) )
			name = name.substring( 1 );
		return folder + "/" + name;
	} //concatFolder


	// Writes all the data of a stream into a file, replacing it if exists.
	// Both the stream and the file are closed
	// InputStream inputStream the source of data
	// String fileName the path of the file to write
	// ErrorEx error filled if the stream is null or the file cannot be written
	public static void inputStreamToFile( InputStream inputStream, String fileName, ErrorEx error )
	{
		OutputStream out = null;
		byte[] buffer;
		int numBytes;

		if ( inputStream == null || StringUtils.isEmpty( fileName ) )
		{
			error.setError( "IOEXCEPTION",
				"ACTION:INPUT_STREAM_TO_FILE", "TRACE:FileUtils.inputStreamToFile()",
				"DESCRIPTION: Falta la fuente de datos o el nombre del fichero",
				"FILE:" + fileName );
			StreamUtils.closeInputStream( inputStream, error );
			return;
		} //if
		try {
			out = new FileOutputStream( fileName );
			buffer = new byte[ 8192 ];
			numBytes = inputStream.read( buffer );
			while ( numBytes != -1 )
			{
				out.write( buffer, 0, numBytes );
				numBytes = inputStream.read( buffer );
			} //while
		} //try
		catch ( IOException e )
		{
			error.setError( "IOEXCEPTION",
				"ACTION:INPUT_STREAM_TO_FILE", "TRACE:FileUtils.inputStreamToFile()",
				"DESCRIPTION: No se ha podido escribir el fichero",
				"FILE:" + fileName,
				"MESSAGE:" + e.getMessage() );
		} //catch
		finally
		{
			if ( out != null )
			{
				try {
					out.close();
				} //try
				catch ( IOException e )
				{
					error.setError( "IOEXCEPTION",
						"ACTION:INPUT_STREAM_TO_FILE", "TRACE:FileUtils.inputStreamToFile()",
						"DESCRIPTION: No se ha podido cerrar el fichero",
						"FILE:" + fileName,
						"MESSAGE:" + e.getMessage() );
				} //catch
			} //if
			StreamUtils.closeInputStream( inputStream, error );
		} //finally
	} //inputStreamToFile

} //class FileUtils
