package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.util.DebugTools;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A set of utilities to send data to and from the server.
 *
 **/
public class HttpServletConnection
{
	/**
	 * post data to the indicated url
	 *
	 * @param urlPath path to the invoked url
	 * @param data content to be posted
	 * @return the URLConnection object to process the response
	 */
	public static URLConnection post(final String urlPath, final String data)
	{
		URLConnection con = null;

		try
		{
			final URL url = new URL(urlPath);
			con = url.openConnection();
			// This must be set before getOutputStream, which refuses to write otherwise. Caching
			// is off so each post reaches the server.
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// A null data posts Content-Length 0 and sends no body.
			con.setRequestProperty("Content-Length", Integer.toString(data != null ? data.length() : 0));

			if (data != null)
			{
				final OutputStream out = con.getOutputStream();
				try
				{
					out.write(data.getBytes());
					out.flush();
				}
				finally
				{
					out.close();
				}
			}
		}
		catch (MalformedURLException mle)
		{
			// If abort returns, con is null for a malformed URL, or the partly set-up connection
			// otherwise.
			DebugTools.abort("Bad url \"" + urlPath + "\" specified:\n" + DebugTools.printException(mle));
		}
		catch (IOException ioe)
		{
			DebugTools.abort("Error connecting to \"" + urlPath + "\"" + "\n" + DebugTools.printException(ioe));
		}

		return con;
	}

	/**
	 * @param http connection
	 * @return the response code
	 */
	public static int getHTTPResponseCode(final HttpURLConnection http)
	{
		int responseCode = 0;
		try
		{
			// FileNotFoundException is an IOException, so it has to be caught in this inner block
			// to get the retry. A failing retry reaches the outer catch.
			try {
				responseCode = http.getResponseCode();
			} catch (FileNotFoundException e) {
				// An HTTP error (URL not found, for example) generates a FileNotFoundException
				// but sets the response code, which can be used.  We ignore and reissue.
				responseCode = http.getResponseCode();
			}
		}
		catch (IOException ioe)
		{
			DebugTools.abort("Error reading response data from \"" + http.getURL() + "\"" + "\n"
						+ DebugTools.printException(ioe));
		}

		// Stays 0 if reading failed and abort returned.
		return responseCode;
	}

	/**
	 * @param http connection
	 * @return the response message
	 */
	public static String getHTTPResponseMessage(final HttpURLConnection http)
	{
		String responseMessage = null;

		try
		{
			responseMessage = http.getResponseMessage();
		}
		catch (IOException ioe)
		{
			DebugTools.abort("Error reading response data from \"" + http.getURL() + "\"" + "\n"
						+ DebugTools.printException(ioe));
		}

		return responseMessage;
	}

	/**
	 * @param con the connection object
	 * @return the response data, with its lines joined
	 */
	public static String getResponseData(final URLConnection con)
	{
		final StringBuffer response = new StringBuffer();
		String nextLine;

		try
		{
			final BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

			try
			{
				// readLine drops line terminators, so lines are joined with no separator: "a\nb"
				// gives "ab".
				while ((nextLine = in.readLine()) != null)
				{
					response.append(nextLine);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException ioe)
		{
			// Read errors are only traced; whatever was read before the error is returned.
			DebugTools.trace("Error reading response data from \"" + con.getURL() + "\"" + "\n "
						+ DebugTools.printException(ioe));
		}

		return response.toString();
	} // getResponseData
}
