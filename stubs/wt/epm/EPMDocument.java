// Stand-in for the host platform, written from this project's calls.
package wt.epm;

import wt.enterprise.RevisionControlled;
import wt.generic.Genericizable;

/** A versioned CAD document: an iteration of an {@link EPMDocumentMaster}. */
public class EPMDocument extends RevisionControlled implements Genericizable {

    private static final long serialVersionUID = 1L;

    public static EPMDocument newEPMDocument(String number, String name) {
        EPMDocument document = new EPMDocument();
        document.setMaster(EPMDocumentMaster.newEPMDocumentMaster(number, name));
        return document;
    }

    public String getNumber() {
        return getMasterReference() == null ? null : ((EPMDocumentMaster) getMaster()).getNumber();
    }

    public String getName() {
        return getMasterReference() == null ? null : ((EPMDocumentMaster) getMaster()).getName();
    }
}
