/*
 * Looks up the installed assembly registered under the key pdml and reports its release id as
 * text.
 */
package com.lorlevik.ddl.wtutil;

import com.lorlevik.windchill.instassm.IAException;
import com.lorlevik.windchill.instassm.InstallationRegistry;
import com.lorlevik.windchill.instassm.InstalledAssembly;
import com.lorlevik.windchill.instassm.ReleaseId;

/**
 * Reports the PDMLink release id, or "unknown" if it cannot be read.
 */
public class WTSoftwareBuild {

	/**
	 * Cached after the first successful read. It stays null, and is looked up again on the next
	 * call, when the assembly is absent or the read throws.
	 */
	private static ReleaseId pdmLinkId;

	public static String getReleaseIdString() {
		ReleaseId releaseId = getReleaseId();
		if (releaseId == null)
			return "unknown";
		else
			return releaseId.toString();
	}

	private static ReleaseId getReleaseId() {
		if (pdmLinkId == null) {
			try {
				InstalledAssembly installedAssembly = InstallationRegistry
						.readFromContext().getAssemblyFor("pdml");
				if (installedAssembly != null) {
					pdmLinkId = installedAssembly.getReleaseId();
				}
			} catch (IAException e) {
				e.printStackTrace();
			}
		}
		return pdmLinkId;
	}

}
