// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.instassm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import wt.util.WTProperties;

/**
 * The assemblies installed on this host. The host's site properties record each one as
 * {@code wt.installed.assembly.<assembly id>=<release id>}, for example
 * {@code wt.installed.assembly.pdml=10.2.0.0} (also as a {@code -D} system property).
 */
public class InstallationRegistry {

    static final String PREFIX = "wt.installed.assembly.";

    private final Map<String, InstalledAssembly> assemblies = new HashMap<>();

    public static InstallationRegistry readFromContext() throws IAException {
        InstallationRegistry registry = new InstallationRegistry();
        try {
            WTProperties props = WTProperties.getLocalProperties();
            for (String name : props.stringPropertyNames()) {
                registry.add(name, props.getProperty(name));
            }
            for (String name : System.getProperties().stringPropertyNames()) {
                registry.add(name, System.getProperty(name));
            }
        } catch (IOException e) {
            throw new IAException(e);
        }
        return registry;
    }

    private void add(String name, String releaseId) {
        if (name.startsWith(PREFIX) && releaseId != null) {
            assemblies.put(name.substring(PREFIX.length()), new InstalledAssembly(new ReleaseId(releaseId.trim())));
        }
    }

    /** @return the assembly installed under that id, or null when there is none */
    public InstalledAssembly getAssemblyFor(String assemblyId) {
        return assemblies.get(assemblyId);
    }
}
