// Stand-in for the host platform, written from this project's calls.
package wt.enterprise;


import wt.admin.AdminDomainRef;
import wt.admin.DomainAdministered;
import wt.fc.WTObject;
import wt.folder.Foldered;
import wt.folder.FolderingInfo;
import wt.iba.value.IBAHolder;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.LifeCycleState;
import wt.lifecycle.State;
import wt.ownership.Ownable;
import wt.ownership.Ownership;
import wt.type.TypeDefinitionReference;
import wt.type.Typed;

/**
 * Base class of non-versioned business objects: container, life cycle state, folder, owner,
 * domain, type and soft attributes.
 */
public abstract class Managed extends WTObject
        implements WTContained, LifeCycleManaged, Foldered, Ownable, DomainAdministered, Typed, IBAHolder {

    private static final long serialVersionUID = 1L;

    private WTContainerRef containerReference;
    private LifeCycleState state;
    private FolderingInfo folderingInfo;
    private Ownership ownership;
    private AdminDomainRef domainRef;
    private TypeDefinitionReference typeDefinitionReference;
    private transient Object attributeContainer;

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
    public LifeCycleState getState() {
        return state;
    }

    @Override
    public void setState(LifeCycleState state) {
        this.state = state;
    }

    @Override
    public State getLifeCycleState() {
        return state == null ? null : state.getState();
    }

    @Override
    public FolderingInfo getFolderingInfo() {
        return folderingInfo;
    }

    @Override
    public void setFolderingInfo(FolderingInfo folderingInfo) {
        this.folderingInfo = folderingInfo;
    }

    public String getFolderPath() {
        return folderingInfo == null ? null : folderingInfo.getFolderPath();
    }

    public String getLocation() {
        return getFolderPath();
    }

    @Override
    public Ownership getOwnership() {
        return ownership;
    }

    @Override
    public void setOwnership(Ownership ownership) {
        this.ownership = ownership;
    }

    @Override
    public AdminDomainRef getDomainRef() {
        return domainRef;
    }

    /**
     * This stub stores the reference with no checks and drops the WTPropertyVetoException that
     * DomainAdministered declares, so it never rejects a domain reference the way the platform's
     * setter can.
     */
    @Override
    public void setDomainRef(AdminDomainRef domainRef) {
        this.domainRef = domainRef;
    }

    @Override
    public TypeDefinitionReference getTypeDefinitionReference() {
        return typeDefinitionReference;
    }

    @Override
    public void setTypeDefinitionReference(TypeDefinitionReference typeDefinitionReference) {
        this.typeDefinitionReference = typeDefinitionReference;
    }

    @Override
    public Object getAttributeContainer() {
        return attributeContainer;
    }

    @Override
    public void setAttributeContainer(Object attributeContainer) {
        this.attributeContainer = attributeContainer;
    }
}
