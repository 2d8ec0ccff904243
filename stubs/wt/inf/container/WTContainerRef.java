// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;

/** A reference to a container. */
public class WTContainerRef extends ObjectReference {

    private static final long serialVersionUID = 1L;

    public WTContainerRef() {
    }

    private WTContainerRef(ObjectIdentifier key, WTContainer container) {
        super(key, container);
    }

    public static WTContainerRef newWTContainerRef(WTContainer container) {
        return new WTContainerRef(PersistenceHelper.getObjectIdentifier(container), container);
    }

    public static WTContainerRef newWTContainerRef(ObjectIdentifier oid) {
        return new WTContainerRef(oid, null);
    }

    public WTContainer getContainer() {
        return (WTContainer) getObject();
    }

    public WTContainer getReferencedContainer() {
        return getContainer();
    }

    public String getName() {
        WTContainer c = getContainer();
        return c == null ? null : c.getName();
    }
}
