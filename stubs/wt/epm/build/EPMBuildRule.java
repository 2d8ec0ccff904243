// Stand-in for the host platform, written from this project's calls.
package wt.epm.build;

import wt.epm.EPMDocument;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.util.WTException;

/** Builds a target (role B, "buildTarget": a part) from a CAD document (role A, "buildSource"). */
public class EPMBuildRule extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static EPMBuildRule newEPMBuildRule(EPMDocument buildSource, Persistable buildTarget) throws WTException {
        EPMBuildRule rule = new EPMBuildRule();
        rule.initialize(buildSource, buildTarget);
        return rule;
    }

    public Persistable getBuildTarget() {
        return getRoleBObject();
    }
}
