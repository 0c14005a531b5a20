/*
 * Extracts, prunes and extends zip archives on disk, reporting each failure into a caller-supplied
 * ErrorEx instead of throwing. Each public operation validates its arguments, then its loops run
 * only while error.getError() is null, so an ErrorEx that already holds an error makes them do
 * nothing. deleteFiles and zipFiles rewrite an archive in the same way: they move it to a name
 * with the extension tmp from FileUtils.changeFileNameExt, copy the entries they keep into a new
 * archive under the original name, and delete the tmp file only when no error was recorded. All
 * byte copying goes through copyStream, and unzipFiles checks each entry with isInsideFolder
 * before writing it.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	/**
	 * Chunk size in bytes for each read in copyStream.
	 */
	public static final int BUFFER_SIZE = 8192;
	
	/**
	 * Copies until read returns -1; an IOException mid-copy is recorded in error and leaves the
	 * bytes already written in out. Neither stream is closed here, so the callers close both.
	 */
	private static void copyStream ( InputStream inTmp, OutputStream out, ErrorEx error )
	{
		if ( inTmp != null && out != null ) {
			byte [] buf = new byte [ BUFFER_SIZE ];
			int len;
			
			try {
				len = inTmp.read ( buf, 0, BUFFER_SIZE );
				while (len != -1) {
					out.write ( buf, 0, len );
					len = inTmp.read ( buf, 0, BUFFER_SIZE );
				}
			}
			catch ( IOException ioe ) {
				error.setError ( 
					"IOEXCEPTION",
					"ACTION: COPYING STREAM",
					"DESCRIPTION: Se ha producido un error al copiar",
					"EXCEPTION: " + ioe.getMessage () );
			}
		}
		else {
			error.setError ( 
				"IOEXCEPTION",
				"ACTION: COPYING STREAM",
				"DESCRIPTION: Null pointer exception; no se ha indicado el stream de entrada o el de salida" );
		}
	}
	
	/**
	 * The base folder is the parent of path+"x", so "/data/out/" gives "/data/out/" and
	 * "/data/out" gives "/data/"; the separator added to the base keeps "/data/outx" from matching
	 * "/data/out". The check uses canonical forms, so under "/data/out/" an entry named "../a.txt"
	 * resolves to "/data/a.txt" and is rejected.
	 */
	private static boolean isInsideFolder ( String path, String fullPath ) throws IOException
	{
		String base = new File ( path + "x" ).getAbsoluteFile ().getParentFile ().getCanonicalPath ();
		if ( !base.endsWith ( File.separator ) ) base += File.separator;
		return new File ( fullPath ).getCanonicalPath ().startsWith ( base );
	}
	
	/**
	 * Returns the number of file entries written; directory entries are created with mkdirs but
	 * not counted. Each entry name is appended to path with no separator added.
	 */
	public static int unzipFiles ( String fileToUnzip, String path, ErrorEx error )
	{
		int unzipped = 0;
		
		if ( !StringUtils.isEmpty ( fileToUnzip ) && !StringUtils.isEmpty ( path ) ) {
			try {
				ZipFile zipful = new ZipFile ( fileToUnzip );
				Enumeration all = zipful.entries ();
				ZipEntry single;
				String fullPath;
				InputStream inTmp;
				FileOutputStream out;
	
				// The first rejected or failed entry ends the loop, and the entries extracted
				// before it stay on disk.
				while ( all.hasMoreElements () && error.getError () == null ) {
					single = (ZipEntry) all.nextElement ();
					fullPath = StringUtils.notNull ( path ) + single.getName ();
					if ( !isInsideFolder ( StringUtils.notNull ( path ), fullPath ) ) {
						error.setError (
							"EXCEPTION",
							"ACTION: UNZIP_FILES",
							"DESCRIPTION: La entrada del archivo queda fuera de la carpeta destino",
							"FILENAME: " + fileToUnzip,
							"EXCEPTION: " + single.getName () );
					}
					else if ( single.isDirectory () ) new File ( fullPath ).mkdirs ();
					else {
						// FileOutputStream does not create parent folders, so a file entry's
						// folder must already exist or come from an earlier directory entry.
						inTmp = zipful.getInputStream ( single );
						out = new FileOutputStream( fullPath );
						// copyStream reports failures only through error, so the entry is still
						// closed and counted, and the loop condition then stops the remaining
						// entries.
						copyStream ( inTmp, out, error );
						out.flush ();
						out.close ();
						inTmp.close ();
						unzipped ++;
					}
				}
				zipful.close ();
			}
			catch ( IOException ioe ) {
				error.setError (
					"IOEXCEPTION",
					"ACTION: UNZIP_FILES",
					"DESCRIPTION: Se ha producido un error al descomprimir el archivo",
					"FILENAME: " + fileToUnzip,
					"EXCEPTION: " + ioe.getMessage () );
			}
	        catch ( Exception e ){
	            error.setError (
	            	"EXCEPTION",
	                "ACTION: UNZIP_FILES",
	                "DESCRIPTION: Se ha producido un error al descomprimir el archivo",
	                "FILENAME: " + fileToUnzip,
	                "EXCEPTION: " + e.getMessage () );
	        }
		}
		else {
			error.setError (
            	"EXCEPTION",
                "ACTION: UNZIP_FILES",
                "DESCRIPTION: No se ha indicado el nombre del archivo a descomprimir o la carpeta destino",
                "FILENAME: " + fileToUnzip,
                "EXCEPTION: Null or empty exception" );
		}
		
        return unzipped;
	}
	
	/**
	 * Returns how many entries were copied into the rewritten archive, not how many were removed.
	 * Directory entries are never copied, so the rewritten archive holds only file entries.
	 */
	public static int deleteFiles ( String zipFileName, String [] filesToDelete, ErrorEx error )
	{
		ZipFile zipSource;
		String tmpFileName;
		ZipOutputStream zipOut;
		int count = 0;
		ZipEntry current;
		InputStream stream;
	
		if ( zipFileName != null && filesToDelete != null && filesToDelete.length > 0 ) {
			try {
				// The original is moved aside first because the new archive is written under its
				// name; if a later step records an error, the moved original is left under the tmp
				// name.
				tmpFileName = FileUtils.changeFileNameExt ( zipFileName, "tmp" );
				FileUtils.renameFile ( zipFileName, tmpFileName, error );
				if ( error.getError () == null ) {
					zipSource = new ZipFile ( tmpFileName );
					zipOut = new ZipOutputStream ( new FileOutputStream ( zipFileName ) );
					Enumeration all = zipSource.entries ();
					while ( all.hasMoreElements () && error.getError () == null ) {
						current = (ZipEntry) all.nextElement ();
						if ( !SetUtils.stringInArray ( current.getName (), false, filesToDelete ) ) {
							if ( !current.isDirectory () ) {
								// The entry is deflated anew, so the source's compressed size is dropped.
								current.setCompressedSize ( -1 );
								zipOut.putNextEntry ( current );
								stream = zipSource.getInputStream ( current );
								copyStream ( stream, zipOut, error );
								zipOut.closeEntry ();
								stream.close ();
								count ++;
							}
						}
					}
					zipSource.close ();
					zipOut.close ();
					if ( error.getError () == null ) FileUtils.deleteFile ( tmpFileName, error );
				}
			}
			catch ( IOException ioe ) {
				error.setError (
		            	"IOEXCEPTION",
						"ACTION: DELETE_FILES",
		                "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos",
		                "FILENAME: " + zipFileName,
		                "EXCEPTION: " + ioe.getMessage () );
			}
			catch ( Exception e ){
				error.setError (
						"EXCEPTION",
	                    "ACTION: DELETE_FILES",
	                    "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos",
	                    "FILENAME: " + zipFileName,
	                    "EXCEPTION: " + e.getMessage () );
			}
		}
		else {
			error.setError (
	            	"EXCEPTION",
	                "ACTION: DELETE_FILES",
	                "DESCRIPTION: No se ha indicado el nombre del archivo comprimido o los nombres de los ficheros a eliminar",
	                "FILENAME: " + zipFileName,
	                "EXCEPTION: Null or empty exception" );
		}
		
    	return count;
	}

	/**
	 * Adds the files to the archive and returns how many were added, not counting carried-over
	 * entries. Each file is read from the path FileUtils.concatFolder builds from basePath and its
	 * name, but the entry is stored under the name exactly as given in filesToZip.
	 */
	public static int zipFiles ( String zippedFileFullName, String basePath, String [] filesToZip, ErrorEx error )
	{
		String tmpFileName = null;
		ZipFile zipSource;
		ZipOutputStream zipOut;
		ZipEntry current;
		InputStream stream;
		int count = 0;

		if ( !StringUtils.isEmpty ( zippedFileFullName ) && filesToZip != null && filesToZip.length > 0 ) {
			try {
				// When no archive exists yet, the new one is written directly and the carry-over
				// step is skipped.
				if ( FileUtils.fileExist ( zippedFileFullName ) ) {
					tmpFileName = FileUtils.changeFileNameExt ( zippedFileFullName, "tmp" );
					FileUtils.renameFile ( zippedFileFullName, tmpFileName, error );
				}
				if ( error.getError () == null ) {
					zipOut = new ZipOutputStream ( new FileOutputStream ( zippedFileFullName ) );
					if ( tmpFileName != null ) {
						zipSource = new ZipFile ( tmpFileName );
						Enumeration all = zipSource.entries ();
						while ( all.hasMoreElements () && error.getError () == null ) {
							current = (ZipEntry) all.nextElement ();
							// Old entries whose names are about to be added are dropped, so the
							// new files replace them instead of repeating an entry name, which
							// ZipOutputStream.putNextEntry rejects with an exception.
							if ( !SetUtils.stringInArray ( current.getName (), false, filesToZip ) ) {
								if ( !current.isDirectory () ) {
									current.setCompressedSize ( -1 );
									zipOut.putNextEntry ( current );
									stream = zipSource.getInputStream ( current );
									copyStream ( stream, zipOut, error );
									zipOut.closeEntry ();
									stream.close ();
								}
							}
						}
						zipSource.close ();
					}
					if ( error.getError () == null ) {
						// A missing file makes FileInputStream throw, which is caught by the
						// IOException handler and stops the remaining files.
						for ( int i = 0; i < filesToZip.length && error.getError () == null; i ++ ) {
							String realFileName = FileUtils.concatFolder ( basePath, filesToZip [ i ] );
							FileInputStream in = new FileInputStream ( new File ( realFileName ) );
							zipOut.putNextEntry ( new ZipEntry ( filesToZip [ i ] ) );
							copyStream( in, zipOut, error);
							in.close();
							count ++;
						}
					}
					zipOut.close ();
					if ( tmpFileName != null && error.getError () == null ) FileUtils.deleteFile ( tmpFileName, error );
				}
			}
			catch ( IOException ioe ) {
				error.setError (
		            	"IOEXCEPTION",
						"ACTION: ZIP_FILES",
		                "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos",
		                "FILENAME: " + zippedFileFullName,
		                "EXCEPTION: " + ioe.getMessage () );
			}
			catch ( Exception e ){
				error.setError (
						"EXCEPTION",
	                    "ACTION: ZIP_FILES",
	                    "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos",
	                    "FILENAME: " + zippedFileFullName,
	                    "EXCEPTION: " + e.getMessage () );
			}
		}
		else {
			error.setError (
	            	"EXCEPTION",
                    "ACTION: DELETE_FILES",
	                "DESCRIPTION: No se ha indicado el nombre del archivo al que comprimir o los nombres de los ficheros a comprimir",
	                "FILENAME: " + zippedFileFullName,
	                "EXCEPTION: Null or empty exception" );
		}
		return count;
	}

	/**
	 * Same as the four-argument form with a null basePath, which is passed to
	 * FileUtils.concatFolder for each name.
	 */
	public static int zipFiles ( String zippedFileFullName, String [] filesToZip,  ErrorEx error )
	{
		return zipFiles ( zippedFileFullName, null, filesToZip, error );
	}
	
	/**
	 * Turns the File list into entry names relative to basePath, using '/' separators, and then
	 * zips them. For example, with basePath "/data/" and the file "/data/docs/a.txt", the entry
	 * becomes "docs/a.txt", while a file outside basePath keeps its whole path as its entry name.
	 */
	public static int zipFiles ( String zippedFileFullName, String basePath, Vector<File> files, ErrorEx error )
	{
		basePath = FileUtils.concatFolder ( basePath, "" );
		String [] filesToZip = new String [ files.size () ];
		
		// basePath and each file path are both changed to '/' before they are compared, so paths
		// written with backslashes still match.
		basePath = StringUtils.substChar ( basePath, '\\', '/', (byte) 1, 0, true );
		for ( int i = 0; i < files.size (); i ++ ) {
			filesToZip [ i ] = files.get ( i ).getPath ();
			filesToZip [ i ] = StringUtils.substString ( filesToZip [ i ], File.separator, "/", (byte) 1, 0, true );
			// The prefix test ignores case. The normalized basePath is also what the four-argument
			// form uses to find each file on disk.
			if ( StringUtils.copy ( filesToZip[ i ], basePath.length () ).equalsIgnoreCase ( basePath ) ) filesToZip [ i ] = StringUtils.copy ( filesToZip [ i ], basePath.length (), -1 );
		}
					
		return zipFiles ( zippedFileFullName, basePath, filesToZip, error );
	}
}
