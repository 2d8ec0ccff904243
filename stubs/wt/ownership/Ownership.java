// Stand-in for the host platform, written from this project's calls.
package wt.ownership;

import java.io.Serializable;

import wt.org.WTPrincipalReference;

/** Who owns an object. */
public class Ownership implements Serializable {

    private static final long serialVersionUID = 1L;

    private WTPrincipalReference owner;

    public static Ownership newOwnership(WTPrincipalReference owner) {
        Ownership o = new Ownership();
        o.owner = owner;
        return o;
    }

    public WTPrincipalReference getOwner() {
        return owner;
    }

    public void setOwner(WTPrincipalReference owner) {
        this.owner = owner;
    }
}
