// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.classproxy;

/** Knows the applications of work packages and managed collections (none are installed in this host). */
public class WorkPackageClassProxy {

    protected WorkPackageClassProxy() {
    }

    public static boolean isPackageAppName(String appName) {
        return false;
    }

    public static boolean isManagedCollectionAppName(String appName) {
        return false;
    }
}
