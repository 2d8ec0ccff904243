// Stand-in for the host platform, written from this project's calls.
package wt.inf.team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.org.WTPrincipal;
import wt.org.WTPrincipalReference;
import wt.project.Role;

/** The principals in each role of a container. */
public class ContainerTeam {

    private final Map<Role, List<WTPrincipalReference>> members = new LinkedHashMap<>();

    /** The principals (users and groups) in the role, as references. */
    public ArrayList getAllPrincipalsForTarget(Role role) {
        List<WTPrincipalReference> list = members.get(role);
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    public void addPrincipal(Role role, WTPrincipal principal) {
        members.computeIfAbsent(role, r -> new ArrayList<>()).add(WTPrincipalReference.newWTPrincipalReference(principal));
    }

    public List<Role> getRoles() {
        return new ArrayList<>(members.keySet());
    }
}
