// Stand-in for the host platform, written from this project's calls.
package wt.org;

import wt.fc.WTObject;

/** A user or a group, known by its name. */
public abstract class WTPrincipal extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;

    protected WTPrincipal() {
    }

    protected WTPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The organization (one default organization, made and stored on first use). */
    public WTOrganization getOrganization() throws wt.util.WTException {
        for (wt.fc.Persistable p : wt.fc.StandardPersistenceManager.all()) {
            if (p instanceof WTOrganization) {
                return (WTOrganization) p;
            }
        }
        return (WTOrganization) wt.fc.PersistenceHelper.manager.store(WTOrganization.newWTOrganization("Default Organization"));
    }

    public boolean isDisabled() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
