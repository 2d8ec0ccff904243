// Stand-in for the host platform, written from this project's calls.
package wt.admin;

import wt.fc.WTObject;

/** An administrative domain (access policies hang here in the host; a named object here). */
public class AdministrativeDomain extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;

    public static AdministrativeDomain newAdministrativeDomain(String name) {
        AdministrativeDomain d = new AdministrativeDomain();
        d.name = name;
        return d;
    }

    public String getName() {
        return name;
    }
}
