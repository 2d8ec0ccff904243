package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.util.LocaleUtil;

import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Looks up the locale requested by the client from
 * the headers.
 *
  **/
public class LocaleService
{

	public static final String ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language";
	/**
	 * Looks for the Accept-Language header and parses the content.
	 * The strings are "fixed up" to make the case match what Java
	 * expects.
	 * @return Array of strings to represent the locales that the
	 * client browser has specified, sorted by their priority (q value),
	 * or null if the request has no Accept-Language header.
	 */
	public static String[] getAcceptedLocalesFromRequest(HttpServletRequest request)
	{
		String input = request.getHeader(ACCEPT_LANGUAGE_HEADER_KEY);
		String[] asArray = null;

		/*
		 * The following stores any raw string with its corresponding Q value.
		 */
		if (input != null)
		{
			Vector strings = new Vector();
			Vector values = new Vector();

			String raw = null;
			double qVal = 1.0;
			double parsedQVal;

			int semiPos;
			int h = 0;
			int k;
			int pos;
			int end = input.length();
			boolean done;

			while (h < end)
			{
				done = false;
				raw = null;
				qVal = 1.0;
				k = input.indexOf(',', h);
				if (k < 0)
				{
					k = input.length();
				}
				// Entries are split on commas. Consecutive commas yield an empty entry; a trailing
				// comma yields none.
				raw = input.substring(h, k); //raw may have ;q=xx => use substring(from, to)

				//looking for q-value
				semiPos = raw.indexOf(';');
				if (semiPos >= 0)
				{
					// The q-value is read only when ";q=" starts at the first semicolon. Any other
					// parameters are dropped and q stays 1.0.
					if (raw.indexOf(";q=") == semiPos)
					{
						String tmpQval = raw.substring(semiPos + 3); //extract the q-value
						try {qVal = Double.valueOf(tmpQval).doubleValue();}
						catch (NumberFormatException nfe)
						{
							qVal = 1.0; // swallow bad naming conventions and use default.
						}
					}
					raw = raw.substring(0, semiPos); // keep the raw string only
				}

				if (qVal == 1.0)
				{
					parsedQVal = 1.0;
				}
				else
				{
					parsedQVal = qVal;
				}
				// insert after the last entry whose q-value is not lower
				pos = values.size() - 1;
				// This keeps values in descending order, with equal q-values in header order.
				// Example: "de;q=0.5,fr,en" gives fr, en, de.
				while (pos >= 0)
				{
					if ( qVal <= ((Double) values.elementAt(pos)).doubleValue())
					{
						pos++;
						values.insertElementAt(parsedQVal, pos);
						strings.insertElementAt(raw, pos);
						done = true;
						break;
					}
					pos--;
				}
				if ( !done)
				{
					// No stored entry has a q-value at least this high, so this one goes first.
					pos = 0;
					values.insertElementAt(parsedQVal, pos);
					strings.insertElementAt(raw, pos);
				}
				h = k + 1;
			}
			// An empty header yields an empty array, not null.
			asArray = new String[strings.size()];
			for (int i = 0; i < asArray.length; i++)
			{
				asArray[i] = LocaleUtil.normalizeLocale( (String) strings.elementAt(i));
			}
		}

		return asArray;
	}

	/**
	* Returns the first locale requested by the client browser in an accept-language
	* header.  If the header does not exist, null is returned.
	* @return Locale The first locale specified, or null if no accept-language header
	* exists.
	*/
	public static Locale getPrimaryAcceptedLocaleFromRequest(HttpServletRequest request)
	{
		Locale firstRequestedLocale = null;
		String[] requestedLocales = getAcceptedLocalesFromRequest(request);

		// Use the first locale, since that is the highest quality specified by the client

		if (requestedLocales != null && requestedLocales.length > 0)
		{
			firstRequestedLocale = LocaleUtil.parseLocale(requestedLocales[0]);
		}

		return firstRequestedLocale;
	}
}
