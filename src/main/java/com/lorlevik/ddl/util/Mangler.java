package com.lorlevik.ddl.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reversible <em>weak</em> mangler for text information. Like for any compression
 * algorithm, you cannot argue against the effectiveness of this encoding scheme if
 * you know <em>nothing</em> about the input. But once you have some prior knowledge,
 * it is possible actually to guess something about parts or fragments of the input
 * text.
 */
public class Mangler {

	/**
	 * Thirty-two distinct symbols, so two of them carry one 8-bit value as two base-32 digits. A
	 * repeated symbol would make decoding ambiguous.
	 */
	private static final char[] VOC = { 'E', 'J', 'U', 'O', 'H', '7', '8', 'P',
			'Q', 'R', 'V', 'W', 'Z', '0', '1', '2', 'K', 'A', '9', 'B', 'T',
			'D', '6', 'L', 'N', '3', 'G', '4', '5', 'X', 'Y', 'M'};

	/**
	 * Returns the digit value of a symbol, or -1 if it is not in VOC.
	 */
	private static int
	find (int ch) {
		for (int i= 0; i < VOC.length; i++)
			if (ch == VOC[ i])
				return i;
		return -1;
	}

	private static boolean
	decode (Reader r, StringBuffer sb)
		throws IOException
	{
		int i0= r.read();
		if (i0 < 0)
			return false;
		int i1= r.read();
		// A lone trailing symbol ends decoding and adds no output.
		if (i1 < 0)
			return false;
		int d0= find(i0), d1= find(i1);
		// A pair with any unknown symbol is consumed but adds nothing to the output.
		if (d0 >= 0 && d1 >= 0) {
			int ch= (d0 * VOC.length) + d1;
			// Rotates left by 3 to undo encode(); e.g. digits 1 and 8 give 40, which becomes 65.
			sb.append((char)((ch & 0xE0) >> 5 | (ch & 0x1F) << 3));
		}
		return true;
	}

	private static void
	encode (int ch, StringBuffer sb) {
		// Only values below 256 fit into two base-32 digits.
		if (ch >= 256)
			throw new java.lang.IllegalArgumentException("ch is to large");
		// Rotates the byte right by 3; e.g. 65 becomes 8 | 1 << 5 = 40, written as VOC[1] then
		// VOC[8].
		ch= (ch >> 3) | (ch & 0x7) << 5;
		sb.append(VOC[ ch / VOC.length ]);
		sb.append(VOC[ ch % VOC.length ]);
	}

	public static void
	mangle (Reader r, StringBuffer sb)
		throws IOException
	{
		for (int ch;;) {
			if ((ch= r.read()) < 0)
				break;
			encode(ch, sb);
		}
	}

	public static void
	demangle (Reader r, StringBuffer sb)
		throws IOException
	{
		while (decode(r, sb))
			;
	}

	public static String
	mangle (String str) {
		StringBuffer sb= new StringBuffer();
		StringReader r= new StringReader(str);
		try { mangle(r, sb); }
		catch (IOException x) {
			x.printStackTrace();
			throw new RuntimeException("Should not get IOException here", x);
		}
		return sb.toString();
	}

	public static String
	demangle (String str) {
		StringBuffer sb= new StringBuffer();
		StringReader r= new StringReader(str);
		try { demangle(r, sb); }
		catch (IOException x) {
			x.printStackTrace();
			throw new RuntimeException("Should not get IOException here", x);
		}
		return sb.toString();
	}

	public static void
	main (String[] args) {
		for (int i= 0; i < args.length; i++)
			System.out.println(demangle(args[i]));
	}

} // Mangler
