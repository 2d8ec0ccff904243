// Stand-in for the host platform, written from this project's calls.
package wt.org;

/** An organization. */
public class WTOrganization extends WTPrincipal {

    private static final long serialVersionUID = 1L;

    public static WTOrganization newWTOrganization(String name) {
        WTOrganization org = new WTOrganization();
        org.setName(name);
        return org;
    }
}
