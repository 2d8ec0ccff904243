// Stand-in for the host platform, written from this project's calls.
package wt.org;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/** A group of principals. */
public class WTGroup extends WTPrincipal {

    private static final long serialVersionUID = 1L;

    private final List<WTPrincipal> members = new ArrayList<>();

    public WTGroup() {
    }

    public static WTGroup newWTGroup(String name) {
        WTGroup group = new WTGroup();
        group.setName(name);
        return group;
    }

    /** The direct members. */
    public Enumeration members() {
        return Collections.enumeration(new ArrayList<>(members));
    }

    public void addMember(WTPrincipal principal) {
        if (!members.contains(principal)) {
            members.add(principal);
        }
    }

    public void removeMember(WTPrincipal principal) {
        members.remove(principal);
    }

    /** True when the principal is a member, directly or through a member group. */
    public boolean isMember(WTPrincipal principal) {
        for (WTPrincipal m : members) {
            if (m.equals(principal) || (m instanceof WTGroup && ((WTGroup) m).isMember(principal))) {
                return true;
            }
        }
        return false;
    }
}
