package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
	// The stream is closed
	// InputStream inputStream the source of data
	// String fileName the path of the file to write
	// ErrorEx error filled if the file cannot be written
	public static void inputStreamToFile( InputStream inputStream, String fileName, ErrorEx error )
	{
		try {
			Files.copy( inputStream, Paths.get( fileName ), StandardCopyOption.REPLACE_EXISTING );
		} //try
		catch ( Exception e )
		{
			error.setError( "IOEXCEPTION",
				"ACTION:INPUT_STREAM_TO_FILE", "TRACE:FileUtils.inputStreamToFile()",
				"DESCRIPTION: No se ha podido escribir el fichero",
				"FILE:" + fileName,
				"MESSAGE:" + e.getMessage() );
		} //catch
		StreamUtils.closeInputStream( inputStream, error );
	} //inputStreamToFile

} //class FileUtils
