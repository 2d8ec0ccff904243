// Stand-in for the host platform, written from this project's calls.
package wt.enterprise;

import wt.fc.Identified;
import wt.fc.WTObject;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.vc.Mastered;

/**
 * Base class of masters: what the versions of one object share, in a container; their identity
 * (name, number), whose change is announced.
 */
public abstract class Master extends WTObject implements Mastered, WTContained, Identified {

    private static final long serialVersionUID = 1L;

    private WTContainerRef containerReference;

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
}
