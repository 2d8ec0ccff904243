// Stand-in for the host platform, written from this project's calls.
package wt.epm.structure;

import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.fc.ObjectToObjectLink;
import wt.util.WTException;

/** The use of a CAD document master (role B, "uses") by a CAD document (role A, "usedBy"). */
public class EPMMemberLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static EPMMemberLink newEPMMemberLink(EPMDocument usedBy, EPMDocumentMaster uses) throws WTException {
        EPMMemberLink link = new EPMMemberLink();
        link.initialize(usedBy, uses);
        return link;
    }

    public EPMDocument getUsedBy() {
        return (EPMDocument) getRoleAObject();
    }

    public EPMDocumentMaster getUses() {
        return (EPMDocumentMaster) getRoleBObject();
    }
}
