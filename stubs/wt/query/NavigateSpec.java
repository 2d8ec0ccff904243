// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.fc.LinkRoles;
import wt.fc.Persistable;
import wt.util.WTException;

/**
 * A query across the links of one class from an object: index 0 is the role's class, index 1 the
 * link class; rows are the role objects (or the links when not only the other side is wanted).
 */
public class NavigateSpec extends QuerySpec {

    public NavigateSpec(Persistable object, String role, Class linkClass, boolean onlyOtherSide) throws WTException {
        int target = appendClassList(LinkRoles.roleClass(linkClass, role), onlyOtherSide);
        int link = appendClassList(linkClass, !onlyOtherSide);
        where.add(new Token(Token.CONDITION, new LinkCondition(link, role, target, null, false), null));
        where.add(new Token(Token.CONDITION, new LinkCondition(link, role, -1, object, true), null));
        bare = true;
    }
}
