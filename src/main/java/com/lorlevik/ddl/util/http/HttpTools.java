package com.lorlevik.ddl.util.http;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for HTTP basic authentication, cookie lookup and reading URL content, plus Base64
 * text conversion that uses the platform default charset unless an encoding is given.
 */
public class HttpTools {

	private static final String BASIC = "Basic ";
	private static final String AUTH = "Authorization";

	/* public methods */

	/**
	  * Returns an array of two items containing the username and password if present in an
	  * 'Authorization: basic username:password' fomatted header in an HttpServletRequest 
	  * request, 
	  * otherwise null.
	  * 
	  * @param request
	  * @return String[] with username and password from header, or null
	  */
	public static String[] getBasicAuthInfo(final HttpServletRequest request) {
		return parseBasicAuthHeader(request.getHeader(AUTH));
	}

	/**
	  * Returns an array of two items containing the username and password if present in
	  * an 'Authorization: basic username:password' fomatted header, otherwise null.
	  * 
	  * @param header to parse
	  * @return String[] with username and password from header, or null
	  */
	public static String[] parseBasicAuthHeader(String header) {
		String[] userPass = null;

		// The "Basic " prefix match is case-sensitive and needs exactly one space. A null header,
		// or any other scheme, yields null.
		if(null != header && header.startsWith(BASIC))
		{
			String credentials = decode(header.substring(BASIC.length()));
			// Splits at the first colon, so the password may contain ':' but the username cannot.
			// Decoded text with no colon yields null.
			int p = credentials.indexOf(':');
			if(0 <= p)
			{
				userPass = new String[] { credentials.substring(0, p), credentials.substring(p+1) };
			}
		}
		return userPass;
	}

	/** 
	  * Formats provided username and password into http basic authentication formatted header. 
	  * 
	  * @param username
	  * @param password
	  * @return formatted header
	  */
	public static String formatBasicAuthHeader(final String username, final String password) {
		// For example, "user" and "pass" give "Basic dXNlcjpwYXNz". This value can be passed as
		// the authorization argument below.
		return BASIC + encode(username + ':' + password);
	}

	/**
	  * Gets the provided cookie from the provided HttpServletRequest. This method searches through 
	  * servlet request cookie list using {@link String#equals(Object)} comparison.
	  * 
	  * @param request
	  * @param cookieName
	  * @return found Cookie, else null
	  */
	public static Cookie getCookie(HttpServletRequest request, final String cookieName) 
	{
		Cookie[] cookies = request.getCookies();
		// getCookies() returns null when the request carries no cookies.
		if (cookies == null) return null;
		// Match is exact and case-sensitive. A null cookieName throws NullPointerException here
		// once any cookie exists.
		for (Cookie c : cookies) { if (cookieName.equals(c.getName())) return c; }	
		return null;
	}

	/**
	  * Opens an http url connection to the provided url with service details such as
	  * authorization header and content type header.
	  * 
	  * @param url
	  * @param authorization
	  * @return HttpURLConnection, or null if {@link URL#openConnection()} did not return an HttpURLConnection.
	  * @throws IOException
	  */
	public static HttpURLConnection openHttpURLConnection(URL url, String authorization) throws IOException
	{
		HttpURLConnection c = null;

		// open connection
		URLConnection urlc = url.openConnection();

		// set http specific parameters if possible
		if (urlc instanceof HttpURLConnection)
		{
			// Request properties must be set before the connection connects, so they are set
			// before the connection is handed out.
			urlc.setRequestProperty("Authorization", authorization);
			urlc.setRequestProperty("Content-Type", "application/octet-stream");
			c = (HttpURLConnection)urlc;
		}

		return c;
	}

	/**
	  * Writes the content accessed using the provided URL and authorization to the provided Writer. 
	  * 
	  * @param writer
	  * @param url
	  * @param authorization
	  * @throws IOException
	  */
	public static void writeURLContent(Writer writer, URL url, String authorization) throws IOException
	{
		HttpURLConnection c = openHttpURLConnection(url, authorization);

		// Rejects non-HTTP URLs up front so the rest of the method can rely on an
		// HttpURLConnection.
		if (c == null) throw new IOException("Non-http URL connection to: " + url.toExternalForm());

		try
		{
			// set input parameter
			c.setDoInput(true);

			int responseCode = c.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("Non-OK (" + responseCode + ") response from: " + url.toExternalForm() + "\n " + c.getResponseMessage());
			}

            // Response bytes are decoded with the platform default charset, whatever charset the
            // server declares.
            InputStreamReader in = new InputStreamReader( c.getInputStream() );
 			char[] buf = new char[8 * 1024];
			// Stops when read returns -1 at end of stream.
			for (int cnt = -1; (cnt = in.read(buf, 0, buf.length)) > 0; )
			{
				writer.write(buf, 0, cnt);
			}

			writer.flush();
			in.close();
		}
		finally
		{
			// Runs whether the copy succeeds or throws, including on a non-OK response.
			c.disconnect();
		}
	}

	/**
	  * Base64 encode a string.
	  * @param plainText - String to encode.
	  * @return encoded String
	  */
	public static String encode(String plainText)
	{
		try
		{
			// A null encoding selects the platform default, which cannot raise
			// UnsupportedEncodingException.
			return encode(plainText, null);
		}
		catch (UnsupportedEncodingException e)
		{
			// should never happen
			throw new RuntimeException("UnsupportedEncodingException should never be thrown here", e);
		}
	}

	/**
	  * Base64 encode a string.
	  * 
	  * @param plainText - String to encode.
	  * @param encoding - the char encoding, or null for platform default.
	  * @return encoded String
	  * @throws UnsupportedEncodingException
	  */
	public static String encode(String plainText, String encoding) throws UnsupportedEncodingException
	{
		// The encoding converts the plain text; the Base64 characters are always ASCII.
		byte[] plain = encoding == null ? plainText.getBytes() : plainText.getBytes(encoding);
		byte[] base64 = org.apache.commons.codec.binary.Base64.encodeBase64(plain);
		return new String(base64, "US-ASCII");
	}

	/**
	  * Base64 decode a string.
	  * 
	  * @param base64Text - the string to convert.
	  * @return The decoded String.
	  */
	public static String decode(String base64Text)
	{
		try
		{
			// A null encoding selects the platform default, which cannot raise
			// UnsupportedEncodingException.
			return decode(base64Text, null);
		}
		catch (UnsupportedEncodingException e)
		{
			// should never happen
			throw new RuntimeException("UnsupportedEncodingException should never be thrown here", e);
		}
	}

	/**
	  * Base64 decode a string.
	  * 
	  * @param base64Text - the string to convert.
	  * @param encoding - the char encoding, or null for platform default.
	  * @return The decoded String.
	  * @throws UnsupportedEncodingException
	  */
	public static String decode(String base64Text, String encoding) throws UnsupportedEncodingException
	{
		byte[] base64 = base64Text.getBytes("US-ASCII");
		byte[] plain = org.apache.commons.codec.binary.Base64.decodeBase64(base64);
		return encoding == null ? new String(plain) : new String(plain, encoding);
	}

}
