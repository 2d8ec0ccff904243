// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.io.Serializable;

/** A reference to a persistable through a key. */
public interface WTReference extends Serializable {

    Persistable getObject();

    QueryKey getKey();

    Class getReferencedClass();

    void refresh() throws wt.util.WTException;
}
