package com.lorlevik.ddl.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * This class is mainly used to convert from a string to URL encoded string.
 * It will convert space char to '+', and chars other than 48-57, 65-90, 97-122,
 * '-', '_', '.' and '*' to %XX format.<br>
 * For example, the URL encoding of the string "This is good!" is
 * "This+is+good%21"<br>
 * 
 */
@Deprecated
public class WTURLEncoder extends ByteArrayOutputStream 
{

	/**
	 * The local Char set bit map.
	 */
	private static boolean[] dontNeedEncoding = new boolean[65535];

	/*
	 * The static code block is to set the dontNeedEncoding array for the keys.
	 * encoding and decoding are much more efficiency.
	 */

	static
	{
		// These ranges and the five single entries below are the characters left as is, as listed
		// in the class comment; every other char is escaped.
		for (int i = 97; i <= 122; i++)
		{
			dontNeedEncoding[i] = true;
		}
		for (int i = 65; i <= 90; i++)
		{
			dontNeedEncoding[i] = true;
		}
		for (int i = 48; i <= 57; i++)
		{
			dontNeedEncoding[i] = true;
		}
		dontNeedEncoding[32] = true;
		dontNeedEncoding[45] = true;
		dontNeedEncoding[95] = true;
		dontNeedEncoding[46] = true;
		dontNeedEncoding[42] = true;
	}

	/**
	 * Initial capacity of the encode staging stream
	 */
	private static final int MAX_BYTES_PER_CHAR = 10;

	/**
	 * Staging stream for decode
	 */
	private static WTURLEncoder byteBuf = new WTURLEncoder();

	/**
	 * Staging stream for encode
	 */
	private static ByteArrayOutputStream convertBuf =
		new ByteArrayOutputStream(MAX_BYTES_PER_CHAR);

	/**
	 * Stream writer for default text encoding when no other can be determined
	 */
	private static OutputStreamWriter defaultWriter = null;

	/**
	 * Must stay below the convertBuf declaration, because static initializers run in text order
	 * and convertBuf would otherwise still be null here. Falls back to the platform default
	 * encoding if UTF8 cannot be set up.
	 */
	static
	{
		try
		{
			defaultWriter = new OutputStreamWriter(convertBuf, "UTF8");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			defaultWriter = new OutputStreamWriter(convertBuf);
		}
	}

	/**
	 * A private constructor
	 */
	private WTURLEncoder()
	{
		// The class extends ByteArrayOutputStream so decode can read the protected buf and count
		// of the shared byteBuf without copying.
		super();
	}

	/**
	 * To encode string to URL encoded string
	 * 
	 * @param s
	 *            The source string need to be encoded
	 * 
	 * @return The URL encoded string
	 */
	public static String encode(String s)
	{
		return encode(s, (String) null);
	}

	/**
	 * Encodes the String appropriately with respect to its locale.  The locale is
	 * passed as an IANA character set so that it can be used by
	 * <CODE>OutputStreamWriter</CODE>.
	 * <p>
	 * @param s - String to be encoded
	 * @param locale - IANA character set corresponding to the locale of the input string
	 * @return encoded String.
	 */
	public static String encode(String s, String locale)
	{
		// Initial capacity is twice the input length, for example 20 for 10 chars; s must not be
		// null.
		StringBuffer buf = new StringBuffer((s.length() << 1));
		encode(buf, s, locale);

		return buf.toString();
	}

	/**
	 * Does the actual conversion of a String to an encoded String that can be
	 * used in a URL.  The desired text encoding can be specified.
	 * <p>
	 * @param buf - Buffer where converted output will be placed
	 * @param s - Source string to be converted
	 * @param locale - IANA character set that should be used as the destination encoding
	 */
	public static void encode(StringBuffer buf, String s, String locale)
	{
		OutputStreamWriter locWriter = null;
		char c;
		// The single-byte shortcut applies only when the target encoding is UTF-8.
		boolean fast = (locale == null || locale.equals("UTF8"));

		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (dontNeedEncoding[c])
			{
				if (c == ' ')
				{
					c = '+';
				}
				buf.append(c);
			}
			else if (fast && (c >= 1 && c <= 127))
			{
				// Handle common 7 bit ASCII characters.
				// These are encoded by just forming
				// the two-hex-digit representation
				buf.append('%');
				// Example: '!' is 0x21, giving high nibble 2 and low nibble 1, so "%21".
				buf.append(HEX_CHARS[(c >> 4) & 0xf]);
				buf.append(HEX_CHARS[c & 0xf]);
			}
			else
			{
				// convertBuf and the writers are shared by all callers, so converting each char is
				// serialized on convertBuf.
				synchronized (convertBuf)
				{
					// The writer is created once per call and reused for later chars. An unknown
					// charset name falls back to defaultWriter.
					if (locWriter == null)
					{
						if (locale != null)
						{
							try
							{
								locWriter = new OutputStreamWriter(convertBuf, locale);
							}
							catch (Exception ex)
							{	// use the default encoding
								ex.printStackTrace();
							}
						}
						if (locWriter == null)
							locWriter = defaultWriter;
					}

					// Cleared so the bytes read below belong only to the current char.
					convertBuf.reset();

					try
					{
						// On an IOException the char is flushed away and skipped. Other throwables
						// are rethrown after a flush, unless that flush fails, in which case the
						// char is skipped.
						locWriter.write(c);
					}
					catch (IOException ioex)
					{
						// REVISIT:  this should not be possible
						try
						{
							locWriter.flush();
						}
						catch (IOException flex)
						{
							// REVISIT:  this should not be possible
						}
						continue;
					}
					catch (Throwable th)
					{
						// REVISIT:  this should not be possible
						try
						{
							locWriter.flush();
						}
						catch (IOException flex)
						{
							// skip this character if the flush fails
							continue;
						}
						// Rethrow whatever happened
						throw th;

					}
					try
					{
						// The flush forces the encoded bytes into convertBuf before they are read.
						locWriter.flush();
					}
					catch (IOException flex)
					{
						// REVISIT:  this should not be possible
						continue;
					}

					// Get the bytes for the byte buffer
					byte[] ba = convertBuf.toByteArray();

					for (int j = 0; j < ba.length; j++)
					{
						// For each byte, form the two-hex-digit
						// representation
						buf.append('%');
						// The mask keeps negative bytes correct: 0xC3 is -61, -61 >> 4 is -4, and
						// -4 & 0xf is 12, giving 'C'.
						buf.append(HEX_CHARS[(ba[j] >> 4) & 0xf]);
						buf.append(HEX_CHARS[ba[j] & 0xf]);
					}
				}
			}
		}
	}

	/**
	 * Hex digits used for %XX escapes
	 */
	private static final char[] HEX_CHARS =
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F' };

	/**
	 * To decode the URL encoded string to the original string
	 * 
	 * @param s
	 *            The source string need to be decode
	 * 
	 * @return The original string
	 */
	public static String decode(String s)
	{
		return decode(s, (String) null);
	}

	/**
	 * To decode the locale encoded string to the original string
	 * 
	 * @param s
	 *            The source string need to be decode
	 * @param locale
	 *            IANA character set used to convert subsequences of URL-encoded
	 *            character codes like %3F
	 * @return The original string
	 */
	public static synchronized String decode(String s, String locale)
	{
		char c;
		int length = s.length();
		// byteBuf is shared, which is why this method is synchronized.
		byteBuf.reset();

		try
		{
			for (int i = 0; i < length; i++)
			{
				c = s.charAt(i);
				if (c == '+')
				{
					byteBuf.write(' ');
				}
				else if (c == '%')
				{
					if (s.charAt(i + 1) == '%')
					{
						byteBuf.write('%');
						i++;
					}
					else
					{
						// i is moved to the second hex digit, and substring(i - 1, i + 1) reads
						// both digits. Example: "a%21" at i = 1 moves i to 3 and parses "21".
						i += 2;
						char decodedChar =
							(char) Integer.parseInt(s.substring(i - 1, i + 1), 16);

						byteBuf.write(decodedChar);
					}
				}
				else
				{
					// write(int) stores only the low 8 bits of c.
					byteBuf.write(c);
				}
			}
		}
		catch (IndexOutOfBoundsException ioobe)
		{
			// A trailing '%' or one with a single digit ends up here, while non-hex digits raise
			// NumberFormatException below. Both keep the input in the message.
			throw new IndexOutOfBoundsException("Invalid URL encoded string: " + s);
		}
		catch (NumberFormatException nfme)
		{
			throw new NumberFormatException("Invalid URL encoded string: " + s);
		}

		String final_string = null;

		// Bytes are decoded with the given charset, then UTF8, then the platform default, each
		// tried only if the previous one failed.
		if (locale != null)
		{
			try
			{
				final_string =
					new String(byteBuf.buf, 0, byteBuf.count, locale);
			}
			catch (Exception ex)
			{
				// continue
				ex.printStackTrace();
			}
		}

		if (final_string == null)
		{
			try
			{
				final_string = 
					new String(byteBuf.buf, 0, byteBuf.count, "UTF8");
			}
			catch (Exception ex)
			{
				// continue
				ex.printStackTrace();
			}
		}

		if (final_string == null)
		{
			final_string = new String(byteBuf.buf, 0, byteBuf.count);
		}

		return final_string;
	}
}
