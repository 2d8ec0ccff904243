package com.lorlevik.ddl.util;

import java.util.Random;

/**
 * Helper class to create pseudo random (and weird) strings. The present implementation
 * contains methods to produce typical java primitive values like char, string, int etc.
 */
public class RandomString extends Random {

    /**
	 * Standard constructor for the Random object
	 */
	public RandomString () { super(); }

	/**
	 * Constructor taking a random seed.
	 * @param seed Start value for the PRNG.
	 */
	public RandomString (long seed) { super(seed); }

        /**
        * @return random byte value
        */
	public byte
	nextByte () {
          // nextInt(256) gives 0..255, and subtracting 128 covers the full byte range -128..127.
          return (byte)(nextInt(256) - 128);
        }

	/**
	 * @return random character value from [A-Za-z]
	 */
	public char
	nextChar () { return index2char(nextInt(52)); }

	/**
	 * 0..25 map to 'A'..'Z' (65 is 'A') and 26..51 to 'a'..'z'; e.g. 27 gives 'b'.
	 */
	public static char
	index2char (int index) {
		return index < 26 ? (char)(65 + index) : (char)(97 + (index - 26));
	}

	public static int
	char2index (char ch) {
		// Inverse of index2char for ASCII letters only; e.g. 'b' gives (98 - 97) + 26 = 27. Other
		// chars yield values outside 0..51.
		return ch < 'a' ? ch - 65 : (ch - 97) + 26;
	}

	/**
	 * @return 16-bit random value
	 */
	public short
	nextShort () {
		// 65536 values shifted down by 32768 give -32768..32767.
		int rng= 256 * 256;
		return (short)(nextInt(rng) - (rng/2));
	}

	/**
	 * Create a new string with <code>len</code> characters.
	 * @param len Number of characters used to construct the string.
	 */
	public String
	nextString (int len) {
		// A negative len makes the StringBuffer constructor throw NegativeArraySizeException, and
		// zero gives an empty string.
		StringBuffer buf= new StringBuffer(len);
		for (int i= 0; i < len; i++)
			buf.append(nextChar());
		return buf.toString();
	}

	/**
	 * @return a string with 8 characters
	 */
	public String
	nextString () { return nextString(8); }

	/**
	 * Create a random object of the given type. Primitive types (int, long, ...) are
	 * converted to their Java-object equivalent; unknown types give a plain
	 * <code>java.lang.Object</code>.
	 * @param clazz the type of which the object needs to be
	 * @return a random object instance of type <code>clazz</code>
	 */
	public Object
	nextObject (Class clazz) {
		Object objNew= null;
		// Primitive and wrapper classes are treated alike and results are boxed. A null or
		// unlisted class gives a plain Object.
		if (clazz == null) {
			objNew= new Object();
		} else if (clazz.equals(boolean.class)
				   || clazz.equals(Boolean.class)) {
			objNew= nextBoolean();
		} else if (clazz.equals(byte.class)
				   || clazz.equals(Byte.class)) {
			objNew= nextByte();
		} else if (clazz.equals(char.class)
				   || clazz.equals(Character.class)) {
			objNew= nextChar();
		} else if (clazz.equals(short.class)
				   || clazz.equals(Short.class)) {
			objNew= nextShort();
		} else if (clazz.equals(int.class)
				   || clazz.equals(Integer.class)) {
			objNew= nextInt();
		} else if (clazz.equals(float.class)
				   || clazz.equals(Float.class)) {
			objNew= nextFloat();
		} else if (clazz.equals(long.class)
				   || clazz.equals(Long.class)) {
			objNew= nextLong();
		} else if (clazz.equals(double.class)
				   || clazz.equals(Double.class)) {
			objNew= nextDouble();
		} else if (clazz.equals(String.class)) {
			objNew= nextString();
		} else
			objNew= new Object();
		return objNew;
	}

} // class RandomString
