// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.org.WTOrganization;

/** The container of an organization. */
public class OrgContainer extends WTContainer {

    private static final long serialVersionUID = 1L;

    private WTOrganization organization;

    public WTOrganization getOrganization() {
        return organization;
    }

    public void setOrganization(WTOrganization organization) {
        this.organization = organization;
    }
}
