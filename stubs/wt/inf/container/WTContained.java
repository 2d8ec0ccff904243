// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object that belongs to a container (attribute path containerReference.key.id). */
public interface WTContained extends Persistable {

    WTContainer getContainer();

    WTContainerRef getContainerReference();

    void setContainer(WTContainer container) throws WTPropertyVetoException;

    void setContainerReference(WTContainerRef containerReference) throws WTPropertyVetoException;

    String getContainerName();
}
