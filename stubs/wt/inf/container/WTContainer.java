// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.admin.AdminDomainRef;
import wt.admin.AdministrativeDomain;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.folder.Cabinet;
import wt.folder.FolderHelper;
import wt.org.DirectoryContextProvider;
import wt.org.WTGroup;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/**
 * A container (site, organization, library, product, project) with a name, a parent container,
 * a default domain, a default and a system cabinet and an administrators group; the parts are
 * made and stored on first use.
 */
public abstract class WTContainer extends wt.fc.WTObject implements WTContained, DirectoryContextProvider {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private WTContainerRef containerReference;
    private AdminDomainRef defaultDomainReference;
    private ObjectReference administratorsReference;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The parent container (the site for a top-level one). */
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
        WTContainer parent = getContainer();
        return parent == null ? name : parent.getName();
    }

    public DirectoryContextProvider getContextProvider() {
        return this;
    }

    /**
     * Unlike the platform, which sets up a container's default domain when the container is
     * created, this stub makes and stores a domain named after the container on the first call and
     * then reuses it.
     */
    public synchronized AdministrativeDomain getDefaultDomain() {
        if (defaultDomainReference == null) {
            try {
                AdministrativeDomain d = AdministrativeDomain.newAdministrativeDomain(name + " Default");
                PersistenceHelper.manager.store(d);
                defaultDomainReference = AdminDomainRef.newAdminDomainRef(d);
            } catch (WTException e) {
                throw new WTRuntimeException(e);
            }
        }
        return (AdministrativeDomain) defaultDomainReference.getObject();
    }

    public AdminDomainRef getDefaultDomainReference() {
        getDefaultDomain();
        return defaultDomainReference;
    }

    public Cabinet getSystemCabinet() throws WTException {
        return cabinet("System");
    }

    private Cabinet cabinet(String cabinetName) throws WTException {
        if (!PersistenceHelper.isPersistent(this)) {
            throw new WTException("Container not stored: " + name);
        }
        return (Cabinet) FolderHelper.service.getFolder("/" + cabinetName, WTContainerRef.newWTContainerRef(this));
    }

    /** The container's administrators. */
    public synchronized WTGroup getAdministrators() throws WTException {
        // This stub makes and stores the administrators group on the first call, whereas the
        // platform sets up a container's administrators group when the container is created.
        if (administratorsReference == null) {
            WTGroup group = WTGroup.newWTGroup(name + " Administrators");
            PersistenceHelper.manager.store(group);
            administratorsReference = ObjectReference.newObjectReference(group);
        }
        return (WTGroup) administratorsReference.getObject();
    }
}
