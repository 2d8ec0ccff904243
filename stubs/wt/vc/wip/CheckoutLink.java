// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.fc.ObjectToObjectLink;
import wt.org.WTPrincipal;
import wt.org.WTPrincipalReference;
import wt.util.WTException;

/** Links an original (role A) to its working copy (role B) and records who checked it out. */
public class CheckoutLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    private WTPrincipalReference principal;

    public static CheckoutLink newCheckoutLink(Workable original, Workable workingCopy, WTPrincipal principal)
            throws WTException {
        CheckoutLink link = new CheckoutLink();
        link.initialize(original, workingCopy);
        link.principal = WTPrincipalReference.newWTPrincipalReference(principal);
        return link;
    }

    public Workable getOriginalCopy() {
        return (Workable) getRoleAObject();
    }

    public Workable getWorkingCopy() {
        return (Workable) getRoleBObject();
    }

    public WTPrincipalReference getPrincipal() {
        return principal;
    }
}
