// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.instassm;

/** The release an installed assembly is at, such as {@code 10.2.0.0}. */
public class ReleaseId {

    private final String id;

    public ReleaseId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
