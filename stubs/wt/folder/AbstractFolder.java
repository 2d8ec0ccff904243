// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.admin.AdminDomainRef;
import wt.admin.DomainAdministered;
import wt.fc.WTObject;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;

/** Name and container of a folder. */
public abstract class AbstractFolder extends WTObject implements Folder, DomainAdministered {

    private static final long serialVersionUID = 1L;

    private String name;
    private WTContainerRef containerReference;
    private AdminDomainRef domainRef;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public WTContainer getContainer() {
        return containerReference == null ? null : containerReference.getContainer();
    }

    @Override
    public WTContainerRef getContainerReference() {
        return containerReference;
    }

    @Override
    public void setContainer(WTContainer container) {
        containerReference = container == null ? null : WTContainerRef.newWTContainerRef(container);
    }

    @Override
    public void setContainerReference(WTContainerRef containerReference) {
        this.containerReference = containerReference;
    }

    @Override
    public String getContainerName() {
        WTContainer c = getContainer();
        return c == null ? null : c.getName();
    }

    @Override
    public AdminDomainRef getDomainRef() {
        return domainRef;
    }

    @Override
    public void setDomainRef(AdminDomainRef domainRef) {
        this.domainRef = domainRef;
    }
}
