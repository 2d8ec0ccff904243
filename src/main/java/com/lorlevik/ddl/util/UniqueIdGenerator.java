package com.lorlevik.ddl.util;

/**
 * The method is used to construct a unique string based on a start identifier and adding
 * a <em>serial number</em> to make it unique. Note that the counter is not
 * <code>synchronized</code>, so this is not safe in a multi-threading environment.
 */
public final class UniqueIdGenerator {

	private static final long MILLISECONDS_PER_SECOND= 1000L;
	private static final long MILLISECONDS_PER_MINUTE= MILLISECONDS_PER_SECOND * 60;
	private static final long MILLISECONDS_PER_HOUR= MILLISECONDS_PER_MINUTE * 60;
	private static final long MILLISECONDS_PER_DAY= MILLISECONDS_PER_HOUR * 24;
	private static final long MILLISECONDS_PER_YEAR= MILLISECONDS_PER_DAY * 365;
	/**
	 * Uses 365-day years and ignores leap days.
	 */
	private static final long THIRTY_THREE_YEARS= MILLISECONDS_PER_YEAR * 33;

	/**
	 * Fixed once at class load, so uniqueness within a run comes from the counter rather than the
	 * clock at each call.
	 */
	private static final long BASE=
			System.currentTimeMillis()
			- THIRTY_THREE_YEARS;
	private static long counter= 0;

	/**
	 * Takes a <em>seed</em> string and appends a difference long converted to base 36
	 * number.
	 * @param seed
	 * @param maxLength
	 * @return new string with at most <em>maxLength</em> characters
	 */
	public static final String
	generate (String seed, int maxLength) {
		DebugTools.assure(seed,
				"generateUniquePartNumber() - seed is null");
		// Post-increment, so the first call uses BASE itself. Base 36 uses digits 0-9 and a-z;
		// e.g. 1295 becomes 'zz'.
		String suffix= Long.toString(BASE+counter++,36);
		// truncate the seed (UTF8) so that seed and suffix fit into maxLength
		StringBuffer sb= substrUTF8 (seed, maxLength - suffix.length());
		sb.append(suffix);
		return sb.toString();
	}

	public static StringBuffer
	substrUTF8 (String seed, int maxUtfBytes) {
		// If the suffix is longer than maxLength, the budget is negative and this constructor
		// throws NegativeArraySizeException.
		StringBuffer sb= new StringBuffer (maxUtfBytes);
		int len= seed.length(), nUtfBytes= 0;
		for (int count= 0; count < len; count++) {
			char ch= seed.charAt(count);
			if (Character.isHighSurrogate(ch) && count + 1 < len
					&& Character.isLowSurrogate(seed.charAt(count + 1))) {
				nUtfBytes += 4;
				if (nUtfBytes > maxUtfBytes)
					break;
				sb.append(ch).append(seed.charAt(++count));
				continue;
			}
			if (ch <= 0x7F)
				nUtfBytes++;
			else if (ch <= 0x7FF)
				nUtfBytes += 2;
			else if (ch <= 0xFFFF)
				nUtfBytes += 3;
			else if (ch <= 0x7FFFF)
				nUtfBytes += 4;
			else
				DebugTools.abort("Character is a way too big");
			// Stops at the first char that would exceed the budget, so the counted size never
			// exceeds maxUtfBytes; e.g. budget 3 on 'aéb' keeps 'aé' (1 + 2 bytes).
			if (nUtfBytes > maxUtfBytes)
				break;
			sb.append(ch);
		}
		return sb;
	}

} // UniqueIdGenerator

// end of file
