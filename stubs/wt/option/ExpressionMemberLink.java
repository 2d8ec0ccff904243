// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;
import wt.vc.Mastered;

/**
 * Links an expressionable (role A "expressionable") to a member of its expression (role B
 * "member": the master of a choice or of an expression alias).
 */
public class ExpressionMemberLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static ExpressionMemberLink newExpressionMemberLink(Expressionable expressionable, Mastered member)
            throws WTException {
        ExpressionMemberLink link = new ExpressionMemberLink();
        link.initialize(expressionable, member);
        return link;
    }

    public Expressionable getExpressionable() {
        return (Expressionable) getRoleAObject();
    }

    public Mastered getMember() {
        return (Mastered) getRoleBObject();
    }
}
