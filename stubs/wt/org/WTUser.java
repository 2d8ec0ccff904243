// Stand-in for the host platform, written from this project's calls.
package wt.org;

/** A user. */
public class WTUser extends WTPrincipal {

    private static final long serialVersionUID = 1L;

    private String fullName;

    public WTUser() {
    }

    public static WTUser newWTUser(String name) {
        WTUser user = new WTUser();
        user.setName(name);
        user.fullName = name;
        return user;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAuthenticationName() {
        return getName();
    }
}
