// Stand-in for the host platform, written from this project's calls.
package wt.epm;

import wt.enterprise.Master;
import wt.generic.GenericType;
import wt.generic.GenericizableMaster;

/** What all versions of a CAD document share: number, name and generic type. */
public class EPMDocumentMaster extends Master implements GenericizableMaster {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    private GenericType genericType = GenericType.STANDARD;
    private boolean collapsible;

    public static EPMDocumentMaster newEPMDocumentMaster(String number, String name) {
        EPMDocumentMaster master = new EPMDocumentMaster();
        master.number = number;
        master.name = name;
        return master;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public GenericType getGenericType() {
        return genericType;
    }

    public void setGenericType(GenericType genericType) {
        this.genericType = genericType == null ? GenericType.STANDARD : genericType;
    }

    @Override
    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }
}
