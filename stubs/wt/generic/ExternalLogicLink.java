// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * A logic reference: the genericizable iteration that refers (role A, "referencedBy") to the
 * master whose logic it uses (role B, "references"), with the reference text.
 */
public class ExternalLogicLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    private String reference;

    public static ExternalLogicLink newExternalLogicLink(Genericizable referencedBy, GenericizableMaster references)
            throws WTException {
        ExternalLogicLink link = new ExternalLogicLink();
        link.initialize(referencedBy, references);
        return link;
    }

    public Genericizable getReferencedBy() {
        return (Genericizable) getRoleAObject();
    }

    public GenericizableMaster getReferences() {
        return (GenericizableMaster) getRoleBObject();
    }

    public String getReference() {
        return reference;
    }

    /** The reference text is required: a missing one is vetoed. */
    public void setReference(String reference) throws WTPropertyVetoException {
        if (reference == null || reference.trim().isEmpty()) {
            throw new WTPropertyVetoException("The logic reference of " + getReferences() + " needs a reference text");
        }
        this.reference = reference;
    }
}
