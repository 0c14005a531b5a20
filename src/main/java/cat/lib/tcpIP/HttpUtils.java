package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

// A independent class of utilities to manage HTTP connections
// Any exception detected will be filled in error parameter in methods
public class HttpUtils {

	/**
	 * Milliseconds, that is 5 seconds.
	 */
	public static final int DEFAULT_TIME_OUT = 5000;

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	// Cookies of the request
	// Connection connection
	// return String cookies string of the request if exists, or null
	// 		if not exists cookies in the connection
	public static String getCookies( HttpURLConnection connection )
	{
		String cookies = null;

		try {
			// getHeaderField returns only the last Set-Cookie header when the server sends
			// several. Any failure, including a null connection, gives null.
			cookies = connection.getHeaderField( "Set-Cookie" );
		} //try
		catch (Exception e) { }
		return cookies;
	} //getCookies


	// Load a specific cookie
	// Connection connection
	// String name the name of the cookie to search
	// return the value of the cookie if found, null if not found or error
	public static String getCookie( HttpURLConnection connection, String name )
	{
		String cookie = null;
		String cookies;
		int i;

		cookies = HttpUtils.getCookies( connection );
		if ( cookies != null )
		{
			// Matches the name anywhere in the header text, not only at a cookie start.
			i = StringUtils.stringPos( cookies, name );
			if ( i != -1 )
			{
				// Skips the name and its '='. For "JSESSIONID=ab12; Path=/" the value starts at 0
				// + 10 + 1 = 11, and copy takes up to the ';' at 15, giving "ab12".
				i += ( name.length() + 1 ); // I include the final '='
				cookie = StringUtils.copy(
					cookies, i, StringUtils.charPos( cookies, ';', i ) - i );
			} //if
		} //if
		return cookie;
	} //getCookie


	// Loads the session id from the http connection
	// Connection connection open already
	// return the string with the session id if found, or null
	public static String getSessionId( HttpURLConnection connection )
	{
		String sessionId = HttpUtils.getCookie( connection, "JSESSIONID" );
		if ( sessionId == null )
		{
			// fall back to the "ASPSESSIONID" cookie
			sessionId = HttpUtils.getCookie( connection, "ASPSESSIONID" );
		}
		return sessionId;
	} //getSessionId


	// Get the responseCode, if error, returns error code 500
	// Do not launch any exception, fill error parameter if found one
	// HttpURLConnection connection the opened connection
	// ErrorEx error to log an error if found
	// return the responseCode, if error, returns error code 500
	public static int getResponseCode( HttpURLConnection connection, ErrorEx error )
	{
		try {
			// A 500 returned here may be a real server reply or a failure; only the error object
			// tells them apart.
			return connection.getResponseCode();
		} //try
		catch ( IOException ioe ) {
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.getResponseCode",
					"CODE: IO_EXCEPTION",
					"DESCRIPTION: No se ha obtenido respuesta del servidor",
					"EXEPTION: " + ioe.getMessage() );
		} //catch
		catch ( Exception e ) {
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.getResponseCode",
					"CODE: IO_EXCEPTION",
					"DESCRIPTION: No se ha obtenido respuesta del servidor",
					"EXEPTION: " + e.getMessage() );
		} //catch
		return 500;
	} //getResponseCode


	// Gets the input stream from an opened connection
	// HttpURLConnection urlConnection a already opened connection
	// String url string with the target url
	// ErrorEx error will be filled if found some problem
	// return the InputStream if everything is ok, or null in error case
	public static InputStream getInputStream( HttpURLConnection urlConnection, String url, ErrorEx error )
	{
		InputStream is = null;

		if ( urlConnection != null )
		{
			try {
				int responseCode = HttpUtils.getResponseCode( urlConnection, error );
				// The error object is shared by every step of a request. Any error recorded
				// earlier, including one from requestUrlConnection, stops the read here.
				if ( error.getError() == null )
				{
					if ( responseCode >= 400 ) // HTTP defined error returned by the server
					{
						// I use the error stream to help when problem is located
						// into the server
						is = urlConnection.getErrorStream();
						// Both the error stream and an error are returned, so callers that test
						// the error first never read this body.
						error.setError(
							"RESPONSE_ERROR",
								"TRACE: HttpUtils.getInputStream",
								"DESCRIPTION: El servidor a devuelto como respuesta un mensaje de error",
								"ERROR_CODE: " + responseCode );
					} //if
					else
					{
						is = urlConnection.getInputStream();
					} //else
				} //if
			} //try
			catch ( IOException ioe ) {
				is = null;
				error.setError(
					"REQUEST_ERROR",
						"TRACE: HttpUtils.getInputStream",
						"CODE: IO_EXCEPTION",
						"DESCRIPTION: Se ha producido un error durante la transmisión",
						"URL: " + url,
						"EXCEPTION: " + ioe.getMessage() );
			} //catch
		} //if
		else
		{
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.getInputStream",
					"CODE: IO_EXCEPTION",
					"DESCRIPTION: No se ha podido establecer la comunicación",
					"CONNECTION: null",
					"URL: " + url );
		} //else

		return is;
	} //getInputStream


	// Shutdown a http connection
	// HttpURLConnection httpConnection connection open
	// ErrorEx error where an error will be signaled if found
	public static void disconnect( HttpURLConnection httpConnection, ErrorEx error )
	{
		if ( httpConnection != null )
			httpConnection.disconnect();
		else
		{
			error.setError(
				"DISCONNECT_ERROR",
					"TRACE: HttpUtils.disconnect",
					"CODE: IO_EXCEPTION",
					"DESCRIPTION: No se ha podido desconectar la comunicación",
					"CONNECTION: null" );
		} //else
	} //disconnect


	// Codes the list of parameters to make them usable
	// by a post call
	// Map params the list of parameters <key,value>
	// return a string with the coded parameters (key=value), or
	// 		null if not exists any
	public static String encodeParams( Map params )
	{
		String encodedParams = null; // parameters info
		Map.Entry entry;
		Iterator iter;
		String key, value;

		if ( params != null )
		{
			encodedParams = null;
			// Entries with an empty or null value, or an empty key, are dropped. A null key throws
			// NullPointerException in toString. Values are UTF-8 URL-encoded, so {a="1 2", b=""}
			// gives a=1+2.
			iter = params.entrySet().iterator();
			while ( iter.hasNext() )
			{
				entry = (Map.Entry)iter.next();
				key = entry.getKey().toString();
				value = ( entry.getValue() != null ? entry.getValue().toString() : null );

				if ( StringUtils.isEmpty( key ) == false &&
				     StringUtils.isEmpty( value ) == false )
					try {
						encodedParams = StringUtils.concat(
							encodedParams,
								"&",
									URLEncoder.encode( key, "utf-8" ) +
									"=" +
									URLEncoder.encode( value, "utf-8" ) );
					} //try
					catch ( UnsupportedEncodingException use )
					{
						// extremly unuprobable
					} //catch
			} //while
		} //if
		return encodedParams;
	} //encodeParams


	// Opens a connection to a http url
	// String url that will be requested
	// int requestMethod the method to request the url (METHOD_GET or METHOD_POST)
	// String encodedParams the already encoded parameters of the request
	// Map headers request headers set for a POST request
	// String cookie the cookie sent with the request, or a session id
	// int connectTimeout the connection and read timeout in milliseconds
	// ErrorEx error to log any found
	// Not launch any exception, fill the error parameter if found something wrong
	public static HttpURLConnection requestUrlConnection(
		String url, int requestMethod,
		String encodedParams, Map headers,
		String cookie, int connectTimeout, ErrorEx error )
	{
		URL myUrl;
		OutputStreamWriter outputStreamWriter;
		HttpURLConnection urlConnection = null;
		Map.Entry entry;
		Iterator iter;

		// from and app requests can include espaces that must be translated
		// to %20 before new URL() because it is parsed searching any espace to
		// split the request line, and fails if has one...
		url = StringUtils.substString( url, " ", "%20", (byte) 1, 0, false );

		if ( requestMethod == METHOD_GET )
			url = StringUtils.concat( url, "?", encodedParams );
		try {
			myUrl = new URL( url );
			urlConnection = (HttpURLConnection)myUrl.openConnection();
			// A negative timeout would make the setters throw, so it leaves the platform defaults.
			// Zero means wait forever, and it applies to both connect and read.
			if ( connectTimeout >= 0 )
			{
				urlConnection.setConnectTimeout( connectTimeout );
				urlConnection.setReadTimeout( connectTimeout );
			}
			if ( cookie != null )
			{
				// A cookie with no '=' is taken as a bare session id: "ab12" is sent as
				// JSESSIONID=ab12, while "k=v" is sent unchanged.
				urlConnection.addRequestProperty(
					"Cookie",
						( StringUtils.charPos( cookie, '=' ) == -1 ? "JSESSIONID=" : "" ) +
						cookie );
			} //if

			if ( requestMethod == METHOD_POST )
			{
				// Output must be enabled before connect(); it cannot be changed once the
				// connection is open.
				urlConnection.setDoOutput( true );
				// headers must be set before connecting
				if ( headers != null )
				{
					iter = headers.entrySet().iterator();
					while ( iter.hasNext() )
					{
						entry = (Map.Entry)iter.next();
						urlConnection.setRequestProperty(
							(String)entry.getKey(),
							(String)entry.getValue() );
					} //while
				} //if
				urlConnection.connect();
				//Create a new OutputStreamWriter
				outputStreamWriter = new OutputStreamWriter( urlConnection.getOutputStream() );
				//Write the encodedParams string information to the output stream; with none the body is empty
				if ( encodedParams != null )
					outputStreamWriter.write( encodedParams );
				outputStreamWriter.flush();
				outputStreamWriter.close();
			} //if
			else if ( requestMethod == METHOD_GET )
			{ // GET
				urlConnection.connect();
			} //if
		} //try
		catch ( MalformedURLException mue )
		{
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.requestUrl",
					"CODE: MALFORMED_URL",
					"DESCRIPTION: La url no és una dirección HTTP válida",
					"URL: " + url,
					"EXCEPTION: " + mue.getMessage() );
		} //catch
		catch ( SocketTimeoutException ste )
		{
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.requestUrl",
					"CODE: TIME_OUT_EXCEPTION",
					"DESCRIPTION: No se ha podido establecer conexión con el servidor",
					"URL: " + url,
					"EXCEPTION: " + ste.getMessage() );
		} //catch
		catch (IOException e)
		{
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.requestUrl",
					"CODE: IO_EXCEPTION",
					"DESCRIPTION: No se ha podido establecer conexión con el servidor",
					"URL: " + url,
					"EXCEPTION: " + e.getMessage() );
		} //catch
		catch ( Exception e )
		{
			error.setError(
				"REQUEST_ERROR",
					"TRACE: HttpUtils.requestUrl",
					"CODE: EXCEPTION",
					"DESCRIPTION: Se ha producido un error durante el proceso",
					"URL: " + url,
					"EXCEPTION: " + e.getMessage() );
		} //catch
		// May be non-null even when an error was recorded, because it is assigned before connect
		// or write fail. Callers must check the error, not null.
		return urlConnection;
	} //requestUrlConnection


	// Request a http url using GET method
	// String url that will be requested
	// httpConnectTimeout the connection timeout in milliseconds
	// ErrorEx error to log any found
	// Not launch any exception, returns null if found something wrong and fill
	//		the error parameter
	public static String requestUrl( String url, int httpConnectTimeout, ErrorEx error )
	{
		InputStream is;
		HttpURLConnection urlConnection;
		String body = null;

		// request the url using a get method and without any extra headers nor params
		urlConnection =
			HttpUtils.requestUrlConnection( url, HttpUtils.METHOD_GET, null, null, null, httpConnectTimeout, error );
		is = HttpUtils.getInputStream( urlConnection, url, error );
		if ( is != null && error.getError() == null )
		{
			body = StreamUtils.inputStreamToString( is, StreamUtils.DEFAULT_ENCODING, error );
		} //if
		// Runs even after a failure, so the connection is always released.
		HttpUtils.disconnect( urlConnection, error );
		return body;
	} //requestUrl


	// Request a http url using POST method trying to get just the parameters
	// (they should contain the right command of the request)
	// String url that will be requested
	// int method not used, the request is always sent by POST
	// Map params the list of parameters <key,value>
	// httpConnectTimeout the connection timeout in milliseconds
	// ErrorEx error to log any found
	// Not launch any exception, returns null if found something wrong and fill
	//		the error parameter
	public static String requestUrl(
		String url, int method,
		Map params,
		int httpConnectTimeout, ErrorEx error )
	{
		InputStream is;
		HttpURLConnection urlConnection;
		String body = null;
		String encodedParams;

		encodedParams = HttpUtils.encodeParams( params );
		urlConnection = HttpUtils.requestUrlConnection(
			url, HttpUtils.METHOD_POST, encodedParams, null, null, httpConnectTimeout, error );
		is = HttpUtils.getInputStream( urlConnection, url, error );
		if ( is != null && error.getError() == null )
		{
			body = StreamUtils.inputStreamToString( is, StreamUtils.DEFAULT_ENCODING, error );
		} //if
		HttpUtils.disconnect( urlConnection, error );
		return body;
	} //requestUrl


} //class HttpUtils
