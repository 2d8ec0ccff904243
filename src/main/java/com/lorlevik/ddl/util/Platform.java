package com.lorlevik.ddl.util;

/**
 * Simple holder of some information about the current platform we are running on.
 */
public class Platform {

	private static Boolean isWindows= null;

	public static boolean
	isWindows () {
		// Computed once and cached. A missing os.name property counts as not Windows.
		if (isWindows == null)
			isWindows= isWindowsName(System.getProperty("os.name"));
		return isWindows.booleanValue();
	}

	private static boolean
	isWindowsName (String osName) {
		return osName != null && osName.startsWith("Windows");
	}

}
