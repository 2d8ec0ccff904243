// Stand-in for the host platform, written from this project's calls.
package wt.projmgmt.admin;

import wt.inf.container.WTContainer;
import wt.inf.team.ContainerTeamManaged;

/** A project container. */
public class Project2 extends WTContainer implements ContainerTeamManaged {

    private static final long serialVersionUID = 1L;

    public static Project2 newProject2(String name) {
        Project2 project = new Project2();
        project.setName(name);
        return project;
    }
}
